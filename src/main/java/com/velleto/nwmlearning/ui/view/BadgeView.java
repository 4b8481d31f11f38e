/*
 * Draws a small badge as a styled TextView over a corner of another view. The constructor styles
 * it, inserts it into the target's parent and calls setBadgePosition, which replaces its layout
 * params with RelativeLayout rules keyed on the target's id; calling that method again moves it.
 */
package com.velleto.nwmlearning.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 角标：红底白字的小标记，贴在目标控件的一个角上。
 * 目标须放在RelativeLayout中且有id；角标加到同一个父布局里，按目标的id对齐。
 * 创建后是隐藏的(GONE)，setVisibility(VISIBLE)后才显示。
 */
public class BadgeView extends TextView {

    private static final int POSITION_TOP_LEFT = 1;
    private static final int POSITION_TOP_RIGHT = 2;
    private static final int POSITION_BOTTOM_LEFT = 3;
    private static final int POSITION_BOTTOM_RIGHT = 4;

    private static final int BADGE_COLOR = Color.parseColor("#E53935");
    /** 默认文字大小(sp) */
    private static final int DEFAULT_TEXT_SIZE = 12;

    /**
     * Only its parent and id are used.
     */
    private final View target;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        // Sizes below are in dp times density; at density 2.0 the corner radius is 16 px and each
        // side pad is 12 px.
        float density = getResources().getDisplayMetrics().density;

        GradientDrawable background = new GradientDrawable();
        background.setColor(BADGE_COLOR);
        background.setCornerRadius(8 * density);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
        setGravity(Gravity.CENTER);
        int padding = (int) (3 * density);
        setPadding(padding * 2, 0, padding * 2, 0);
        setVisibility(GONE);

        // The target must already be attached, or getParent returns null and addView fails.
        ViewGroup parent = (ViewGroup) target.getParent();
        // Added last among the parent's children, so it draws above views added earlier, the
        // target included.
        parent.addView(this);
        setBadgePosition(POSITION_TOP_RIGHT);
    }

    /**
     * 角标位置：1左上，2右上，3左下，4右下
     */
    public void setBadgePosition(int position) {
        // New params on every call, so rules from an earlier position do not carry over.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int id = target.getId();
        switch (position) {
            case POSITION_TOP_LEFT:
                params.addRule(RelativeLayout.ALIGN_TOP, id);
                params.addRule(RelativeLayout.ALIGN_LEFT, id);
                break;
            case POSITION_BOTTOM_LEFT:
                params.addRule(RelativeLayout.ALIGN_BOTTOM, id);
                params.addRule(RelativeLayout.ALIGN_LEFT, id);
                break;
            case POSITION_BOTTOM_RIGHT:
                params.addRule(RelativeLayout.ALIGN_BOTTOM, id);
                params.addRule(RelativeLayout.ALIGN_RIGHT, id);
                break;
            // Any value other than 1, 3 or 4 lands here; aligning top and right edges with the
            // target's puts the badge just inside that corner.
            case POSITION_TOP_RIGHT:
            default:
                params.addRule(RelativeLayout.ALIGN_TOP, id);
                params.addRule(RelativeLayout.ALIGN_RIGHT, id);
                break;
        }
        setLayoutParams(params);
    }
}
