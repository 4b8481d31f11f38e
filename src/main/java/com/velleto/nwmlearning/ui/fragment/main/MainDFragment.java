/*
 * Shows a header image carousel above a two-group expandable list of activity updates (group 0)
 * and latest activities (group 1). When the fragment first becomes visible, cached response bodies
 * for both endpoints are used if present; otherwise, and on every pull-to-refresh, initServices
 * posts the updates request and each of its outcomes chains requestActiveList. That second request
 * passes both bodies, or the FAIL sentinel in place of either, to populateLists. populateLists
 * parses them, moves up to four latest activities into the carousel, and hands the rebuilt groups
 * to the adapter. Clicks on carousel slides, child rows and group "more" buttons open detail or
 * more screens with a Bundle that names this fragment as fromClass.
 */
package com.velleto.nwmlearning.ui.fragment.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jallanor.circlelibrary.ImageCycleView;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.FragmentDListAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.base.BaseLazyFragment;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.ui.activity.WebViewActivity;
import com.velleto.nwmlearning.ui.activity.active.ActiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.active.ActiveMoreActivity;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;
import com.velleto.nwmlearning.utils.AdLog;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.ScreenUtils;
import com.velleto.nwmlearning.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面的D界面
 */
public class MainDFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, FragmentDListAdapter.OnMoreClickListener {
    private PullUpSwipeRefreshLayout mRefreshLayout;      //刷新布局框架
    private UnClickGroupExpandableListView mListView;     //可展开列表组件
    private FragmentDListAdapter mAdapter;                //数据填充服务
    private AdLog logger = AdLog.clog();                  //日志
    /**
     * Lives in the list header view; it is started when the fragment becomes visible and stopped
     * when it is hidden.
     */
    private ImageCycleView cycleView;
    private RelativeLayout mLoadProgressLayout;           //加载进度条

    /**
     * Index i of imageTitles, imageUrls and activeData describes the same carousel slide;
     * populateLists clears and refills all three together.
     */
    private ArrayList<String> imageTitles;                //轮播标题
    private ArrayList<String> imageUrls;                  //轮播图片路径

    //ElistView分组按钮标题
    String[] tabTitles = {"活动动态", "最新活动"};
    //数据列表
    private List<List<Map<String, Object>>> groupData = new ArrayList<>();
    //轮播数据
    private List<Map<String, Object>> activeData = new ArrayList<>();

    /**
     * 子项更多点击事件
     */
    @Override
    public void OnMoreClickListener(View v) {
        // The clicked view's tag must hold an Integer, which is the group index; a tag of any
        // other type fails this cast.
        Bundle bundle = new Bundle();
        bundle.putSerializable("fromClass", MainDFragment.class);
        bundle.putInt("whichInt", (Integer) v.getTag());
        startActivity(ActiveMoreActivity.class, bundle);
    }

    /**
     * ElistView数据源分类
     */
    public interface WhichList {
        /**
         * DYNAMIC and NEWACTIVE are the group indices in the list data; FAIL is passed in place of
         * a response body to mark a request that did not succeed.
         */
        int DYNAMIC = 0;
        String FAIL = "fail";
        int NEWACTIVE = 1;
        String SUCCEED = "succeed";
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.main_fragment_d;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        mRefreshLayout = (PullUpSwipeRefreshLayout) rootView.findViewById(R.id.pullUpSwipeRefreshLayout);
        mRefreshLayout.setOnRefreshListener(this);
        //获取ElistView对象
        mListView = (UnClickGroupExpandableListView) rootView.findViewById(R.id.expandableListview);
        // 将标签头部局添加到当前ExpandableListView作为其子项
        View header = LayoutInflater.from(getContext()).inflate(
                R.layout.image_cycle_view, null);
        cycleView = (ImageCycleView) header.findViewById(R.id.circleView);
        //为ElistView添加头部局
        mListView.addHeaderView(header, null, false);
        // 监听ExpandableListView中的child的点击事件
        mListView.setOnChildClickListener(new ChildClickListener());
        //加载进度条相关
        mLoadProgressLayout = (RelativeLayout) rootView.findViewById(R.id.rtly_loadprogress);
        // The progress layout stays up and the list stays hidden until populateLists or one of the
        // latest-activity callbacks swaps them.
        mLoadProgressLayout.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainDFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainDFragment"); //统计页面
    }

