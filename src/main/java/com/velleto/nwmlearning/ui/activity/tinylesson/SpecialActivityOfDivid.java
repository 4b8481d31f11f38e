/*
 * Shows one special topic as a paged, two-level list of lessons, with a header image and title
 * taken from the Intent's "data" map. onStart, pull-to-refresh and pull-up loading all go through
 * initServices, which cancels any pending request with this screen's tag and posts the user
 * credentials, pageNumber and the topic id. A response with code 1 is parsed into group and child
 * lists and handed to the adapter; every failure path rolls pageNumber back. pageNumber,
 * isLastPage, specialData and fromClass are shared by the request, the parser and the click
 * handling.
 */
package com.velleto.nwmlearning.ui.activity.tinylesson;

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
import com.velleto.nwmlearning.adapter.SpecialListAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.base.BaseActivity;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.ui.activity.schoolmates.SchoolMatesDetailsActivity;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialActivityOfDivid extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, PullUpSwipeRefreshLayout.OnLoadListener {

    @BindView(R.id.imgb_actionbar_back)
    ImageButton imgbBack;
    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;
    @BindView(R.id.imgb_actionbar_search)
    ImageButton imgbSearch;
    @BindView(R.id.imgb_actionbar_person)
    ImageButton imgbPerson;
    @BindView(R.id.expandableListview)
    UnClickGroupExpandableListView mListview;
    @BindView(R.id.pullUpSwipeRefreshLayout)
    PullUpSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rtly_loadprogress)
    RelativeLayout rtlyLoadprogress;
    ImageView headImg;
    TextView tvHeadline;
    TextView tvSubtitle;
    SpecialListAdapter adapter;
    /**
     * Keys in this map decide both the header text and which id is posted as divisionId.
     */
    Map<String, Object> specialData = new HashMap<>();
    List<Map<String, Object>> groupList = new ArrayList<>();
    List<List<Map<String, Object>>> childList = new ArrayList<>();
    /**
     * 1-based page that was last requested. onLoad raises it, onRefresh resets it, and a failed
     * request lowers it again.
     */
    int pageNumber = 1;
    /**
     * Set from each parsed response. While it is true, onLoad stops without sending a request.
     */
    Boolean isLastPage = false;
    String requestUrl = "";
    /**
     * The calling activity, taken from the Intent. When it is SchoolMatesDetailsActivity, both the
     * request URL and the layout of the parsed response change.
     */
    Class<?> fromClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_tinylesson_special);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart("SpecialActivityOfDivid"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd("SpecialActivityOfDivid");
        MobclickAgent.onPause(this);
    }


    public interface WhichList {
        int CULTUREWALL = 0;//文化墙
        int LESSON = 1;//微课
        String SUCCEED = "succeed";
        String FAIL = "fail";
    }

    @Override
    protected void initActionBar() {
        // findView and initData both read fromClass, so this has to run before them.
        fromClass = (Class<?>) getIntent().getSerializableExtra("fromClass");
        setTitleText("专题");
        imgbSearch.setVisibility(View.GONE);
        // INVISIBLE keeps the button's space in the layout, unlike the GONE used for the search
        // button.
        imgbPerson.setVisibility(View.INVISIBLE);
    }

    private void setTitleText(String title) {
        tvTitle.setText(title);
    }

    @Override
    protected void findView() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setOnLoadListener(this);
        // Inflated with no parent, so the header gets explicit AbsListView layout params below.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.head_tinylesson_special, null);
        headImg = (ImageView) headView.findViewById(R.id.imgv_special_head_img);
        headView.findViewById(R.id.tv_special_head_about).setVisibility(View.GONE);
        // The header is added before setAdapter because older Android versions reject headers
        // added after an adapter is set.
        mListview.addHeaderView(headView, null, true);
        adapter = new SpecialListAdapter(mContext, fromClass, mListview, groupList, childList);
        mListview.setAdapter(adapter);
        // Header height is 9/16 of the screen width with integer division. For example, a
        // 1080-pixel-wide screen gives 9720 / 16 = 607 pixels.
        headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth((Activity) mContext) * 9 / 16));
        // Only the progress view shows until the first response or error swaps the two views.
        rtlyLoadprogress.setVisibility(View.VISIBLE);
        mListview.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        specialData = (Map<String, Object>) getIntent().getSerializableExtra("data");
        if (fromClass == SchoolMatesDetailsActivity.class) {
            requestUrl = ApiClient.getSchoolmatesFindLessonBySpecialid();
        } else {
            requestUrl = ApiClient.getFindLessonBySpecialId();
        }
        // A non-empty "about" value means the map's title and picture keys are read. Otherwise the
        // specialName and specialImg keys are used.
        if (!CheckUtil.isEmptyForJson(CheckUtil.getString(specialData, "about"))) {
            setTitleText(CheckUtil.getString(specialData, "title"));
            ImageLoaderHelper.setImageLoad(CheckUtil.getString(specialData, "picture"), headImg);
        } else {
            setTitleText(CheckUtil.getString(specialData, "specialName"));
            ImageLoaderHelper.setImageLoad(CheckUtil.getString(specialData, "specialImg"), headImg);
        }
    }

    @Override
    protected void addListener() {
        mListview.setOnChildClickListener(new ChildClickListener());
    }

    @OnClick({R.id.imgb_actionbar_back, R.id.imgb_actionbar_person})
    public void onClick(View view) {
        // The person button is routed here as well, but it has no case, so clicks on it do
        // nothing.
        switch (view.getId()) {
            case R.id.imgb_actionbar_back:
                finish();
                break;
        }
    }

    class ChildClickListener implements ExpandableListView.OnChildClickListener {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosision, int childPosision, long id) {
            // The adapter's child is the row's data map. It must be Serializable, or the cast
            // below throws.
            Map<String, Object> dataMap = (Map<String, Object>) parent.getExpandableListAdapter().getChild(groupPosision, childPosision);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", (Serializable) dataMap);
            bundle.putSerializable("fromClass", fromClass);
            startActivity(LessonDetailsActivity.class, bundle);
            // Returning true marks the child click as handled.
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // finish() runs, and the key event is still passed to the default handler afterwards.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requesting in onStart reloads the current page each time the activity becomes visible
        // again, for example after returning from lesson details.
        initServices();
    }

    @Override
    public void onRefresh() {
        // Starts again at page 1 and clears the last-page flag, so pull-up loading works again
        // after a refresh.
        pageNumber = 1;
        isLastPage = false;
        initServices();
    }

    @Override
    public void onLoad() {
        // Once the last page is known, only the loading indicator is stopped and no request is
        // sent.
        if (!isLastPage) {
            pageNumber++;
            initServices();
        } else mSwipeRefreshLayout.setLoading(false);
    }


    private void initServices() {
        // Cancelling by tag first drops any pending request from this screen, so a refresh
        // replaces a page load that is still in flight.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("SpecialActivity");
        StringRequest request = new StringRequest(Request.Method.POST, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        logger.i("SpecialActivity : " + s);
                        rtlyLoadprogress.setVisibility(View.GONE);
                        mListview.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setLoading(false);
                        // A literal "Error:null" body counts as a failure even though the HTTP
                        // call itself succeeded.
                        if (s.equals("Error:null")) {
                            showToast("获取数据失败");
                            // Rolling back lets the same page be retried. For example, a failed
                            // load of page 3 leaves pageNumber at 2, so the next onLoad asks for
                            // page 3 again. Page 1 is never lowered.
                            if (pageNumber > 1) pageNumber--;
                        } else {
                            // Only a "code" of 1 in the parsed body counts as success. Any other
                            // value is reported as a failure.
                            if (CheckUtil.getInt1(Converter.string2Map(s), "code") == 1) {
                                parseListData(s);
                            } else {
                                showToast("数据获取失败");
                                if (pageNumber > 1) pageNumber--;
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToast("数据获取失败，请检查网络是否连接");
                // Network errors roll the page back in the same way as a rejected response.
                if (pageNumber > 1) pageNumber--;
                rtlyLoadprogress.setVisibility(View.GONE);
                mListview.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setLoading(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // getParams runs when the request is sent, so the stored user id and token are
                // read fresh for every page.
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                params.put("pageNumber", String.valueOf(pageNumber));
                // A non-null "about" entry selects the map's "id". Any other map must carry
                // "specialId", or toString throws a NullPointerException.
                if (specialData.get("about") != null) {
                    params.put("divisionId", specialData.get("id").toString());
                } else {
                    params.put("divisionId", specialData.get("specialId").toString());
                }
                return params;
            }
        };
        //设置Tag标签
        request.setTag("SpecialActivity");
        //将请求加入全局队列中
        NwMLearningApplication.getInstance().getRequestQueue().add(request);
    }

    private void parseListData(String response) {
        // These locals shadow the fields of the same names. Each call builds fresh lists and
        // passes them to the adapter together with pageNumber.
        List<List<Map<String, Object>>> childList = new ArrayList<>();
        List<Map<String, Object>> groupList = new ArrayList<>();
        // Schoolmates responses hold one flat lesson list under data.list, which is shown under a
        // single fixed group.
        if (fromClass == SchoolMatesDetailsActivity.class) {
            Map<String, Object> foundmGroup = new HashMap<>();
            foundmGroup.put("title", "课程");
            groupList.add(foundmGroup);
            Map<String, Object> data = Converter.string2Map(CheckUtil.getString(Converter.string2Map(response), "data"));
            List<Map<String, Object>> child = Converter.string2ListMap(CheckUtil.getString(data, "list"));
            // A null list adds no child entry, so the one group has no children.
            if (child != null) childList.add(child);
            try {
                isLastPage = Converter.object2Boolean(CheckUtil.getString(data, "lastPage"));
            } catch (Exception e) {
                e.printStackTrace();
                // An unreadable lastPage is treated as the end of the data, which stops further
                // pull-up loads.
                isLastPage = true;
            }
        } else {
            try {
                // Other responses nest under data.division. A missing or unparsable lastPage there
                // also counts as the last page.
                isLastPage = Converter.object2Boolean(Converter.string2Map(CheckUtil.getString(Converter.string2Map(CheckUtil.getString(Converter.string2Map(response), "data")), "division")).get("lastPage"));
            } catch (Exception e) {
                isLastPage = true;
            }
            // Each element of data.division.list is a group, and its "course" string holds that
            // group's lessons.
            groupList = Converter.string2ListMap(CheckUtil.getString(Converter.string2Map(CheckUtil.getString(Converter.string2Map(CheckUtil.getString(Converter.string2Map(response), "data")), "division")), "list"));
            for (int i = 0; i < (groupList != null ? groupList.size() : 0); i++) {
                // Inserting at index i keeps childList aligned with groupList, which
                // getChild(group, child) relies on.
                childList.add(i, Converter.string2ListMap(CheckUtil.getString(groupList.get(i), "course")));
            }
        }
        adapter.upData(groupList, childList, pageNumber);
    }
}
