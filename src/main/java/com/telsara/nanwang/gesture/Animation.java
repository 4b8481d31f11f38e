/*
 * Declares one frame-driven step that returns whether to keep running.
 */
package com.telsara.nanwang.gesture;

public interface Animation {

	/**
	 * deltaMs is the time in milliseconds since the previous step.
	 */
	public boolean update(GestureImageView view, long deltaMs);

}
