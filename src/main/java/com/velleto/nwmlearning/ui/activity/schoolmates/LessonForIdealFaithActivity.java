/*
 * Shows, in an expandable list, the courses of one ideal-faith schedule entry or of one training
 * on a chosen day, and opens a course's details on child tap. initActionBar reads the mode and ids
 * from the intent extras, and findView picks the request URL and hides the date bar in schedule
 * mode. showDate, called from initData and the day buttons, triggers initServices, which posts a
 * Volley request tagged with the class name. The response goes through parseResponse to
 * showLessons, which rebuilds lessonList and attaches a new adapter. dateTime is shared state: the
 * day buttons shift it and getParams sends it.
 */
package com.velleto.nwmlearning.ui.activity.schoolmates;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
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
import com.velleto.nwmlearning.adapter.LessonForIdealFaithAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.base.BaseActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsActivity;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.DateUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 理想信念__课程
 */
public class LessonForIdealFaithActivity extends BaseActivity {
    @BindView(R.id.imgb_actionbar_back) ImageButton imgbBack; //返回按钮
    @BindView(R.id.tv_actionbar_title) TextView tvTitle; //标题
    @BindView(R.id.imgb_actionbar_search) ImageButton imgbSearch; //搜索
    @BindView(R.id.imgb_actionbar_person) ImageButton imgbSignin; //签到按钮
    @BindView(R.id.expandableListview) UnClickGroupExpandableListView mListView;
    @BindView(R.id.rtly_lesson_for_idealfaith_date) RelativeLayout rtlyDate; //时间布局
    @BindView(R.id.lnyt_lesson_for_idealfaith_daybefore) LinearLayout lnytDaybefore; //前一天
    @BindView(R.id.tv_lesson_for_idealfaith_dateStr) TextView tvDateStr; //时间显示
    @BindView(R.id.rtly_lesson_for_idealfaith_dayafter) RelativeLayout rtlyDayafter; //后一天
    @BindView(R.id.rtly_loadprogress) RelativeLayout rtlyLoadprogress; //loading...
    /**
     * Passed on unchanged to the details screen opened from a child tap.
     */
    private Class<?> fromClass; //来自哪个界面的调用
    /**
     * lessonId comes from the "id" extra and is sent as scheduleId or as trainId depending on
     * findLessonBy; the trainId field is only copied into tapped child maps.
     */
    private String lessonId, trainId, requestUrl; //传递过来的ID、培训ID和请求地址
    /**
     * Compared against IdealFaithActivity.FIND_LESSON_BY_SCHEDULE; findView uses the by-time URL
     * for any other value.
     */
    private int findLessonBy; //查询课程的方式
    /**
     * Kept in yyyy-MM-dd HH:mm:ss form because the day buttons shift it with that pattern and
     * getParams sends it as is.
     */
    private String dateTime; //选择的时间
    private List<Map<String, Object>> lessonList = new ArrayList<>();
    private LessonForIdealFaithAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_lesson_for_idealfaith);
    }

    @Override
    protected void initActionBar() {
        // getExtras() is dereferenced directly, so the launching intent must carry extras or this
        // throws.
        lessonId = getIntent().getExtras().getString("id");
        trainId = getIntent().getExtras().getString("trainId");
        findLessonBy = getIntent().getExtras().getInt("findLessonBy");
        fromClass = (Class<?>) getIntent().getSerializableExtra("fromClass");
        tvTitle.setText("日程详情");
        imgbSearch.setVisibility(View.GONE);
        imgbSignin.setImageResource(R.mipmap.actionbar_idealfaith_signin);
    }

    @Override
    protected void findView() {
        // Schedule mode hides the day selector and sign-in button and replaces the title set in
        // initActionBar with the "title" extra.
        if(findLessonBy == IdealFaithActivity.FIND_LESSON_BY_SCHEDULE) {
            rtlyDate.setVisibility(View.GONE); //隐藏时间选择框
            tvTitle.setText(getIntent().getExtras().getString("title"));
            imgbSignin.setVisibility(View.INVISIBLE);
            // requestUrl must be set here before initServices runs, since the request is built
            // from it.
            requestUrl = ApiClient.getIdealfaithFindLessonByScheduleid();
        } else {
            requestUrl = ApiClient.getIdealfaithFindLessonByTime();
        }
    }

    @Override
    protected void initData() {
        // Starts on the current moment; showDate then loads that day's courses.
        dateTime = DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm:ss"); //获取当前日期
        showDate(dateTime);//显示日期
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LessonForIdealFaithActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LessonForIdealFaithActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void addListener() {
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView mExpandableListView, View v, int groupPosition, int childPosition, long id) {
                ExpandableListAdapter mExpandableListAdapter = mExpandableListView.getExpandableListAdapter();
                // Assumes the adapter's children are Map<String, String> instances that are also
                // Serializable; otherwise the cast fails when the bundle is filled.
                Map<String, String> itemMap = (Map<String, String>)mExpandableListAdapter.getChild(groupPosition, childPosition);
                // Puts trainId into the adapter's own child map, so the key stays in that map
                // after the tap.
                itemMap.put("trainId", trainId);
                logger.i("LessonForIdealFaithActivity : itemMap = " + itemMap);
                Bundle bundle = new Bundle();
                bundle.putSerializable("fromClass", fromClass);
                bundle.putSerializable("data", (Serializable) itemMap);
                startActivity(LessonDetailsActivity.class, bundle);
                // Returning true marks the tap as handled.
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @OnClick({R.id.imgb_actionbar_back, R.id.imgb_actionbar_person,
              R.id.lnyt_lesson_for_idealfaith_daybefore, R.id.rtly_lesson_for_idealfaith_dayafter})
    public void onClick(View v) {
        // The ids are the four views the view binder attached listeners to.
        switch (v.getId()) {
            case R.id.imgb_actionbar_back: //返回按钮
                finish();
                break;
            case R.id.imgb_actionbar_person: //签到按钮
                imgbSignin.setClickable(false);

                break;
            case R.id.lnyt_lesson_for_idealfaith_daybefore: //前一天
                // The third argument picks the direction: 0 here for the previous day, 1 in the
                // next branch for the following day; the result replaces dateTime, so repeated
                // taps accumulate.
                dateTime = DateUtils.addOrMinusOneDay(dateTime, "yyyy-MM-dd HH:mm:ss", 0);
                showDate(dateTime); //显示日期
                initServices(); //加载数据
                break;
            case R.id.rtly_lesson_for_idealfaith_dayafter: //后一天
                dateTime = DateUtils.addOrMinusOneDay(dateTime, "yyyy-MM-dd HH:mm:ss", 1);
                showDate(dateTime); //显示日期
                initServices(); //加载数据
                break;
        }
    }

    //****************************************************************************************************
    //日期操作
    //显示日期
    private void showDate(String dateStr) {
        logger.i("LessonForIdealFaithActivity : dateStr = " + dateStr);
        // Only the yyyy-MM-dd part is displayed, while getParams sends the full timestamp.
        String year = DateUtils.getDateFormat(dateStr, "yyyy-MM-dd");
        tvDateStr.setText(year); //显示日期
        // Every call to showDate also starts a fresh request.
        initServices(); //加载数据
    }


    //*****************************************************************************************
    @Override
    protected void onStart() {
        super.onStart();
    }


    //****************************************************************************************************
    //网络请求
    //加载数据
    private void initServices() {
        // The progress layout is hidden again in both the success and the error callback.
        rtlyLoadprogress.setVisibility(View.VISIBLE); //启动加载动画
        if(adapter != null) {
            adapter.cleanData();
        }
        // Cancelling every request tagged with the class name before adding the new one means only
        // the latest date's response reaches parseResponse; the matching tag is set just before
        // add.
        mRequestQueue.cancelAll("LessonForIdealFaithActivity"); //取消之前的请求，防止重复发送请求
        //初始化，post请求
        StringRequest request = new StringRequest(Request.Method.POST, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseStr) {
                        parseResponse(responseStr);
                    }

                    //解析服务器返回的数据
                    public void parseResponse(String responseStr) {
                        logger.i("LessonForIdealFaithActivity : responseStr = " + responseStr);
                        rtlyLoadprogress.setVisibility(View.GONE); //关闭加载动画
                        // The literal "Error:null" body is treated as a failure before any
                        // parsing, so it never reaches string2Map.
                        if(responseStr.equals("Error:null")) {
                            showToast("获取数据失败");
                        } else {
                            Map<String, Object> responseMap = Converter.string2Map(responseStr); //解析服务器返回的数据（map）
                            // Only code 1 counts as success; any other code shows the server's
                            // message field in the toast.
                            if(CheckUtil.getInt1(responseMap, "code") == 1) { //如果为等于1表示请求成功
                                showLessons(responseStr);
                            } else {
                                showToast("数据获取失败, "+CheckUtil.getString(responseMap, "message"));
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        rtlyLoadprogress.setVisibility(View.GONE); //关闭加载动画
                        showToast("数据获取失败");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // User id and token are read from preferences when Volley asks for the body, not
                // when the request object is built.
                params.put("_userId", CheckUtil.reform(mPrefHelper.read("_userId"))); //获得用户ID参数
                params.put("_token", CheckUtil.reform(mPrefHelper.read("_token"))); //获得用户令牌参数
                // Schedule mode sends lessonId as scheduleId; time mode sends the same lessonId
                // under trainId plus the current dateTime; any other mode sends neither.
                if(findLessonBy == IdealFaithActivity.FIND_LESSON_BY_SCHEDULE) {
                    params.put("scheduleId", lessonId); //日程ID参数
                } else if(findLessonBy == IdealFaithActivity.FIND_LESSON_BY_TIME){
                    params.put("trainId", lessonId); //培训ID参数
                    params.put("times", dateTime); //查询时间参数
                }
                // Only the first page is requested and no later page is fetched.
                params.put("pageNumber", String.valueOf(1)); //页码参数
                return params;
            }
        };
        request.setTag("LessonForIdealFaithActivity");
        mRequestQueue.add(request);
    }

    //显示课程
    private void showLessons(String dataStr) {
        // The by-time branch replaces the list object outright, so this clear matters only in
        // schedule mode, which adds into the existing list.
        if(lessonList != null) {
            lessonList.clear();
        }
        if(findLessonBy == IdealFaithActivity.FIND_LESSON_BY_SCHEDULE) {
            // Schedule mode wraps the single data object as a one-element list.
            lessonList.add(0, Converter.string2Map(CheckUtil.getString(Converter.string2Map(dataStr), "data")));
        } else {
            // Time mode reads the list nested inside data, and parsing yields a new list object.
            lessonList = Converter.string2ListMap(CheckUtil.getString(Converter.string2Map(CheckUtil.getString(Converter.string2Map(dataStr), "data")), "list"));
        }
        // When no courses come back, the old adapter stays attached; initServices already called
        // cleanData on it before sending.
        if(lessonList != null && lessonList.size() > 0) {
            // Each non-empty result gets a new adapter, which also becomes the one initServices
            // cleans on the next load.
            adapter = new LessonForIdealFaithAdapter(mContext, mListView, findLessonBy, lessonList);
            mListView.setAdapter(adapter);
        }
    }
}
