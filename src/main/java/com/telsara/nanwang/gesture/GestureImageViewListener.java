/*
 * Declares callbacks for position, scale and touch points, all given as floats.
 */
package com.telsara.nanwang.gesture;

public interface GestureImageViewListener {

	public void onPosition(float x, float y);

	public void onScale(float scale);

	public void onTouch(float x, float y);
}
