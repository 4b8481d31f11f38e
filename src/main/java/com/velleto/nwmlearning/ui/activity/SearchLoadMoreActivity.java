/*
 * Shows one module's search results in a list that supports pull-down refresh and pull-up paging,
 * using the module number and search text from the launching Intent. The overridden hooks set the
 * title, prepare the list and add the item listener, and initData starts the first load. Each load
 * posts the search with the current pageNumber. showResults either replaces the list for page 1 or
 * appends to it for later pages, and sets noMoreData from the reply. pageNumber and noMoreData are
 * shared by onRefresh, onLoad and the response handlers, which step the page back when a load
 * fails.
 */
package com.velleto.nwmlearning.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.SearchLoadMoreAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.base.BaseActivity;
import com.velleto.nwmlearning.ui.activity.active.ActiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.live.LiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsActivity;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchLoadMoreActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, PullUpSwipeRefreshLayout.OnLoadListener {

    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.pullUpSwipeRefreshLayout)
    PullUpSwipeRefreshLayout pullUpSwipeRefreshLayout;
    /**
     * Selects the title, the detail screen and the moduleTeam request parameter; it is -1 when the
     * extra is absent, which matches no branch.
     */
    private int moduleTeam;
    private String searchStr;
    /**
     * Null until a first page arrives; later pages are appended to this list before the adapter is
     * notified.
     */
    private List<Map<String, Object>> listData;
    private SearchLoadMoreAdapter adapter;
    @BindView(R.id.imgb_actionbar_back)
    ImageButton imgbActionbarBack;
    @BindView(R.id.imgb_actionbar_search)
    ImageButton imgbActionbarSearch;
    @BindView(R.id.imgb_actionbar_person)
    ImageButton imgbActionbarPerson;
    @BindView(R.id.tv_actionbar_title)
    TextView tvActionbarTitle;
    @BindView(R.id.rtly_loadprogress)
    RelativeLayout rtlyLoadprogress;

    /**
     * Taken from the reply's lastPage flag; while it is true, onLoad only stops the loading
     * indicator.
     */
    private Boolean noMoreData = false;
    /**
     * Page number sent with each search, starting at 1; it is raised before a page load and
     * lowered after a failed one, but never below 1.
     */
    private int pageNumber = 1;

    /**
     * The lint check is suppressed because the base class's two-argument onCreate is called
     * instead of the framework one.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The extras are read before super.onCreate so moduleTeam and searchStr are already set
        // for anything it runs.
        Intent i = getIntent();
        this.moduleTeam = i.getIntExtra("moduleTeam", -1);
        this.searchStr = i.getStringExtra("searchStr");
        super.onCreate(savedInstanceState, R.layout.activity_activemore);
        //隐藏个人和搜索按钮
        imgbActionbarPerson.setVisibility(View.GONE);
        imgbActionbarSearch.setVisibility(View.GONE);
    }

    @Override
    protected void initActionBar() {
        // Any value outside 0 to 3, including the -1 default, leaves the title as the layout set
        // it.
        if (moduleTeam == 0) {
            tvActionbarTitle.setText("更多班级");
        } else if (moduleTeam == 1) {
            tvActionbarTitle.setText("更多微课");
        } else if (moduleTeam == 2) {
            tvActionbarTitle.setText("更多LIVE");
        } else if (moduleTeam == 3) {
            tvActionbarTitle.setText("更多活动");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity here and still passes the key on to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Wired to the back button by the generated binder, so clicks arrive through its debouncing
     * listener.
     */
    @OnClick(R.id.imgb_actionbar_back)
    public void onClick() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start here pairs with the page end in onPause, so the analytics agent measures
        // time on screen.
        MobclickAgent.onPageStart("SearchLoadMoreActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchLoadMoreActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 加载页面
     */
    @Override
    protected void findView() {
        pullUpSwipeRefreshLayout.setOnRefreshListener(this);
        pullUpSwipeRefreshLayout.setOnLoadListener(this);

        // 设置分割线颜色
        mListView.setDivider(new ColorDrawable(0xffd2d2d2));
        // 设置分割线高度
        mListView.setDividerHeight(2);

        // The list stays hidden behind the progress view until the first response or error swaps
        // them.
        mListView.setVisibility(View.GONE);
        rtlyLoadprogress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // For module 0 the class-data request is also built; the search load runs for every
        // module.
        if (moduleTeam == 0) {
            initServices();
        }
        loadSearchResults();
    }

    @Override
    protected void addListener() {
        mListView.setOnItemClickListener(new ItemClickHandler());
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1 and clears noMoreData so that paging can resume;
        // showResults then replaces the list rather than appending.
        pageNumber = 1;
        noMoreData = false;
        if (moduleTeam == 0) {
            initServices();
        }
        loadSearchResults();
    }

    @Override
    public void onLoad() {
        if (!noMoreData) {
            // Example: with pages 1 and 2 shown, a pull-up requests page 3, and if that fails the
            // handlers step pageNumber back to 2 so the next pull-up asks for page 3 again.
            pageNumber = pageNumber + 1;

            if (moduleTeam == 0) {
                initServices();
            }
            loadSearchResults();
        } else {
            // No request runs on this path, so the indicator has to be cleared here.
            pullUpSwipeRefreshLayout.setLoading(false);
        }
    }

    // 获取班级数据（请求只创建，不加入请求队列）
    private void initServices() {
        rtlyLoadprogress.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        // This uses the same tag as the search request, so it also cancels a search still in
        // flight.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("SearchLoadMoreActivity");
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, "http://elearning.example/mobileLearn/mobile/train/findUserTrain",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logger.i("getRequestClassData : " + response);
                        logger.i("getRequestClassData : " + response);
                        rtlyLoadprogress.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        if (response.equals("Error:null")) {
                            showToast("获取数据失败");
                        } else {
                            Map<String, Object> dataMap = Converter.string2Map(response);
                            // A reply counts as success only when its parsed code equals 1;
                            // otherwise the server's message is shown.
                            if (CheckUtil.getInt1(dataMap, "code") == 1) {
                                showResults(response);
                            } else {
                                showToast("获取数据失败：" + CheckUtil.getString(dataMap, "message"));
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                showToast("获取数据失败，请检查网络是否连接");
                rtlyLoadprogress.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                params.put("keyword", searchStr);
                return params;
            }
        };
    }

    //根据搜索结果填充到布局文件
    private void loadSearchResults() {
        rtlyLoadprogress.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        // Cancelling earlier tagged requests lets a refresh or page load replace the previous one,
        // so an older reply does not arrive against a newer pageNumber.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("SearchLoadMoreActivity");
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, ApiClient.getSearchByTextURL(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logger.i("SearchActivity : " + response);
                        rtlyLoadprogress.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        // Both indicators are cleared on every outcome, because this one request
                        // serves both refresh and page loads.
                        pullUpSwipeRefreshLayout.setRefreshing(false);
                        pullUpSwipeRefreshLayout.setLoading(false);
                        if (response.equals("Error:null")) {
                            showToast("获取数据失败");
                            // Undoes the increment from onLoad; the guard keeps a failed first
                            // page from dropping pageNumber to 0.
                            if (pageNumber > 1) pageNumber--;
                        } else {
                            final Map<String, Object> dataMap1 = Converter.string2Map(response);
                            if (CheckUtil.getInt1(dataMap1, "code") == 1) {
                                showResults(response);
                            } else {
                                showToast("获取数据失败：" + CheckUtil.getString(dataMap1, "message"));
                                if (pageNumber > 1) pageNumber--;
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                showToast("获取数据失败，请检查网络是否连接");
                if (pageNumber > 1) pageNumber--;
                rtlyLoadprogress.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                pullUpSwipeRefreshLayout.setRefreshing(false);
                pullUpSwipeRefreshLayout.setLoading(false);
            }
        }
        ) {

            /**
             * Passing request parameters
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                params.put("searchStr", searchStr);
                params.put("moduleTeam", String.valueOf(moduleTeam));
                // The server receives the current pageNumber, which onLoad has already advanced
                // for a pull-up.
                params.put("pageNumber", String.valueOf(pageNumber));
                return params;
            }
        };
        // The tag lets cancelAll in later loads find and cancel this request.
        request.setTag("SearchLoadMoreActivity");
        NwMLearningApplication.getInstance().getRequestQueue().add(request);
    }

    // 填充界面
    private void showResults(String response) {
        // The reply is parsed again here; the rows are read from data.list and the paging flag
        // from data.lastPage.
        Map<String, Object> result = Converter.string2Map(response);
        Map<String, Object> data = Converter.string2Map(CheckUtil.getString(result, "data"));
        // Page 1 replaces listData and sets a new adapter; a later page is added to the rows shown.
        // The last page stops further loads.
        List<Map<String, Object>> rows = Converter.string2ListMap(CheckUtil.getString(data, "list"));
        // lastPage is read on page 1 too, so a result that fits on a single page turns off pull-up
        // loading at once.
        noMoreData = Converter.obj2Boolean(data.get("lastPage"));
        // The null check sends a later page down the replace path if no first page was ever
        // stored.
        if (pageNumber > 1 && listData != null) {
            if (rows != null) listData.addAll(rows);
            adapter.notifyDataSetChanged();
            return;
        }
        listData = rows;
        // An empty or missing first page shows a notice and finishes the activity.
        if (listData == null || listData.size() == 0) {
            Toast.makeText(getApplicationContext(), "无更多信息!", Toast.LENGTH_SHORT).show();
            finish();
        }
        // The adapter receives the list view and moduleTeam along with the rows, so it can lay
        // rows out for the module.
        adapter = new SearchLoadMoreAdapter(SearchLoadMoreActivity.this, 0, mListView, listData, moduleTeam);
        mListView.setAdapter(adapter);
    }


    // 实现ListView点击事件的方法
    class ItemClickHandler implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //获取点击条目的数据
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map) parent.getItemAtPosition(position);
            Bundle bundle = new Bundle();
            // Each detail screen receives this class under fromClass and the clicked row under
            // data.
            bundle.putSerializable("fromClass", SearchLoadMoreActivity.class);
            bundle.putSerializable("data", (Serializable) map);
            //根据不同的模块跳到不同的详情页面
            switch (moduleTeam) {
                // Module 0 opens no detail screen and only shows a notice; values other than 0 to
                // 3 do nothing.
                case 0:
                    Toast.makeText(getApplication(), "班级未做", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    startActivity(LessonDetailsActivity.class, bundle);
                    break;
                case 2:
                    startActivity(LiveDetailsActivity.class, bundle);
                    break;
                case 3:
                    startActivity(ActiveDetailsActivity.class, bundle);
                    break;
            }
        }
    }

}
