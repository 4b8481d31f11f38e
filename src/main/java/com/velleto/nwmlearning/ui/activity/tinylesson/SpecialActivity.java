/*
 * Shows the lessons of one topic as an expandable list under a header image whose height is 16:9
 * of the screen width. The caller passes a "data" map and a "fromClass" through the intent.
 * fromClass selects the request URL, the data keys that supply the title, picture and divisionId,
 * and how loadList groups the reply. initServices posts a paged Volley request and first cancels
 * any earlier one by tag. pageNumber and lastPage are shared between onStart, onRefresh, onLoad
 * and the response handlers, and tapping a lesson opens LessonDetailsActivity with that lesson's
 * map.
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
import com.velleto.nwmlearning.ui.activity.MainActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.CollegeDetailsActivity;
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

/**
 * 专题界面
 */
public class SpecialActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        PullUpSwipeRefreshLayout.OnLoadListener {
    @BindView(R.id.imgb_actionbar_back)
    ImageButton imgbBack;
    @BindView(R.id.imgb_actionbar_person)
    ImageButton imgbPerson;
    @BindView(R.id.imgb_actionbar_search)
    ImageButton imgbSearch;
    @BindView(R.id.pullUpSwipeRefreshLayout)
    PullUpSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;

    @BindView(R.id.expandableListview)
    UnClickGroupExpandableListView mListview;
    @BindView(R.id.rtly_loadprogress)
    RelativeLayout rtlyLoadprogress;

    /**
     * 头部
     */
    TextView headDescView;
    /**
     * Set from the inflated header in findView; initData loads the topic picture into it, so it
     * relies on findView having run first.
     */
    ImageView headImage;

    /**
     * 适配器
     */
    SpecialListAdapter adapter;

    /**
     * 页面参数数据
     */
    Map<String, Object> data = new HashMap<String, Object>();

    /**
     * 列表数据
     */
    List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
    /**
     * These are the lists the adapter is built with; loadList builds fresh lists on each reply and
     * hands them to upData instead of filling these.
     */
    List<List<Map<String, Object>>> groupList = new ArrayList<List<Map<String, Object>>>();

    /**
     * 分页
     */
    int pageNumber = 1;
    /**
     * Taken from the reply's lastPage flag; while true, onLoad sends no request. Only onRefresh
     * sets it back to false.
     */
    Boolean lastPage = false;

    /**
     * 请求地址
     */
    String requestUrl = "";

    /**
     * 上一页是哪一个列表（课程超市 或 校友汇）
     */
    Class<?> fromClass;

    public interface WhichList {
        int CULTUREWALL = 0;
        int LESSON = 1;

