/*
 * Provides plane geometry helpers for touch handling: distance, midpoint, rotation and angle
 * between points.
 */
package com.telsara.nanwang.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

public class MathUtils {

	/**
	 * Reads pointers 0 and 1, so the event must carry at least two pointers.
	 */
	public static float distance(MotionEvent event) {
		final float x = event.getX(0) - event.getX(1);
		final float y = event.getY(0) - event.getY(1);

		return (float) Math.sqrt(x * x + y * y);
	}

	public static float distance(PointF p1, PointF p2) {
		final float x = p1.x - p2.x;
		final float y = p1.y - p2.y;

		return (float) Math.sqrt(x * x + y * y);
	}

	public static float distance(float x1, float y1, float x2, float y2) {
		final float x = x1 - x2;
		final float y = y1 - y2;

		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Writes into the caller's PointF instead of allocating one, using the first two pointers.
	 */
	public static void midpoint(MotionEvent event, PointF result) {
		midpoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1),
				result);
	}

	public static void midpoint(float x1, float y1, float x2, float y2,
			PointF result) {
		result.x = (x1 + x2) / 2f;
		result.y = (y1 + y2) / 2f;
	}

	/**
	 * Rotates point about center in place, with angle in radians; (1,0) about (0,0) by π/2 becomes
	 * (0,1).
	 */
	public void rotate(PointF point, PointF center, float angle) {
		float x = point.x;
		float y = point.y;

		float cx = center.x;
		float cy = center.y;

		point.x = cx
				+ ((float) Math.cos(angle) * (x - cx) - (float) Math
						.sin(angle) * (y - cy));
		point.y = cy
				+ ((float) Math.sin(angle) * (x - cx) + (float) Math
						.cos(angle) * (y - cy));
	}

	public static float angle(PointF start, PointF end) {
		return angle(start.x, start.y, end.x, end.y);
	}

	/**
	 * Returns radians in the range -π to π from the first point to the second; (0,0) to (0,1)
	 * gives π/2.
	 */
	public static float angle(float x1, float y1, float x2, float y2) {
		return (float) Math.atan2(y2 - y1, x2 - x1);
	}

}
