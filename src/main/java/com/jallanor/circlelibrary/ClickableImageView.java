package com.jallanor.circlelibrary;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView that darkens while pressed and clicks when released. Every constructor installs the
 * same touch listener. The listener tints the image on press, clears the tint on release or
 * cancel, and calls performClick on release. Because the listener consumes every touch event, that
 * call is the only way a touch on this view produces a click.
 */
public class ClickableImageView extends ImageView
{
	public ClickableImageView(Context context) {
		super(context);
		// VIEW_TOUCH_DARK is already set here, because field initializers run after super(...) and
		// before the rest of the constructor body.
		this.setOnTouchListener(VIEW_TOUCH_DARK);
	}
	
	public ClickableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnTouchListener(VIEW_TOUCH_DARK);
	}
	
	public ClickableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.setOnTouchListener(VIEW_TOUCH_DARK);
	}
	

    public View.OnTouchListener VIEW_TOUCH_DARK = new View.OnTouchListener()
    {
        // The matrix lowers red, green and blue by 50 each and leaves alpha unchanged; for
        // example, a pixel of (200, 120, 40) becomes (150, 70, 0), with results clamped at 0.
        public final float[] BT_SELECTED_DARK=new float[]
        {   1,0,0,0,-50,
            0,1,0,0,-50,
            0,0,1,0,-50,
            0,0,0,1,0
        };
        @Override
        public boolean onTouch (View v, MotionEvent event)
        {
            if(event.getAction()==MotionEvent.ACTION_DOWN)
            	((ImageView) v).setColorFilter(new ColorMatrixColorFilter(BT_SELECTED_DARK));
            else if(event.getAction()==MotionEvent.ACTION_UP)
            {
            	((ImageView) v).clearColorFilter();
                mPerformClick();
            }
            else if(event.getAction()==MotionEvent.ACTION_CANCEL)
            	((ImageView) v).clearColorFilter();
            // Returning true consumes every event, so the view's own press and click handling
            // never runs; clicks come only from mPerformClick on release.
            return true;
        }
    };

	private void mPerformClick() {
		this.performClick();
		
	}
}
