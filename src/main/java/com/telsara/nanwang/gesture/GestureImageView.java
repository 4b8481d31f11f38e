/*
 * Pans the image by rewriting its matrix as a pure translation, so any scale or rotation placed in
 * the matrix is lost on the next move. Touches go through a GestureDetector: a press stops any
 * running animation and reports the touch, a drag moves by the finger's delta, and a fling hands
 * its velocities to the shared FlingAnimation, which moves the image each frame through moveBy.
 * Only one animation runs at a time, stepped by a Runnable posted on the view's animation frames.
 */
package com.telsara.nanwang.gesture;

import android.content.Context;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image that can be dragged and flung. A fling runs a FlingAnimation frame by frame; position
 * and touches are reported through GestureImageViewListener.
 */
public class GestureImageView extends ImageView {

	private final Matrix matrix = new Matrix();
	private final FlingAnimation flingAnimation = new FlingAnimation();
	private final GestureDetector gestureDetector;
	private GestureImageViewListener listener;
	private Animation animation;
	private long lastTime;
	/**
	 * x and y are the total translation in pixels since the view was created; nothing here resets
	 * them.
	 */
	private float x;
	private float y;

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without the MATRIX scale type the view ignores setImageMatrix.
		setScaleType(ScaleType.MATRIX);
		flingAnimation.setListener(new FlingAnimationListener() {
			@Override
			public void onMove(float dx, float dy) {
				moveBy(dx, dy);
			}

			@Override
			public void onComplete() {
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				animationStop();
				if (listener != null) {
					listener.onTouch(e.getX(), e.getY());
				}
				// Returning true from onDown is what lets the detector go on to report scrolls and
				// flings for this gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous position minus the current one, so it is negated: a
				// finger moving 10 px right gives distanceX −10 and dx +10.
				moveBy(-distanceX, -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				flingAnimation.setVelocityX(velocityX);
				flingAnimation.setVelocityY(velocityY);
				animationStart(flingAnimation);
				return true;
			}
		});
	}

	public void setGestureImageViewListener(GestureImageViewListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Because onDown always returns true, the detector consumes the events it handles, and
		// super is reached only when it returns false.
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	public void moveBy(float dx, float dy) {
		x += dx;
		y += dy;
		matrix.setTranslate(x, y);
		setImageMatrix(matrix);
		if (listener != null) {
			listener.onPosition(x, y);
		}
	}

	/**
	 * Runs the animation once per frame until its update returns false.
	 */
	public void animationStart(Animation animation) {
		this.animation = animation;
		// Resetting lastTime makes the first frame's delta count from this start rather than from
		// an earlier animation.
		lastTime = SystemClock.uptimeMillis();
		// Removing any pending step first keeps a restart from running two steps per frame.
		removeCallbacks(step);
		postOnAnimation(step);
	}

	public void animationStop() {
		animation = null;
		removeCallbacks(step);
	}

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			if (animation == null) {
				return;
			}
			long now = SystemClock.uptimeMillis();
			// The delta is the number of milliseconds since the previous step, e.g. frames at 1000
			// and 1016 give 16.
			boolean running = animation.update(GestureImageView.this, now - lastTime);
			lastTime = now;
			if (running) {
				postOnAnimation(this);
			} else {
				animation = null;
			}
		}
	};
}
