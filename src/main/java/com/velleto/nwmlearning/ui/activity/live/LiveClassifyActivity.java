/*
 * Lists the live classes of one division, with a pull-down refresh and a pull-up load-more.
 * initViews reads TITLE, PICTURE and DIVISIONID from the Intent, adds a 16:9 header image and
 * registers this activity for both gestures; checkDivisionAndLoad then asks for page 1.
 * requestLiveList POSTs user id, token, pageNumber and divisionId with Volley. On a code of 1,
 * showLiveData splits the data into in-progress, notice and over lists, prepends the items already
 * shown when paging, and rebuilds the expandable list with one group per non-empty list.
 * pageNumber and loadFinished are shared by onRefresh, onLoad and the response handlers, and every
 * failure rolls pageNumber back. Tapping a child opens LiveDetailsActivity with that item's map.
 */
package com.velleto.nwmlearning.ui.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.NewLiveClassifyAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;
import com.velleto.nwmlearning.utils.AdLog;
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
 * LiveClassifyActivity
 * 直播细分(二级分类页面)
 * 输入数据：String TITLE, String PICTURE, int DIVISIONID
 */

public class LiveClassifyActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, PullUpSwipeRefreshLayout.OnLoadListener {

    //下拉刷新 上拉加载
    @BindView(R.id.pullUpSwipeRefreshLayout)
    PullUpSwipeRefreshLayout mSwipeRefreshLayout;
    //listview
    @BindView(R.id.expandableListview)
    UnClickGroupExpandableListView mListview;
    //进度条显示
    @BindView(R.id.rtly_loadprogress)
    RelativeLayout rtlyLoadprogress;
    /**
     * These fields are assigned directly by the generated ViewBinder, so they must stay
     * non-private.
     */
    @BindView(R.id.imgb_actionbar_back)
    ImageButton imgbActionbarBack;
    @BindView(R.id.tv_learning_maina101)
    TextView tvLearningMaina101;
    @BindView(R.id.imgb_actionbar_scan)
    ImageButton imgbActionbarScan;
    @BindView(R.id.rv_new_scan_mainactivity)
    RelativeLayout rvNewScanMainactivity;
    @BindView(R.id.imgb_actionbar_search101)
    ImageButton imgbActionbarSearch101;
    @BindView(R.id.imgb_actionbar_person101)
    ImageButton imgbActionbarPerson101;
    @BindView(R.id.tv_actionbar_title101)
    TextView tvActionbarTitle101;
    @BindView(R.id.imgb_actionbar_back101)
    ImageButton imgbActionbarBack101;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    private View headerView;
    /**
     * Holds -1 when the Intent has no DIVISIONID, which checkDivisionAndLoad treats as missing.
     */
    private int divisionId;//大专栏编号
    private NewLiveClassifyAdapter adapter;
    ImageView headerImage;
    RelativeLayout headerLayout;
    /**
     * One-based page: onLoad raises it before a request, onRefresh resets it to 1, and each
     * failure lowers it again so a retry asks for the same page.
     */
    int pageNumber = 1;//当前请求的页码
    /**
     * Taken from "lastPage" in each successful response; while true, onLoad sends no request.
     */
    private Boolean loadFinished = false;//是否加载完毕

