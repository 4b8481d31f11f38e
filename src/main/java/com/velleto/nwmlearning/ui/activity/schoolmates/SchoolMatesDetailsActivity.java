/*
 * Shows the details of one training class in an expandable list, loaded through a strict chain of
 * POST requests. The first request fills the headers and builds the adapter. Its success callback
 * starts the cultural-wall request, then the lessons, which page until the last page, then
 * activities, live items and evaluations. Each stage passes the raw responses gathered so far, or
 * WhichList.FAIL, to the next one, and the last stage hands all of them to updateAdapter. Child
 * clicks open a different screen depending on the group key, and a pull-to-refresh cancels every
 * stage and restarts the chain.
 */
package com.velleto.nwmlearning.ui.activity.schoolmates;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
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
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.SchoolMatesDetailsAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.base.BaseActivity;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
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

public class SchoolMatesDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SchoolMatesDetailsAdapter.OnMoreClickListener {

    /**
     * Created in showDetails before any later stage of the chain starts, which lets updateAdapter
     * call it without a null check.
     */
    SchoolMatesDetailsAdapter adapter;

    @BindView(R.id.imgb_actionbar_back)
    ImageButton imgbBack;
    @BindView(R.id.imgb_actionbar_person)
    ImageButton imgbPerson;
    @BindView(R.id.imgb_actionbar_search)
    ImageButton imgbSearch;
    /**
     * The id sent with every request; set once in initData, from the QR result or from a key in
     * the incoming data.
     */
    String trainId;
    /**
     * The screen that opened this one, read from the intent; it picks which key of the incoming
     * data holds the id and is forwarded to the screens opened from here.
     */
    Class<?> fromClass;
    /**
     * When present, this replaces the intent's data map and fromClass as the source of trainId.
     */
    private String qrCodeResult;
    @BindView(R.id.expandableListview)
    UnClickGroupExpandableListView mListview;
    @BindView(R.id.pullUpSwipeRefreshLayout)
    PullUpSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Both headers are inflated once in findView and only added to the list on the first
     * successful details response.
     */
    private View liveHeader, specialHeader;
    ImageView headImage;
    RelativeLayout pictureLayout;
    TextView nameText, timeText;
    LinearLayout nameLayout;
    /**
     * Filled by showDetails from the details response; onClick compares it with "2" to choose
     * between the comment screen and a web page.
     */
    private String rtBtnStatus;
    @BindView(R.id.rtly_loadprogress)
    RelativeLayout rtlyLoadprogress;
    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;
    /**
     * True means the headers have not been added yet; showDetails flips it to false so a refresh
     * does not add them a second time.
     */
    boolean headersAdded = true;
    /**
     * Starts as the intent's data map, then is replaced by the parsed details in showDetails and
     * shared with the adapter and the more screen.
     */
    Map<String, Object> detailData = new HashMap<>();
    /**
     * Passed to every adapter instance that showDetails creates; this class never writes to it
     * itself.
     */
    Map<Integer, List<Map<String, Object>>> contentMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the value is already set for anything super.onCreate runs,
        // including initActionBar and initData.
        qrCodeResult = getIntent().getStringExtra("QR_CODE_RESULT");
        super.onCreate(savedInstanceState, R.layout.activity_tinylesson_special);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so time on this screen is
        // counted per visit.
        MobclickAgent.onPageStart("SchoolMatesDetailsActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SchoolMatesDetailsActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initActionBar() {
        // With a QR result, fromClass is never set and stays null. That null is then passed on to
        // the adapter and to the screens opened from its rows.
        if (qrCodeResult == null) {
            fromClass = (Class<?>) getIntent().getSerializableExtra("fromClass");
        }
        setTitleText("培训班详情");
        // The person button starts hidden and only showDetails can make it visible, after it has
        // read rtBtnStatus.
        imgbSearch.setVisibility(View.GONE);
        imgbPerson.setVisibility(View.GONE);
        imgbPerson.setImageResource(R.mipmap.actionbar_comment);
    }

    private void setTitleText(String testText) {
        tvTitle.setText(testText);
    }

