/*
 * Drives a home screen built on an expandable list whose one group holds paged recommendation
 * entries, with an image carousel and a channel grid added above it as header views. Data comes
 * from three tagged Volley POST requests: paged recommendations, the channel grid and learning
 * counts. Each response is parsed into maps, cached in the application's ACache, and pushed into
 * the carousel, the grid or a once-a-day summary dialog. Paging state lives in pageNumber,
 * lastPageReached and loadAllowed, which the scroll listener, the pull-up load callback, the
 * pull-down refresh callback and the recommendation handlers all read and update. Carousel and
 * list-child clicks both end in openRecommendItem, which picks the detail screen from the item's
 * moduleTeam and types values.
 */
package com.velleto.nwmlearning.ui.fragment.main;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jallanor.circlelibrary.ImageCycleView;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.FragmentAListAdapter;
import com.velleto.nwmlearning.adapter.MainAFGridItemAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.base.BaseLazyFragment;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.ui.MainAFGridOnClick;
import com.velleto.nwmlearning.ui.activity.LearningActivity;
import com.velleto.nwmlearning.ui.activity.WebViewActivity;
import com.velleto.nwmlearning.ui.activity.active.ActiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.live.LiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.CollegeDetailsActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.SpecialActivity;
import com.velleto.nwmlearning.ui.view.MainAPullUpSwipeRefreshLayout;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;
import com.velleto.nwmlearning.utils.AdLog;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.DensityUtil;
import com.velleto.nwmlearning.utils.MyDialog;
import com.velleto.nwmlearning.utils.ScreenUtils;
import com.velleto.nwmlearning.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as both the pull-down refresh listener and the pull-up load listener of the custom
 * refresh layout, so onRefresh restarts from page 1 while onLoad asks for the next page.
 */
public class MainAFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, MainAPullUpSwipeRefreshLayout.OnLoadListener {
    /**
     * Bound by ButterKnife to the same view id that initViewsAndEvents looks up into mainList.
     */
    @BindView(R.id.expandableListview)
    UnClickGroupExpandableListView expandableListview;
    /**
     * Shown when the first recommendation page fails at the network level, with tvNodata carrying
     * the message; the success handler and later-page failures hide it again.
     */
    @BindView(R.id.rtly_noData)
    RelativeLayout rtlyNoData;
    @BindView(R.id.tv_nodata)
    TextView tvNodata;
    /**
     * Back-to-top button; the scroll listener shows or hides it by scroll distance, and its click
     * is handled in onViewClicked.
     */
    @BindView(R.id.up_top)
    ImageView upTop;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView after the pending
     * requests are cancelled.
     */
    Unbinder unbinder;
    /**
     * Receives the adapter, both header views, the child-click listener and the scroll listener.
     */
    private UnClickGroupExpandableListView mainList;
    /**
     * Its refreshing and loading indicators are switched off by the request handlers once a
     * response or error arrives.
     */
    private MainAPullUpSwipeRefreshLayout pullUpRefreshLayout;
    /**
     * Holds the group names and list data; parseRecommend hands it each parsed page together with
     * the page number through upData.
     */
    private FragmentAListAdapter listAdapter;
    /**
     * Visible until recommendation data is first shown, from cache or network; the response
     * handlers and parseRecommend then hide it.
     */
    private RelativeLayout loadProgressLayout;
    private AdLog logger = AdLog.clog();
    /**
     * Channel grid inside the second header; setupGrid sizes it so all items sit in one row.
     */
    private GridView gridView;
    private LinearLayout sectionLayout1;
    private LinearLayout sectionLayout2;
    private LinearLayout sectionLayout3;
    private LinearLayout sectionLayout4;
    private TextView headerText1;
    private TextView headerText2;
    private TextView headerText3;
    private TextView headerText4;
    /**
     * Carousel in the first header; setupCarousel makes it half the screen width tall.
     */
    private ImageCycleView circleView;
    /**
     * Items shown in the carousel, in the same order as titles and imageUrls, so carousel position
     * i indexes entry i here; empty until a first page with items is parsed, and carousel clicks
     * do nothing while it is empty.
     */
    private List<Map<String, Object>> recommendItems = new ArrayList<Map<String, Object>>();
    /**
     * Carousel captions, paired by index with imageUrls; the same list instances are handed to the
     * carousel each time it is set up.
     */
    private ArrayList<String> titles = new ArrayList<String>();
    /**
     * Carousel image sources: either server image addresses or, for the local defaults, drawable
     * resource ids written as decimal strings.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    //定义一级标题的名字
    private String[] tabNames = {"推荐"};
    //定义二级列表的数据
    private List<List<Map<String, Object>>> listData = new ArrayList<>();
    /**
     * Page requested from the server, starting at 1; it is raised before a next-page request is
     * sent and lowered again when that request fails or the server reports an error, so it tracks
     * the last page that loaded.
     */
    private int pageNumber = 1;
    /**
     * Copied from the lastPage flag of each parsed response and forced to true when that flag
     * cannot be read; onRefresh and onFirstUserVisible reset it to false.
     */
    private Boolean lastPageReached = false;
    private Boolean refreshFlag = false;
    private String emptyText = " ";

