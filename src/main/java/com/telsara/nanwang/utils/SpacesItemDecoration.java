/*
 * Insets every item of a RecyclerView, the first one included, by a fixed number of pixels on its
 * left and leaves the other sides unchanged.
 */
package com.telsara.nanwang.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 条目间距（像素），加在每个条目的左边。
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
    }
}
