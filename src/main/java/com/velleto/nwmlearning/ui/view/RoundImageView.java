/*
 * Draws an ImageView clipped to a rounded rectangle. draw opens a layer and fills a white rounded
 * rectangle over bounds, then opens a second layer with a SRC_IN paint and renders the normal
 * ImageView content into it. The two restores composite the content so only pixels inside the
 * rectangle remain. bounds follows the view size from onLayout.
 */
package com.velleto.nwmlearning.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * 圆角imageView，通过在canvas上画圆角实现
 */
public class RoundImageView extends ImageView {

    private final RectF bounds = new RectF();
    /** 圆角半径 */
    private float cornerRadius = 90;

    private final Paint imagePaint      = new Paint();
    private final Paint backgroundPaint = new Paint();
    public RoundImageView(Context context, AttributeSet attrs){
        super(context, attrs);
        initPaints();
    }
    public RoundImageView(Context context){
        super(context);
        initPaints();
    }
    private void initPaints(){
        imagePaint.setAntiAlias(true);
        // SRC_IN keeps the content only where the layer below is already opaque, which is inside
        // the white rounded rectangle.
        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        imagePaint.setFilterBitmap(true);

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setFilterBitmap(true);

        //density用于适配
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final float density = metrics.density;
        // The default of 90 is scaled by density: at density 2 it becomes 180 px, while
        // setRectAdius takes pixels unscaled.
        cornerRadius *= density;
    }

    /**
     * 设置圆角半径 单位:PX
     */
    public void setRectAdius(float adius){
        cornerRadius = adius;
        // Only a redraw is needed, since bounds do not depend on the radius.
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        final int width = getWidth();
        final int height = getHeight();

        bounds.set(0, 0, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        // 新建图层
        canvas.saveLayer(bounds, backgroundPaint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        // 绘制一个目标圆角矩形A
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);

        // 以PorterDuff.Mode.SRC_IN混合的图层绘制原有的内容(比如图片B)
        canvas.saveLayer(bounds, imagePaint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        super.draw(canvas);
        // The first restore merges the content layer onto the rounded rectangle through SRC_IN,
        // and the second draws the result on the canvas; each matches one saveLayer.
        canvas.restore();
        canvas.restore();
    }
}
