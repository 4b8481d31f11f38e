/*
 * Asks an OnLoadListener for more data when the user lifts a finger after pulling up past the
 * touch slop while the list's last row is visible. dispatchTouchEvent records the raw Y of each
 * gesture, canLoadMore combines isAtBottom, the loading flag and isPullEnough, and triggerLoad
 * calls setLoading(true) before onLoad. The caller ends a load with setLoading(false), which hides
 * the footer, clears the recorded Y values and lets later touches show the footer again through
 * loadPending.
 */
package com.velleto.nwmlearning.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.utils.AdLog;

/**
 * 滚动到最底端时触发加载更多的SwipeRefreshLayout
 */
public class MainAPullUpSwipeRefreshLayout extends SwipeRefreshLayout implements  AbsListView.OnScrollListener{

    private AdLog log = AdLog.clog();
    /** 相应滚动到底的监听*/
    private OnLoadListener loadListener;
    /** 是否正在加载*/
    private boolean loading = false;
    /** 为false时, 触摸会显示底部视图*/
    private boolean loadPending = true;
    /** 长按误操作对象*/
    private int touchSlop;
    /** 手指按下屏幕时的Y轴坐标*/
    private int startY;
    /** 手指移动时的Y轴坐标*/
    private int endY;
    /** 是否正在拖动过程中*/
    private boolean dragging;
    /** 手指按下屏幕时的Y轴坐标*/
    private float downY;
    /** 手指按下屏幕时的X轴坐标*/
    private float downX;
    /** Refresh上层的ListView*/
    private ListView listView;
    /** 底部视图*/
    private View footerView;

    public MainAPullUpSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    /**
     * 在XML创建的时候被调用,xml需要有 自定义属性 name="PullIpSwipeRefreshLayout"属性
     */
    public MainAPullUpSwipeRefreshLayout(Context context ,AttributeSet attrs){
        super(context, attrs);
        // Attributes are read by index 0 to 3 of the styleable, each with a default, and the
        // TypedArray must not be read after recycle.
        final TypedArray a =
                context.obtainStyledAttributes(attrs,
                        R.styleable.PullIpSwipeRefreshLayout);
        setColorSchemeResources(a.getResourceId(0,
                R.color.search_item_delete_color));
        setDistanceToTriggerSync(a.getInt(1,
                300));
        setProgressBackgroundColorSchemeResource(
                a.getResourceId(2, R.color.white));
        setSize(a.getInt(3,
                SwipeRefreshLayout.DEFAULT));
        a.recycle();
        // Scaled slop in pixels, used as the minimum upward pull and as the horizontal threshold
        // in onInterceptTouchEvent.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footerView = LayoutInflater.from(context).inflate(R.layout.load_more, null, false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The search repeats after each layout until a ListView child is found, so a list added
        // later is still picked up.
        if (listView == null) {
            findListView();
        }
    }

    /**
     * The first ListView child counts (child 0 is the refresh spinner). Without one listView stays
     * null and isAtBottom is always false. The footer is added only if a listener was set before
     * the list was found.
     */
    private void findListView() {
        int childs = getChildCount();
        for (int i = 0; i < childs && listView == null; i++) {
            View childView = getChildAt(i);
            if (childView instanceof ListView) {
                listView = (ListView) childView;
                log.i("PullUpSwipeRefreshLayout : ### 找到listview");
                if (loadListener != null) {
                    // Here the footer starts visible, while PullUpSwipeRefreshLayout attaches it
                    // hidden.
                    listView.addFooterView(footerView);
                    footerView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // loadPending becomes false only through setLoading(false), so after a finished
                // load any touch brings the footer back; before the first load it is true and
                // touches leave the footer alone.
                if (!loadPending) {
                    footerView.setVisibility(View.VISIBLE);
                }
                // Raw screen Y keeps the pull distance independent of the list scrolling under the
                // finger, and copying it to endY makes a tap measure zero pull.
                startY = (int) ev.getRawY();
                endY = startY;
                break;
            case MotionEvent.ACTION_MOVE:
                endY = (int) ev.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                if (!loadPending) {
                    footerView.setVisibility(View.VISIBLE);
                }
                // Example: down at raw Y 800 and last move at 760 with a slop of 24 gives a 40 px
                // pull, which loads if the last row is visible and no load is running.
                if (canLoadMore()){
                    triggerLoad();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * 是否可以加载更多, 条件是到了最底部, 不在加载中, 并且是上拉状态
     */
    private boolean canLoadMore() {
        return isAtBottom() && !loading && isPullEnough();
    }

    /**
     * 判断是否到了最底部
     */
    private boolean isAtBottom() {
        boolean isAtBottom = false;
        if(listView != null && listView.getAdapter() != null){
            // After a footer is added, getAdapter returns the wrapping adapter whose count
            // includes the footer, so this matches only when that last row is in view.
            isAtBottom = listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1;
        }
        return isAtBottom;
    }

    /**
     * 是否上拉到位
     */
    private boolean isPullEnough() {
        // Positive only for an upward move, as raw Y decreases upward; after setLoading(false)
        // both values are 0, so this is false until a new ACTION_DOWN.
        return startY - endY >= touchSlop;
    }

    /**
     * 触发加载更多数据的动作
     */
    private void triggerLoad() {
        if (loadListener != null) {
            // loading is set before onLoad so a further finger-up or scroll during the callback
            // cannot start a second load.
            setLoading(true);
            loadListener.onLoad();
        }
    }

    /**
     * Must be called with false when the load ends, or canLoadMore never passes again.
     */
    public void setLoading(boolean loading){
        this.loading = loading;
        loadPending = loading;
        if(this.loading){
            footerView.setVisibility(View.VISIBLE);
        }else{
            footerView.setVisibility(View.GONE);
            startY = 0;
            endY = 0;
        }
    }

    /**
     * 添加监听, 用于到底部加载更多
     */
    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Runs only where this layout is registered as a list's scroll listener, and uses the Y
        // values of the last touch.
        if(canLoadMore()){
            triggerLoad();
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downX = event.getX();
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // 横向拖动时不拦截, 交给子视图处理
                if (dragging) {
                    return false;
                } else {
                    final float eventY = event.getY();
                    float xDiff = Math.abs(event.getX() - downX);
                    float yDiff = Math.abs(eventY - downY);

                    // Example: down at (100,200), move to (140,210), slop 24 gives xDiff 40 over
                    // yDiff 10, so the child keeps the drag until the next DOWN, UP or CANCEL;
                    // other moves fall through and the superclass decides.
                    if (xDiff > touchSlop && xDiff > yDiff) {
                        dragging = true;
                        return false;
                    }
                }
            default:
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    /**
     * 加载时回调
     */
    public interface OnLoadListener {
        void onLoad();
    }

}
