/*
 * Adds an edge overscroll to a horizontal scroll view. Once the content is scrolled to an end,
 * further dragging that way shifts the first child by translation instead of scrolling, and on
 * release an animation brings it back. Per drag, lastX holds the previous X and offset holds the
 * current shift. The child is taken only after XML inflation, so a view built in code keeps plain
 * scrolling.
 */
package com.velleto.nwmlearning.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

/**
 * 装标签栏(ViewPagerIndicator)的横向滚动容器。拖到左右尽头后继续拖，内容跟着手指偏移一半的
 * 距离，松手后弹回原位。
 */
public class BounceScrollView extends HorizontalScrollView {

    /** 弹回动画时长 */
    private static final int BOUNCE_DURATION = 200;

    /** 唯一的子View(标签栏) */
    private View inner;
    /** 上一次MOVE的X坐标，-1表示这次拖动还没开始记录 */
    private float lastX = -1;
    /** 内容当前偏移(px)，正数向右 */
    private float offset;

    public BounceScrollView(Context context) {
        super(context);
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is used. With no child, inner stays null and onTouchEvent falls
        // through to normal scrolling.
        if (getChildCount() > 0) {
            inner = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (inner == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                // The first MOVE of a drag only records a position and gives dx 0. DOWN is not
                // used to seed it.
                if (lastX < 0) {
                    lastX = x;
                }
                float dx = x - lastX;
                lastX = x;
                // Once the content is shifted, every move keeps adjusting the shift even away from
                // the edge, so dragging back first undoes it. Returning true stops the scroll view
                // from scrolling meanwhile.
                if (offset != 0 || isAtEdge(dx)) {
                    // Half of the finger's travel moves the content, until it is back at 0.
                    float newOffset = offset + dx / 2;
                    // Example: offset 10 and dx -30 give 10 - 15 = -5. That crosses zero, so the
                    // shift stops at 0 and later moves scroll normally instead of overshooting the
                    // other way.
                    if (offset != 0 && Math.signum(newOffset) != Math.signum(offset)) {
                        newOffset = 0;
                    }
                    offset = newOffset;
                    inner.setTranslationX(offset);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting lastX makes the next drag start fresh instead of measuring from where
                // this one ended.
                lastX = -1;
                if (offset != 0) {
                    bounceBack();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 向右拖且已在最左，或向左拖且已在最右(内容不比容器宽时两者都算)
     */
    private boolean isAtEdge(float dx) {
        int maxScroll = Math.max(0, inner.getWidth() - getWidth());
        return (dx > 0 && getScrollX() <= 0) || (dx < 0 && getScrollX() >= maxScroll);
    }

    private void bounceBack() {
        TranslateAnimation animation = new TranslateAnimation(offset, 0, 0, 0);
        animation.setDuration(BOUNCE_DURATION);
        // The translation is cleared before animating, because the animation's shift is drawn on
        // top of the view's translation. The animation starts at offset, so the view first shows
        // where the finger left it and then slides to 0.
        inner.setTranslationX(0);
        inner.startAnimation(animation);
        offset = 0;
    }
}