    /**
     * 显示方式,1为首次显示,先后依次为2,3,4
     */
    int upTopShownCount = 1;
    /**
     * 是否允许加载操作
     */
    private Boolean loadAllowed = true;
    private Boolean unusedFlag = true;

    //=================================================================================
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.main_fragment_a;
    }

    /**
     * Header views are added here, before initData sets the adapter; older platform versions of
     * ListView accept header views only before an adapter is set.
     */
    @Override
    protected void initViewsAndEvents(View view) {
        //设置刷新，加载更多
        pullUpRefreshLayout = (MainAPullUpSwipeRefreshLayout) view.findViewById(R.id.maina_pullUpSwipeRefreshLayout);
        pullUpRefreshLayout.setOnRefreshListener(this);
        pullUpRefreshLayout.setOnLoadListener(this);

        //主页面列表
        mainList = (UnClickGroupExpandableListView) view.findViewById(R.id.expandableListview);

        //添加cyclingView
        View cyclingView = LayoutInflater.from(getContext()).inflate(R.layout.image_cycle_view, null);
        circleView = (ImageCycleView) cyclingView.findViewById(R.id.circleView);
        mainList.addHeaderView(cyclingView);
        //添加模块导航
        View gridLayout = LayoutInflater.from(getContext()).inflate(R.layout.head_main_a_fragment_mid, null);
        gridView = (GridView) gridLayout.findViewById(R.id.grid);
        // Added as not selectable, unlike the carousel header, so tapping the grid's row in the
        // list does not select it.
        mainList.addHeaderView(gridLayout, null, false);
        //设置选项监听器
        mainList.setOnChildClickListener(new ChildClickListener(this));
        // 初始状态为：显示加载圈，隐藏列表
        loadProgressLayout = (RelativeLayout) view.findViewById(R.id.rtly_loadprogress);
        // The list stays hidden behind the progress layout until recommendation data is first
        // shown.
        loadProgressLayout.setVisibility(View.VISIBLE);
        mainList.setVisibility(View.GONE);
    }

    //=================================================================================
    @Override
    protected void initData() {
        // 轮播图先使用本地默认图片
        for (int i = 0; i < 4; i++) {
            // Four placeholder slides with empty captions; each source is the id of a local
            // drawable named recommend1 to recommend4, turned into a string, and getIdentifier
            // gives 0 when no such drawable exists.
            titles.add("");
            imageUrls.add(String.valueOf(getContext().getResources().getIdentifier("recommend" +
                    (i + 1), "drawable", getContext().getPackageName())));
        }
        // Shows the local slides at once; recommendItems is still empty here, so tapping a slide
        // is ignored until parseRecommend fills it.
        setupCarousel(getContext(), circleView, titles, imageUrls);
        //设置Menu的Adapter
        listAdapter = new FragmentAListAdapter(getContext(), mainList, tabNames, listData);
        // listData starts empty; content arrives later through listAdapter.upData.
        mainList.setAdapter(listAdapter);


        // Estimates how far the list has scrolled from the row heights it has seen, to drive the
        // back-to-top button, and starts the next-page request when the list reaches a fixed
        // position within the loaded pages.
        mainList.setOnScrollListener(new AbsListView.OnScrollListener() {




            // 用来存储每个子项的高度
            private SparseArrayCompat<ChildLayoutInfo> itemPositions = new SparseArrayCompat<>(0);
            // 第一个子条目位置
            private int firstVisiblePosition = 0;

            /**
             * firstVisibleItem : 第一个可见的子条目对应的位置索引
             */
            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Stored for computeScrollOffset, which sums the rows above this position.
                firstVisiblePosition = firstVisibleItem;
                View v = view.getChildAt(0);
                if (v != null) {
                    // Only the top child is measured on each call, and its size is cached by
                    // adapter position, so rows scrolled past earlier still count after leaving
                    // the screen; a row never seen at the top adds nothing.
                    ChildLayoutInfo layoutInfo = itemPositions.get(firstVisibleItem);
                    if (layoutInfo == null) {
                        layoutInfo = new ChildLayoutInfo();
                    }
                    layoutInfo.height = v.getHeight();
                    layoutInfo.top = v.getTop();
                    // For a key that is not past the largest stored key, append behaves like put,
                    // so an existing entry is replaced rather than duplicated.
                    itemPositions.append(firstVisibleItem, layoutInfo);
                    int offset = computeScrollOffset();
                    int screenHeight = ScreenUtils.getScreenHeight(getActivity());
                    // Two thresholds leave a band between one and one and a half screen heights
                    // where the button keeps its current state; on a 1920-pixel-high screen it
                    // appears at an offset of 2880 or more and disappears at 1920 or less.
                    if(offset >= 1.5*screenHeight ){
                        upTop.setVisibility(View.VISIBLE);

                        // The fade-in plays only while upTopShownCount is 1; initServices raises
                        // it to 2, so further scroll events past the threshold keep the button
                        // visible without restarting the animation.
                        if(upTopShownCount == 1) {
                            initServices();
                        }
                    }else if(offset<=screenHeight){
                        upTop.setVisibility(View.GONE);
                        // Re-arms the fade-in for the next time the button appears.
                        upTopShownCount = 1;
                    }
                    // The check below fires at a fixed position per page: with pageNumber 1 it
                    // needs first visible item 8 and 21 items in total, with pageNumber 2 item 28
                    // and 41 items; the total-count condition keeps it from firing again before
                    // the new page has arrived.
                    logger.i("firstVisibleItem = " + firstVisibleItem + "--" +
                            "totalItemCount = " + totalItemCount);
                    // 滚动到当前页的位置且条目总数与页数相符时,加载下一页
                    if(firstVisibleItem==(pageNumber-1)*20+8 && totalItemCount == pageNumber*20+1 && loadAllowed){
                        // Cleared before the request so that repeated onScroll calls at the same
                        // position send only one request. It is set back to true when the
                        // request completes, whether it succeeds or fails.
                        loadAllowed = false;
                        // In the last-page branch no request is sent, so loadAllowed stays false
                        // until onFirstUserVisible resets it or a later recommendation response
                        // arrives.
                        if (!lastPageReached) {
                            // 加载更多
                            pageNumber++;
                            // notifyFirstUserVisible sends the recommendation request for the page
                            // number just raised.
                            notifyFirstUserVisible();
                        } else {
                            // 最后一页
                            showToast("已是最后一页");
                            pullUpRefreshLayout.setLoading(false);
                        }
                    }

                }
            }
            // Adds the recorded heights of all positions above the first visible one and subtracts
            // that row's top, which is zero or negative when it is partly scrolled off; rows 0 to
            // 2 recorded at 300, 200 and 100 pixels with row 3 at top -50 give 600 + 50 = 650.
            private int computeScrollOffset() {
                int h = 0;
                for (int i = 0; i < firstVisiblePosition; i++) {
                    ChildLayoutInfo layoutInfo = itemPositions.get(i);
                    if (layoutInfo != null) {
                        h += layoutInfo.height;
                    }
                }

                ChildLayoutInfo layoutInfo = itemPositions.get(firstVisiblePosition);
                if (layoutInfo == null) {
                    layoutInfo = new ChildLayoutInfo();
                }
                return h - layoutInfo.top;
            }

            // Height and top, in pixels, of a row as last measured while it was the first visible
            // child.
            class ChildLayoutInfo {
                int height = 0;
                int top = 0;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
    }

    /**
     * 淡入显示回到顶部按钮，并记录显示次数
     */
    private void initServices() {
        // Fades the button from 20 percent to full opacity over two seconds, playing once.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(upTop, "alpha", 0.2f, 1.0f);
        alpha.setDuration(2000);
        alpha.setRepeatCount(0);
        alpha.start();
        upTopShownCount++;
    }

    //=================================================================================

    private void setupCarousel(final Context context, ImageCycleView circleView, ArrayList<String> titles, ArrayList<String> imageUrls) {
        // The cast requires context to be an Activity; the carousel height is half the screen
        // width, e.g. 540 pixels on a 1080-pixel-wide screen.
        circleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, ScreenUtils.getScreenWidth((Activity) context) / 2));
        circleView.setImageResources(titles, imageUrls, new ImageCycleView.ImageCycleViewListener() {
            @Override
            public void onImageClick(int position, View imageView) {
                // Guards the lookup while recommendItems is empty, as it is for the local default
                // slides; once filled, carousel position i maps to recommendItems entry i.
                if (recommendItems.size() > 0) {
                    openRecommendItem(recommendItems.get(position));
                }
            }

            // Each slide's image goes through ImageLoaderHelper with its string from imageUrls,
            // whether that string is an address or a drawable id.
            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                // 注意：这个接口中加载Image的过程需自己实现
                ImageLoaderHelper.setImageLoad(imageURL, imageView);
            }
        });

        // Starts cycling straight away; onUserVisible and onUserInvisible later restart and stop
        // it as visibility changes.
        circleView.startImageCycle();
    }

    //=================================================================================
    @Override
    protected void onFirstUserVisible() {
        logger.i("MainAFragment : 界面第一次可见");
        // Resets paging so a first display begins at page 1 with both paging gates open.
        pageNumber = 1;
        lastPageReached = false;
        loadAllowed = true;
        // The learning count is fetched from the network on every call; only channels and
        // recommendations may be served from cache.
        requestLearningCount();
        // 优先从缓存加载频道配置和推荐数据,没有缓存时再请求
        String strChannel = NwMLearningApplication.getInstance().getACache().getAsString(ApiClient.getHomeChannel());
        // A null result means nothing usable is cached, so the channel request is sent; otherwise
        // the grid is built from the cached string.
        if (strChannel == null) {
            dispatchFirstInvisible();
        } else {
            setupGrid(strChannel);
        }

        String strRecommend = NwMLearningApplication.getInstance().getACache().getAsString(ApiClient.getRecommendURL());
        if (strRecommend == null) {
            // Without a cached first page, the recommendation request is sent for pageNumber 1.
            notifyFirstUserVisible();
        } else {
            // The cache holds only page 1 responses, so parseRecommend rebuilds the carousel from
            // it as well as the list.
            parseRecommend(strRecommend);
        }
    }

    /**
     * Shows the learning-count dialog at most once per calendar day: the date stored under
     * isFristLogin is compared with today, and the dialog appears only when no date is stored or
     * the stored one differs. Today's date is written in every branch, so a second call on the
     * same day finds a match.
     */
    private void checkDailyFirstLogin(String reponse) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the + 1; the string has no padding, so it only
        // has to compare equal to another string built the same way.
        String currentDate = "" + calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar
                .MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
        if (NwMLearningApplication.getInstance().getPrefHelper().isExist("isFristLogin")) {
            String date = (String) NwMLearningApplication.getInstance().getPrefHelper().read
                    ("isFristLogin");
            if (date.equals(currentDate)) {
                NwMLearningApplication.getInstance().getPrefHelper().writeString
                        ("isFristLogin", currentDate);
            } else {
                NwMLearningApplication.getInstance().getPrefHelper().writeString
                        ("isFristLogin", currentDate);
                showLearningCountDialog(reponse);
            }
        } else {
            NwMLearningApplication.getInstance().getPrefHelper().writeString
                    ("isFristLogin", currentDate);
            showLearningCountDialog(reponse);
        }
    }

    //==================================================================================
    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking with MobclickAgent; it pairs with onPageEnd under the same page
        // name in onPause.
        MobclickAgent.onPageStart("MainAFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainAFragment");
    }

    //=================================================================================
    @Override
    protected void onUserVisible() {
        // Resumes slide cycling whenever the base class reports the page visible again.
        logger.i("MainAFragment : 界面可见");
        // 进入页面开始切换图片
        circleView.startImageCycle();
    }

    //=================================================================================
    @Override
    protected void onUserInvisible() {
        // Stops slide cycling while the page is not visible.
        logger.i("MainAFragment : 界面不可见");
        // 停止图片切换
        circleView.stopImageCycle();

    }

    //=================================================================================
    @Override
    protected void DetoryViewAndThing() {
        // Empties the caption and source lists that were handed to circleView.
        logger.i("MainAFragment : 界面销毁");
        titles.clear();
        imageUrls.clear();
    }

