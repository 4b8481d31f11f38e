/*
 * Shows one activity as a header plus an expandable list whose groups are synopsis, vote, related
 * posts, lessons and live sessions. initData takes activityId from a QR result or from intent
 * extras that depend on the opening screen, then builds the adapter. Each onStart, pull-to-refresh
 * or successful apply runs initServices, which fetches the details. It then either shows only the
 * synopsis or chains three POST requests whose raw responses reach populateLists together.
 * populateLists turns the detail flags into a group map for the adapter; ChildClickListener and
 * onClick route taps to other screens.
 */
package com.velleto.nwmlearning.ui.activity.active;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.ActiveDetailsAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.base.BaseActivity;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.ui.activity.AdvertisingActivity;
import com.velleto.nwmlearning.ui.activity.EditorExampleActivity;
import com.velleto.nwmlearning.ui.activity.MainActivity;
import com.velleto.nwmlearning.ui.activity.NewLoginActivity;
import com.velleto.nwmlearning.ui.activity.WebViewActivity;
import com.velleto.nwmlearning.ui.activity.live.LiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.person.MessageActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.IdealFaithActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsCommentActivity;
import com.velleto.nwmlearning.ui.fragment.learning.LearningCFragment;
import com.velleto.nwmlearning.ui.fragment.main.MainAFragment;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.ScreenUtils;
import com.velleto.nwmlearning.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：活动详情
 */

