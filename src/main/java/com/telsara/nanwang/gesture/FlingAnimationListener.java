/*
 * Receives each fling step's offset and a signal when it stops.
 */
package com.telsara.nanwang.gesture;

public interface FlingAnimationListener {

	public void onMove(float dx, float dy);

	public void onComplete();

}
