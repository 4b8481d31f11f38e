/*
 * Shows a paged list of activities inside LearningActivity, and the screen that opened that
 * activity decides which endpoint is used. On first visibility it draws the first page from the
 * application cache when an entry exists for the endpoint, and otherwise it posts a request.
 * Pull-down refresh restarts at page 1, and pull-up loading asks for the next page until the
 * server marks the last one. page and isLastPage are shared by the listeners, the request
 * parameters and showList. Every list request carries one tag, so a new load cancels the one still
 * in flight. Tapping a row opens ActiveDetailsActivity with that row's map.
 */
package com.velleto.nwmlearning.ui.fragment.learning;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.LearningDFragmentAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.base.BaseLazyFragment;
import com.velleto.nwmlearning.ui.activity.LearningActivity;
import com.velleto.nwmlearning.ui.activity.PersonActivity;
import com.velleto.nwmlearning.ui.activity.active.ActiveDetailsActivity;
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
 * 个人 - 我的学习 - 未完成活动的列表
 */

public class LearningDFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener,
        PullUpSwipeRefreshLayout.OnLoadListener {

    private ListView listView;
    private LearningDFragmentAdapter adapter;
    private PullUpSwipeRefreshLayout pullUpRefreshLayout;
    /**
     * Shown in place of the list until the first page arrives from cache or network; showList and
     * both request callbacks hide it again.
     */
    private RelativeLayout loadProgressLayout;//加载时的进度条

    //组合日志处理工具
    private AdLog adLog = AdLog.clog();
    /**
     * Set only in onFirstUserVisible and then used by initServices both as the request address and
     * as the cache key, so it must be chosen before any request is sent.
     */
    private String url;

    //列表数据
    private List<Map<String,Object>> dataList = new ArrayList<>();
    //页码
    private int page = 1;
    //服务器是否返回最后一页
    private Boolean isLastPage = false;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.learning_fragment;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {

        pullUpRefreshLayout = (PullUpSwipeRefreshLayout)rootView.findViewById(R.id.pullUpSwipeRefreshLayout);
        pullUpRefreshLayout.setOnRefreshListener(this);
        pullUpRefreshLayout.setOnLoadListener(this);

        listView = (ListView) rootView.findViewById(R.id.listview);
        listView.setDivider(new ColorDrawable(Color.WHITE));
        // Rows are separated by 10 dp converted to pixels for the device's density and drawn in
        // white.
        listView.setDividerHeight(DensityUtil.dp2px(getContext(),10f));
        listView.setOnItemClickListener(new ItemClickListener());

        loadProgressLayout = (RelativeLayout) rootView.findViewById(R.id.rtly_loadprogress);

        //创建 header
        View headerView = new View(getContext());
        ListView.LayoutParams layoutParams = new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 1);
        headerView.setLayoutParams(layoutParams);
        // A 1-pixel, non-selectable header sits above the rows, so list positions are shifted by
        // one; the click handler reads rows through getItemAtPosition, which accounts for the
        // header.
        listView.addHeaderView(headerView, null, false);

        // The list stays hidden behind the progress layout until showList or a response callback
        // reveals it.
        listView.setVisibility(View.GONE);
        loadProgressLayout.setVisibility(View.VISIBLE);

    }

    @Override
    protected void initData() {

        adapter = new LearningDFragmentAdapter(getContext(), listView, dataList);
        listView.setAdapter(adapter);

    }


    @Override
    public void onResume() {
        super.onResume();
        //页面统计
        MobclickAgent.onPageStart("LearningDFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        //页面统计
        MobclickAgent.onPageEnd("LearningDFragment");
    }

    @Override
    protected void onFirstUserVisible() {
        // Paging restarts here; the cast below requires the hosting activity to be a
        // LearningActivity and throws ClassCastException otherwise.
        page = 1;
        isLastPage = false;
        //根据上个页面选择请求地址
        if(((LearningActivity)getActivity()).getFromClass() == PersonActivity.class)
            url = ApiClient.getLearningActiveURL();
        else
            url = ApiClient.getUnFinishActivityURL();

        //先读取缓存
        String resultCache = NwMLearningApplication.getInstance().getACache().getAsString(url);
        // A cached response for this url is drawn directly and no request is sent; only a missing
        // entry triggers the network load.
        if (resultCache == null) {
            initServices();
        } else {
            showList(resultCache);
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
        //下一页
        if (!isLastPage) {
            // Example: with page 2 shown and isLastPage false, page becomes 3, and getParams sends
            // pageNumber 3; if that request fails, the callbacks put page back to 2 so the next
            // pull retries page 3.
            page += 1;
            initServices();
        }
        //没有下一页
        else{
            // There is nothing more to fetch, so only the loading indicator is stopped.
            pullUpRefreshLayout.setLoading(false);
        }
    }

    @Override
    public void onRefresh() {
        // Clearing isLastPage lets pull-up loading work again after the last page had been
        // reached.
        page = 1;
        isLastPage = false;
        initServices();
    }


    /**
     * 初始化 网络请求
     */
    private void initServices(){
        // 取消同 Tag 的网络请求
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("LearningDFragment");
        // The cancelAll call above means only the newest list request delivers a result, so a
        // refresh started during a page load is not overwritten by the older page.
        StringRequest sRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        adLog.i("LearningDFragment : " + response);
                        listView.setVisibility(View.VISIBLE);
                        loadProgressLayout.setVisibility(View.GONE);
                        pullUpRefreshLayout.setRefreshing(false);
                        pullUpRefreshLayout.setLoading(false);
                        //判断返回数据
                        if(response.equals("Error:null")){
                            // The exact text "Error:null" is handled as a failed load, in the same
                            // way as a code other than 1 below.
                            showToast("获取数据失败");
                            // This undoes the increment made by onLoad so the same page is asked
                            // for again; page 1 is never lowered.
                            if (page > 1) page -= 1;
                        }
                        else{
                            Map<String,Object> responseMap = Converter.string2Map(response);
                            if(CheckUtil.getInt1(responseMap,"code") == 1) {
                                // Only page 1 is cached, under url with 900 as the third argument,
                                // so onFirstUserVisible can redraw it without a request; later
                                // pages are never cached.
                                if (page == 1)
                                    //缓存活动
                                    NwMLearningApplication.getInstance().getACache().put(url, response, 900);
                                //显示取列表
                                showList(response);
                            } else {
                                //返回请求错误信息
                                showToast("获取数据失败：" + CheckUtil.getString(responseMap,"message"));
                                if (page > 1) page -= 1;
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToast("获取数据失败，请检查网络是否连接");
                        // A network failure shows its own message, then rolls back the page and
                        // stops every indicator, just like a failed response.
                        if (page > 1) page -= 1;
                        listView.setVisibility(View.VISIBLE);
                        loadProgressLayout.setVisibility(View.GONE);
                        pullUpRefreshLayout.setRefreshing(false);
                        pullUpRefreshLayout.setLoading(false);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //请求参数
                Map<String, String> params = new HashMap<>();
                // 添加参数
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));

                // getParams runs when Volley builds the request body, so pageNumber carries the
                // value of page at send time.
                params.put("pageNumber",String.valueOf(page));
                return params;
            }
        };
        // This tag must match the one passed to cancelAll at the top of the method.
        sRequest.setTag("LearningDFragment");
        //添加请求到 RequestQueue
        NwMLearningApplication.getInstance().getRequestQueue().add(sRequest);
    }

    /**
     * 显示列表
     * @param result
     */
    private void showList(String result){

        loadProgressLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        //获取是否是最后一页
        try {
            // Reads result, then data, then lastPage, and each level is parsed from its string
            // form; for example {"code":1,"data":{"lastPage":false,"list":[...]}} gives false.
            isLastPage = Converter.object2Boolean(
                    Converter.string2Map(CheckUtil.getString(Converter.string2Map(
                            result), "data"))
                            .get("lastPage"));
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure counts as the last page, which stops onLoad from asking for more.
            isLastPage = true;
        }

        //获取活动列表的数据
        String list = CheckUtil.getString(Converter.string2Map(CheckUtil
                .getString(Converter.string2Map(result), "data")), "list");

        List<Map<String, Object>> data = Converter.string2ListMap(list);
        //更新列表数据
        if (data != null && data.size() > 0){
            // An empty or unparsable list leaves the adapter untouched; when there are rows, the
            // page number is passed along with them.
            adapter.upData(data,page);
        }

    }

    class ItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each row is cast to Serializable for the bundle, so the adapter's item maps must be
            // serializable Map implementations.
            Map<String,Object> data = (Map<String, Object>) parent.getItemAtPosition(position);
            Bundle bundle = new Bundle();
            // fromClass tells ActiveDetailsActivity which screen opened it.
            bundle.putSerializable("fromClass", LearningDFragment.class);
            bundle.putSerializable("data", (Serializable) data);
            startActivity(ActiveDetailsActivity.class, bundle);
        }
    }

}