public class ActiveDetailsActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        ActiveDetailsAdapter.OnApplyListener,
        ActiveDetailsAdapter.OnUploadProduction {

    // 返回按钮
    @BindView(R.id.imgb_actionbar_back)
    ImageButton imgbBack;
    // 标题
    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;
    // 搜索按钮
    @BindView(R.id.imgb_actionbar_search)
    ImageButton imgbSearch;
    // 评论按钮
    @BindView(R.id.imgb_actionbar_person)
    ImageButton imgbComment;

    @BindView(R.id.expandableListview)
    UnClickGroupExpandableListView mListview;

    @BindView(R.id.pullUpSwipeRefreshLayout)
    PullUpSwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.rtly_loadprogress)
    RelativeLayout rtlyLoadprogress;

    /**
     * Set only in initData; populateLists and the click listener need it non-null by the time a
     * response or tap is handled.
     */
    private ActiveDetailsAdapter adapter;

    // header头布局的控件
    private ImageView headerImage; // 活动图片
    private TextView headerTitle;   // 活动标题
    private TextView headerTime;    // 活动时间

    // 从哪个页面跳转过来的
    private Class<?> fromClass;

    AlertDialog editorDialog;

    // 存放已加载子项的数据源(分组id作为键值，值中存放子项集合)
    private Map<Integer, List<Map<String, Object>>> listDataMap = new HashMap<>();

    // 本页需要什么参数全在这里！！！
    private Map<String, Object> dataMap = new HashMap<>();

    /**
     * Sent with every request on this page and passed to the adapter, comment page and work
     * manager; it stays 0 when initData finds no id, for example from MainActivity without itemId.
     */
    int activityId ;

    /**
     * Raw text from a QR scan; when present it overrides every intent extra and is parsed as the
     * activity id.
     */
    private String qrCodeResult;

    /**
     * Gates the related-list part of populateLists. This class only ever sets it to true, so once
     * one load has set it, later loads also fill the lists even when the detail flags match none
     * of the branches.
     */
    boolean listsReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The QR text is captured first; initData checks it to decide where the id comes from.
        qrCodeResult = getIntent().getStringExtra("QR_CODE_RESULT");
        super.onCreate(savedInstanceState, R.layout.activity_activedetails);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // umeng统计
        MobclickAgent.onPageStart("ActiveDetailsActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // umeng统计
        MobclickAgent.onPageEnd("ActiveDetailsActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initActionBar() {
        // fromClass is null when the caller sent no such extra; initData then falls through to the
        // "id" branch.
        fromClass = (Class<?>) getIntent().getSerializableExtra("fromClass");
        tvTitle.setText("活动详情");
        imgbSearch.setVisibility(View.GONE);
        imgbComment.setImageResource(R.mipmap.actionbar_comment);
    }

    @Override
    protected void findView() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // 列表添加头布局
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.head_tinylesson_lessondetails, null);
        headerImage = (ImageView) headerView.findViewById(R.id.imgv_head_tinylesson_lessondetails_image);
        headerTitle = (TextView) headerView.findViewById(R.id.tv_head_tinylesson_lessondetails_titel);
        headerTime = (TextView) headerView.findViewById(R.id.main_fragment_a_item_name);
        headerView.findViewById(R.id.tv_head_tinylesson_lessondetails_putin_lessonlist).setVisibility(View.GONE);
        headerView.findViewById(R.id.main_fragment_a_listview_item_details_count).setVisibility(View.GONE);
        // isSelectable is true, so the header counts as a selectable row. Its height below is
        // screen width × 9 / 16 in integer math, e.g. 1080 px wide gives 9720 / 16 = 607 px, a
        // 16:9 area.
        mListview.addHeaderView(headerView, null, true);
        // 设置头布局控件大小
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth((Activity) mContext) * 9 / 16));

        // The list stays hidden behind the progress view until a response callback swaps both
        // visibilities.
        rtlyLoadprogress.setVisibility(View.VISIBLE);
        mListview.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {

        // A QR result takes priority; otherwise the key to read from the "data" extra depends on
        // the screen that opened this page.
        if (qrCodeResult == null) {
            dataMap = (Map<String, Object>) getIntent().getSerializableExtra("data");
            logger.i("ActiveDetailsActivity : dataMap = " + dataMap);

            // 从MessageActivity跳转过来
            if (fromClass != null && fromClass == MessageActivity.class) {
                // Messages carry the activity id under "sendId".
                activityId = CheckUtil.getInt(dataMap, "sendId");
            }
            // 从IdealFaithActivity、LearningCFragment或MainAFragment跳转过来
            else if (fromClass == IdealFaithActivity.class || fromClass == LearningCFragment.class || fromClass == MainAFragment.class) {
                // These three screens store the activity id under "linkAddress".
                activityId = CheckUtil.getInt(dataMap, "linkAddress");
            }
            // 从MainActivity跳转过来的，只能从itemId取值。
            else if (fromClass == MainActivity.class) {
                // 判空处理
                if (CheckUtil.getInt(dataMap, "itemId") != null) {
                    activityId = CheckUtil.getInt(dataMap, "itemId");
                } else {
                    // With no itemId the spinner is hidden and a toast shown, but activityId keeps
                    // 0 and the code below still builds the adapter with it.
                    rtlyLoadprogress.setVisibility(View.GONE);
                    ToastUtils.showToast("活动获取失败:activityId为空");
                }
            }
            // 广告页启动
            else if (fromClass == AdvertisingActivity.class) {
                // The ad page passes the id as a String extra "ADVERTIS"; a value that is not a
                // decimal integer makes parseInt throw NumberFormatException.
                activityId = Integer.parseInt((String) getIntent().getSerializableExtra("ADVERTIS"));
            }
            // 其他情况
            else {
                activityId = CheckUtil.getInt(dataMap, "id");
            }
        } else {
            // For example "123" gives 123; any text that is not a plain decimal integer throws
            // NumberFormatException here.
            activityId = Integer.parseInt(qrCodeResult);
        }
        // The header texts start empty until showHeader fills them from the details response.
        headerTitle.setText("");
        headerTime.setText("");
        // The adapter receives the list view, listDataMap and activityId; its apply and upload
        // events come back to onApplySucceed and onUploadProduction.
        adapter = new ActiveDetailsAdapter(mContext, fromClass,mListview, listDataMap, activityId);
        adapter.setOnUploadProduction(this);
        adapter.setOnApplyListener(this);
        mListview.setAdapter(adapter);
    }

    @Override
    protected void addListener() {
        // The listener keeps the map that dataMap points to at this moment; a later reassignment
        // of the field does not reach it.
        mListview.setOnChildClickListener(new ChildClickListener(this, fromClass, dataMap));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so returning from a child screen such as the comment or work
        // pages reloads the whole page.
        initServices();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reuses the full reload. The refreshing indicator is turned off by the
        // detail failure paths, the synopsis-only path, or the lesson and live callbacks.
        initServices();
    }


    /**
     * 初始化数据
     */
    private void initServices() {
        // Cancelling by tag first keeps only the newest detail request alive when onStart and
        // refreshes overlap; the follow-up requests carry their own tags, so this does not cancel
        // them.
        mRequestQueue.cancelAll("ActiveDetailsActivity");
        final StringRequest request =
                new StringRequest(Request.Method.POST, ApiClient.getActiveDetailsURL(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                logger.i("ActiveDetailsActivity : " + response);
                                // A body of exactly "Error:null" counts as failure, and so does a
                                // missing code or any code other than 1 below.
                                if (response.equals("Error:null")) {
                                    rtlyLoadprogress.setVisibility(View.GONE);
                                    mListview.setVisibility(View.VISIBLE);
                                    mSwipeRefreshLayout.setRefreshing(false);
                                    showToast("获取数据失败");
                                } else {
                                    Map<String,Object> map = Converter.string2Map(response);
                                    if (CheckUtil.getInt(map,"code") != null && CheckUtil.getInt(map,"code") == 1) {
                                        // The "data" field is turned into a string with
                                        // CheckUtil.reform and parsed again into a map; if that
                                        // map is null nothing more happens, and the progress view
                                        // and refreshing indicator stay as they were.
                                        Map<String,Object> map1 = Converter.string2Map(CheckUtil.reform(map.get("data")));
                                        if (map1 != null) {
                                            // 显示头布局
                                            showHeader(map1);
                                            // hasApply为1且没有userId时只显示简介
                                            if (CheckUtil.getInt1(map1,"hasApply") == 1 &&
                                                    map1.get("userId") == null){
                                                // This branch ends the load itself because no
                                                // follow-up request will hide the progress view. The
                                                // whole raw response goes on as detailJson, and
                                                // populateLists parses its "data" again.
                                                rtlyLoadprogress.setVisibility(View.GONE);
                                                mListview.setVisibility(View.VISIBLE);
                                                mSwipeRefreshLayout.setRefreshing(false);
                                                // The three lists are passed as WhichList.FAIL,
                                                // so populateLists shows only group 0 and returns
                                                // early.
                                                populateLists(response,WhichList.FAIL,WhichList.FAIL,WhichList.FAIL);
                                            }
                                            else{
                                                // 依次加载动态、课程、直播列表
                                                loadDynamicList(response);
                                            }
                                        }
                                    } else {
                                        rtlyLoadprogress.setVisibility(View.GONE);
                                        mListview.setVisibility(View.VISIBLE);
                                        mSwipeRefreshLayout.setRefreshing(false);
                                        showToast("获取数据失败");
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP error ends the load with nothing passed to the
                        // adapter, so the groups already shown stay.
                        showToast("获取数据失败，请检查网络是否连接");
                        rtlyLoadprogress.setVisibility(View.GONE);
                        mListview.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        // Volley calls getParams when it builds the POST body, so the user id and
                        // token are read from preferences at send time, not when the request
                        // object is created.
                        params.put("_userId", CheckUtil.reform(
                                mPrefHelper.read("_userId")));
                        params.put("_token", CheckUtil.reform(
                                mPrefHelper.read("_token")));
                        params.put("activityId", String.valueOf(activityId));
                        return params;
                    }
                };
        request.setTag("ActiveDetailsActivity");
        mRequestQueue.add(request);
    }


    /**
     * 获取动态
     */
    private void loadDynamicList(final String detailJson) {
        // Step one of a strict chain: dynamic, then lesson, then live, then populateLists. Every
        // failure is passed on as WhichList.FAIL, so the chain always reaches populateLists.
        mRequestQueue.cancelAll("ActiveDetailsActivity:getDynamicListRequestData()");
        // This step leaves the progress view and refreshing indicator untouched; the lesson step
        // turns them off.
        StringRequest dynamicListRequest =
                new StringRequest(Request.Method.POST, ApiClient.getActiveDynamicList(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                logger.i("ActiveDetailsActivity : " +
                                        "getDynamicListRequestData()" + response);
                                if (response.equals("Error:null")) {
                                    loadLessonList(detailJson,WhichList.FAIL);
                                } else {
                                    Map<String, Object> map = Converter.string2Map(response);
                                    if (CheckUtil.getInt(map, "code") != null && CheckUtil.getInt(map, "code") == 1) {
                                        loadLessonList(detailJson,response);
                                    } else {
                                        loadLessonList(detailJson,WhichList.FAIL);
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                       loadLessonList(detailJson,WhichList.FAIL);
                    }
                }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("_userId", CheckUtil.reform(
                                mPrefHelper.read("_userId")));
                        params.put("_token", CheckUtil.reform(
                                mPrefHelper.read("_token")));
                        // Asks for a page size of 4 related posts.
                        params.put("pageSize",String.valueOf(4));
                        params.put("activityId", String.valueOf(activityId));
                        return params;
                    }
                };
        dynamicListRequest.setTag("ActiveDetailsActivity:getDynamicListRequestData()");
        mRequestQueue.add(dynamicListRequest);
    }

    /**
     * 获取课程
     */
    private void loadLessonList(final String detailJson,final String dynamicJson ) {
        // Only a lesson request still pending from an earlier chain is cancelled here.
        mRequestQueue.cancelAll("ActiveDetailsActivity:getLessonListRequestData()");
        StringRequest getLessonListRequest =
                new StringRequest(Request.Method.POST, ApiClient.getActiveLessonList(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                logger.i("ActiveDetailsActivity : " +
                                        "getLessonListRequestData()" + response);
                                // The page is revealed as soon as the lesson response arrives,
                                // before the live list is fetched; the live callbacks then set the
                                // same state again.
                                rtlyLoadprogress.setVisibility(View.GONE);
                                mListview.setVisibility(View.VISIBLE);
                                mSwipeRefreshLayout.setRefreshing(false);
                                if (response.equals("Error:null")) {
                                    loadLiveList(detailJson,dynamicJson,WhichList.FAIL);
                                } else {
                                    Map<String, Object> map = Converter.string2Map(response);
                                    if (CheckUtil.getInt(map, "code") != null && CheckUtil.getInt(map, "code") == 1) {
                                        loadLiveList(detailJson,dynamicJson,response);
                                    } else {
                                        loadLiveList(detailJson,dynamicJson,WhichList.FAIL);
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        rtlyLoadprogress.setVisibility(View.GONE);
                        mListview.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        loadLiveList(detailJson,dynamicJson,WhichList.FAIL);
                    }
                }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("_userId", CheckUtil.reform(
                                mPrefHelper.read("_userId")));
                        params.put("_token", CheckUtil.reform(
                                mPrefHelper.read("_token")));
                        params.put("activityId", String.valueOf(activityId));
                        return params;
                    }
                };
        getLessonListRequest.setTag("ActiveDetailsActivity:getLessonListRequestData()");
        mRequestQueue.add(getLessonListRequest);

    }

    private void loadLiveList(final String detailJson,final String dynamicJson,
                              final String lessonJson) {
        // Last step: whatever the live result, populateLists receives all four payloads, each
        // either a raw response body or FAIL.
        mRequestQueue.cancelAll("ActiveDetailsActivity:getLiveListRequestData()");
        StringRequest getLessonListRequest =
                new StringRequest(Request.Method.POST, ApiClient.getActiveLiveList(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                logger.i("ActiveDetailsActivity : " +
                                        "getLiveListRequestData()" + response);
                                rtlyLoadprogress.setVisibility(View.GONE);
                                mListview.setVisibility(View.VISIBLE);
                                mSwipeRefreshLayout.setRefreshing(false);
                                if (response.equals("Error:null")) {
                                    populateLists(detailJson, dynamicJson, lessonJson,WhichList.FAIL);
                                } else {
                                    Map<String, Object> map = Converter.string2Map(response);
                                    if (CheckUtil.getInt(map, "code") != null && CheckUtil.getInt(map, "code") == 1) {
                                        populateLists(detailJson, dynamicJson, lessonJson,response);
                                    } else {
                                        populateLists(detailJson, dynamicJson, lessonJson,WhichList.FAIL);
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        rtlyLoadprogress.setVisibility(View.GONE);
                        mListview.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        populateLists(detailJson, dynamicJson, lessonJson,WhichList.FAIL);
                    }
                }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("_userId", CheckUtil.reform(
                                mPrefHelper.read("_userId")));
                        params.put("_token", CheckUtil.reform(
                                mPrefHelper.read("_token")));
                        params.put("activityId", String.valueOf(activityId));
                        return params;
                    }
                };
        getLessonListRequest.setTag("ActiveDetailsActivity:getLiveListRequestData()");
        mRequestQueue.add(getLessonListRequest);

    }

    /**
     * Each argument is either a whole response body or WhichList.FAIL, and each list body is read
     * as data.list. The group map is a new local on every call, shadowing the dataMap field, so
     * the intent parameters are untouched.
     */
    private void populateLists(String detailJson,String dynamicJson,
                               String lessonJson,String liveJson) {
        // 创建适配器需要的数据结构
        Map<Integer, List<Map<String, Object>>>
                dataMap = new HashMap<>();
        // childItems holds the single details map and serves as the child list of both the
        // synopsis and vote groups, so both show that same entry.
        List<Map<String, Object>>  childItems;
        childItems = new ArrayList<>();
        List<Map<String, Object>> listMap2 = new ArrayList<>();
        List<Map<String, Object>> listMap3 = new ArrayList<>();
        List<Map<String, Object>> listMap4 = new ArrayList<>();

        // 活动详情的Group数据
        if(!detailJson.equals(WhichList.FAIL)) {
            // The details payload is parsed again from the raw response rather than reusing the
            // map built in initServices.
            Map<String,Object> map = Converter.string2Map(detailJson);
            Map<String,Object> map1 = Converter.string2Map(CheckUtil.getString(map, "data"));
            childItems.add(map1);  // 分组0数据
            dataMap.put(WhichList.SYNOPSE, childItems); // 分组0（简介）

            boolean isUserEmpty = CheckUtil.isBlank(CheckUtil.getString(map1,"userId"));
            // The flags pick the groups. hasApply 1 with a user adds group 1 only when hasVote is
            // 1. hasApply 2 adds group 1 when hasVote is 1, whether hasWork is 1 or 2. Any other
            // mix, e.g. hasApply 0, or hasApply 2 with hasWork 3, sets nothing here.
            if(CheckUtil.getInt1(map1,"hasApply") == 1 && isUserEmpty) {
                // 只加载活动简介就行了
                adapter.upData(dataMap);
                return;
            }
            else if (CheckUtil.getInt1(map1,"hasApply") == 1 && !isUserEmpty
                    && CheckUtil.getInt1(map1,"hasVote") == 2){
                // Voting is off in this case: the related lists still load, but there is no vote
                // group.
                listsReady = true;
            }
            else if (CheckUtil.getInt1(map1,"hasApply") == 1 && !isUserEmpty
                    && CheckUtil.getInt1(map1,"hasVote") == 1){
                dataMap.put(WhichList.VOTE, childItems); // 分组1（投票）
                listsReady = true;
            }
            else if(CheckUtil.getInt1(map1,"hasApply") == 2 &&
                    CheckUtil.getInt1(map1,"hasWork") == 1 &&
                    CheckUtil.getInt1(map1,"hasVote") == 1){
                dataMap.put(WhichList.VOTE, childItems); // 分组1（投票）
                listsReady = true;
            }
            else if(CheckUtil.getInt1(map1,"hasApply") == 2 &&
                    CheckUtil.getInt1(map1,"hasWork") == 1 &&
                    CheckUtil.getInt1(map1,"hasVote") == 2){
                listsReady = true;
            }
            else if(CheckUtil.getInt1(map1,"hasApply") == 2 &&
                    CheckUtil.getInt1(map1,"hasWork") == 2 &&
                    CheckUtil.getInt1(map1,"hasVote") == 1){
                dataMap.put(WhichList.VOTE, childItems); // 分组1（投票）
                listsReady = true;
            }
            else if(CheckUtil.getInt1(map1,"hasApply") == 2 &&
                    CheckUtil.getInt1(map1,"hasWork") == 2 &&
                    CheckUtil.getInt1(map1,"hasVote") == 2){
                listsReady = true;
            }
        }


            // 如果前面条件成立则开始填列表
        if(listsReady) {
            // 相关动态的Group数据
            if (!dynamicJson.equals(WhichList.FAIL)) {
                // Each related list comes from data.list of its response; an empty list adds no
                // group, so the adapter only gets groups with at least one child.
                Map<String, Object> dynamicJsonMap = Converter.string2Map(dynamicJson);
                Map<String, Object> dynamicMap = Converter.string2Map(CheckUtil.
                        reform(dynamicJsonMap.get("data")));
                listMap2 = Converter.string2ListMap(CheckUtil.reform(dynamicMap.get("list")));
                // Group keys are not renumbered, e.g. with no vote group and no lessons the map
                // holds keys 0, 2 and 4.
                if (listMap2.size() > 0) dataMap.put(WhichList.DYNAMIC, listMap2); // 分组2（相关动态）
            }

            // 相关课程的Group数据
            if (!lessonJson.equals(WhichList.FAIL)) {
                Map<String, Object> lessonMap = Converter.string2Map(lessonJson);
                Map<String, Object> lessonData = Converter.string2Map(CheckUtil.reform(lessonMap.get("data")));
                listMap3 = Converter.string2ListMap(CheckUtil.reform(lessonData.get("list")));
                if (listMap3.size() > 0) dataMap.put(WhichList.LESSON, listMap3); // 分组3（相关课程）
            }

            // 相关直播的Group数据
            if (!liveJson.equals(WhichList.FAIL)) {
                Map<String, Object> liveJsonMap = Converter.string2Map(liveJson);
                Map<String, Object> liveDataMap = Converter.string2Map(CheckUtil.
                        reform(liveJsonMap.get("data")));
                listMap4 = Converter.string2ListMap(CheckUtil.reform(liveDataMap.get("list")));
                if (listMap4.size() > 0) dataMap.put(WhichList.LIVE, listMap4); // 分组4（相关直播）
            }

            // Reached only when listsReady is true; when it is false and the synopsis branch did
            // not return, upData is not called and the adapter keeps its previous groups.
            adapter.upData(dataMap);
        }
    }


    /**
     * 显示头布局控件的内容
     */
    private void showHeader(Map<String,Object> map){
        // 给控件设置数据
        ImageLoaderHelper.setImageLoad( CheckUtil.getString(map, "picture"), headerImage);
        // The action bar title is replaced with the activity's own title, overriding the fixed
        // text from initActionBar.
        tvTitle.setText(CheckUtil.getString(map, "title"));
        headerTitle.setText(CheckUtil.getString(map, "title"));
        // Only both times empty counts as a long-term activity; e.g. startTime "A" with an empty
        // endTime shows "时间：A~".
        if(CheckUtil.getString(map, "startTime").equals("") && CheckUtil.getString(map, "endTime").equals("")){
            headerTime.setText("时间：长期活动");
        }else{
            headerTime.setText("时间：" + CheckUtil.getString(map, "startTime") + "~" + CheckUtil.getString(map, "endTime"));
        }
    }


    /**
     * Holds the sentinel strings passed between the request steps and the integer group keys of
     * the adapter's group map. The editor types reuse the numbers 1 to 3 only as "type" extras,
     * apart from the group keys.
     */
    public interface WhichList{
        String SUCCEED = "succeed";
        String FAIL = "fail";
        int SYNOPSE = 0;        // 活动简介
        int VOTE = 1;           // 选手投票
        int DYNAMIC = 2;       // 相关动态
        int LESSON = 3;           // 相关课程
        int LIVE = 4;         // 相关直播
        int EDITOR_TEXT_PICTURE = 1;    // 编辑图文
        int EDITOR_VIDEO = 2;           // 编辑视频
        int EDITOR_LINK = 3;     // 编辑外链
    }

    /**
     * Static, so it reaches the activity only through its own field; it reads the group key of the
     * tapped row and opens the matching screen with that row's data.
     */
    static class ChildClickListener implements ExpandableListView.OnChildClickListener{

        ActiveDetailsActivity activity;
        // 从哪个页面跳转过来的
        private Class<?> fromClass;

        // 本页需要什么参数全在这里！！！
        private Map<String, Object> data;

        public ChildClickListener(ActiveDetailsActivity activity, Class<?> fromClass,
                                  Map<String, Object> data) {
            this.activity = activity;
            this.data = data;
            this.fromClass = fromClass;
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                    int childPosition, long id) {
            // The child is cast to a map without a check, so the adapter's children must be
            // Map<String, Object>.
            Map<String, Object> childData = (Map<String, Object>) parent.getExpandableListAdapter().
                    getChild(groupPosition, childPosition);
            // The group object is unboxed to int, so getGroup must return an Integer group key
            // from WhichList.
            int which = (int) parent.getExpandableListAdapter().getGroup(groupPosition);
            Bundle extras;

            extras = new Bundle();
            // trainId from the page parameters is written into the adapter's own child map, and
            // that same map is then sent as the "data" extra.
            childData.put("trainId",CheckUtil.getString(data,"trainId"));
            extras.putSerializable("data", (Serializable) childData);

            // Children of the vote and dynamic groups open the web view.
            if (which == WhichList.VOTE || which == WhichList.DYNAMIC) {
                extras.putSerializable("fromClass", ActiveDetailsActivity.class);
                extras.putInt("which", which);
                activity.startActivity(WebViewActivity.class, extras);
            }

            if (which == WhichList.LESSON) {
                // When launched from the ad page or a message, the lesson page gets this class as
                // its origin, so it reads the row's id.
                if (fromClass == AdvertisingActivity.class || fromClass == MessageActivity.class) {
                    extras.putSerializable("fromClass", ActiveDetailsActivity.class);
                } else {
                    extras.putSerializable("fromClass", fromClass);
                }
                activity.startActivity(LessonDetailsActivity.class, extras);
            }

            if (which == WhichList.LIVE) {
                extras.putSerializable("fromClass", ActiveDetailsActivity.class);
                activity.startActivity(LiveDetailsActivity.class, extras);
            }

            // Returning true marks every child click as handled, including synopsis rows, which
            // open nothing.
            return true;
        }
    }


    @OnClick({R.id.imgb_actionbar_back, R.id.imgb_actionbar_person})
    public void onClick(View view) {
        // Both buttons reach here through the debounced listeners set up by the view binder.
        switch (view.getId()) {
            // 返回
            case R.id.imgb_actionbar_back:
                // From the ad page the login screen is started before finishing, so going back
                // lands on login.
                if (fromClass == AdvertisingActivity.class) {
                    startActivity(new Intent(this, NewLoginActivity.class));
                }
                finish();
                break;

            // 评论
            case R.id.imgb_actionbar_person:
                // The comment page gets the activity id as a String under "courseId", with this
                // class as origin.
                Bundle extras = new Bundle();
                extras.putSerializable("fromClass", ActiveDetailsActivity.class);
                // 传输活动id等参数
                extras.putString("courseId", String.valueOf(activityId));
                startActivity(LessonDetailsCommentActivity.class, extras);
                break;
        }

    }


    /**
     * Here "courseId" carries activityId as an int.
     */
    class EditorDialogClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Bundle extras = new Bundle();
            // Unlike the comment button, courseId is put as an int here.
            extras.putInt("courseId", activityId);
            switch (view.getId()) {
                case R.id.btn_editor_dialog_textPhoto:
                    extras.putInt("type", WhichList.EDITOR_TEXT_PICTURE);
                    startActivity(EditorExampleActivity.class, extras);
                    editorDialog.dismiss();
                    break;
                case R.id.btn_editor_dialog_video:
                    extras.putInt("type", WhichList.EDITOR_VIDEO);
                    startActivity(EditorExampleActivity.class, extras);
                    editorDialog.dismiss();
                    break;
                case R.id.btn_editor_dialog_cancel:
                    editorDialog.dismiss();
                    break;
            }
        }
    }

    @Override
    public void onApplySucceed() {
        // After applying, the whole page reloads so the changed hasApply flag can rebuild the
        // groups.
        initServices();
    }

    @Override
    public void onUploadProduction() {
        openWorkManager();
    }

    // 打开作品管理
    private void openWorkManager() {
        Bundle bundle = new Bundle();
        // The work manager gets the id as an int under "activityId".
        bundle.putInt("activityId", activityId);
        startActivity(ActiveWorkManager.class, bundle);
    }

    /**
     * 返回键处理：从广告页进入时先跳转到登录页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the action-bar back button: the login page first when launched from
        // the ad page, then finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (fromClass == AdvertisingActivity.class) {
                startActivity(new Intent(this, NewLoginActivity.class));
            }
            finish();

        }
        return super.onKeyDown(keyCode, event);
    }

}
