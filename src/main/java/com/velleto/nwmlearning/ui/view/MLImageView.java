/*
 * Draws the image clipped to a circle. The clip path is rebuilt on each size change and applied
 * around the normal drawing in onDraw.
 */
package com.velleto.nwmlearning.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：按控件中心、短边为直径裁成圆形后再画图片。
 */
public class MLImageView extends ImageView {

    /** 圆形裁剪区域，尺寸变化时重建 */
    private final Path clipPath = new Path();

    public MLImageView(Context context) {
        super(context);
    }

    public MLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MLImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        // Example: a 200x120 view gets a circle centred at (100, 60) with radius 60, so the extra
        // width on both sides is cut off.
        clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the clip limited to this drawing, so later drawing on the same
        // canvas is not clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
