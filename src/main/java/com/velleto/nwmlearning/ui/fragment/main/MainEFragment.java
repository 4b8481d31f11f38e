/*
 * Lists the user's training classes (group 0) and class introductions (group 1) in an expandable
 * list under pull-to-refresh. On first visibility, cached bodies for both endpoints are used if
 * both are present; otherwise, and on every refresh, the my-class request runs and each of its
 * outcomes chains the introduction request with either the body or FAIL. The introduction
 * callbacks end loading and call populateLists, which parses each successful body's data.list
 * array into a group and passes the groups to the adapter. Child clicks only show a "feature in
 * development" toast.
 */
package com.velleto.nwmlearning.ui.fragment.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.FragmentEListAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.base.BaseLazyFragment;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainEFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener {
    private PullUpSwipeRefreshLayout mRefreshLayout;      //刷新布局框架
    private UnClickGroupExpandableListView mListView;     //可展开列表组件
    private FragmentEListAdapter mAdapter;                //数据填充服务
    private RelativeLayout mLoadProgressLayout;           //加载进度条

    //ElistView分组按钮标题
    String[] tabTitles = {"我的培训班", "培训班简介"};
    //数据列表
    List<List<Map<String, Object>>> groupData = new ArrayList<>();

    /**
     * ElistView数据源分类
     */
    public interface WhichList {
        /**
         * MYCLASS and CLASSINTRODUCTION are group indices in the list data; FAIL replaces a
         * response body when a request did not succeed.
         */
        int CLASSINTRODUCTION = 1;
        String FAIL = "fail";
        int MYCLASS = 0;
        String SUCCEED = "succeed";
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.main_fragment_e;
    }


    @Override
    protected void initViewsAndEvents(View rootView) {
        mRefreshLayout = (PullUpSwipeRefreshLayout) rootView.findViewById(R.id.pullUpSwipeRefreshLayout);
        mRefreshLayout.setOnRefreshListener(this);
        //获取ElistView对象
        mListView = (UnClickGroupExpandableListView) rootView.findViewById(R.id.expandableListview);
        // 监听ExpandableListView中的child的点击事件
        mListView.setOnChildClickListener(new ChildClickListener());
        // The list stays hidden and the progress layout stays shown until populateLists or the
        // introduction callbacks swap them.
        mListView.setVisibility(View.GONE);
        //加载进度条相关
        mLoadProgressLayout = (RelativeLayout) rootView.findViewById(R.id.rtly_loadprogress);
        mLoadProgressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        //数据填充服务
        mAdapter = new FragmentEListAdapter(getContext(), mListView, tabTitles, groupData);
        // The adapter starts with the empty groupData; later loads hand it new lists through
        // upData.
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onFirstUserVisible() {
        // Both cached bodies were stored only after successful responses under their URLs; if
        // either has expired or is missing, both requests are made again.
        String schoolmateMyclass = NwMLearningApplication.getInstance().getACache().getAsString(ApiClient.getSchoolmateMyclassURL());
        String classIntroduction = NwMLearningApplication.getInstance().getACache().getAsString(ApiClient.getSchoolmateClassIntroduction());
        if (schoolmateMyclass != null && classIntroduction != null) {
            populateLists(schoolmateMyclass, classIntroduction);
        } else {
            initServices();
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

    /**
     * 下拉刷新事件
     */
    @Override
    public void onRefresh() {
        // Refresh always queries the network and skips the cache; the spinner is stopped in the
        // introduction request's callbacks.
        initServices();
    }

    /**
     * 初始化我的培训班和班级简介请求服务
     */
    private void initServices() {
        //我的培训班
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("MainEFragmentMyClass");
        // The class request goes first. Each of its outcomes chains
        // the introduction request with either the body or FAIL.
        StringRequest getMyclassRequest = new StringRequest(Request.Method.POST,
                ApiClient.getSchoolmateMyclassURL(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //处理我的培训班请求数据
                handleMyClassResponse(response);
            }

            public void handleMyClassResponse(String result) {
                logger.i("MainEFragment : getMyClassRequestData = " + result);

                // A body equal to "Error:null" counts as failure and goes on to the
                // introduction request with FAIL.
                if (result.equals("Error:null")) {
                    showToast("获取培训班失败");
                    //请求班级简介
                    requestClassIntroduction(WhichList.FAIL);
                } else {
                    Map<String, Object> stringRequestData = Converter.string2Map(result);
                    // Only code 1 counts as success; only then is the body cached and passed on to
                    // requestClassIntroduction.
                    if (CheckUtil.getInt1(stringRequestData, "code") == 1) {
                        //服务器数据缓存15分钟
                        NwMLearningApplication.getInstance().getACache().put(ApiClient.getSchoolmateMyclassURL(), result, 15 * 60);
                        //请求班级简介
                        requestClassIntroduction(result);
                    } else {
                        //失败
                        showToast("获取培训班失败：" + CheckUtil.getString(stringRequestData, "message"));
                        //请求班级简介
                        requestClassIntroduction(WhichList.FAIL);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("获取培训班失败，请检查网络是否连接");
                //请求班级简介
                requestClassIntroduction(WhichList.FAIL);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Both requests send the stored user id and token as POST form fields.
                Map<String, String> map = new HashMap<>();
                map.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                map.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                return map;
            }
        };
        //设置请求标签
        getMyclassRequest.setTag("MainEFragmentMyClass");
        NwMLearningApplication.getInstance().getRequestQueue().add(getMyclassRequest);
    }

    /**
     * 请求班级简介
     */
    private void requestClassIntroduction(final String getMyclassState) {
        // A pending introduction request is cancelled before a new one is queued, so overlapping
        // refreshes keep only the latest.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("MainEFragmentClassIntroduction");
        StringRequest classIntroductionRequest = new StringRequest(Request.Method.POST,
                ApiClient.getSchoolmateClassIntroduction(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //处理班级简介请求数据
                handleIntroductionResponse(response);
            }

            public void handleIntroductionResponse(String result) {
                logger.i("MainEFragment : getClassIntroductionRequestData = " + result);
                //取消加载进度条
                mLoadProgressLayout.setVisibility(View.GONE);
                // Every outcome of this last request in the chain ends the loading state.
                mListView.setVisibility(View.VISIBLE);
                //刷新停止
                mRefreshLayout.setRefreshing(false);
                if (result.equals("Error:null")) {
                    showToast("获取培训班简介失败");
                } else {
                    Map<String, Object> stringRequestData = Converter.string2Map(result);
                    if (CheckUtil.getInt1(stringRequestData, "code") == 1) {
                        //服务器数据缓存15分钟
                        NwMLearningApplication.getInstance().getACache().put(ApiClient.getSchoolmateClassIntroduction(), result, 15 * 60);
                        // Passes the class body, or FAIL when the class request did not succeed,
                        // together with the introduction body.
                        populateLists(getMyclassState, result);
                    } else {
                        //失败
                        showToast("获取培训班简介失败：" + CheckUtil.getString(stringRequestData, "message"));
                        //如果之前请求失败已赋值，这里不再赋值
                        if (!getMyclassState.equals(WhichList.FAIL)) {
                            populateLists(getMyclassState, WhichList.FAIL);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("获取培训班简介失败，请检查网络是否连接");
                //取消加载进度条
                mLoadProgressLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                //刷新停止
                mRefreshLayout.setRefreshing(false);
                //如果之前请求失败已赋值，这里不再赋值
                if (!getMyclassState.equals(WhichList.FAIL)) {
                    populateLists(getMyclassState, WhichList.FAIL);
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
        classIntroductionRequest.setTag("MainEFragmentClassIntroduction");
        NwMLearningApplication.getInstance().getRequestQueue().add(classIntroductionRequest);
    }

    /**
     * 处理数据
     */
    private void populateLists(String myClass, String classIntroduction) {
        //取消加载进度条
        mLoadProgressLayout.setVisibility(View.GONE);
        //可展开列表组件可见
        mListView.setVisibility(View.VISIBLE);
        //创建数组
        List<List<Map<String, Object>>> data = new ArrayList<>();
        List<Map<String, Object>> myClassList = new ArrayList<>();
        List<Map<String, Object>> classIntroductionList = new ArrayList<>();

        // Empty lists are placed at both group indices first, so a FAIL argument leaves that group
        // empty.
        data.add(WhichList.MYCLASS, myClassList);
        data.add(WhichList.CLASSINTRODUCTION, classIntroductionList);
        //获取我的培训班
        if (!myClass.equals(WhichList.FAIL)) {
            // The class body is unpacked from data to list, with reform applied to each nested
            // value before the next parse.
            myClassList = Converter.string2ListMap(
                    CheckUtil.reform(Converter.string2Map(
                            CheckUtil.reform(Converter.string2Map(myClass).get("data"))
                    ).get("list"))
            );
            data.add(WhichList.MYCLASS, myClassList);
        }
        //获取班级简介
        if (!classIntroduction.equals(WhichList.FAIL)) {
            classIntroductionList = Converter.string2ListMap(
                    CheckUtil.reform(Converter.string2Map(
                            CheckUtil.reform(Converter.string2Map(classIntroduction).get("data"))
                    ).get("list"))
            );
            data.add(WhichList.CLASSINTRODUCTION, classIntroductionList);
        }
        //为Adapter数据源变量赋值（更新ElistView）
        mAdapter.upData(data, 1);
    }

    /**
     * 对ElistView子项单击事件进行处理
     */
    class ChildClickListener implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent,
                                    View view, int groupPosision, int childPosision,
                                    long id) {
            // Every child row shows the same notice and opens no screen.
            showToast("功能开发中，敬请期待");
            // Returning true marks the click as handled.
            return true;
        }
    }

}
