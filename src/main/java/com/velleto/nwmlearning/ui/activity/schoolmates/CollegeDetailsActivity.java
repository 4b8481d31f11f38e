/*
 * Shows one training class. It works out a train id from the launching intent, then fetches the
 * class details and runs a fixed chain of POST requests: culture wall, lessons, activities, live
 * sessions, class showcase and courses. Each stage passes every earlier stage's raw JSON, or
 * WhichList.FAIL, on to the next. mergeAllData parses them into a map keyed by WhichList numbers
 * for the adapter, which showDetails must have built first. The first four plain lessons feed the
 * header carousel; row, carousel and "more" clicks open detail screens with trainId and fromClass.
 */
package com.velleto.nwmlearning.ui.activity.schoolmates;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jallanor.circlelibrary.ImageCycleView;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.CollegeMatesDetailsAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.base.BaseActivity;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.ui.activity.MainActivity;
import com.velleto.nwmlearning.ui.activity.NewLoginActivity;
import com.velleto.nwmlearning.ui.activity.PdfWebView;
import com.velleto.nwmlearning.ui.activity.WebViewActivity;
import com.velleto.nwmlearning.ui.activity.active.ActiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.live.LiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.person.MessageActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsCommentActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.SpecialActivity;
import com.velleto.nwmlearning.ui.fragment.main.MainAFragment;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.DateUtils;
import com.velleto.nwmlearning.utils.ScreenUtils;
import com.velleto.nwmlearning.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the pull-down refresh listener, which reruns the whole request chain, and as
 * the adapter's listener for the group "more" buttons.
 */
public class CollegeDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,CollegeMatesDetailsAdapter.OnMoreClickListener{

    /**
     * The numbers are the group keys of the map passed to adapter.upData and the cases of the
     * child-click switch; FAIL is what a request stage passes on in place of JSON when it got
     * nothing usable.
     */
    public interface WhichList{
        int CULTUREWALL=1;//文化墙
        int EVALUATION=6;//班级风采
        int ACTIVE=4;//班级活动
        int PROJECT=2;//课程
        int LESSON=3;//小课
        int LIVE=5;//直播

        String FAIL="fail";
        String SUCCEED="succeed";
    }

    @BindView(R.id.imgb_actionbar_back)
    ImageButton imgbBack;
    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;
    @BindView(R.id.imgb_actionbar_search)
    ImageButton imgbSearch;
    @BindView(R.id.imgb_actionbar_person)//评论按钮
            ImageButton imgbPerson;
    @BindView(R.id.expandableListview)
    UnClickGroupExpandableListView mListview;//显示内容的listview
    @BindView(R.id.pullUpSwipeRefreshLayout)
    PullUpSwipeRefreshLayout mSwipeRefreshLayout;//下拉刷新
    @BindView(R.id.rtly_loadprogress) RelativeLayout rtlyLoadprogress;//加载数据的正在转圈的进度条
    ImageView headerImage;

    /**
     * Page size for the culture wall request, copied from the details response, or -1 when the
     * response has no courseShowNum; -1 makes loadCulturewall ask for one item.
     */
    private int newsShowNum;

    RelativeLayout loadingLayout;
    LinearLayout contentLayout;
    /**
     * True until the carousel header has been added, so a refresh that runs showDetails again does
     * not add the header a second time.
     */
    boolean headerAdded = true;

    CollegeMatesDetailsAdapter adapter;
    /**
     * Starts as the intent's "data" map on a normal launch. showDetails replaces it with the
     * server's details, which later set the culture wall page size, the comment button's external
     * link and the data for the "more" screen.
     */
    Map<String,Object> detailMap = new HashMap<>();

    /**
     * Handed to every new adapter at construction; this class never fills it, and section data
     * reaches the adapter only through upData.
     */
    Map<Integer,List<Map<String,Object>>> groupDataMap = new HashMap<>();

    /**
     * Carousel titles and image sources, kept index-aligned with cycleItems. cycleItems holds the
     * lessons opened on an image click and stays empty while only placeholder pictures are shown.
     */
    private ArrayList<String> cycleTitles = new ArrayList<>();
    private ArrayList<String> cyclePictures = new ArrayList<>();
    private List<Map<String,Object>> cycleItems = new ArrayList<>();

    String trainId;
    /**
     * Screen that launched this one. It decides which intent key holds the train id and is
     * forwarded to most screens opened from here.
     */
    Class<?> fromClass;
    private String qrCodeResult;
    private String msgParams;

    private ImageCycleView cycleView;

