/*
 * Moves a view by a decaying velocity on each frame and reports every step to a listener.
 */
package com.telsara.nanwang.gesture;

public class FlingAnimation implements Animation {

	private float velocityX;
	private float velocityY;

	/**
	 * Each update keeps this fraction of the velocity whatever deltaMs is, so decay depends on the
	 * number of frames rather than elapsed time.
	 */
	private float factor = 0.95f;
	/**
	 * Measured in units per second, the same units as the velocities.
	 */
	private float threshold = 10.0f;

	private FlingAnimationListener listener;

	@Override
	public boolean update(GestureImageView view, long deltaMs) {
		// With velocityX 1000 and deltaMs 16, dx is 16 and velocityX then drops to 950.
		float dx = velocityX * (deltaMs / 1000f);
		float dy = velocityY * (deltaMs / 1000f);

		velocityX *= factor;
		velocityY *= factor;

		// Both axes must stay above the threshold, so a purely horizontal fling with velocityY 0
		// ends after its first update.
		boolean running = Math.abs(velocityX) > threshold
				&& Math.abs(velocityY) > threshold;

		if (listener != null) {
			listener.onMove(dx, dy);

			// Runs on the same call as the final onMove, after that move is reported.
			if (!running) {
				listener.onComplete();
			}
		}

		return running;
	}

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}

	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}

	public void setFactor(float factor) {
		this.factor = factor;
	}

	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}

}
