// Replacement for SwipeMenuListView (baoyz): one button of a row's swipe menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    private Drawable background;
    private int width;
    private int icon;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    /** Width in pixels. */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Keeps the resource id. The library's getIcon returns the loaded Drawable instead.
     */
    public void setIcon(int resId) {
        icon = resId;
    }

    public int getIcon() {
        return icon;
    }
}