//=================================================================================

    @Override
    public void onLoad() {
        //上拉加载回调
        logger.i("MainAFragment : 加载更多");
        // onLoad leaves loadAllowed unchanged; when a request is pending or the last page is
        // known, it only stops the loading indicator.
        if (!loadAllowed) {
            // A next-page request started from onScroll is still pending.
            pullUpRefreshLayout.setLoading(false);
        } else if (!lastPageReached) {
            // 加载更多
            pageNumber++;
            // Raising pageNumber first makes getParams send the new page; the response handlers
            // lower it again if the request fails or the server answers with an error code.
            notifyFirstUserVisible();
        } else {
            // 最后一页
            showToast("已是最后一页");
            pullUpRefreshLayout.setLoading(false);
        }
    }

    @Override
    public void onRefresh() {
        //下拉刷新回调
        logger.i("MainAFragment : 刷新数据");
        // Refresh restarts at page 1, clears lastPageReached, then queues the learning-count,
        // channel and first-page recommendation requests.
        pageNumber = 1;
        lastPageReached = false;
        requestLearningCount();
        dispatchFirstInvisible();
        notifyFirstUserVisible();
    }
    //=================================================================================

    private void notifyFirstUserVisible() {
        // Cancelling by tag first means only the newest recommendation request can deliver a
        // response, so a late answer for an older page cannot overwrite the current one.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("MainAFragment");
        final Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleRecommendResponse(response);
            }

            // Every outcome first ends the loading and refreshing indicators and reveals the list
            // before the content is examined.
            public void handleRecommendResponse(String response) {
                logger.i("MainAFragment : " + response);
                loadProgressLayout.setVisibility(View.GONE);
                mainList.setVisibility(View.VISIBLE);
                pullUpRefreshLayout.setRefreshing(false);
                pullUpRefreshLayout.setLoading(false);
                rtlyNoData.setVisibility(View.GONE);
                // A body equal to Error:null counts as a failure: loadAllowed reopens, and a page
                // number above 1 is stepped back so the next load asks for the same page again.
                if (response.equals("Error:null")) {
                    loadAllowed = true;
                    if (pageNumber > 1) {
                        pageNumber--;
                    }
                    showToast("数据获取失败");
                } else {
                    // 服务器接口正常
                    loadAllowed = true;
                    Map<String, Object> retMap = Converter.string2Map(response);
                    // code 1 marks success; any other value shows the server's message and steps
                    // pageNumber back as a failure would.
                    if (CheckUtil.getInt1(retMap, "code") == 1) {
                        // Only page 1 is cached, and onFirstUserVisible reads it back instead of
                        // requesting it while the entry lasts.
                        if (pageNumber == 1) {
                            // 缓存第一页15分钟
                            NwMLearningApplication.getInstance().getACache().put(ApiClient
                                    .getRecommendURL(), response, 15 * 60);
                        }
                        parseRecommend(response);
                    } else {
                        showToast("数据获取失败：" + CheckUtil.getString(retMap, "message"));
                        if (pageNumber > 1) {
                            pageNumber--;
                        }
                    }
                }
            }
        };
        // On a network error, page 1 shows the no-data panel, while a later page keeps the list,
        // shows a toast and steps pageNumber back; a failed request for page 3 leaves pageNumber
        // at 2.
        final Response.ErrorListener failListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadAllowed = true;
                if (pageNumber == 1) {
                    rtlyNoData.setVisibility(View.VISIBLE);
                    tvNodata.setText("系统升级,请稍等!");
                } else {
                    pageNumber--;
                    rtlyNoData.setVisibility(View.GONE);
                    showToast("数据获取失败，请检查网络是否连接");
                }
                loadProgressLayout.setVisibility(View.GONE);
                mainList.setVisibility(View.VISIBLE);
                pullUpRefreshLayout.setRefreshing(false);
                pullUpRefreshLayout.setLoading(false);
            }
        };
        // POSTs to the new recommendation address with the stored user id and token passed through
        // CheckUtil.reform, plus pageNumber as read when Volley builds the request body.
        StringRequest request = new StringRequest(Request.Method.POST, ApiClient.getNewRecommendURL(), successListener, failListener) {
            // 带上参数请求消息体
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                params.put("pageNumber", String.valueOf(pageNumber));
                return params;
            }
        };
        // The tag ties this request to the cancelAll calls above and in onDestroyView.
        request.setTag("MainAFragment");
        NwMLearningApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * Turns one recommendation page into list content: it sets lastPageReached, and for page 1
     * takes up to four leading items off the list into the carousel before passing the rest to the
     * adapter.
     */
    private void parseRecommend(String response) {
        loadProgressLayout.setVisibility(View.GONE);
        mainList.setVisibility(View.VISIBLE);
        // 设置翻页依据
        try {
            // A missing or unreadable lastPage flag lands in the catch and sets lastPageReached to
            // true, so no further page is requested.
            Map<String, Object> retMap = Converter.string2Map(response);
            Map<String, Object> dataMap = Converter.string2Map(CheckUtil.getString(retMap, "data"));
            lastPageReached = Converter.object2Boolean(dataMap.get("lastPage"));
        } catch (Exception e) {
            e.printStackTrace();
            lastPageReached = true;
        }

        // 设置展示内容
        List<List<Map<String, Object>>> listItems = new ArrayList<List<Map<String, Object>>>();
        Map<String, Object> retMap = Converter.string2Map(response);
        Map<String, Object> dataMap = Converter.string2Map(CheckUtil.getString(retMap, "data"));
        List<Map<String, Object>> recommModules = Converter.string2ListMap(CheckUtil.getString(dataMap, "list"));
        // When string2ListMap returns null, nothing is shown for this page and the adapter keeps
        // its current data.
        if (recommModules != null) {
            listItems.add(recommModules);
            // Only page 1 feeds the carousel; later pages go straight to the adapter.
            if (pageNumber == 1) {
                recommendItems.clear();
                titles.clear();
                imageUrls.clear();

                // 加载轮播图
                int count;
                // count is the smaller of 4 and the page size: 10 items give 4 slides, 3 items
                // give 3.
                if (listItems.get(0).size() >= 4) {
                    count = 4;
                } else {
                    count = listItems.get(0).size();
                }
                // Each pass reads element 0 and then removes it, so the first count items move in
                // order into the carousel and recommendItems, and the adapter gets only the rest;
                // with 10 items, slides take items 0 to 3 and the list shows the other 6.
                for (int i = 0; i < count; i++) {
                    logger.i("123321 = " + i);
                    // Course items (moduleTeam 1) that are not pinned (stickTop other than 1) use
                    // specialName and specialImg, matching openRecommendItem, which opens them in
                    // SpecialActivity; all others use title and picture.
                    if (CheckUtil.getInt1(listItems.get(0).get(0), "moduleTeam") == 1 && CheckUtil.getInt1(listItems.get(0).get(0), "stickTop") != 1) {
                        titles.add(i, CheckUtil.getString(listItems.get(0).get(0), "specialName"));
                        imageUrls.add(i, CheckUtil.getString(listItems.get(0).get(0), "specialImg"));
                    } else {
                        titles.add(i, CheckUtil.getString(listItems.get(0).get(0), "title"));
                        imageUrls.add(i, CheckUtil.getString(listItems.get(0).get(0), "picture"));
                    }
                    recommendItems.add(i, listItems.get(0).get(0));
                    listItems.get(0).remove(0);
                }
                // With at least one item the slides come from the server and clicks work; with
                // none, four local placeholder slides with a no-data caption are shown through
                // Utils.initCarsuelView and recommendItems stays empty, so clicks are ignored.
                if (count > 0) {
                    setupCarousel(getContext(), circleView, titles, imageUrls);
                } else {
                    for (int i = 0; i < 4; i++) {
                        titles.add("暂无数据");
                        imageUrls.add(String.valueOf(getContext().getResources().getIdentifier("recommend" + (i + 1), "drawable", getContext().getPackageName())));
                    }
                    Utils.initCarsuelView(getContext(), circleView, titles, imageUrls);
                }
            }

            //刷新列表数据
            listAdapter.upData(listItems, pageNumber);
        }
    }

    /**
     * Requests the channel configuration for the grid header; a code 1 answer is cached under the
     * channel address and passed to setupGrid, while errors and other answers are only logged or
     * ignored, so the grid keeps what it showed before.
     */
    private void dispatchFirstInvisible() {
        // 请求频道数据
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("MainAFragment:getHomeChannel()");
        final Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleRecommendResponse(response);
            }

            public void handleRecommendResponse(String response) {
                logger.i("MainAFragment : getHomeChannel" + response);
                // 服务器正常返回
                if (!response.equals("Error:null")) {
                    Map<String, Object> retMap = Converter.string2Map(response);
                    // 服务器正确响应
                    if (CheckUtil.getInt1(retMap, "code") == 1) {
                        NwMLearningApplication.getInstance().getACache().put(ApiClient.getHomeChannel(), response);
                        setupGrid(response);
                    }
                }
            }
        };
        final Response.ErrorListener failListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                logger.i("未知错误");
            }
        };
        StringRequest request = new StringRequest(Request.Method.POST, ApiClient.getHomeChannel(), successListener, failListener) {
            // 带上参数请求消息体
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                // The page parameter is the constant 1, because the grid is built from a single
                // response.
                params.put("pageNumber", String.valueOf(1));
                return params;
            }
        };
        // A separate tag lets this request be cancelled without touching the recommendation
        // request.
        request.setTag("MainAFragment:getHomeChannel()");
        NwMLearningApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * Puts every channel in one row: the column count equals the item count and the grid is made
     * wide enough for all columns.
     */
    private void setupGrid(String response) {
        List<Map<String, Object>> itemsData = Converter.string2ListMap(CheckUtil.getString(Converter.string2Map
                (CheckUtil.getString(Converter.string2Map(response), "data")), "list"));
        int screenWidth = ScreenUtils.getScreenWidth(getActivity());
        int gvSize = itemsData.size();

        // Each column is screenWidth * 10 / 55 plus px2dp(120); the total divides the whole
        // product, so 5 items on a 1080-pixel-wide screen give 5 * 1080 * 10 / 55 = 981 plus five
        // times px2dp(120), while one column alone is 1080 * 10 / 55 = 196 plus px2dp(120).
        int gvWidth = gvSize * screenWidth * 10 / 55 + DensityUtil.px2dp(getContext(), 120) * gvSize;
        LinearLayout.LayoutParams utilsLlParams = new LinearLayout.LayoutParams(gvWidth, LinearLayout
                .LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(utilsLlParams);
        gridView.setColumnWidth(10 * screenWidth / 55 + DensityUtil.px2dp(getContext(), 120));
        gridView.setHorizontalSpacing(DensityUtil.px2dp(getContext(), 0));
        // NO_STRETCH keeps each column at the set width instead of sharing out spare space.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(gvSize);

        MainAFGridItemAdapter adapter = new MainAFGridItemAdapter(getContext(), itemsData);
        gridView.setAdapter(adapter);
        // The click handler gets the same item list as the adapter, so a grid position maps to the
        // item drawn there.
        gridView.setOnItemClickListener(new MainAFGridOnClick(itemsData, getContext()));
    }

    /**
     * Fetches the user's learning counts; on code 1 the response is cached and, unless the
     * isUpVersion preference reads true, handed to checkDailyFirstLogin, which decides whether the
     * summary dialog appears today.
     */
    private void requestLearningCount() {
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("MainAFragment:getLearningCountRequest()");
        final Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleRecommendResponse(response);
            }

            public void handleRecommendResponse(String response) {
                logger.i("MainAFragment : getLearningCountRequest" + response);
                // 服务器正常返回
                if (!response.equals("Error:null")) {
                    Map<String, Object> retMap = Converter.string2Map(response);
                    // 服务器正确响应
                    if (CheckUtil.getInt1(retMap, "code") == 1) {
                        NwMLearningApplication.getInstance().getACache().put(ApiClient.getLearningCountURL(), response);
                        if (!(boolean) NwMLearningApplication.getInstance().getPrefHelper().read("isUpVersion")) {
                            checkDailyFirstLogin(response);
                        }
                    }
                }
            }
        };
        final Response.ErrorListener failListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                logger.i("未知错误");
            }
        };
        StringRequest request = new StringRequest(Request.Method.POST, ApiClient.getLearningCountURL(), successListener, failListener) {
            // 带上参数请求消息体
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                return params;
            }
        };

        request.setTag("MainAFragment:getLearningCountRequest()");
        NwMLearningApplication.getInstance().getRequestQueue().add(request);
    }

    //=================================================================================


    private void openRecommendItem(Map<String, Object> recommendItem) {
        Bundle recommendData = new Bundle();
        // The whole item map goes into the bundle under data, so the target screen receives every
        // field of the clicked entry; the cast needs the parsed map to be Serializable.
        recommendData.putSerializable("data", (Serializable) recommendItem);
        // moduleTeam selects the screen, and value 4 defers to types; any value outside 1 to 4
        // opens nothing.
        switch (CheckUtil.getInt1(recommendItem, "moduleTeam")) {
            case 1:    //课程
                // A pinned course (stickTop 1) opens the lesson details; other courses open
                // SpecialActivity, matching the specialName and specialImg used for their carousel
                // slides.
                if (CheckUtil.getInt1(recommendItem, "stickTop") == 1) {
                    startActivity(LessonDetailsActivity.class, recommendData);
                } else {
                    startActivity(SpecialActivity.class, recommendData);
                }
                break;
            case 2:    //直播
                startActivity(LiveDetailsActivity.class, recommendData);
                break;
            case 3:    //活动
                startActivity(ActiveDetailsActivity.class, recommendData);
                break;
            case 4:
                //设置回退位置
                recommendData.putSerializable("fromClass", MainAFragment.class);
                // fromClass, set just above, tells the opened screen this fragment started it; a
                // types value outside 1 to 4 opens nothing.
                switch (CheckUtil.getInt1(recommendItem, "types")) {
                    case 1:    //学堂
                        startActivity(CollegeDetailsActivity.class, recommendData);
                        break;
                    case 2:
                        startActivity(WebViewActivity.class, recommendData);
                        break;
                    case 3:
                        startActivity(ActiveDetailsActivity.class, recommendData);
                        break;
                    case 4:    //直播
                        startActivity(LiveDetailsActivity.class, recommendData);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    //=================================================================================
    static class LearningEntryClickListener implements View.OnClickListener {
        /**
         * Held as an explicit reference because a static nested class has no enclosing instance.
         */
        MainAFragment fragment;

        public LearningEntryClickListener(MainAFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Each learning-summary entry maps to a whichIndex for LearningActivity: lesson 0,
            // live 1, classes 2, activity 3; an unknown view id sends an empty bundle.
            Bundle fromMenuIndex = new Bundle();
            //判断点击事件来源
            switch (v.getId()) {
                case R.id.lnyt_main_fragment_a_learning_situation_lesson:
                    fromMenuIndex.putInt("whichIndex", 0);
                    break;
                case R.id.lnyt_main_fragment_a_learning_situation_live:
                    fromMenuIndex.putInt("whichIndex", 1);
                    break;
                case R.id.lnyt_main_fragment_a_learning_situation_classes:
                    fromMenuIndex.putInt("whichIndex", 2);
                    break;
                case R.id.lnyt_main_fragment_a_learning_situation_active:
                    fromMenuIndex.putInt("whichIndex", 3);
                    break;
                default:
                    break;
            }
            fragment.startActivity(LearningActivity.class, fromMenuIndex);
        }
    }

    /**
     * Builds the summary dialog from the learning-count response, with each count followed by its
     * unit and styled with R.style.style1.
     */
    private void showLearningCountDialog(String response) {
        Map<String, Object> retMap = Converter.string2Map(response);
        Map<String, Object> dataMap = Converter.string2Map(CheckUtil.getString(retMap, "data"));
        Integer courseNum = CheckUtil.getInt(dataMap, "courseNum");
        Integer liveNum = CheckUtil.getInt(dataMap, "liveNum");
        Integer trainNum = CheckUtil.getInt(dataMap, "trainNum");
        Integer actityNum = CheckUtil.getInt(dataMap, "actityNum");
        // A missing count shows as 0, e.g. a response without courseNum displays 0 followed by the
        // course unit.
        SpannableString courseNumStr = new SpannableString(CheckUtil.reform(Integer.valueOf(courseNum != null ? courseNum.intValue() : 0)) + "门");
        SpannableString trainNumStr = new SpannableString(CheckUtil.reform(Integer.valueOf(trainNum != null ? trainNum.intValue() : 0)) + "个");
        SpannableString actityNumStr = new SpannableString(CheckUtil.reform(Integer.valueOf(actityNum != null ? actityNum.intValue() : 0)) + "场");
        SpannableString liveNumStr = new SpannableString(CheckUtil.reform(Integer.valueOf(liveNum != null ? liveNum.intValue() : 0)) + "场");
        // SPAN_EXCLUSIVE_INCLUSIVE over the whole string also styles text later appended at its
        // end.
        courseNumStr.setSpan(new TextAppearanceSpan(getActivity(), R.style.style1), 0, courseNumStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        trainNumStr.setSpan(new TextAppearanceSpan(getActivity(), R.style.style1), 0, trainNumStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        actityNumStr.setSpan(new TextAppearanceSpan(getActivity(), R.style.style1), 0, actityNumStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        liveNumStr.setSpan(new TextAppearanceSpan(getActivity(), R.style.style1), 0, liveNumStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //加载布局文件
        RelativeLayout dialogLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.new_dialog, null);
        //得到加载view
        final MyDialog dialog = new MyDialog(getContext());
        // Not cancelable, so back presses and outside touches do not close it; only the two
        // buttons below dismiss it.
        dialog.setCancelable(false);
        dialog.show();
        // The inflated layout becomes the window content after the dialog is shown.
        dialog.getWindow().setContentView(dialogLayout);
        //设置内容
        TextView tvCourseNum = (TextView) dialogLayout.findViewById(R.id.tv_lesson_num);
        TextView tvActityNum = (TextView) dialogLayout.findViewById(R.id.tv_active_num);
        TextView tvLiveNum = (TextView) dialogLayout.findViewById(R.id.tv_live_num);
        TextView tvTrainNum = (TextView) dialogLayout.findViewById(R.id.tv_train_num);
        tvCourseNum.setText(courseNumStr);
        tvActityNum.setText(actityNumStr);
        tvLiveNum.setText(liveNumStr);
        tvTrainNum.setText(trainNumStr);

        // The anonymous subclass replaces onClick entirely, so the base switch on view ids never
        // runs; confirming opens LearningActivity at index 2, the index the base class uses for
        // the classes entry, and then closes the dialog.
        dialogLayout.findViewById(R.id.dialog_sure).setOnClickListener(new LearningEntryClickListener(this) {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LearningActivity.class);
                intent.putExtra("whichIndex", 2);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        // Cancel only closes the dialog.
        dialogLayout.findViewById(R.id.dialog_cancel).setOnClickListener(new LearningEntryClickListener(this) {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    //=================================================================================
    static class ChildClickListener implements ExpandableListView.OnChildClickListener {
        MainAFragment fragment;

        public ChildClickListener(MainAFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // The child map comes from the list's adapter by group and child position and is
            // opened like a carousel item; returning true marks the click handled.
            Map<String, Object> clickedItem = (Map<String, Object>) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
            fragment.openRecommendItem(clickedItem);
            return true;
        }
    }
//=================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class supplies the view; ButterKnife then binds the annotated fields and the
        // up_top click handler to it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling all three tags first keeps pending responses from reaching views that are
        // about to be unbound.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("MainAFragment");
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("MainAFragment:getHomeChannel()");
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("MainAFragment:getLearningCountRequest()");
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.up_top)
    public void onViewClicked() {
        // 把第一行的layout显示在顶部
        mainList.setStackFromBottom(true);
        if (!mainList.isStackFromBottom()) {
            mainList.setStackFromBottom(true);
        }
        mainList.setStackFromBottom(false);
        // Re-arms the fade-in so the button animates again the next time the scroll listener finds
        // the offset past the show threshold.
        upTopShownCount = 1;
    }

//=================================================================================

}