        String SUCCEED = "succeed";
        String FAIL = "fail";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_tinylesson_special);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SpecialActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SpecialActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initActionBar() {
        // Read here because findView hands it to the adapter and initData branches on it, so this
        // must happen before both.
        fromClass = (Class<?>) getIntent().getSerializableExtra("fromClass");

        setTitleText("专题");

        imgbSearch.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the button's space in the bar, while the search button
        // is removed entirely.
        imgbPerson.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    private void setTitleText(String title) {
        tvTitle.setText(title);
    }

    @Override
    protected void findView() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setOnLoadListener(this);

        // The header is inflated with no parent, so its layout params are set explicitly below. It
        // is added before setAdapter and marked selectable. Its height is width*9/16 in integer
        // arithmetic, e.g. a 1080-pixel-wide screen gives 9720/16 = 607.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.head_tinylesson_special, null);
        headImage = (ImageView) headView.findViewById(R.id.imgv_special_head_img);
        headView.findViewById(R.id.tv_special_head_about).setVisibility(View.GONE);
        mListview.addHeaderView(headView, null, true);

        adapter = new SpecialListAdapter(mContext, fromClass, mListview, itemList, groupList);
        mListview.setAdapter(adapter);

        // 头部高度按屏幕宽度 16:9
        headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                ScreenUtils.getScreenWidth((Activity) mContext) * 9 / 16));

        // The progress view covers the page until the first reply; both response handlers hide it
        // and show the list again.
        rtlyLoadprogress.setVisibility(View.VISIBLE);
        mListview.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // Replaces the default empty map with the caller's map; the extra must be a Serializable
        // map stored under "data".
        data = (Map<String, Object>) getIntent().getSerializableExtra("data");

        // Schoolmate detail and college detail pages use the schoolmates endpoint; every other
        // source, including MainActivity, uses the tiny-lesson one.
        if (fromClass == SchoolMatesDetailsActivity.class || fromClass == CollegeDetailsActivity.class) {
            requestUrl = ApiClient.getSchoolmatesFindLessonBySpecialid();
        } else {
            requestUrl = ApiClient.getFindLessonBySpecialId();
        }

        // The key names depend on the source: college detail uses title/picture, MainActivity uses
        // itemTitle/itemPic, and any other source, including SchoolMatesDetailsActivity, uses
        // specialName/specialImg.
        if (fromClass == CollegeDetailsActivity.class) {
            setTitleText(CheckUtil.getString(data, "title"));

            ImageLoaderHelper.setImageLoad(CheckUtil.getString(data, "picture"), headImage);
        } else if (fromClass == MainActivity.class) {
            setTitleText(CheckUtil.getString(data, "itemTitle"));//主页专题
            ImageLoaderHelper.setImageLoad(CheckUtil.getString(data, "itemPic"), headImage);
        } else {
            setTitleText(CheckUtil.getString(data, "specialName"));//微课超市专题
            ImageLoaderHelper.setImageLoad(CheckUtil.getString(data, "specialImg"), headImage);
        }

    }

    @Override
    protected void addListener() {
        mListview.setOnChildClickListener(new ChildClickListener());
    }

    @OnClick({R.id.imgb_actionbar_back, R.id.imgb_actionbar_person})
    public void onClick(View view) {
        // The person button is bound to this method as well, but only the back button has an
        // action; every other id falls through to default.
        switch (view.getId()) {
            case R.id.imgb_actionbar_back:
                // 后退
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按的是 后退键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    class ChildClickListener implements ExpandableListView.OnChildClickListener {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

            // The child is the adapter's own map for that row; trainId from the page data is
            // written into it so the detail page receives it together with fromClass.
            Map<String, Object> map = (Map<String, Object>) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);

            Bundle bundle = new Bundle();
            map.put("trainId", CheckUtil.getString(SpecialActivity.this.data, "trainId"));
            bundle.putSerializable("data", (Serializable) map);
            bundle.putSerializable("fromClass", fromClass);
            startActivity(LessonDetailsActivity.class, bundle);

            // Returning true marks the click as consumed.
            return true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetches every time the activity becomes visible, from page 1.
        pageNumber = 1;
        initServices();
    }

    @Override
    public void onRefresh() {
        // Also clears lastPage, so pulling to refresh re-enables load-more after the end of the
        // list has been reached.
        pageNumber = 1;
        lastPage = false;
        initServices();
    }

    @Override
    public void onLoad() {
        // The page is advanced before the request is sent. For example, on page 2 a load asks for
        // page 3, and if that fails the handlers step it back to 2 so the next load retries 3.
        if (!lastPage) {
            pageNumber++;
            initServices();
        } else {
            // At the end of the list only the footer spinner is stopped; no request is made.
            mSwipeRefreshLayout.setLoading(false);
        }
    }

    /**
     * 初始化服务
     */
    private void initServices() {
        // Cancelling by the same tag that is set on the new request below means a refresh and a
        // load-more never overlap, and only the newest reply updates the list.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("SpecialActivity");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logger.i("SpecialActivity : " + response);

                        // Every reply stops both indicators and shows the list before the result
                        // is checked.
                        rtlyLoadprogress.setVisibility(View.GONE);
                        mListview.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setLoading(false);

                        // 数据获取失败
                        if (response.equals("Error:null")) {
                            // Undoes the increment made by onLoad; page 1 is never lowered, so a
                            // failed first load or refresh stays on page 1.
                            if (pageNumber > 1) pageNumber--;
                            showToast("获取数据失败");
                            return;
                        }

                        Map<String, Object> map = Converter.string2Map(response);
                        // A code of 1 is treated as success; any other code is handled like the
                        // error reply above.
                        if (CheckUtil.getInt1(map, "code") == 1) {
                            loadList(response);
                        } else {
                            if (pageNumber > 1) pageNumber--;
                            showToast("数据获取失败");
                            return;
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures roll back the page the same way and also clear every loading
                // state.
                if (pageNumber > 1) pageNumber--;
                showToast("数据获取失败，请检查网络是否连接");
                rtlyLoadprogress.setVisibility(View.GONE);
                mListview.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setLoading(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                params.put("pageNumber", String.valueOf(pageNumber));

                // Uses the same source branches as the title in initData: college detail sends id,
                // MainActivity sends itemId, and any other source sends specialId.
                if (fromClass == CollegeDetailsActivity.class) {
                    params.put("divisionId", CheckUtil.getString(data, "id"));
                } else if (fromClass == MainActivity.class) {
                    params.put("divisionId", CheckUtil.getString(data, "itemId"));//主页参数
                } else {
                    params.put("divisionId", CheckUtil.getString(data, "specialId"));//微课超市参数
                }

                return params;
            }
        };

        stringRequest.setTag("SpecialActivity");
        NwMLearningApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * 解析
     */
    private void loadList(String response) {
        Map<String, Object> map;
        List<Map<String, Object>> list_group = new ArrayList<Map<String, Object>>();
        List<List<Map<String, Object>>> list_child = new ArrayList<List<Map<String, Object>>>();
        List<Map<String, Object>> list_child_item;

        // Schoolmate replies carry a flat list under data.list, so it is wrapped in one made-up
        // group titled "课程". If lastPage cannot be parsed, it becomes true and paging stops.
        if (fromClass == SchoolMatesDetailsActivity.class || fromClass == CollegeDetailsActivity.class) {
            Map<String, Object> itemMap;
            Map<String, Object> exceMap;

            itemMap = new HashMap<String, Object>();
            itemMap.put("title", "课程");//校友汇是单组
            list_group.add(itemMap);

            exceMap = Converter.string2Map(response);
            exceMap = Converter.string2Map(CheckUtil.getString(exceMap, "data"));
            list_child_item = Converter.string2ListMap(CheckUtil.getString(exceMap, "list"));
            if (list_child_item != null) {
                list_child.add(list_child_item);
            }

            String lastPageStr = CheckUtil.getString(exceMap, "lastPage");
            try {
                lastPage = Converter.object2Boolean(lastPageStr);
            } catch (Exception e) {
                e.printStackTrace();
                lastPage = true;
            }
        } else {
            // Other replies nest the groups under data.division.list, and each group holds its own
            // lessons under "course".
            map = Converter.string2Map(response);
            map = Converter.string2Map(CheckUtil.getString(map, "data"));
            map = Converter.string2Map(CheckUtil.getString(map, "division"));
            try {
                lastPage = Converter.object2Boolean(map.get("lastPage"));
            } catch (Exception e) {
                lastPage = true;
            }

            list_group = Converter.string2ListMap(CheckUtil.getString(map, "list"));
            // A null group list counts as zero groups; children are added at index i so each child
            // list lines up with its group.
            int groupCount = list_group != null ? list_group.size() : 0;

            for (int i = 0; i < groupCount; i++) {
                list_child_item = Converter.string2ListMap(CheckUtil.getString(list_group.get(i), "course"));
                list_child.add(i, list_child_item);
            }
        }

        // The new groups and children are passed together with the current pageNumber.
        adapter.upData(list_group, list_child, pageNumber);
    }


}
