/*
 * Shows a content view in a PopupWindow beside an anchor view, trying the sides in the order left,
 * right, below, above. Open calls computeOffsets, which measures the content, picks the side and
 * stores it in location, and only then reads location to choose the gravity for showAtLocation.
 * toggle decides by isShowing, while state changes only in Open and Close.
 */
package com.velleto.nwmlearning.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velleto.nwmlearning.R;

public class PopupMenuView extends PopupWindow {

    public State state = State.CLOSED;
    private View anchorView;
    private View contentView;
    private ShowLoc location = ShowLoc.RIGHT;

    private enum ShowLoc {
        RIGHT, LEFT, TOP, BOTTOM
    }

    public enum State {
        OPENED, CLOSED
    }

    public PopupMenuView(View anchorView, View contentView) {
        super();
        this.anchorView = anchorView;
        this.contentView = contentView;
        // Width and height wrap the content, so the popup's size comes from the content's own
        // measurement.
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setAnimationStyle(R.style.popup_toleft_anim);
    }

    public void toggle() {
        if (isShowing()) {
            Close();
        } else {
            Open();
        }
    }

    public void Open() {
        state = State.OPENED;
        int x = computeOffsets(anchorView, contentView)[0];
        int y = computeOffsets(anchorView, contentView)[1];
        // location is read after computeOffsets sets it. With BOTTOM|RIGHT the offsets count from
        // the screen's right and bottom edges; the TOP and BOTTOM placements use START|TOP and
        // count from the top-left.
        int gravity = location == ShowLoc.RIGHT ? Gravity.BOTTOM | Gravity.RIGHT : Gravity.START | Gravity.TOP;
        gravity = location == ShowLoc.LEFT ? Gravity.BOTTOM | Gravity.LEFT : gravity;
        showAtLocation(anchorView, gravity, x, y);
    }

    public void Close() {
        state = State.CLOSED;
        dismiss();
    }

    /**
     * 计算弹出窗口显示的位置
     */
    private int[] computeOffsets(View anchor, View content) {
        int[] ret = new int[2];
        int[] anchorLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);
        int anchorHeight = anchor.getHeight();
        int anchorWidth = anchor.getWidth();
        int screenHeight = getScreenHeight(anchor.getContext());
        int screenWidth = getScreenWidth(anchor.getContext());

        // 尝试测量需要显示的View
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int contentHeight = content.getMeasuredHeight();
        int contentWidth = content.getMeasuredWidth();

        // 判断Anchor下方是否有显示内容的空间
        boolean enoughBottom = screenHeight - anchorLoc[1] - anchorHeight >= contentHeight;

        // The left side is taken first when the space left of the anchor is wider than the
        // content.
        if (anchorLoc[0] > contentWidth) {
            // 左侧能显示下

            location = ShowLoc.RIGHT;
            // Counted from the right edge, this puts the popup's right edge on the anchor's left
            // edge.
            int offsetX = screenWidth - anchorLoc[0];
            // Centres the popup on the anchor, counted from the bottom: screen 1920, anchor top
            // 1000 and height 100, content 300 gives 720, so the popup spans 900 to 1200 around
            // the anchor's centre 1050.
            int offsetY = screenHeight - anchorLoc[1] - anchorHeight - (contentHeight - anchorHeight) / 2;
            ret[0] = offsetX;
            ret[1] = offsetY;
        } else if (screenWidth - anchorLoc[0] - anchorWidth > contentWidth) {
            // 右侧能显示下
            location = ShowLoc.LEFT;
            int offsetX = anchorLoc[0] + anchorWidth;
            int offsetY = screenHeight - anchorLoc[1] - anchorHeight - (contentHeight - anchorHeight) / 2;
            ret[0] = offsetX;
            ret[1] = offsetY;
        } else if (enoughBottom) {
            // 下方能显示下

            location = ShowLoc.BOTTOM;
            // Right-aligned with the screen, its top just under the anchor.
            int offsetX = screenWidth - contentWidth;
            int offsetY = anchorLoc[1] + anchorHeight;
            ret[0] = offsetX;
            ret[1] = offsetY;
        } else {
            // 上方能显示下

            location = ShowLoc.TOP;
            int offsetX = screenWidth - contentWidth;
            // Negative when the content is taller than the space above the anchor.
            int offsetY = anchorLoc[1] - contentHeight;
            ret[0] = offsetX;
            ret[1] = offsetY;
        }
        return ret;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context c) {
        return c.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context c) {
        return c.getResources().getDisplayMetrics().widthPixels;
    }
}