    @Override
    protected void initData() {
        //默认轮播图片显示
        //标题
        imageTitles = new ArrayList<>();
        //图片
        imageUrls = new ArrayList<>();
        // Placeholder slides use the drawables active1 to active4, passed as resource-id strings;
        // getIdentifier gives 0 for a missing name. activeData stays empty here, so clicks on
        // these slides do nothing.
        for (int i = 0; i < 4; i++) {
            imageTitles.add("");
            imageUrls.add(String.valueOf(getContext().getResources().getIdentifier("active" + (i + 1), "drawable", getContext().getPackageName())));
        }
        setupCycleView(getContext(), cycleView, imageTitles, imageUrls);
        //数据填充服务实例化
        mAdapter = new FragmentDListAdapter(getContext(), mListView, tabTitles, groupData);
        mAdapter.OnMoreClickListener(this);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 设置轮播器
     */
    private void setupCycleView(Context mContext, ImageCycleView cycleView, ArrayList<String> imageTitles, ArrayList<String> imageUrls) {
        //轮播器高度为屏幕宽度的一半
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.getScreenWidth((Activity) mContext) / 2);
        // The height is half the screen width: a 1080 px wide screen gives a 540 px carousel. The
        // cast needs the fragment's context to be an Activity.
        cycleView.setLayoutParams(lParams);

        cycleView.setImageResources(imageTitles, imageUrls, new ImageCycleView.ImageCycleViewListener() {
            @Override
            public void onImageClick(int position, View imageView) {
                // The guard skips clicks while activeData is empty, which is the case for
                // placeholder or "no activity" slides; otherwise position indexes the same slide's
                // data.
                if (activeData.size() > 0) {
                    //活动点击监听
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("fromClass", MainDFragment.class);
                    bundle.putSerializable("data", (Serializable) activeData.get(position));
                    startActivity(ActiveDetailsActivity.class, bundle);
                }
            }

            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                //轮播图片具体实现
                ImageLoaderHelper.setImageLoad(imageURL, imageView);
            }
        });
        //开始轮播
        cycleView.startImageCycle();
    }

    /**
     * 第一次显示界面
     */
    @Override
    protected void onFirstUserVisible() {
        // Both bodies come from earlier successful responses cached under their request URLs; both
        // must still be cached, or both requests are made again.
        String resultDynamic = NwMLearningApplication.getInstance().getACache().getAsString(ApiClient.getActiveDynamicURL());
        String resultActive = NwMLearningApplication.getInstance().getACache().getAsString(ApiClient.getActiveURL());
        if (resultDynamic != null && resultActive != null) {
            populateLists(resultDynamic, resultActive);
        } else {
            initServices();
        }
    }

    /**
     * 初始化或从后台切入前台调用
     */
    @Override
    protected void onUserVisible() {
        //开始轮播
        cycleView.startImageCycle();
    }

    /**
     * 退入后台调用
     */
    @Override
    protected void onUserInvisible() {
        //停止轮播
        cycleView.stopImageCycle();
    }

    @Override
    protected void DetoryViewAndThing() {
        // Empties the carousel lists when the view is torn down; populateLists refills them on the
        // next load.
        imageTitles.clear();
        imageUrls.clear();
    }


    /**
     * 下拉刷新事件
     */
    @Override
    public void onRefresh() {
        // Refresh always goes to the network and skips the cache. The spinner is stopped in every
        // outcome of the latest-activity callbacks.
        initServices();
    }


    /**
     * 初始化动态请求和最新活动接口请求服务
     */
    private void initServices() {
        //活动动态
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("MainCFragmentDynamic");
        // Any pending request with the same tag is cancelled first, so repeated refreshes do not
        // stack duplicate requests.
        StringRequest getDynamicRequest = new StringRequest(Request.Method.POST,
                ApiClient.getActiveDynamicURL(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //处理活动动态请求数据
                handleDynamicResponse(response);
            }

            public void handleDynamicResponse(String result) {
                logger.i("MainDFragment : getDynamicRequestData = " + result);

                // A body equal to "Error:null" counts as failure, and this branch still goes on
                // to the latest-activity request.
                if (result.equals("Error:null")) {
                    showToast("活动动态获取失败");
                    //请求最新活动
                    requestActiveList(WhichList.FAIL);
                } else {
                    Map<String, Object> stringRequestData = Converter.string2Map(result);
                    // Only code 1 counts as success; just then is the full body cached and passed
                    // on as the first argument of populateLists.
                    if (CheckUtil.getInt1(stringRequestData, "code") == 1) {
                        //服务器数据缓存15分钟
                        NwMLearningApplication.getInstance().getACache().put(ApiClient.getActiveDynamicURL(), result, 15 * 60);
                        //请求最新活动
                        requestActiveList(result);
                    } else {
                        //失败
                        showToast("活动动态获取失败：" + CheckUtil.getString(stringRequestData, "message"));
                        //请求最新活动
                        requestActiveList(WhichList.FAIL);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("活动动态获取失败，请检查网络是否连接");
                //请求最新活动
                requestActiveList(WhichList.FAIL);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                map.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                // Asks for two updates per page.
                map.put("pageSize", String.valueOf(2));
                return map;
            }
        };
        //设置请求标签
        getDynamicRequest.setTag("MainCFragmentDynamic");
        NwMLearningApplication.getInstance().getRequestQueue().add(getDynamicRequest);
    }

    /**
     * 请求最新活动数据
     */
    private void requestActiveList(final String getDynamicState) {
        //取消该请求队列中的所有请求
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("MainDFragment");
        // getDynamicState is either the successful updates body or WhichList.FAIL; it is carried
        // through to populateLists unchanged.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiClient.getActiveURL(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //处理字符串数据
                        handleActiveResponse(response);
                    }

                    public void handleActiveResponse(String result) {
                        logger.i("MainDFragment : getRequestData = " + result);
                        //取消加载进度条
                        mLoadProgressLayout.setVisibility(View.GONE);
                        // Every outcome of this request ends loading, because it is the last step
                        // of the chain.
                        mListView.setVisibility(View.VISIBLE);
                        //刷新停止
                        mRefreshLayout.setRefreshing(false);
                        if (result.equals("Error:null")) {
                            showToast("获取最新活动失败");
                        } else {
                            Map<String, Object> stringRequestData = Converter.string2Map(result);
                            if (CheckUtil.getInt1(stringRequestData, "code") == 1) {
                                //服务器数据缓存15分钟
                                NwMLearningApplication.getInstance().getACache().put(ApiClient.getActiveURL(), result, 15 * 60);
                                // On success both arguments go to populateLists, including FAIL
                                // for the updates when that request failed.
                                populateLists(getDynamicState, result);
                            } else {
                                //失败
                                showToast("获取最新活动失败：" + CheckUtil.getString(stringRequestData, "message"));
                                //如果之前请求失败已赋值，这里不再赋值
                                if (!getDynamicState.equals(WhichList.FAIL)) {
                                    populateLists(getDynamicState, WhichList.FAIL);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("获取最新活动失败，请检查网络是否连接");
                //取消加载进度条
                mLoadProgressLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                //刷新停止
                mRefreshLayout.setRefreshing(false);
                //如果之前请求失败已赋值，这里不再赋值
                if (!getDynamicState.equals(WhichList.FAIL)) {
                    populateLists(getDynamicState, WhichList.FAIL);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                map.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                return map;
            }
        };
        //设置请求标签
        stringRequest.setTag("MainDFragment");
        //加入到请求队列
        NwMLearningApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * 整理两个请求的数据源
     */
    private void populateLists(String dynamic, String active) {
        //取消加载进度条
        mLoadProgressLayout.setVisibility(View.GONE);
        //可展开列表组件可见
        mListView.setVisibility(View.VISIBLE);
        //创建数组
        List<Map<String, Object>> dynamicList = new ArrayList<>();
        List<Map<String, Object>> activeList = new ArrayList<>();
        List<List<Map<String, Object>>> data = new ArrayList<>();

        //活动动态解析
        if (!dynamic.equals(WhichList.FAIL)) {
            // The body is read as a map whose "data" value is itself a map holding "list", the
            // JSON array of rows.
            String data1 = CheckUtil.getString(Converter.string2Map(dynamic), "data");
            String list1 = CheckUtil.getString(Converter.string2Map(data1), "list");
            List<Map<String, Object>> dList = Converter.string2ListMap(list1);
            // A list that does not parse becomes an empty group, so the adapter always gets two
            // groups.
            data.add(WhichList.DYNAMIC, dList == null ? new ArrayList<Map<String, Object>>() : dList);
        } else {
            data.add(WhichList.DYNAMIC, dynamicList);
        }
        //最新活动解析
        if (!active.equals(WhichList.FAIL)) {
            String data2 = CheckUtil.getString(Converter.string2Map(active), "data");
            String list2 = CheckUtil.getString(Converter.string2Map(data2), "list");
            List<Map<String, Object>> aList = Converter.string2ListMap(list2);
            if (aList == null) {
                aList = new ArrayList<Map<String, Object>>();
            }
            data.add(WhichList.NEWACTIVE, aList);
            //解析完成，可以操作
            imageUrls.clear();
            // The three slide lists are emptied only when a latest-activity body is present; on
            // FAIL the carousel keeps what it showed before.
            imageTitles.clear();
            activeData.clear();
            //轮播处理
            int num;
            //限制显示，取前四个即可
            if (aList.size() >= 4) {
                // The carousel is capped at four slides.
                num = 4;
            } else {
                num = aList.size();
            }
            // Each pass takes the head of aList and removes it, so slides leave the list group.
            // With 6 activities, 4 become slides and the remaining 2 stay in group 1; with 3, all
            // go to the carousel and group 1 is empty.
            for (int i = 0; i < num; i++) {
                imageUrls.add(i, CheckUtil.getString(aList.get(0), "picture"));
                imageTitles.add(i, CheckUtil.getString(aList.get(0), "title"));
                activeData.add(i, aList.get(0));
                aList.remove(0);
            }
            if (num > 0) {
                // The carousel is set up again with the new slides, which also restarts cycling.
                setupCycleView(getContext(), cycleView, imageTitles, imageUrls);
            } else {
                //默认轮播图片显示
                for (int i = 0; i < 4; i++) {
                    // With no activities, four placeholder slides titled "no activity" are shown,
                    // and activeData stays empty so clicks are ignored.
                    imageTitles.add("暂无活动");
                    imageUrls.add(String.valueOf(getContext().getResources().getIdentifier("active" + (i + 1), "drawable", getContext().getPackageName())));
                }
                Utils.initCarsuelView(getContext(), cycleView, imageTitles, imageUrls);
            }
        } else {
            // A failed latest-activity request leaves group 1 as an empty list.
            data.add(WhichList.NEWACTIVE, activeList);
        }
        //为Adapter数据源变量赋值（更新ElistView）
        mAdapter.upData(data, 1);
    }

    /**
     * 对ElistView子项单击事件进行处理
     */
    class ChildClickListener implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent, View view,
                                    int groupPosition, int childPosition, long id) {
            // 获取单击项数据
            Map<String, Object> data = (Map<String, Object>) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
            Bundle bundle = new Bundle();
            bundle.putSerializable("fromClass", MainDFragment.class);
            bundle.putSerializable("data", (Serializable) data);

            // Rows in group 0 open the web view screen; rows in any other group open the activity
            // details screen. Both receive the row's map as data.
            if (groupPosition == WhichList.DYNAMIC) {
                //跳转到动态详情页面
                startActivity(WebViewActivity.class, bundle);
            } else {
                //跳转到活动详情页面
                startActivity(ActiveDetailsActivity.class, bundle);
            }
            // Returning true marks the click as handled.
            return true;
        }
    }
}
