/*
 * Shows the schedule list for one training class and offers a drop-down popup menu that leads to a
 * details screen or a comment screen. The class id, trainId, comes from the launching intent's
 * "data" map, or from a QR scan result when one is passed. Each onStart and each pull-to-refresh
 * cancels any pending tagged request and posts a new one for trainId, and a successful response
 * replaces the list adapter. Tapping a site image in a row opens that site's lesson list. The
 * popup opens on the first window focus, and the menu arrow rotates to match its open or closed
 * state.
 */
package com.velleto.nwmlearning.ui.activity.schoolmates;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telsara.nanwang.activity.GuidePageActivity;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.IdealFaithAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.base.BaseActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsCommentActivity;
import com.velleto.nwmlearning.ui.view.PopupMenuView;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IdealFaithActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, IdealFaithAdapter.OnSiteImageClickListener {

    /**
     * Passed as "findLessonBy" when the lesson list is opened from a site image; only the schedule
     * value is used in this class.
     */
    public static int FIND_LESSON_BY_SCHEDULE = 0;
    public static int FIND_LESSON_BY_TIME = 1;
    @BindView(R.id.imgb_actionbar_back)
    ImageButton imgbBack;
    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;
    @BindView(R.id.imgb_actionbar_search)
    ImageButton imgbSearch;
    @BindView(R.id.imgb_actionbar_person)
    ImageButton imgbAR;
    @BindView(R.id.listview)
    ListView mListview;
    @BindView(R.id.pullUpSwipeRefreshLayout)
    PullUpSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rtly_loadprogress)
    RelativeLayout rtlyLoadprogress;
    @BindView(R.id.imgv_idealfaith_menu)
    ImageView imgvMenu;

    /**
     * Created in findView, so addListener, onWindowFocusChanged and onDestroy rely on findView
     * having run first.
     */
    public PopupMenuView popupMenuView;
    private Class<?> fromClass;
    /**
     * Starts as an empty map so the QR path can add the id to it; the intent path replaces it with
     * the intent's map.
     */
    private Map<String, Object> data = new HashMap<>();
    private String trainId;
    private IdealFaithAdapter adapter;

    /**
     * Stays true only until the first onWindowFocusChanged call.
     */
    private Boolean firstFocus = true;

    /**
     * Non-null only when the activity is launched with a QR scan result; initData and initServices
     * each pick their path on it.
     */
    private String qrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before delegating to the base onCreate overload that takes the layout, so it is
        // already set for any later hook that checks it.
        qrCode = getIntent().getStringExtra("QR_CODE_RESULT");
        super.onCreate(savedInstanceState, R.layout.activity_ideafaith);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("IdealFaithActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("IdealFaithActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initActionBar() {
        imgbSearch.setVisibility(View.GONE);
        imgbAR.setImageResource(R.mipmap.actionbar_ar);
    }

    @Override
    protected void findView() {
        popupMenuView = new PopupMenuView(imgvMenu, getPopContentView());
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListview.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white_light));
        mListview.setVerticalScrollBarEnabled(true);
        rtlyLoadprogress.setVisibility(View.VISIBLE);
    }

    /**
     * One listener serves both menu rows. Each tap passes the class id and fromClass. The "today"
     * row adds the whole data map, the "blackboard" row adds the id again as "courseId", and
     * either tap then toggles the popup.
     */
    public View getPopContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.menu_idealfaith, null);
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", CheckUtil.reform(trainId));
                bundle.putSerializable("fromClass", fromClass);
                switch (v.getId()) {
                    case R.id.rtly_idealfaith_menu_today:
                        // The cast holds because data is either the HashMap created with the field
                        // or the map read back through getSerializableExtra.
                        bundle.putSerializable("data", (Serializable) data);
                        startActivity(SchoolMatesDetailsActivity.class, bundle);
                        break;
                    case R.id.rtly_idealfaith_menu_blackboard:
                        bundle.putString("courseId", CheckUtil.reform(trainId));
                        startActivity(LessonDetailsCommentActivity.class, bundle);
                        break;
                }
                popupMenuView.toggle();
            }
        };
        view.findViewById(R.id.rtly_idealfaith_menu_today).setOnClickListener(listener);
        view.findViewById(R.id.rtly_idealfaith_menu_blackboard).setOnClickListener(listener);
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        // On the QR path, data holds only the class id and fromClass stays null. The "today" menu
        // item then forwards those values as they are.
        if (qrCode == null) {
            data = (Map<String, Object>) getIntent().getSerializableExtra("data");
            fromClass = (Class<?>) getIntent().getSerializableExtra("fromClass");
            trainId = CheckUtil.getString(data, "id");
        } else {
            trainId = qrCode;
            data.put("id", trainId);
        }
        initServices();
    }

    private void initServices() {
        if (qrCode == null) {
            tvTitle.setText(CheckUtil.getString(data, "className"));
        } else {
            // The QR path has no class name to show, so a fixed title is used instead.
            tvTitle.setText("培训日程");
        }
    }

    @Override
    protected void addListener() {
        // However the popup closes, the icon is deselected and its arrow is turned back to 0
        // degrees, so both match a closed menu.
        popupMenuView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                imgvMenu.setSelected(false);
                animateArrow(imgvMenu);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The popup opens only once, after the window first gains focus; later focus changes leave
        // it alone.
        if (firstFocus) {
            imgvMenu.setSelected(true);
            animateArrow(imgvMenu);
            popupMenuView.Open();
        }
        firstFocus = false;
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        requestData();
    }

    private void requestData() {
        // Cancelling by tag first drops any request still in flight from an earlier onStart or
        // refresh, so only the newest response updates the list.
        mRequestQueue.cancelAll("IdealFaithActivity");
        StringRequest request = new StringRequest(Request.Method.POST, ApiClient.getIdealfaithFindTripById(),
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    protected void handleResponse(String responseStr) {
                        logger.i("IdealFaithActivity : responseStr = " + responseStr);
                        // Both result paths stop the refresh spinner and hide the loading overlay
                        // that findView made visible.
                        mSwipeRefreshLayout.setRefreshing(false);
                        rtlyLoadprogress.setVisibility(View.GONE);
                        // A body equal to "Error:null" counts as failure without being parsed.
                        if (responseStr.equals("Error:null"))
                            showToast("获取数据失败");
                        else {
                            Map<String, Object> mapRes = Converter.string2Map(responseStr);
                            // Only code 1 counts as success; any other code shows a toast with the
                            // server's "message" field appended.
                            if (CheckUtil.getInt1(mapRes, "code") == 1)
                                showData(responseStr);
                            else
                                showToast("数据获取失败, " + CheckUtil.getString(mapRes, "message"));
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mSwipeRefreshLayout.setRefreshing(false);
                rtlyLoadprogress.setVisibility(View.GONE);
                showToast("数据获取失败");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap();
                params.put("_userId", CheckUtil.reform(mPrefHelper.read("_userId")));
                params.put("_token", CheckUtil.reform(mPrefHelper.read("_token")));
                params.put("trainId", trainId);
                return params;
            }

        };
        // The cancelAll calls in requestData and onDestroy match requests by this tag.
        request.setTag("IdealFaithActivity");
        mRequestQueue.add(request);
    }

    private void showData(String responseStr) {
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> map = Converter.string2Map(responseStr);
        // The rows sit under the "data" key as a string, which is parsed a second time into a list
        // of maps.
        String dataStr = CheckUtil.getString(map, "data");
        list = Converter.string2ListMap(dataStr);
        // A null or empty list leaves the current adapter in place, so a refresh that returns no
        // rows keeps the rows already shown.
        if (list != null && list.size() > 0) {
            adapter = new IdealFaithAdapter(mContext, list);
            adapter.setSiteImageClickListener(this);
            mListview.setAdapter(adapter);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key finishes the activity here, and the event is still passed on to the
            // base class afterwards.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.imgv_idealfaith_menu, R.id.imgb_actionbar_back, R.id.imgb_actionbar_person})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgv_idealfaith_menu:
                // The selection is flipped first because animateArrow reads the new state to
                // choose its direction; the popup is then toggled to match.
                view.setSelected(!view.isSelected());
                animateArrow(view);
                popupMenuView.toggle();
                break;
            case R.id.imgb_actionbar_back:
                finish();
                break;
            case R.id.imgb_actionbar_person:
                startActivity(GuidePageActivity.class);
                break;
        }
    }

    @Override
    public void onSiteImageClickListener(String siteId, String siteName) {
        Bundle bundle = new Bundle();
        bundle.putString("id", siteId);
        bundle.putString("title", siteName);
        bundle.putString("trainId", trainId);
        bundle.putSerializable("fromClass", fromClass);
        // A site tap always asks for lessons by schedule, and the class id goes along as "trainId"
        // next to the site id and name.
        bundle.putInt("findLessonBy", IdealFaithActivity.FIND_LESSON_BY_SCHEDULE);
        startActivity(LessonForIdealFaithActivity.class, bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll("IdealFaithActivity");
        }
        // A popup that is still open is closed as the activity is destroyed.
        if (popupMenuView.isShowing()) {
            popupMenuView.Close();
        }
    }

    /***
     * 根据选中状态旋转箭头
     */
    private void animateArrow(View view) {
        float pivotX = 0.5f;
        float pivotY = 0.5f;
        // For example, a selected view turns from 0 to 180 degrees and a deselected one from 180
        // back to 0, spinning about its own centre at pivot 0.5, 0.5.
        float fromDegrees = view.isSelected() ? 0f : 180f;
        float toDegrees = view.isSelected() ? 180f : 0f;
        RotateAnimation rotate = new RotateAnimation(
                fromDegrees,
                toDegrees,
                RotateAnimation.RELATIVE_TO_SELF,
                pivotX,
                RotateAnimation.RELATIVE_TO_SELF,
                pivotY);
        rotate.setDuration(300);
        rotate.setRepeatCount(0);
        // fillAfter keeps the final angle once the 300 ms run ends; without it the arrow would
        // snap back to its unrotated pose.
        rotate.setFillAfter(true);
        view.startAnimation(rotate);
    }

}
