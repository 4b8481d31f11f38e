/*
 * Shows a paged list of class rows inside LearningActivity, fetched with Volley POST requests. On
 * first visibility it chooses one of two endpoints from the activity's getFromClass. It then uses
 * a cached first page if present, and otherwise requests page 1. Pull-down refresh reloads from
 * page 1, and pull-up load fetches the next page until the server reports the last one. showData
 * parses every successful reply into adapter rows. A tap opens one of two detail activities
 * depending on the row's types value, or shows an error toast for any other value.
 */
package com.velleto.nwmlearning.ui.fragment.learning;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.LearningCFragmentAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.base.BaseLazyFragment;
import com.velleto.nwmlearning.ui.activity.LearningActivity;
import com.velleto.nwmlearning.ui.activity.PersonActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.IdealFaithActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.SchoolMatesDetailsActivity;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;
import com.velleto.nwmlearning.utils.AdLog;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习界面：  线上培训班
 */
public class LearningCFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, PullUpSwipeRefreshLayout.OnLoadListener {

    private PullUpSwipeRefreshLayout refreshLayout;
    private ListView listView;
    private RelativeLayout loadProgressLayout;
    private AdLog log = AdLog.clog();

    private LearningCFragmentAdapter adapter;
    /**
     * Starts empty and is given to the adapter in initData. Rows are added only through the
     * adapter's upData, never here directly.
     */
    private List<Map<String, Object>> dataList = new ArrayList<>();
    /**
     * The 1-based page sent as pageNumber. onLoad increments it before sending, and every failure
     * path decrements it when above 1. So page 4 becomes 5 for a load-more and returns to 4 if
     * that fails.
     */
    private int page = 1;
    /**
     * Taken from data.lastPage in showData. While true, onLoad sends nothing and only clears the
     * loading indicator.
     */
    private Boolean isLastPage = false;
    /**
     * Null until onFirstUserVisible sets it. It doubles as the key for the cached first page.
     */
    private String requestUrl;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.learning_fragment;
    }


    @Override
    protected void initViewsAndEvents(View rootView) {
        refreshLayout = (PullUpSwipeRefreshLayout) rootView.findViewById(R.id.pullUpSwipeRefreshLayout);
        // This fragment is registered for both pull-down refresh and pull-up load.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        listView = (ListView) rootView.findViewById(R.id.listview);
        listView.setDivider(new ColorDrawable(Color.WHITE));
        // The divider is 10 dp converted to pixels, so the white gap keeps its size across
        // densities.
        listView.setDividerHeight(DensityUtil.dp2px(getContext(), 10.0f));
        listView.setOnItemClickListener(new ClassItemClick());
        loadProgressLayout = (RelativeLayout) rootView.findViewById(R.id.rtly_loadprogress);

        View view = new View(getContext());
        // Builds a full-width header view exactly 1 pixel tall.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
        view.setLayoutParams(layoutParams);
        // Added with null data and isSelectable false, so the header takes no clicks. With header
        // dividers on by default, the white gap is also drawn above the first row.
        listView.addHeaderView(view, null, false);

        // The progress layout covers the screen until a response or cached data is shown.
        listView.setVisibility(View.GONE);
        loadProgressLayout.setVisibility(View.VISIBLE);

    }

    @Override
    protected void initData() {
        // Depends on listView, which initViewsAndEvents binds.
        adapter = new LearningCFragmentAdapter(getContext(), listView, dataList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd under the same name, so analytics can measure time on this page.
        MobclickAgent.onPageStart("LearningCFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LearningCFragment");
    }

    @Override
    protected void onFirstUserVisible() {
        // Paging state starts over for the first load.
        page = 1;
        isLastPage = false;
        // The host must be LearningActivity or the cast fails. Coming from PersonActivity selects
        // getLearningClassURL; any other origin selects getUnFinishLearningClassURL.
        if (((LearningActivity) getActivity()).getFromClass() == PersonActivity.class)
            requestUrl = ApiClient.getLearningClassURL();
        else
            requestUrl = ApiClient.getUnFinishLearningClassURL();
        // On a cache hit the data is shown and no request is made. Only page-1 responses are
        // stored, so page 1 is correct here.
        String result = NwMLearningApplication.getInstance().getACache().getAsString(requestUrl);
        if (result == null) {
            initServices();
        } else {
            showData(result);
        }
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    protected void DetoryViewAndThing() {
    }

    @Override
    public void onLoad() {
        // If page is 1 and lastPage was false, page becomes 2 and the request sends pageNumber=2.
        // Otherwise only the spinner is stopped.
        if (!isLastPage) {
            page++;
            initServices();
        } else
            refreshLayout.setLoading(false);
    }

    @Override
    public void onRefresh() {
        // Fetches page 1 from the network regardless of the cache, and a successful reply replaces
        // the cached copy.
        page = 1;
        isLastPage = false;
        initServices();
    }


    /********************
     * 获取学员的线上培训班
     ********************/
    private void initServices() {
        // Removes this fragment's pending request, so a new refresh or load-more supersedes one
        // still in flight.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("LearningCFragment");

        StringRequest sRequest = new StringRequest(Request.Method.POST, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        log.i("LearningCFragment : " + s);
                        // Both indicators are cleared here, since either gesture may have started
                        // the request.
                        listView.setVisibility(View.VISIBLE);
                        loadProgressLayout.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoading(false);
                        // The exact reply "Error:null" is handled as a failure without trying to
                        // parse it.
                        if (s.equals("Error:null")) {
                            showToast("获取数据失败");
                            if (page > 1)
                                page--;
                            return;
                        }
                        Map<String, Object> resultMap = Converter.string2Map(s);
                        // Success requires code 1. Anything else shows the server's message and
                        // undoes the page increment.
                        if (CheckUtil.getInt1(resultMap, "code") == 1) {
                            // only the first page is cached, for 900 seconds
                            if (page == 1)
                                NwMLearningApplication.getInstance().getACache().put(requestUrl, s, 900);
                            // The raw reply string is what gets cached, so cached and fresh data
                            // are parsed the same way in showData.
                            showData(s);
                        } else {
                            showToast("获取数据失败：" + CheckUtil.getString(resultMap, "message"));
                            if (page > 1)
                                page--;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        showToast("获取数据失败，请检查网络是否连接");
                        if (page > 1)
                            page--;
                        listView.setVisibility(View.VISIBLE);
                        loadProgressLayout.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoading(false);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this while building the body, so page is read when the request is
                // sent. The user id and token are loaded from preferences and passed through
                // CheckUtil.reform.
                Map<String, String> map = new HashMap<>();
                map.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                map.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                map.put("pageNumber", String.valueOf(page));
                return map;
            }
        };

        // The tag must stay identical to the cancelAll string for cancellation to work.
        sRequest.setTag("LearningCFragment");
        NwMLearningApplication.getInstance().getRequestQueue().add(sRequest);
    }


    /**
     * Used for both cached and fresh replies, reading data.lastPage and then data.list from the
     * same JSON text.
     */
    private void showData(String result) {
        loadProgressLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        try {
            Map<String, Object> resultMap = Converter.string2Map(CheckUtil.getString(Converter.string2Map(result), "data"));
            isLastPage = Converter.object2Boolean(resultMap.get("lastPage"));
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading lastPage turns paging off, so a bad reply ends
            // load-more.
            isLastPage = true;
        }
        // Parses the reply again to extract the list of row maps under data.list.
        List<Map<String, Object>> mapList = Converter.string2ListMap(CheckUtil.getString(Converter.string2Map(CheckUtil.getString(Converter.string2Map(result), "data")), "list"));
        // Nothing is passed to the adapter when the list is null or empty, so the existing rows
        // remain.
        if (mapList != null && mapList.size() > 0) {
            // Supplies the current page number along with the rows.
            adapter.upData(mapList, page);
        }
    }


    class ClassItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // i includes the header row, and getItemAtPosition resolves it through the list's
            // header-aware adapter. Position 1 is therefore the first class.
            Map<String, Object> data = (Map<String, Object>) adapterView.getItemAtPosition(i);
            Bundle bundle = new Bundle();
            bundle.putSerializable("fromClass", LearningCFragment.class);
            // The row must be Serializable for this cast, and it is passed under "data" alongside
            // fromClass.
            bundle.putSerializable("data", (Serializable) data);
            // types 1 opens SchoolMatesDetailsActivity and types 2 opens IdealFaithActivity. A
            // missing or other value opens nothing and shows a toast instead.
            if (CheckUtil.getInt1(data, "types") == 1) {    //同学圈
                startActivity(SchoolMatesDetailsActivity.class, bundle);
            } else if (CheckUtil.getInt1(data, "types") == 2) {    //理想信念
                startActivity(IdealFaithActivity.class, bundle);
            } else {
                showToast("参数获取错误，请选择其它培训班");
            }

        }
    }

}
