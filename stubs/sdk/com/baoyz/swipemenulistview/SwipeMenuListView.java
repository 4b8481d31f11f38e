// Replacement for SwipeMenuListView (baoyz): a ListView whose rows, swiped left, slide aside to
// show the menu the SwipeMenuCreator built (swiped right, or touching another row, closes it). A
// menu button click reaches the OnMenuItemClickListener with the row position and the button
// index; returning false closes the menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * Only a menu creator and a menu-click listener can be set here. The library's swipe-direction
 * setting, swipe and menu-state listeners, and smoothOpenMenu are absent.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {

        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean swiping;
    private MenuRow touchedRow;
    private MenuRow openRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.listViewStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && isHorizontalSwipe(ev)) {
                    startSwipe();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!swiping && isHorizontalSwipe(ev)) {
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    startSwipe();
                }
                if (swiping) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    swiping = false;
                    // The row stays put while the finger moves, then jumps fully open on any
                    // leftward net movement, or shut otherwise. The library instead slides the row
                    // along with the finger and animates it open or closed.
                    if (ev.getX() - downX < 0) {
                        openMenu(touchedRow);
                    } else {
                        closeMenu();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void touchDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        touchedRow = null;
        int position = pointToPosition((int) downX, (int) downY);
        if (position != INVALID_POSITION) {
            View child = getChildAt(position - getFirstVisiblePosition());
            if (child instanceof MenuRow) {
                touchedRow = (MenuRow) child;
            }
        }
        if (openRow != null && openRow != touchedRow) {
            closeMenu();
        }
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        return touchedRow != null && dx > touchSlop && dx > dy;
    }

    private void startSwipe() {
        swiping = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void openMenu(MenuRow row) {
        if (row == null || row.menu.getMenuItems().isEmpty()) {
            return;
        }
        if (openRow != null && openRow != row) {
            openRow.close();
        }
        row.open();
        openRow = row;
    }

    private void closeMenu() {
        if (openRow != null) {
            openRow.close();
            openRow = null;
        }
    }

    private void onMenuButtonClick(MenuRow row, int index) {
        boolean keepOpen = false;
        if (onMenuItemClickListener != null) {
            keepOpen = onMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        }
        if (!keepOpen && openRow == row) {
            closeMenu();
        }
    }

    /** A list row: the adapter's view, with its menu buttons behind it on the right. */
    private class MenuRow extends FrameLayout {

        final View content;
        final SwipeMenu menu;
        final LinearLayout menuView;
        int position;

        MenuRow(Context context, View content, SwipeMenu menu) {
            super(context);
            this.content = content;
            this.menu = menu;
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            int height = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, height));

            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItem(i);
                // Each button shows only its background and icon. The library's menu items can
                // also carry a title, which it draws as text under the icon.
                ImageView button = new ImageView(context);
                button.setScaleType(ImageView.ScaleType.CENTER);
                if (item.getBackground() != null) {
                    button.setBackground(item.getBackground());
                }
                if (item.getIcon() != 0) {
                    button.setImageResource(item.getIcon());
                }
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuButtonClick(MenuRow.this, index);
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
            }
            menuView.setVisibility(GONE);
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        }

        int menuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        void open() {
            menuView.setVisibility(VISIBLE);
            content.setTranslationX(-menuWidth());
        }

        void close() {
            menuView.setVisibility(GONE);
            content.setTranslationX(0);
        }
    }

    /** Puts each row of the app's adapter into a MenuRow. */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            View content = adapter.getView(position, row != null ? row.content : null, parent);
            if (row == null || row.content != content) {
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                // The library sets the menu's view type from the wrapped adapter before calling
                // the creator. Here the creator gets a menu with no view type, so every row of
                // every type gets the same kind of menu.
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new MenuRow(getContext(), content, menu);
            }
            if (openRow == row) {
                openRow = null;
            }
            row.close();
            row.position = position;
            return row;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