    protected AdLog logger = AdLog.clog();
    // 组件请求参数
    private Map<String, Object> extraParams = new HashMap<>();
    // 组件标签集合，有序，可重复
    private String[] tabTitles = new String[] { "LIVE进行时", "LIVE预告", "LIVE回顾" };
    // 组件数据集合，有序，可重复
    private List<List<Map<String, Object>>> tabData = new ArrayList<>();
    // 已显示的进行时、预告、回顾，加载更多时新的一页接在其后
    private List<Map<String, Object>> shownSopcast = new ArrayList<>(), shownNotice = new ArrayList<>(), shownOver = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_classify);
        // Must come before initViews, which uses the bound views straight away.
        ButterKnife.bind(this);
        initViews();
        checkDivisionAndLoad();
    }

    /**
     * 判断是否有专栏id，然后向服务器发送数据请求
     */
    private void checkDivisionAndLoad() {
        // -1 is the default given in initViews when the Intent has no DIVISIONID, so no request is
        // sent then.
        if(divisionId == -1){
            ToastUtils.showToast("divisionId获取失败");
        }else{
            requestLiveList();
        }
    }

    /**
     * 直播细分页面(二级)
     * 向服务器请求直播数据是否成功
     */
    private void requestLiveList() {
        // 网络请求
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("LiveClassifyActivity");
        // The cancelAll call above drops any request with this tag that is still pending, so a
        // refresh started during a load-more delivers only its own response.
        StringRequest request = new StringRequest(Request.Method.POST
                , ApiClient.getLiveDivisionURL()
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                logger.i("LiveClassifyActivity : " + s);
                // Both the refresh and the loading indicators are cleared on every response,
                // whichever gesture started the request.
                rtlyLoadprogress.setVisibility(View.GONE);
                mListview.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setLoading(false);
                // A body of exactly "Error:null" is treated as a failure without being parsed.
                if(s.equals("Error:null")){
                    ToastUtils.showToast("数据获取失败");
                    // Undoes onLoad's increment: a failed page 3 sets pageNumber back to 2, so the
                    // next load-more asks for page 3 again, while page 1 stays at 1.
                    if (pageNumber > 1) pageNumber--;
                }else {
                    // 判断请求数据的是否成功
                    switch (CheckUtil.getInt1(Converter.string2Map(s), "code")){ //1 成功
                        // Only a "code" of 1 counts as success; any other value takes the same
                        // rollback path.
                        case 1:
                            showLiveData(s);
                            break;
                        default:
                            ToastUtils.showToast("数据获取失败");
                            if (pageNumber > 1) pageNumber--;
                            break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.showToast("数据获取失败，请检查网络是否连接");
                // Network errors use the same rollback and also clear the spinners, since
                // onResponse is not called.
                if (pageNumber > 1) pageNumber--;
                rtlyLoadprogress.setVisibility(View.GONE);
                mListview.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setLoading(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // post参数
                Map<String, String> params = new HashMap<>();
                // getParams runs when Volley builds the body, so the stored session values and the
                // current pageNumber are read at send time, not when the request object is
                // created.
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                params.put("pageNumber", String.valueOf(pageNumber));
                params.put("divisionId", String.valueOf(divisionId));
                return params;
            }
        };
        // 设置请求标记
        request.setTag("LiveClassifyActivity");
        // Queued on the application-wide request queue under the tag set above.
        NwMLearningApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 组装数据显示页面
     * @param s
     */
    private void showLiveData(String s) {
        rtlyLoadprogress.setVisibility(View.GONE);
        mListview.setVisibility(View.VISIBLE);
        //1、LIVE进行时；2、LIVE预告；3、LIVE回顾
        String hotLiveNum = CheckUtil.getString(Converter.string2Map(CheckUtil.getString(Converter.string2Map(s), "data")), "hotLiveNum");
        String liveDivisionNum = CheckUtil.getString(Converter.string2Map(CheckUtil.getString(Converter.string2Map(s), "data")), "liveDivisionNum");
        List<Map<String,Object>> listSopcast = Converter.string2ListMap(CheckUtil.getString(Converter.string2Map(CheckUtil.getString(Converter.string2Map(s), "data")),"sopcast"));
        List<Map<String,Object>> listNotice = Converter.string2ListMap(CheckUtil.getString(Converter.string2Map(CheckUtil.getString(Converter.string2Map(s), "data")), "notice"));
        List<Map<String,Object>> listOver = Converter.string2ListMap(CheckUtil.getString(Converter.string2Map(CheckUtil.getString(Converter.string2Map(s), "data")), "over"));
        // Stored before the lists are merged, so onLoad sees the new value as soon as this
        // response is shown.
        loadFinished = Converter.obj2Boolean(Converter.string2Map(CheckUtil.getString(Converter.string2Map(s), "data")).get("lastPage"));
        // Paging prepends what is already shown: if page 1 gave 3 in-progress items and page 2
        // gives 2, listSopcast now holds 5, with page 1's items first.
        if (pageNumber > 1) {
            listSopcast.addAll(0, shownSopcast);
            listNotice.addAll(0, shownNotice);
            listOver.addAll(0, shownOver);
        }
        // On a refresh (page 1), these replace the old accumulated lists instead of extending
        // them.
        shownSopcast = listSopcast;
        shownNotice = listNotice;
        shownOver = listOver;
        List<List<Map<String,Object>>> listData = new ArrayList<>();
        // Only non-empty lists become groups, always in the order in-progress, notice, over, with
        // titles kept aligned; for example, empty in-progress, 2 notices and 4 over give groups
        // [notice, over]. With all three empty there are no groups and no titles.
        if (listSopcast.size() > 0 && listNotice.size() > 0 && listOver.size() > 0) {
            listData.add(0, listSopcast);
            listData.add(1, listNotice);
            listData.add(2, listOver);
            tabTitles = new String[] { "LIVE进行时", "LIVE预告", "LIVE回顾" };
        }else {
            if (listSopcast.size() == 0 && listNotice.size() > 0 && listOver.size() > 0) {
                listData.add(0, listNotice);
                listData.add(1, listOver);
                tabTitles = new String[] {"LIVE预告", "LIVE回顾"};
            } else if (listSopcast.size() > 0 && listNotice.size() == 0 && listOver.size() > 0) {
                listData.add(0, listSopcast);
                listData.add(1, listOver);
                tabTitles = new String[] {"LIVE进行时", "LIVE回顾"};
            } else if (listSopcast.size() > 0 && listNotice.size() > 0 && listOver.size() == 0) {
                listData.add(0, listSopcast);
                listData.add(1, listNotice);
                tabTitles = new String[] {"LIVE进行时", "LIVE预告"};
            } else if (listSopcast.size() > 0 && listNotice.size() == 0 && listOver.size() == 0) {
                listData.add(0, listSopcast);
                tabTitles = new String[] {"LIVE进行时"};
            } else if (listSopcast.size() == 0 && listNotice.size() > 0 && listOver.size() == 0) {
                listData.add(0, listNotice);
                tabTitles = new String[] {"LIVE预告"};
            } else if (listSopcast.size() == 0 && listNotice.size() == 0 && listOver.size() > 0) {
                listData.add(0, listOver);
                tabTitles = new String[] {"LIVE回顾"};
            } else {
                tabTitles = new String[] {};
            }
        }
        // A new adapter is built on every successful response, including load-more, so the list is
        // redrawn from the full accumulated data.
        adapter = new NewLiveClassifyAdapter(this, mListview, tabTitles, tabData, String.valueOf(divisionId));
        mListview.setAdapter(adapter);
        adapter.upData(listData, 1);

    }

    /**
     * 控件初始化和listview点击
     */
    private void initViews() {
        imgbActionbarSearch101.setVisibility(View.GONE);
        imgbActionbarPerson101.setVisibility(View.GONE);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setOnLoadListener(this);
        String imgUri = "";
        Intent intent = this.getIntent();
        String title = intent.getStringExtra("TITLE");
        imgUri = intent.getStringExtra("PICTURE");
        // -1 marks an absent division id for checkDivisionAndLoad.
        divisionId = intent.getIntExtra("DIVISIONID",-1);
        tvActionbarTitle101.setText(title);
        headerView = LayoutInflater.from(this).inflate(R.layout.head_tinylesson_special, null);
        headerImage = (ImageView)headerView.findViewById(R.id.imgv_special_head_img);
        headerView.findViewById(R.id.tv_special_head_about).setVisibility(View.GONE);
        // The header height is the screen width × 9 / 16 in integer pixels; for example, a width
        // of 1080 gives 9720 / 16 = 607.
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth(this) * 9 / 16));
        ImageLoaderHelper.setImageLoad(imgUri,headerImage);
        // Added in initViews, before showLiveData sets any adapter on the list.
        mListview.addHeaderView(headerView, null, true);
        mListview.setOnChildClickListener(new ChildClickListener());
    }

    @OnClick(R.id.imgb_actionbar_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes showLiveData replace the accumulated lists rather than append
        // to them.
        pageNumber = 1;
        loadFinished = false;
        requestLiveList();
    }

    @Override
    public void onLoad() {
        // When the last page has already arrived, only the loading indicator is stopped and no
        // request is sent.
        if (!loadFinished){
            pageNumber++;
            requestLiveList();
        }else {
            mSwipeRefreshLayout.setLoading(false);
        }
    }

    //直播列表子项的点击监听，跳转到直播详情
    class ChildClickListener implements ExpandableListView.OnChildClickListener{
        @Override
        public boolean onChildClick(ExpandableListView arg0, View arg1, int position, int position1,
                                    long arg4) {
            // Group and child positions are passed straight to the adapter's getChild; returning
            // true marks the click as handled.
            Map<String, Object> item = (Map<String, Object>)arg0.getExpandableListAdapter().getChild(position, position1);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", (Serializable) item);
            startActivity(LiveDetailsActivity.class, bundle);
            return true;
        }
    }

    /**
     * 添加返回键的退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key finishes here and is still passed on to super.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 友盟统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page timing: this start is paired with the onPageEnd call in onPause.
        MobclickAgent.onPageStart("LiveClassifyActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LiveClassifyActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Activity 跳转
     * @param clz
     * @param bundle
     */
    protected void startActivity(Class<?> clz,Bundle bundle){
        Intent intent = new Intent(this, clz);
        // A null bundle is allowed and starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
