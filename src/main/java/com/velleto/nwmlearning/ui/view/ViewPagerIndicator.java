/*
 * A row of text tabs bound to a ViewPager. The pager's scroll callback moves a drawn underline and
 * scrolls the outer BounceScrollView so the current tab stays in view. The page-selected callback
 * recolours the tabs and notifies the caller. Tab width is fixed when tabs are created, so call
 * setVisibleTabCount, then setTabItemTitles, then setViewPager. The underline's position lives in
 * lineLeft and is painted in dispatchDraw.
 */
package com.velleto.nwmlearning.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velleto.nwmlearning.R;

import java.util.List;

/**
 * 与ViewPager联动的标签栏：每个标题一个标签，宽度为屏幕宽度/可见标签数；
 * 点击标签切换页面，翻页时标签下的横线跟着移动，选中标签变色，
 * 放在BounceScrollView里时滚动容器让当前标签保持可见。
 */
public class ViewPagerIndicator extends LinearLayout {

    /** 默认可见标签数 */
    private static final int DEFAULT_VISIBLE_TAB_COUNT = 4;
    /** 标签文字大小(sp) */
    private static final int TAB_TEXT_SIZE = 16;
    /** 下划线高度(dp) */
    private static final int LINE_HEIGHT = 3;

    private int visibleTabCount = DEFAULT_VISIBLE_TAB_COUNT;
    /** 单个标签宽度(px) */
    private int tabWidth;
    private int textColorNormal;
    private int textColorSelected;
    private final Paint linePaint = new Paint();
    private int lineHeight;
    /** 下划线左边的位置(px)，随翻页移动 */
    private float lineLeft;

    private ViewPager viewPager;
    private BounceScrollView scrollView;
    private PagerPositionCallBack positionCallBack;
    private final ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener();

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        textColorNormal = ContextCompat.getColor(context, R.color.search_font_color);
        textColorSelected = ContextCompat.getColor(context, R.color.colorPrimary);
        linePaint.setAntiAlias(true);
        linePaint.setColor(textColorSelected);
        lineHeight = (int) (LINE_HEIGHT * getResources().getDisplayMetrics().density);
        // Example: a 1080 px wide screen with 4 visible tabs gives tabs 270 px wide. Integer
        // division drops any remainder.
        tabWidth = getScreenWidth() / visibleTabCount;
    }

    /**
     * 设置一屏可见的标签数，须在setTabItemTitles之前调用
     */
    public void setVisibleTabCount(int count) {
        visibleTabCount = count;
        // Only tabs created after this call use the new width. count must be positive, because 0
        // makes this division throw.
        tabWidth = getScreenWidth() / visibleTabCount;
    }

    /**
     * 按标题重建标签
     */
    public void setTabItemTitles(List<String> titles) {
        // Old tabs are removed first, so a repeat call replaces them rather than appending. An
        // empty list leaves no tabs, and then no line is drawn.
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            // Each tab's index is also its page index, which its click listener uses.
            addView(createTab(titles.get(i), i));
        }
    }

    /**
     * 绑定ViewPager和外层滚动容器，并切到第pos页。可重复调用(例如跳到某个标签)。
     */
    public void setViewPager(ViewPager viewPager, BounceScrollView scrollView, int pos) {
        if (this.viewPager != null) {
            // Detaching from the previous pager stops it from moving this indicator any further.
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        // scrollView may be null; moveLine then only moves the line.
        this.scrollView = scrollView;
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(pos);
        // setCurrentItem reports nothing when pos is already the current page, so the tab state
        // is set here as well.
        moveLine(pos, 0);
        highlightTab(pos);
    }

    /**
     * 翻页完成时回调当前页序号
     */
    public void pagerPositionListener(PagerPositionCallBack callBack) {
        // Only onPageSelected calls this, so it fires only when the pager reports a new page. A
        // setViewPager call to the page already shown does not trigger it.
        this.positionCallBack = callBack;
    }

    public interface PagerPositionCallBack {
        void pagerPosition(int position);
    }

    private TextView createTab(String title, final int index) {
        TextView tab = new TextView(getContext());
        tab.setLayoutParams(new LayoutParams(tabWidth, LayoutParams.MATCH_PARENT));
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE);
        tab.setTextColor(textColorNormal);
        tab.setText(title);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before setViewPager is called, a click does nothing.
                if (viewPager != null) {
                    // The page change comes back through the page listener, which moves the line
                    // and highlights this tab.
                    viewPager.setCurrentItem(index);
                }
            }
        });
        return tab;
    }

    private void highlightTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only TextView children are recoloured. The child index matches the page index
            // because children are added in title order.
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == position ? textColorSelected : textColorNormal);
            }
        }
    }

    /**
     * 下划线移到 position + offset 处，并让滚动容器露出该标签
     */
    private void moveLine(int position, float offset) {
        // Example: tabWidth 270, position 1 and offset 0.5 (halfway to page 2) give lineLeft 405.
        lineLeft = (position + offset) * tabWidth;
        invalidate();
        if (scrollView != null) {
            int left = (int) lineLeft;
            int right = left + tabWidth;
            int scrollX = scrollView.getScrollX();
            int visibleWidth = scrollView.getWidth();
            // If the tab's right end is past the visible area, the container scrolls so that end
            // sits at its right edge. Example: left 810, right 1080, scrollX 0 and width 1000
            // scroll to 80. A width of 0 means the container is not laid out yet, so this branch
            // is skipped.
            if (visibleWidth > 0 && right > scrollX + visibleWidth) {
                scrollView.scrollTo(right - visibleWidth, 0);
            } else if (left < scrollX) {
                scrollView.scrollTo(left, 0);
            }
        }
    }

    /**
     * 下划线画在标签之上
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() > 0) {
            // The line is one tab wide and covers the bottom lineHeight pixels of this view.
            canvas.drawRect(lineLeft, getHeight() - lineHeight, lineLeft + tabWidth, getHeight(), linePaint);
        }
    }

    private int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // positionOffset runs from 0 to 1 as the page slides toward position + 1, so the line
            // glides between tabs.
            moveLine(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            highlightTab(position);
            if (positionCallBack != null) {
                positionCallBack.pagerPosition(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