    private View headerView;
    /**
     * Comment-button mode from the details response: "0" hides the button, "2" makes it open the
     * class's external link, and any other value makes it open lesson comments.
     */
    private String rtBtnStatus;
    /**
     * Number of lessons the list shows after the carousel takes its four; -1 means the details had
     * no setting, and the lesson request then asks for 8.
     */
    private int courseShowNum;
    private String newsName;//聚合类型的：资讯

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The QR and message extras are read first because initActionBar, initData, initServices
        // and the back handling all branch on them.
        Intent intent = getIntent();
        qrCodeResult = intent.getStringExtra("QR_CODE_RESULT");
        msgParams = intent.getStringExtra("MSGPARAMS");
        super.onCreate(savedInstanceState, R.layout.activity_tinylesson_special);
        initServices();
    }

    /**
     * Acts only on a launch from a message. It compares the account named in msgParams with the
     * one saved in preferences. On a mismatch it offers to switch accounts; when no user is saved
     * it opens the login screen with the FROMLEAN extra.
     */
    private void initServices() {
        if (msgParams != null) {
            Log.e("qixinLoginParams", msgParams);
            // A quote in msgParams marks the map-like form that Converter.string2Map parses;
            // without one, the text is cut apart by hand in the else branch.
            if (msgParams.contains("'")) {
                Map<String,Object>tempMap=Converter.string2Map(msgParams);
                // With no owner_name in the parsed map, the whole account check is skipped.
                if (!CheckUtil.isEmpty(tempMap,"owner_name")) {
                    String ownerId = CheckUtil.getString(tempMap,"owner_id");
                    String ownerName = CheckUtil.getString(tempMap,"owner_name");
                    boolean isExist = NwMLearningApplication.getInstance().getPrefHelper().isExist("userName");
                    boolean isExist1 = NwMLearningApplication.getInstance().getPrefHelper().isExist("qiXinUserId");
                    if (isExist) {
                        String loginName = NwMLearningApplication.getInstance().getPrefHelper().read("userName").toString();
                        String qixinUserId = CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("qiXinUserId"));
                        Log.d("qixinLoginParams->o", "ownerId = " + ownerId + "qiXinUserId = " + qixinUserId);
                        // Both the owner name and the owner id must match the saved login name and
                        // the saved qiXinUserId; a mismatch in either one brings up the switch
                        // dialog.
                        if (!(ownerName.equals(loginName) && ownerId.equals(qixinUserId))) {
                            showAccountSwitchDialog();
                        }
                    } else {
                        Intent intent = new Intent(this, NewLoginActivity.class);
                        intent.putExtra("FROMLEAN", "fromLean");
                        startActivity(intent);
                    }
                }

            } else {
                // Takes the text between the first colon and the next comma, so a value shaped
                // like key:123,rest gives 123; the code expects at least one colon to be present.
                String qiXinUserId = msgParams.split(":")[1].split(",")[0];
                boolean ifExist1 = NwMLearningApplication.getInstance().getPrefHelper().isExist("qiXinUserId");
                if (ifExist1) {
                    if (!qiXinUserId.equals(NwMLearningApplication.getInstance().getPrefHelper().read("qiXinUserId").toString())) {
                        showAccountSwitchDialog();
                    }
                } else {
                    Intent intent = new Intent(this, NewLoginActivity.class);
                    intent.putExtra("FROMLEAN", "fromLean");
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // cycleView is assigned in findView. Cycling starts here and stops in onPause, so the
        // carousel does not keep turning while the screen is hidden.
        cycleView.startImageCycle();
        // Page analytics: this start is paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("CollegeDetailsActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        cycleView.stopImageCycle();
        MobclickAgent.onPageEnd("CollegeDetailsActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initActionBar() {
        // fromClass comes from the intent only for a normal launch. After a QR or message launch
        // it stays null, and that null is what the screens its rows open receive as "fromClass".
        if (qrCodeResult == null && msgParams == null) {
            fromClass = (Class<?>) getIntent().getSerializableExtra("fromClass");
        }
        // Fixed title shown until showDetails replaces it with the class name from the response.
        setActionBarTitle("培训班详情");
        imgbSearch.setVisibility(View.GONE);
        // The comment button stays hidden until showDetails reads rtBtnStatus from the details
        // response.
        imgbPerson.setVisibility(View.GONE);
        imgbPerson.setImageResource(R.mipmap.actionbar_comment);

    }

    private void setActionBarTitle(String text){
        tvTitle.setText(text);
    }

    @Override
    protected void findView() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The carousel header is inflated here, but only showDetails adds it to the list, and only
        // for classes whose types is not 2.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.image_cycle_view, null);//头部布局
        cycleView = (ImageCycleView) headerView.findViewById(R.id.circleView);
        // The spinner shows and the list stays hidden until a request stage finishes and swaps
        // them back.
        rtlyLoadprogress.setVisibility(View.VISIBLE);
        mListview.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // On a normal launch the id comes from the intent's data map under a key that depends on
        // the launcher: sendId from messages, linkAddress from the main fragment, itemId from the
        // main activity, and id otherwise. A QR launch uses the scanned text itself. A message
        // launch takes the id kept by the application.
        if (qrCodeResult == null && msgParams == null) {
            detailMap = (Map<String, Object>) getIntent().getSerializableExtra("data");
            if(fromClass==MessageActivity.class){
                trainId = CheckUtil.getString(detailMap,"sendId");
            }else if(fromClass==MainAFragment.class) {
                trainId = CheckUtil.getString(detailMap,"linkAddress");
            }else if(fromClass==MainActivity.class) {//从聚合首页过来的
                trainId = CheckUtil.getString(detailMap,"itemId");
                // From here on, launches from the main activity are treated as launches from the
                // main fragment whenever fromClass is compared or forwarded.
                fromClass=MainAFragment.class;
            }else{
                trainId = CheckUtil.getString(detailMap, "id");
            }
        } else if (qrCodeResult != null) {
            trainId = qrCodeResult;
        } else if (msgParams != null) {
            trainId = NwMLearningApplication.getInstance().getLeanId();
        }
        // Until lessons arrive, the carousel shows four untitled pictures. Their sources are the
        // resource ids of drawables recommend1 to recommend4, passed as decimal strings.
        for (int i = 0; i < 4; i++) {
            cycleTitles.add("");
            cyclePictures.add(String.valueOf(mContext.getResources().getIdentifier(
                    "recommend" + (i + 1), "drawable", mContext.getPackageName())));
        }
        initCycleView(mContext, cycleView, cycleTitles, cyclePictures);
        // Starts the request chain; each later stage is started from the previous stage's
        // response.
        loadTrainDetails();
    }

    @Override
    protected void addListener() {
        mListview.setOnChildClickListener(new ChildClickListener());
    }

    @OnClick({R.id.imgb_actionbar_back,R.id.imgb_actionbar_person})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgb_actionbar_back:
                // For a message launch, back opens MainActivity before finishing; otherwise it
                // only finishes. onKeyDown does the same for the hardware back key.
                if(msgParams!=null){
                    Intent intent1 = new Intent(this, MainActivity.class);
                    this.startActivity(intent1);
                    finish();
                }else{
                    finish();
                }
                break;
            case R.id.imgb_actionbar_person:
                // rtBtnStatus is assigned only by showDetails, and only for classes whose types is
                // not 2; the button is made visible only in that same branch.
                if (!rtBtnStatus.equals("2")) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("fromClass", CollegeDetailsActivity.class);
                    bundle.putString("courseId", trainId);
                    startActivity(LessonDetailsCommentActivity.class, bundle);
                } else {//状态为2时打开外部链接
                    // The link and its title come from detailMap, which by this point holds the
                    // server's details.
                    String externaurl = CheckUtil.getString(detailMap, "externaurl");
                    String className = CheckUtil.getString(detailMap, "className");
                    Bundle extras = new Bundle();
                    extras.putString("externaurl", externaurl);
                    extras.putString("className", className);
                    startActivity(WebViewActivity.class, extras);
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onRefresh() {//下拉刷新
        // A pull-down reruns the chain from the details request, and showDetails builds a new
        // adapter on each run.
        loadTrainDetails();
    }
    //请求培训班详情
    private void loadTrainDetails(){
        // Cancels any pending details request with the same tag, so repeated refreshes leave only
        // the newest one in flight.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("SchoolMatesDetailsActivity");
        StringRequest stringRequest=new StringRequest(Request.Method.POST, ApiClient.getSchoolmatesFindTrainDetailsByCourseidURL(), new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(final String suc) {
                logger.i("SchoolMatesDetailsActivity : = "+suc);
                // A literal "Error:null" body counts as a failure, the same as a code other than
                // 1. In both cases the spinner is swapped for the list and the chain stops here.
                if(suc.equals("Error:null")){
                    showToast("数据获取失败");
                    rtlyLoadprogress.setVisibility(View.GONE);
                    mListview.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }else{
                    Map<String,Object> mapResult = Converter.string2Map(suc);
                    if(CheckUtil.getInt1(mapResult, "code")==1){
                        Map<String, Object> resultData = Converter.string2Map(CheckUtil.getString(mapResult,"data"));
                        // showDetails must run before loadCulturewall: it builds the adapter that
                        // mergeAllData later fills, and it sets the page sizes the later requests
                        // read.
                        showDetails(resultData);//显示主要信息
                        loadCulturewall();//加载文化墙
                    }else{
                        // The failure message is shown only when the screen was not opened from a
                        // message.
                        if(msgParams==null){
                            showToast("数据获取失败："+CheckUtil.getString(mapResult, "message"));
                        }
                        rtlyLoadprogress.setVisibility(View.GONE);
                        mListview.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("数据获取失败，请检查网络是否连接");
                rtlyLoadprogress.setVisibility(View.GONE);
                mListview.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                map.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                // Volley calls getParams when it sends the request, so trainId is read then, not
                // when the request object is created.
                map.put("trainId", trainId);
                return map;
            }
        };
        stringRequest.setTag("SchoolMatesDetailsActivity");
        NwMLearningApplication.getInstance().getRequestQueue().add(stringRequest);
    }
    //请求文化墙数据
    private void loadCulturewall() {
        // First link after the details. Whatever this request yields, success JSON or FAIL, goes
        // on to loadLessonData, so the chain continues even when the culture wall fails.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("SchoolMatesDetailsActivity:getCulturewallRequestData()");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiClient.getSchoolmatesFindCulturewallByCourseid(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }
            public void handleResponse(final String suc) {
                logger.i("SchoolMatesDetailsActivity : getCulturewallRequestData() = "+suc);
                if(suc.equals("Error:null")){
                    loadLessonData(WhichList.FAIL);
                }else{
                    Map<String,Object> mapResult = Converter.string2Map(suc);
                    if(CheckUtil.getInt1(mapResult,"code")==1){
                        loadLessonData(suc);
                    }else{
                        loadLessonData(WhichList.FAIL);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadLessonData(WhichList.FAIL);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                map.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                // detailMap is the details response stored by showDetails. For types 2 no pageSize
                // is sent. Otherwise pageSize is newsShowNum, or 1 when the details had no setting
                // (-1).
                if(CheckUtil.getInt(detailMap,"types")!=2){//types为2时不传pageSize
                    if(newsShowNum==-1){//没返回值，默认一个
                        map.put("pageSize", String.valueOf(1));
                    }else{
                        map.put("pageSize", String.valueOf(newsShowNum));
                    }
                }
                map.put("pageNumber", String.valueOf(1));
                map.put("genres", String.valueOf(1));
                map.put("trainId", trainId);
                // The same endpoint serves four stages, told apart only by these values: here
                // genres 1 with tyeps 1, the showcase uses genres 2 with tyeps 1, activities use
                // tyeps 4 and live sessions use tyeps 5.
                map.put("tyeps", String.valueOf(1));
                return map;
            }
        };
        stringRequest.setTag("SchoolMatesDetailsActivity:getCulturewallRequestData()");
        NwMLearningApplication.getInstance().getRequestQueue().add(stringRequest);
    }
    //请求班级活动数据
    private void loadActiveData(final String cultureWallJson,final String lessonJson) {
        // Called as loadActiveData(cultureWall, lessons). Requests up to four activities (tyeps 4) and
        // hands all three results on to loadLiveData.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("SchoolMatesDetailsActivity:getActiveRequestData()");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiClient.getSchoolmatesFindCulturewallByCourseid(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }
            public void handleResponse(final String suc) {
                logger.i("SchoolMatesDetailsActivity : getActiveRequestData() = "+suc);
                // Every failure form (error body, a code other than 1, or a network error) becomes
                // FAIL for the activity slot alone; the chain still moves on to the live stage.
                if(suc.equals("Error:null")){//500
                    loadLiveData(cultureWallJson,lessonJson,WhichList.FAIL);
                }else{
                    Map<String,Object> mapResult = Converter.string2Map(suc);
                    if(CheckUtil.getInt1(mapResult,"code")==1){//成功
                        loadLiveData(cultureWallJson,lessonJson,suc);
                    }else{
                        loadLiveData(cultureWallJson,lessonJson,WhichList.FAIL);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadLiveData(cultureWallJson,lessonJson,WhichList.FAIL);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                map.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                map.put("pageSize", String.valueOf(4));
                map.put("trainId", trainId);
                map.put("tyeps", String.valueOf(4));
                return map;
            }
        };
        stringRequest.setTag("SchoolMatesDetailsActivity:getActiveRequestData()");
        NwMLearningApplication.getInstance().getRequestQueue().add(stringRequest);
    }
    //请求直播课的数据
    private void loadLiveData(final String cultureWallJson,final String lessonJson,final String activityJson) {
        // Fourth stage: asks for up to four live sessions (tyeps 5) and passes them with the three
        // earlier results to loadEvaluationData.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("SchoolMatesDetailsActivity:getLiveRequestData()");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiClient.getSchoolmatesFindCulturewallByCourseid(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }
            public void handleResponse(final String suc) {
                logger.i("SchoolMatesDetailsActivity : getLiveRequestData() = "+suc);
                if(suc.equals("Error:null")){//500
                    loadEvaluationData(cultureWallJson,lessonJson,activityJson,WhichList.FAIL);
                }else{
                    Map<String,Object> mapResult = Converter.string2Map(suc);
                    if(CheckUtil.getInt1(mapResult,"code")==1){//成功
                        loadEvaluationData(cultureWallJson,lessonJson,activityJson,suc);
                    }else{
                        loadEvaluationData(cultureWallJson,lessonJson,activityJson,WhichList.FAIL);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadEvaluationData(cultureWallJson,lessonJson,activityJson,WhichList.FAIL);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                map.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                map.put("pageSize", String.valueOf(4));
                map.put("trainId", trainId);
                map.put("tyeps", String.valueOf(5));
                return map;
            }
        };
        stringRequest.setTag("SchoolMatesDetailsActivity:getLiveRequestData()");
        NwMLearningApplication.getInstance().getRequestQueue().add(stringRequest);
    }
    //请求单独的小课的数据
    private void loadLessonData(final String cultureWallJson) {
        // Second stage, on the lesson endpoint; this result and the culture wall's go on to
        // loadActiveData.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("SchoolMatesDetailsActivity:getLessonRequestData()");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiClient.getSchoolmatesFindLessonByCourseid(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }
            public void handleResponse(final String suc) {
                logger.i("SchoolMatesDetailsActivity : getLessonRequestData() = "+suc);
                if(suc.equals("Error:null")){//500
                    loadActiveData(cultureWallJson, WhichList.FAIL);
                }else{
                    Map<String,Object> mapResult = Converter.string2Map(suc);
                    if(CheckUtil.getInt1(mapResult,"code")==1){//成功
                        loadActiveData(cultureWallJson, suc);
                    }else{
                        loadActiveData(cultureWallJson, WhichList.FAIL);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadActiveData(cultureWallJson, WhichList.FAIL);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                map.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                // Four extra lessons are requested because mergeAllData moves the first four plain
                // lessons into the carousel. For example, courseShowNum 3 asks for 7, leaving 3
                // for the list; with no setting (-1), 8 are requested.
                if (courseShowNum == -1) { //没返回值
                    map.put("pageSize", String.valueOf(8));
                } else {
                    map.put("pageSize", String.valueOf(courseShowNum + 4));
                }
                map.put("trainId", trainId);
                return map;
            }
        };
        stringRequest.setTag("SchoolMatesDetailsActivity:getLessonRequestData()");
        NwMLearningApplication.getInstance().getRequestQueue().add(stringRequest);
    }
    //获取班级风采的数据
    private void loadEvaluationData(final String cultureWallJson,final String lessonJson,final String activityJson,final String liveJson) {
        // Fifth stage, and the first to hide the spinner and stop the refresh indicator; it does
        // so before it looks at the result.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("SchoolMatesDetailsActivity:getEvaluationData()");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiClient.getSchoolmatesFindCulturewallByCourseid(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(final String suc) {
                logger.i("SchoolMatesDetailsActivity : getEvaluationData() = "+suc);
                rtlyLoadprogress.setVisibility(View.GONE);
                mListview.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                if(suc.equals("Error:null")){//500
                    showToast("获取班级数据失败");
                    loadProjectData(cultureWallJson,lessonJson,activityJson,liveJson,WhichList.FAIL);
                }else{
                    Map<String,Object> mapResult = Converter.string2Map(suc);
                    logger.i("SchoolMatesDetailsActivity : getEvaluationData() = "+mapResult);
                    if(CheckUtil.getInt1(mapResult,"code")==1){//成功
                        logger.i("SchoolMatesDetailsActivity : getEvaluationData() = 走code==1了");
                        loadProjectData(cultureWallJson,lessonJson,activityJson,liveJson,suc);
                    }else{
                        // With a code other than 1, the chain stops without updating the list only
                        // when culture wall, activities and live sessions all failed; the lesson
                        // result plays no part in this test.
                        if(cultureWallJson.equals(WhichList.FAIL)&&activityJson.equals(WhichList.FAIL)&&liveJson.equals(WhichList.FAIL)){
                            showToast("数据获取失败");
                        }else{
                            logger.i("SchoolMatesDetailsActivity : getEvaluationData() = 走code!=1了");
                            loadProjectData(cultureWallJson,lessonJson,activityJson,liveJson,WhichList.FAIL);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the chain stops whenever the culture wall failed, whatever
                // the other stages returned.
                if(cultureWallJson.equals(WhichList.FAIL)){//新咨询模块也是空
                    showToast("数据获取失败，请检查网络是否连接");
                }else{
                    logger.i("SchoolMatesDetailsActivity : getEvaluationData() = 走EError了");
                    loadProjectData(cultureWallJson,lessonJson,activityJson,liveJson,WhichList.FAIL);
                }
                rtlyLoadprogress.setVisibility(View.GONE);
                mListview.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                map.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                map.put("pageSize", String.valueOf(4));
                map.put("pageNumber", String.valueOf(1));
                map.put("genres", String.valueOf(2));
                map.put("trainId", trainId);
                map.put("tyeps", String.valueOf(1));
                return map;
            }
        };
        stringRequest.setTag("SchoolMatesDetailsActivity:getEvaluationData()");
        NwMLearningApplication.getInstance().getRequestQueue().add(stringRequest);
    }
    //显示整个培训班的具体信息
    private void showDetails(Map<String, Object> map) {
        String startTime = DateUtils.getDateFormat(CheckUtil.getString(map,"startTime"),"yyyy-MM-dd");
        String endTime = DateUtils.getDateFormat(CheckUtil.getString(map, "endTime"), "yyyy-MM-dd");

        // For types 2 the button is hidden, rtBtnStatus keeps its old value and no header is
        // added.
        if(CheckUtil.getInt1(map,"types") ==2){
            imgbPerson.setVisibility(View.GONE);
        }else {
            rtBtnStatus = CheckUtil.getString(map,"rtBtnStatus");
            if(rtBtnStatus.equals("0")){//不显示
                imgbPerson.setVisibility(View.GONE);
            }else if(rtBtnStatus.equals("1")){//显示评论按钮
                imgbPerson.setVisibility(View.VISIBLE);
            }else{
                imgbPerson.setVisibility(View.VISIBLE);
            }
            if(headerAdded){
                mListview.addHeaderView(headerView, null, true);
                if(CheckUtil.isBlank(startTime)&&!CheckUtil.isBlank(endTime)){

                }
                headerAdded = false;
            }
        }
        detailMap=map;
        setActionBarTitle(CheckUtil.getString(map,"className"));

        // The three display settings are read together, keyed on whether courseShowNum is present.
        // Without it, both counts fall back to -1 and the label to the default news name.
        if(!CheckUtil.isEmpty(map,"courseShowNum")){
            courseShowNum = CheckUtil.getInt1(map, "courseShowNum");
            newsShowNum = CheckUtil.getInt1(map, "newsShowNum");//资讯数
            newsName = CheckUtil.getString(map, "newsName");
        }else{//给个默认值，表示它要默认显示了
            courseShowNum = -1;
            newsShowNum = -1;
            newsName="资讯";
        }

        // A new adapter replaces the old one on each refresh. It is given groupDataMap, which this
        // class never fills, so section rows arrive only later through upData.
        adapter=new CollegeMatesDetailsAdapter(mContext,fromClass,mListview,groupDataMap,detailMap,newsName);
        adapter.OnMoreClickListener(this);
        mListview.setAdapter(adapter);
    }
    //合并所有数据并更新adapter
    private void mergeAllData(String cultureWallJson,String lessonJson,String activityJson,String liveJson,String evaluationJson,String projectJson){
        // Last step of the chain. It parses each stage's JSON, skipping FAIL slots, into a map
        // from WhichList keys to row lists and hands that map to the adapter. The lesson slot also
        // rebuilds the carousel.
        Map<Integer,List<Map<String,Object>>> tempDataLiatMap = new HashMap<>();
        List<Map<String,Object>> aList = new ArrayList<>();
        List<Map<String,Object>> cwList = new ArrayList<>();
        List<Map<String,Object>> projectList = new ArrayList<>();
        List<Map<String,Object>> lessonsList = new ArrayList<>();//保存全部的小课程
        List<Map<String,Object>> lessonsListONE = new ArrayList<>();//保存轮播之外剩余的小课程
        List<Map<String,Object>> lessonsListTEMP = new ArrayList<>();//保存合并之前的小课程temp
        List<Map<String,Object>> lList = new ArrayList<>();
        List<Map<String,Object>> evalList = new ArrayList<>();

        if(!cultureWallJson.equals(WhichList.FAIL)){//文化墙
            // Every stage except courses has this shape: data is read as text and parsed again,
            // and the rows sit in its list field. A group is added only when it has rows.
            Map<String, Object> culturewallMap = Converter.string2Map(CheckUtil.getString(Converter.string2Map(cultureWallJson), "data"));
            cwList = Converter.string2ListMap(CheckUtil.getString(culturewallMap, "list"));//获取文化墙的列表
            if(cwList!=null &&cwList.size()>0){
                tempDataLiatMap.put(WhichList.CULTUREWALL, cwList);
            }
        }
        if(!lessonJson.equals(WhichList.FAIL)){//小课
            Map<String, Object> lessonMaps = Converter.string2Map(CheckUtil.getString(Converter.string2Map(lessonJson), "data"));
            lessonsListTEMP = Converter.string2ListMap(CheckUtil.getString(lessonMaps, "list"));
            // The carousel lists are cleared only when the lesson request succeeded; on FAIL the
            // four placeholders set in initData stay.
            cycleItems.clear();
            cycleTitles.clear();
            cyclePictures.clear();
            lessonsList.clear();
            if(lessonsListTEMP!=null &&lessonsListTEMP.size()>0){
                for(int i = 0;i<lessonsListTEMP.size();i++){
                    // Lessons that carry a specialId are dropped here, so they appear neither in
                    // the carousel nor in the lesson group.
                    if(lessonsListTEMP.get(i).get("specialId") == null){
                        lessonsList.add(lessonsListTEMP.get(i));
                    }
                }
                int cycleCount;//先保存4条或更少的条数数据
                if(lessonsList.size()>=4){
                    cycleCount=4;
                }else{
                    cycleCount=lessonsList.size();
                }
                // Each pass takes element 0 and then removes it, moving the first cycleCount
                // lessons out of lessonsList. With 6 lessons, 4 go to the carousel and 2 stay for
                // the list; with 3, all go to the carousel.
                for(int j=0;j<cycleCount;j++){
                    cycleTitles.add(j,CheckUtil.getString(lessonsList.get(0), "title"));
                    cyclePictures.add(j, CheckUtil.getString(lessonsList.get(0), "picture"));
                    cycleItems.add(j,lessonsList.get(0));

                    lessonsList.remove(0);
                }

                // cycleCount is 0 when every lesson had a specialId. Four "no course" placeholders
                // are then shown through Utils.initCarsuelView instead of initCycleView, and
                // cycleItems stays empty.
                if(cycleCount>0){
                    initCycleView(mContext, cycleView, cycleTitles, cyclePictures);
                }else{
                    for (int i = 0; i < 4; i++) {
                        cycleTitles.add("暂无课程");
                        cyclePictures.add(String.valueOf(mContext.getResources().getIdentifier(
                                "recommend" + (i + 1), "drawable", mContext.getPackageName())));
                    }
                    Utils.initCarsuelView(mContext, cycleView, cycleTitles, cyclePictures);
                }

                //剩余的小课放入小课列表
                int size = lessonsList.size();
                for(int j=0;j<size;j++){
                    lessonsListONE.add(lessonsList.get(j));
                }
                // Unlike the other groups, the lesson group is added even when no lessons remain
                // after the carousel.
                tempDataLiatMap.put(WhichList.LESSON, lessonsListONE);
            }else{
                for (int i = 0; i < 4; i++) {
                    cycleTitles.add("暂无课程");
                    cyclePictures.add(String.valueOf(mContext.getResources().getIdentifier(
                            "recommend" + (i + 1), "drawable", mContext.getPackageName())));
                }
                Utils.initCarsuelView(mContext, cycleView, cycleTitles, cyclePictures);
            }
        }
        if(!activityJson.equals(WhichList.FAIL)){//班级活动
            Map<String, Object> aMaps = Converter.string2Map(CheckUtil.getString(Converter.string2Map(activityJson), "data"));
            aList = Converter.string2ListMap(CheckUtil.getString(aMaps, "list"));
            if(aList!=null &&aList.size()>0){
                tempDataLiatMap.put(WhichList.ACTIVE, aList);
            }
        }
        if(!liveJson.equals(WhichList.FAIL)){//直播课
            Map<String, Object> lMaps = Converter.string2Map(CheckUtil.getString(Converter.string2Map(liveJson), "data"));
            lList = Converter.string2ListMap(CheckUtil.getString(lMaps, "list"));
            if(lList!=null &&lList.size()>0){
                tempDataLiatMap.put(WhichList.LIVE, lList);
            }
        }
        if(!evaluationJson.equals(WhichList.FAIL)){//班级风采
            Map<String, Object> evalutionMaps = Converter.string2Map(CheckUtil.getString(Converter.string2Map(evaluationJson), "data"));
            evalList = Converter.string2ListMap(CheckUtil.getString(evalutionMaps, "list"));
            if(evalList!=null &&evalList.size()>0){
                tempDataLiatMap.put(WhichList.EVALUATION, evalList);
            }
        }
        if(!projectJson.equals(WhichList.FAIL)){
            // Courses have a different shape: data is itself the row list, not an object with a
            // list field.
            Map<String, Object> pMaps = Converter.string2Map(projectJson);
            List<Map<String, Object>> pListTemp = Converter.string2ListMap(CheckUtil.getString(pMaps, "data"));
            if(pListTemp!=null &&pListTemp.size()>0){
                //只保存前两条数据
                int count = pListTemp.size()>2?2:pListTemp.size();
                for (int i = 0; i < count; i++) {
                    projectList.add(pListTemp.get(i));
                }
                tempDataLiatMap.put(WhichList.PROJECT, projectList);
            }
        }

        logger.i("SchoolMatesDetailsActivity : newDataLiatMap() = "+tempDataLiatMap);
        // adapter was created by showDetails earlier in the same chain, before any of these
        // requests were sent.
        adapter.upData(tempDataLiatMap);
    }
    //当课程等的更多按钮点击后的工作
    @Override
    public void OnMoreClickListener(View view) {
        // The clicked view's tag is read as the WhichList group number and sent as whichInt.
        // trainId is written into detailMap, the same map the adapter holds, before the whole map
        // is passed to CollegelMatesMoreActivity.
        Bundle bundle = new Bundle();
        bundle.putSerializable("fromClass", fromClass);//把fromClass传到下一界面为了该界面知道是哪个来的直接把
        detailMap.put("trainId", trainId);
        bundle.putSerializable("data", (Serializable) detailMap);//把整个详情界面的数据也统一传过去
        bundle.putInt("whichInt", (Integer) view.getTag());
        startActivity(CollegelMatesMoreActivity.class, bundle);
    }

    //初始化轮播图
    private void initCycleView(Context context, ImageCycleView cycleView, ArrayList<String> cycleTitles, ArrayList<String> cyclePictures) {
        // Sizes the carousel to full width with a height of half the screen width, for example 540
        // pixels on a 1080-pixel-wide screen. It then installs the click and image-loading
        // callbacks and starts cycling.
        cycleView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth((Activity) context) / 2));
        cycleView.setImageResources(cycleTitles, cyclePictures, new ImageCycleView.ImageCycleViewListener() {
            @Override
            public void onImageClick(int position, View imageView) {
                // position indexes cycleItems, which mergeAllData fills in the same order as the
                // titles and pictures; while cycleItems is empty, a click does nothing.
                if(cycleItems.size()>0){
                    Bundle bundle = new Bundle();
                    cycleItems.get(position).put("trainId", trainId);
                    bundle.putSerializable("data", (Serializable) cycleItems.get(position));
                    // Launches from messages or the main fragment are reported onward as
                    // SchoolMatesDetailsActivity; all other launches forward fromClass unchanged.
                    if (fromClass == MessageActivity.class || fromClass == MainAFragment.class) {
                        bundle.putSerializable("fromClass", SchoolMatesDetailsActivity.class);
                    } else {
                        bundle.putSerializable("fromClass", fromClass);
                    }
                    startActivity(LessonDetailsActivity.class, bundle);
                }
            }

            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                ImageLoaderHelper.setImageLoad(imageURL, imageView);
            }
        });
        cycleView.startImageCycle();
    }

    //请求课程数据
    private void loadProjectData(final String cultureWallJson,final String lessonJson,final String activityJson,final String liveJson,final String evaluationJson){
        // Sixth and last request, on the channel course endpoint. Like the showcase stage, it
        // restores the list before reading the result, and it passes all six results to
        // mergeAllData.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("SchoolMatesDetailsActivity:getAllProjectData()");
        StringRequest stringRequest=new StringRequest(Request.Method.POST, ApiClient.getFindChannelCouseByDivId(), new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(final String suc) {
                logger.i("SchoolMatesDetailsActivity : getAllProjectData() = "+suc);
                rtlyLoadprogress.setVisibility(View.GONE);
                mListview.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                if(suc.equals("Error:null")){
                    showToast("获取班级数据失败");
                    mergeAllData(cultureWallJson, lessonJson, activityJson, liveJson, evaluationJson, WhichList.FAIL);
                }else{
                    Map<String,Object> mapResult = Converter.string2Map(suc);
                    logger.i("SchoolMatesDetailsActivity : getAllProjectData() = "+mapResult);
                    if(CheckUtil.getInt1(mapResult,"code")==1){
                        logger.i("SchoolMatesDetailsActivity : getAllProjectData() = 走code==1了");
                        mergeAllData(cultureWallJson, lessonJson, activityJson, liveJson, evaluationJson, suc);
                    }else{
                        // Same stop rule as the showcase stage: a code other than 1 ends the chain
                        // without merging only when culture wall, activities and live sessions all
                        // failed.
                        if(cultureWallJson.equals(WhichList.FAIL)&&activityJson.equals(WhichList.FAIL)&&liveJson.equals(WhichList.FAIL)){
                            showToast("数据获取失败");
                        }else{
                            logger.i("SchoolMatesDetailsActivity : getAllProjectData() = 走code!=1了");
                            mergeAllData(cultureWallJson, lessonJson, activityJson, liveJson, evaluationJson, WhichList.FAIL);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if(cultureWallJson.equals(WhichList.FAIL)){//新咨询模块也是空
                    showToast("数据获取失败，请检查网络是否连接");
                }else{
                    logger.i("SchoolMatesDetailsActivity : getAllProjectData() = 走EError了");
                    mergeAllData(cultureWallJson, lessonJson, activityJson, liveJson, evaluationJson, WhichList.FAIL);
                }
                rtlyLoadprogress.setVisibility(View.GONE);
                mListview.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                map.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                map.put("trainId", trainId);
                return map;
            }
        };
        stringRequest.setTag("SchoolMatesDetailsActivity:getEvaluationData()");
        NwMLearningApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Asks whether to sign in as the message's account. Confirming opens the login screen with the
     * FROMLEAN extra; cancelling only closes the dialog and keeps the current user.
     */
    private void showAccountSwitchDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("检测到当前账户与企信账户不一致,是否切换成企信用户登录?");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton("切换用户", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(CollegeDetailsActivity.this, NewLoginActivity.class);
                intent.putExtra("FROMLEAN", "fromLean");
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the action bar back button: for a message launch, MainActivity is opened before
        // the screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(msgParams!=null){
                Intent intent = new Intent(this, MainActivity.class);
                this.startActivity(intent);
                finish();
            }else{
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the screen for a tapped row. The adapter's group object is cast to the WhichList key,
     * and the row map, with trainId added, is sent as data.
     */
    class ChildClickListener implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            int groupStart = (Integer) parent.getExpandableListAdapter().getGroup(groupPosition);
            Map<String, Object> itemMap = (Map<String, Object>) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
            Bundle bundle = new Bundle();
            itemMap.put("trainId", trainId);
            bundle.putSerializable("data", (Serializable) itemMap);
            logger.i("123321 : itemMap = " + itemMap);
            logger.i("123321 : trainId = " + trainId);
            switch (groupStart) {
                case WhichList.CULTUREWALL://文化墙
                case WhichList.EVALUATION://班级风采
                    // Culture wall and showcase rows choose their viewer by the row's own tyeps.
                    // Values 1 or 2 open the web view with which 1, 3 opens it with which 4, and 6
                    // opens the PDF view. Any other value opens nothing.
                    int tyeps = Converter.object2Integer(itemMap.get("tyeps"));
                    switch (tyeps) {
                        case 1:
                        case 2:
                            bundle.putSerializable("fromClass", MessageActivity.class);
                            bundle.putSerializable("which", 1);
                            startActivity(WebViewActivity.class, bundle);
                            break;
                        case 3:
                            bundle.putSerializable("fromClass", MessageActivity.class);
                            bundle.putSerializable("which", 4);
                            startActivity(WebViewActivity.class, bundle);
                            break;
                        case 6://pdf
                            bundle.putSerializable("fromClass", SchoolMatesDetailsActivity.class);
                            startActivity(PdfWebView.class, bundle);
                            break;
                    }
                    break;
                case WhichList.LESSON://小课
                    // Rows with a specialId open the special screen. Plain lessons open lesson
                    // details, with the same fromClass rewrite as the carousel, except that the
                    // class reported onward is this one.
                    if (itemMap.get("specialId") == null) {
                        if (fromClass == MessageActivity.class || fromClass == MainAFragment.class) {
                            bundle.putSerializable("fromClass", CollegeDetailsActivity.class);
                        } else {
                            bundle.putSerializable("fromClass", fromClass);
                        }
                        startActivity(LessonDetailsActivity.class, bundle);
                    } else {
                        bundle.putSerializable("fromClass", CollegeDetailsActivity.class);
                        startActivity(SpecialActivity.class, bundle);
                    }
                    break;
                case WhichList.ACTIVE://班级活动
                    bundle.putSerializable("fromClass", fromClass);//把fromClass传到下一界面为了该界面知道是哪个来的直接把
                    startActivity(ActiveDetailsActivity.class, bundle);
                    break;
                case WhichList.LIVE://直播课
                    bundle.putSerializable("fromClass", fromClass);
                    startActivity(LiveDetailsActivity.class, bundle);
                    break;
            }
            // Returns true in every case, so the list treats each child click as handled, even
            // when no screen was opened.
            return true;
        }
    }
}
