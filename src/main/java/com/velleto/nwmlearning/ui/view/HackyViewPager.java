/*
 * Treats a failing intercept check as "not intercepting", so the touch stays with the child, such
 * as a zoomable image, instead of crashing the pager.
 */
package com.velleto.nwmlearning.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览用的ViewPager。缩放手势中多指抬起时，ViewPager的拦截判断可能抛出
 * IllegalArgumentException(pointerIndex out of range)，这里吞掉该异常，不拦截这次事件。
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves this event to the child. Only this exception type is caught;
            // any other still propagates.
            return false;
        }
    }
}
