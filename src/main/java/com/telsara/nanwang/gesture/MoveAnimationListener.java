/*
 * Declares a single callback taking a move's x and y offsets.
 */
package com.telsara.nanwang.gesture;

public interface MoveAnimationListener {

public void onMove(float dx, float dy);

}