    @Override
    protected void findView() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Inflated without a parent, so its size comes from the AbsListView layout params set
        // further down rather than from the layout file.
        specialHeader = LayoutInflater.from(mContext).inflate(R.layout.head_tinylesson_special, null);
        headImage = (ImageView) specialHeader.findViewById(R.id.imgv_special_head_img);
        pictureLayout = (RelativeLayout) specialHeader.findViewById(R.id.remove_picture);
        specialHeader.findViewById(R.id.tv_special_head_about).setVisibility(View.GONE);
        liveHeader = LayoutInflater.from(mContext).inflate(R.layout.head_live_livedetails_header2, null);
        liveHeader.findViewById(R.id.view_livedetails_header2_viewline).setVisibility(View.GONE);
        liveHeader.findViewById(R.id.lnyt_livedetails_header2_apply).setVisibility(View.GONE);
        ((TextView) liveHeader.findViewById(R.id.tv_livedetails_head2_name_title)).setText("时间：");
        ((TextView) liveHeader.findViewById(R.id.tv_livedetails_head2_time_title)).setText("对象：");
        // After the relabeling above, nameText shows the date range and timeText shows the
        // trainobjects value.
        nameText = (TextView) liveHeader.findViewById(R.id.tv_livedetails_head2_name);
        timeText = (TextView) liveHeader.findViewById(R.id.tv_livedetails_head2_time);
        nameLayout = (LinearLayout) liveHeader.findViewById(R.id.remove_name);
        // The header keeps a 16:9 ratio to the screen width, for example 1080 * 9 / 16 = 607
        // pixels after integer division.
        specialHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth((Activity) mContext) * 9 / 16));
        // One twelfth of the screen height, for example 1920 / 12 = 160 pixels.
        liveHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.getScreenHeight(mContext) / 12));
        // The progress layout stays visible and the list stays hidden until a callback in the
        // chain ends the load, whether it succeeded or failed.
        rtlyLoadprogress.setVisibility(View.VISIBLE);
        mListview.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        if (qrCodeResult == null) {
            // Relies on initActionBar having already set fromClass, because that value decides
            // which key holds the id.
            detailData = (Map<String, Object>) getIntent().getSerializableExtra("data");
            // A message entry stores the id under sendId, the main fragment stores it under
            // linkAddress, and every other caller uses id.
            if (fromClass == MessageActivity.class) {
                trainId = CheckUtil.getString(detailData, "sendId");
            } else {
                if (fromClass == MainAFragment.class) {
                    trainId = CheckUtil.getString(detailData, "linkAddress");
                } else {
                    trainId = CheckUtil.getString(detailData, "id");
                }
            }
        } else {
            // A scanned QR result is used directly as the id, and the data map keeps its initial
            // empty value.
            trainId = qrCodeResult;
        }
        // Starts the request chain; the later stages are only started from earlier callbacks,
        // never from here.
        initServices();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity and then still lets super handle the event.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            finish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void addListener() {
        // Only child rows are routed; group clicks are left to the list view.
        mListview.setOnChildClickListener(new ChildClickListener());
    }

    @OnClick({R.id.imgb_actionbar_back, R.id.imgb_actionbar_person})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgb_actionbar_back:
                finish();
                break;
            // rtBtnStatus is non-null here because the button only becomes visible inside the
            // showDetails branch that assigns it.
            case R.id.imgb_actionbar_person:
                //跳转评论页或者网页
                if (!rtBtnStatus.equals("2")) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("fromClass", SchoolMatesDetailsActivity.class);
                    bundle.putString("courseId", trainId);
                    startActivity(LessonDetailsCommentActivity.class, bundle);
                } else {
                    // The web page target and its title are taken from the details map stored by
                    // showDetails.
                    String externaurl = CheckUtil.getString(detailData, "externaurl");
                    String className = CheckUtil.getString(detailData, "className");
                    Bundle bundle = new Bundle();
                    bundle.putString("externaurl", externaurl);
                    bundle.putString("className", className);
                    startActivity(WebViewActivity.class, bundle);
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onRefresh() {
        // Each stage uses its own tag, so all five are cancelled explicitly; initServices then
        // cancels the details request under the plain tag.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("SchoolMatesDetailsActivity:getCulturewallRequestData()");
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("SchoolMatesDetailsActivity:getLessonRequestData()");
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("SchoolMatesDetailsActivity:getActiveRequestData()");
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("SchoolMatesDetailsActivity:getLiveRequestData()");
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("SchoolMatesDetailsActivity:getEvaluationData()");
        // Lessons accumulate across pages in lessonList, so the list and the page counter must be
        // reset before the chain starts again.
        lessonList.clear();
        pageNumber = 1;
        initServices();
    }

    private void initServices() {
        //取消上次的网络请求
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("SchoolMatesDetailsActivity");
        // Cancelling by the plain tag first means that only the newest details request can deliver
        // a callback.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiClient.getSchoolmatesFindTrainDetailsByCourseidURL(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logger.i("SchoolMatesDetailsActivity : = " + response);
                        // The body "Error:null" is handled as a failure, the same as a network
                        // error, ending the load with a toast.
                        if (response.equals("Error:" + "null")) {
                            showToast("数据获取失败");
                            rtlyLoadprogress.setVisibility(View.GONE);
                            mListview.setVisibility(View.VISIBLE);
                            mSwipeRefreshLayout.setRefreshing(false);
                        } else {
                            Map<String, Object> result = Converter.string2Map(response);
                            // Only code 1 counts as success, and only then is the chain continued;
                            // on any other code the load stops here with the server's message.
                            if (CheckUtil.getInt1(result, "code") == 1) {
                                showDetails(Converter.string2Map(CheckUtil.getString(result, "data")));
                                // showDetails runs first so the adapter exists and detailData
                                // holds the fresh details before loadCulturewall reads its types
                                // value.
                                loadCulturewall();
                            } else {
                                showToast("数据获取失败：" + CheckUtil.getString(result, "message"));
                                //界面动画
                                rtlyLoadprogress.setVisibility(View.GONE);
                                mListview.setVisibility(View.VISIBLE);
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToast("数据获取失败，请检查网络是否连接");
                        //界面动画
                        rtlyLoadprogress.setVisibility(View.GONE);
                        mListview.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Every request in this class sends the stored user id and token, passed through
                // CheckUtil.reform, together with trainId.
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                params.put("trainId", trainId);
                return params;
            }
        };
        stringRequest.setTag("SchoolMatesDetailsActivity");
        NwMLearningApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    private void loadCulturewall() {
        // Cancelling this stage's earlier request keeps two overlapping chains from both reaching
        // the lesson stage.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("SchoolMatesDetailsActivity:getCulturewallRequestData()");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiClient.getSchoolmatesFindCulturewallByCourseid(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logger.i("SchoolMatesDetailsActivity : getCulturewallRequestData() = " + response);
                        if (response.equals("Error:" + "null")) {
                            // A failed cultural-wall load does not stop the chain; FAIL is passed
                            // on so the later stages still run.
                            loadLessons(WhichList.FAIL);
                        } else {
                            Map<String, Object> result = Converter.string2Map(response);
                            if ((CheckUtil.getInt1(result, "code")) == 1) {
                                loadLessons(response);
                            } else {
                                loadLessons(WhichList.FAIL);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadLessons(WhichList.FAIL);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                // detailData holds the details from showDetails by now; when its types value is 2
                // no pageSize is sent, otherwise at most 3 items are asked for.
                if (CheckUtil.getInt(detailData, "types") != 2) {
                    params.put("pageSize", String.valueOf(3));
                }
                params.put("pageNumber", String.valueOf(1));
                params.put("genres", String.valueOf(1));
                params.put("trainId", trainId);
                // The key is spelled "tyeps" in every request, and its value, together with
                // genres, selects which kind of list this shared endpoint returns.
                params.put("tyeps", String.valueOf(1));
                return params;
            }
        };
        stringRequest.setTag("SchoolMatesDetailsActivity:getCulturewallRequestData()");
        NwMLearningApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    private void loadActive(final String whichCulturewall, final String whichLesson) {
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("SchoolMatesDetailsActivity:getActiveRequestData()");
        // The activity, live and evaluation stages call the same endpoint as the cultural wall and
        // differ only in their parameters.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiClient.getSchoolmatesFindCulturewallByCourseid(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logger.i("SchoolMatesDetailsActivity : getActiveRequestData() = " + response);
                        if (response.equals("Error:" + "null")) {
                            loadLive(whichCulturewall, whichLesson, WhichList.FAIL);
                        } else {
                            Map<String, Object> result = Converter.string2Map(response);
                            if ((CheckUtil.getInt1(result, "code")) == 1) {
                                loadLive(whichCulturewall, whichLesson, response);
                            } else {
                                loadLive(whichCulturewall, whichLesson, WhichList.FAIL);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadLive(whichCulturewall, whichLesson, WhichList.FAIL);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                // Asks for at most two activities, with "tyeps" set to 4.
                params.put("pageSize", String.valueOf(2));
                params.put("trainId", trainId);
                params.put("tyeps", String.valueOf(4));
                return params;
            }
        };
        stringRequest.setTag("SchoolMatesDetailsActivity:getActiveRequestData()");
        NwMLearningApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    private void loadLive(final String whichCulturewall, final String whichLesson, final String whichActive) {
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("SchoolMatesDetailsActivity:getLiveRequestData()");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiClient.getSchoolmatesFindCulturewallByCourseid(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logger.i("SchoolMatesDetailsActivity : getLiveRequestData() = " + response);
                        if (response.equals("Error:" + "null")) {
                            loadEvaluation(whichCulturewall, whichLesson, whichActive, WhichList.FAIL);
                        } else {
                            Map<String, Object> result = Converter.string2Map(response);
                            if ((CheckUtil.getInt1(result, "code")) == 1) {
                                loadEvaluation(whichCulturewall, whichLesson, whichActive, response);
                            } else {
                                loadEvaluation(whichCulturewall, whichLesson, whichActive, WhichList.FAIL);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadEvaluation(whichCulturewall, whichLesson, whichActive, WhichList.FAIL);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                // Asks for at most two live items, with "tyeps" set to 5.
                params.put("pageSize", String.valueOf(2));
                params.put("trainId", trainId);
                params.put("tyeps", String.valueOf(5));
                return params;
            }
        };
        stringRequest.setTag("SchoolMatesDetailsActivity:getLiveRequestData()");
        NwMLearningApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Set from each lessons response; true makes that page the final one of the paging loop.
     */
    private Boolean lastPage = false;
    private List<Map<String, Object>> lessonList = new ArrayList<>();
    /**
     * Read by getParams when the request is sent, so incrementing it before the recursive call
     * moves the next request on by one page.
     */
    int pageNumber = 1;

    private void loadLessons(final String whichCulturewall) {
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("SchoolMatesDetailsActivity:getLessonRequestData()");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiClient.getSchoolmatesFindLessonByCourseid(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logger.i("SchoolMatesDetailsActivity : getLessonRequestData() = " + response);
                        if (response.equals("Error:" + "null")) {
                            loadActive(whichCulturewall, WhichList.FAIL);
                        } else {
                            Map<String, Object> result = Converter.string2Map(response);
                            if ((CheckUtil.getInt1(result, "code")) == 1) {
                                // The response is parsed again to reach data.lastPage and
                                // data.list; data is itself a JSON string, so it needs a second
                                // parse.
                                lastPage = Converter.object2Boolean(Converter.string2Map(CheckUtil.getString(Converter.string2Map(response), "data")).get("lastPage"));
                                List<Map<String, Object>> myLessonList = Converter.string2ListMap(CheckUtil.getString(Converter.string2Map(CheckUtil.getString(Converter.string2Map(response), "data")), "list"));
                                // For three pages: pages 1 and 2 are appended and pageNumber
                                // climbs to 3; page 3 reports lastPage, so its raw response is
                                // passed on and updateAdapter appends it to lessonList.
                                if (lastPage) {
                                    loadActive(whichCulturewall, response);
                                } else {
                                    // A page that is not the last but comes back empty ends the
                                    // loop with FAIL, while the pages already appended stay in
                                    // lessonList.
                                    if (myLessonList.size() == 0) {
                                        loadActive(whichCulturewall, WhichList.FAIL);
                                    } else {
                                        appendLessons(response);
                                        pageNumber++;
                                        loadLessons(whichCulturewall);
                                    }
                                }
                            } else {
                                loadActive(whichCulturewall, WhichList.FAIL);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadActive(whichCulturewall, WhichList.FAIL);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                params.put("trainId", trainId);
                params.put("pageNumber", String.valueOf(pageNumber));
                return params;
            }
        };
        stringRequest.setTag("SchoolMatesDetailsActivity:getLessonRequestData()");
        NwMLearningApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    private void appendLessons(String data) {
        // Copies one page of lessons into lessonList; the final page is added later by
        // updateAdapter instead of here.
        List<Map<String, Object>> myLessonList = Converter.string2ListMap(CheckUtil.getString(Converter.string2Map(CheckUtil.getString(Converter.string2Map(data), "data")), "list"));
        for (int i = 0; i < myLessonList.size(); i++)
            lessonList.add(myLessonList.get(i));
    }

    private void loadEvaluation(final String whichCulturewall, final String whichLesson, final String whichActive, final String whichLive) {
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("SchoolMatesDetailsActivity:getEvaluationData()");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiClient.getSchoolmatesFindCulturewallByCourseid(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logger.i("SchoolMatesDetailsActivity : getEvaluationData() = " + response);
                        //界面动画
                        rtlyLoadprogress.setVisibility(View.GONE);
                        mListview.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (response.equals("Error:" + "null")) {
                            showToast("获取班级数据失败");
                            updateAdapter(whichCulturewall, whichLesson, whichActive, whichLive, WhichList.FAIL);
                        } else {
                            Map<String, Object> result = Converter.string2Map(response);
                            logger.i("SchoolMatesDetailsActivity : getEvaluationData() = " + result);
                            if ((CheckUtil.getInt1(result, "code")) == 1) {
                                logger.i("SchoolMatesDetailsActivity : getEvaluationData() = " + "走code==1了");
                                updateAdapter(whichCulturewall, whichLesson, whichActive, whichLive, response);
                            } else {
                                // When code is not 1 and the cultural wall, activities and live
                                // items all failed, only a toast is shown and the adapter keeps
                                // its earlier data, even if lessons loaded.
                                if (whichCulturewall.equals(WhichList.FAIL) && whichActive.equals(WhichList.FAIL) && whichLive.equals(WhichList.FAIL)) {
                                    showToast("数据获取失败");
                                } else {
                                    logger.i("SchoolMatesDetailsActivity : getEvaluationData() = " + "走code!=1了");
                                    updateAdapter(whichCulturewall, whichLesson, whichActive, whichLive, WhichList.FAIL);
                                }
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error only the cultural-wall result decides whether the
                        // adapter gets updated with what was gathered.
                        if (whichCulturewall.equals(WhichList.FAIL)) {
                            showToast("数据获取失败，请检查网络是否连接");
                        } else {
                            logger.i("SchoolMatesDetailsActivity : getEvaluationData() = " + "走EError了");
                            updateAdapter(whichCulturewall, whichLesson, whichActive, whichLive, WhichList.FAIL);
                        }
                        //界面动画
                        rtlyLoadprogress.setVisibility(View.GONE);
                        mListview.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                params.put("pageSize", String.valueOf(2));
                params.put("pageNumber", String.valueOf(1));
                params.put("genres", String.valueOf(2));
                params.put("trainId", trainId);
                params.put("tyeps", String.valueOf(1));
                return params;
            }
        };
        stringRequest.setTag("SchoolMatesDetailsActivity:getEvaluationData()");
        NwMLearningApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    //更新
    private void showDetails(Map<String, Object> details) {
        // Both dates are formatted to year-month-day; blank values are handled below when the date
        // range is built.
        String startTime = DateUtils.getDateFormat(CheckUtil.getString(details, "startTime"), "yyyy-MM-dd");
        String endTime = DateUtils.getDateFormat(CheckUtil.getString(details, "endTime"), "yyyy-MM-dd");
        // With types 2 the person button is hidden, rtBtnStatus is left as it was and no header is
        // added.
        if (CheckUtil.getInt1(details, "types") == 2) {
            imgbPerson.setVisibility(View.GONE);
        } else {
            rtBtnStatus = CheckUtil.getString(details, "rtBtnStatus");
            // Status 0 hides the button; every other value shows it, and onClick later tells "2"
            // apart from the rest.
            if (rtBtnStatus.equals("0"))
                imgbPerson.setVisibility(View.GONE);
            else if (rtBtnStatus.equals("1"))
                imgbPerson.setVisibility(View.VISIBLE);
            else
                imgbPerson.setVisibility(View.VISIBLE);
            if (headersAdded) {
                mListview.addHeaderView(specialHeader, null, true);
                // The date-and-audience header is only added when at least one of the dates is
                // present.
                if (!CheckUtil.isBlank(startTime) || !CheckUtil.isBlank(endTime))
                    mListview.addHeaderView(liveHeader, null, true);
                headersAdded = false;
            }
        }
        detailData = details;
        // A blank date is shown as a single space, so the separator always appears, for example "
        // ~ 2020-01-31".
        nameText.setText((CheckUtil.isBlank(startTime) ? " " : startTime) + " ~ " + (CheckUtil.isBlank(endTime) ? " " : endTime));
        timeText.setText(CheckUtil.getString(details, "trainobjects"));
        setTitleText(CheckUtil.getString(details, "className"));
        ImageLoaderHelper.setImageLoad(CheckUtil.getString(details, "picture"), headImage);

        // A new adapter is built on every successful details response, so a refresh starts from an
        // adapter that has only the shared contentMap and the new details.
        adapter = new SchoolMatesDetailsAdapter(mContext, fromClass, mListview, contentMap, detailData);
        adapter.OnMoreClickListener(this);
        mListview.setAdapter(adapter);
    }

    //更新
    private void updateAdapter(String whichCulturewall, String whichLesson, String whichActive, String whichLive, String whichEvaluation) {
        // Built fresh on every call, with one entry per group key; only lists that have items are
        // added, so empty groups are left out.
        Map<Integer, List<Map<String, Object>>> newDataLiatMap = new HashMap<>();
        List<Map<String, Object>> culturewallList = new ArrayList<>();
        List<Map<String, Object>> activeList = new ArrayList<>();
        List<Map<String, Object>> liveList = new ArrayList<>();
        List<Map<String, Object>> evaluationList = new ArrayList<>();

        if (!whichCulturewall.equals(WhichList.FAIL)) {
            List<Map<String, Object>> myCulturewallList = Converter.string2ListMap(CheckUtil.getString(Converter.string2Map(CheckUtil.getString(Converter.string2Map(whichCulturewall), "data")), "list"));
            // A null or empty list leaves this group out of the map.
            if (myCulturewallList != null && myCulturewallList.size() > 0) {
                culturewallList = myCulturewallList;
                newDataLiatMap.put(WhichList.CULTUREWALL, culturewallList);
            }
        }

        // The last lessons page is appended to the shared lessonList, which already holds the
        // pages that appendLessons added.
        if (!whichLesson.equals(WhichList.FAIL)) {
            List<Map<String, Object>> myLessonList = Converter.string2ListMap(CheckUtil.getString(Converter.string2Map(CheckUtil.getString(Converter.string2Map(whichLesson), "data")), "list"));
            if (myLessonList != null && myLessonList.size() > 0) {
                for (int i = 0; i < myLessonList.size(); i++) {
                    lessonList.add(myLessonList.get(i));
                }
            }
        }
        // lessonList is added whenever it has items, even when the last page failed, so earlier
        // pages still show.
        if (lessonList.size() > 0) {
            newDataLiatMap.put(WhichList.LESSON, lessonList);
        }

        if (!whichActive.equals(WhichList.FAIL)) {
            List<Map<String, Object>> myActiveList = Converter.string2ListMap(CheckUtil.getString(Converter.string2Map(CheckUtil.getString(Converter.string2Map(whichActive), "data")), "list"));
            if (myActiveList != null && myActiveList.size() > 0) {
                activeList = myActiveList;
                newDataLiatMap.put(WhichList.ACTIVE, activeList);
            }
        }

        if (!whichLive.equals(WhichList.FAIL)) {
            List<Map<String, Object>> myLiveList = Converter.string2ListMap(CheckUtil.getString(Converter.string2Map(CheckUtil.getString(Converter.string2Map(whichLive), "data")), "list"));
            if (myLiveList != null && myLiveList.size() > 0) {
                liveList = myLiveList;
                newDataLiatMap.put(WhichList.LIVE, liveList);
            }
        }

        if (!whichEvaluation.equals(WhichList.FAIL)) {
            List<Map<String, Object>> myEvaluationList = Converter.string2ListMap(CheckUtil.getString(Converter.string2Map(CheckUtil.getString(Converter.string2Map(whichEvaluation), "data")), "list"));
            if (myEvaluationList != null && myEvaluationList.size() > 0) {
                evaluationList = myEvaluationList;
                newDataLiatMap.put(WhichList.EVALUATION, evaluationList);
            }
        }

        //界面刷新
        logger.i("SchoolMatesDetailsActivity : " + "newDataLiatMap()" + " = " + newDataLiatMap);
        // Runs only after showDetails has created the adapter, since the chain that leads here
        // starts in its success path.
        adapter.upData(newDataLiatMap);
    }

    @Override
    public void OnMoreClickListener(View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("fromClass", fromClass);
        // Puts trainId into the shared details map, so the map passed to the more screen, and kept
        // here, carries the id.
        detailData.put("trainId", trainId);
        bundle.putSerializable("data", (Serializable)detailData);
        // The tag on the clicked view is unboxed as the number of the group to open on the more
        // screen.
        bundle.putInt("whichInt", (int)view.getTag());
        startActivity(SchoolMatesMoreActivity.class, bundle);
    }

    class ChildClickListener implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView l, View v, int groupPosision, int childPosision, long id) {
            // The adapter returns each group as its WhichList key, so the cast gives the key that
            // selects the branch below.
            final int tag = (int) l.getExpandableListAdapter().getGroup(groupPosision);
            Map<String, Object> itemMap = (Map<String, Object>) l.getExpandableListAdapter().getChild(groupPosision, childPosision);
            Bundle bundle = new Bundle();
            // The row's map gets trainId added in place before it is passed to the screen that
            // opens.
            itemMap.put("trainId", trainId);
            bundle.putSerializable("data", (Serializable)itemMap);
            logger.i("123321 : itemMap = " + itemMap);
            logger.i("123321 : trainId = " + trainId);
            switch (tag) {
                case WhichList.CULTUREWALL:
                    // A cultural-wall row opens a web view in mode 1 for types 1 and 2, in mode 4
                    // for type 3, and as a PDF for type 6; any other type opens nothing.
                    switch (Converter.object2Integer(itemMap.get("tyeps"))) {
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
                        case 6://文件PDF
                            bundle.putSerializable("fromClass", SchoolMatesDetailsActivity.class);
                            startActivity(PdfWebView.class, bundle);
                            break;
                    }
                    break;
                case WhichList.LESSON:
                    // A row without specialId opens the lesson screen, and one with it opens the
                    // special screen.
                    if (itemMap.get("specialId") == null) {
                        // For the two entry points whose data uses other id keys, the lesson
                        // screen is told it came from here; otherwise the original caller is
                        // passed on.
                        if (fromClass == MessageActivity.class || fromClass == MainAFragment.class)
                            bundle.putSerializable("fromClass", SchoolMatesDetailsActivity.class);
                        else
                            bundle.putSerializable("fromClass", fromClass);
                        startActivity(LessonDetailsActivity.class, bundle);
                    } else {
                        bundle.putSerializable("fromClass", SchoolMatesDetailsActivity.class);
                        startActivity(SpecialActivity.class, bundle);
                    }
                    break;
                case WhichList.ACTIVE:
                    bundle.putSerializable("fromClass", fromClass);
                    startActivity(ActiveDetailsActivity.class, bundle);
                    break;
                case WhichList.LIVE:
                    bundle.putSerializable("fromClass", fromClass);
                    startActivity(LiveDetailsActivity.class, bundle);
                    break;
                case WhichList.EVALUATION:
                    // Evaluation types 1 to 3 open the same web view mode 6; type 6 opens as a
                    // PDF, and any other type opens nothing.
                    switch (Converter.object2Integer(itemMap.get("tyeps"))) {
                        case 1:
                        case 2:
                        case 3:
                            bundle.putSerializable("fromClass", MessageActivity.class);
                            bundle.putSerializable("which", 6);
                            startActivity(WebViewActivity.class, bundle);
                            break;
                        case 6://文件PDF
                            bundle.putSerializable("fromClass", SchoolMatesDetailsActivity.class);
                            startActivity(PdfWebView.class, bundle);
                            break;
                    }
                    break;
            }
            // Returns true whether or not a screen was opened, so the click is always consumed.
            return true;
        }
    }

    /**
     * FAIL marks a stage with no usable response, and the numbers are the group keys used both in
     * updateAdapter's map and in the child-click switch.
     */
    public interface WhichList {
        String SUCCEED = "succeed", FAIL = "fail";
        int CULTUREWALL = 1, LESSON = 7, ACTIVE = 4, LIVE = 5, EVALUATION = 6;
    }

}
