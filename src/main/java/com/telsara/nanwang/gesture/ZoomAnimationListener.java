/*
 * Declares callbacks for a zoom step's scale and center, and its end.
 */
package com.telsara.nanwang.gesture;

public interface ZoomAnimationListener {

	public void onZoom(float scale, float centerX, float centerY);

	public void onComplete();

}
