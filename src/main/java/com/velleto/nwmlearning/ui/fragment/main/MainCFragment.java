/*
 * Drives a live-streaming home tab with a photo carousel, two header tiles with hot and category
 * counts, and an expandable list of live sessions grouped as ongoing, upcoming and past. When the
 * tab is first seen, it shows a cached live response if one exists and otherwise posts to the live
 * endpoint. In both cases it then requests the hot-live endpoint, whose first items replace the
 * carousel's placeholder images. Pull-to-refresh reruns both requests. Each request carries its
 * own tag, so a new request cancels a pending one of the same kind, and the carousel cycles only
 * while the tab is visible.
 */
package com.velleto.nwmlearning.ui.fragment.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jallanor.circlelibrary.ImageCycleView;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.NewFragmentCListAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.base.BaseLazyFragment;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.ui.activity.live.LiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.live.LiveDivisionsActivity;
import com.velleto.nwmlearning.ui.activity.live.LiveHotActivity;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;
import com.velleto.nwmlearning.utils.AdLog;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.ScreenUtils;
import com.velleto.nwmlearning.utils.ToastUtils;
import com.velleto.nwmlearning.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页c
 */
public class MainCFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener {

    private AdLog log = AdLog.clog();
    private RelativeLayout loadProgressLayout;
    private PullUpSwipeRefreshLayout refreshLayout;
    private UnClickGroupExpandableListView listView;
    private ImageCycleView imageCycleView;
    /**
     * Parallel lists fed to the carousel, where index i of titles belongs to index i of imageUrls.
     * They are built in initData, refilled by showHotLive and emptied in DetoryViewAndThing; for
     * placeholders, imageUrls holds drawable resource ids written as strings.
     */
    private ArrayList<String> imageUrls, titles;
    private RelativeLayout classifyLayout;                               //banner分类点击按钮
    private RelativeLayout hotLayout;                                    //banner热门点击按钮
    /**
     * Count labels inside the tile header; showLiveData fills them with the raw strings from the
     * response.
     */
    private TextView classifyNumText;
    private TextView hotNumText;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.main_fragment_c;
    }

    @Override
    protected void initViewsAndEvents(View v) {
        // The fragment is its own refresh listener, so a pull-down calls onRefresh.
        refreshLayout = (PullUpSwipeRefreshLayout) v.findViewById(R.id.pullUpSwipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        //初始化组件
        listView = (UnClickGroupExpandableListView) v.findViewById(R.id.expandableListview);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.image_cycle_view, null);
        imageCycleView = (ImageCycleView) view.findViewById(R.id.circleView);
        // The carousel is added as the first header and the tile header as the second. Passing
        // false for isSelectable keeps the headers from acting as list items, so the child click
        // listener only sees real rows. Both headers are added before any adapter is set.
        listView.addHeaderView(view, null, false);
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.head_live_fragment, null);
        classifyNumText = (TextView) headView.findViewById(R.id.tv_live_classify_num);
        hotNumText = (TextView) headView.findViewById(R.id.tv_live_hot_num);
        classifyLayout = (RelativeLayout) headView.findViewById(R.id.rl_classify);
        hotLayout = (RelativeLayout) headView.findViewById(R.id.rl_livehot);
        listView.addHeaderView(headView, null, false);
        listView.setOnChildClickListener(new ChildClickListener());

        //显示加载
        loadProgressLayout = (RelativeLayout) v.findViewById(R.id.rtly_loadprogress);
        // The spinner stays up and the list stays hidden until showLiveData or a response or error
        // callback swaps them back.
        loadProgressLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        titles = new ArrayList<String>();
        imageUrls = new ArrayList<String>();
        // Builds four placeholder slides by resolving the drawables live1 to live4 by name.
        // getIdentifier returns 0 for a name it cannot find, and that 0 would be stored as "0".
        for (int i = 0; i < 4; i++) {
            titles.add("");
            imageUrls.add(String.valueOf(getContext().getResources().getIdentifier("live" + (i + 1), "drawable", getContext().getPackageName())));
        }
        Utils.initCarsuelView(getContext(), imageCycleView, titles, imageUrls);

        hotLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mActivity, LiveHotActivity.class);
                mActivity.startActivity(i);
            }
        });

        classifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mActivity, LiveDivisionsActivity.class);
                mActivity.startActivity(i);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same page name, so the analytics
        // library can pair them into one visit.
        MobclickAgent.onPageStart("MainCFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainCFragment");
    }

    //region 数据初始化
    @Override
    protected void onFirstUserVisible() {
        log.i("MainCFragment : 第一次可见");
        // The cache key is the live URL, and initServices writes the entry only after a successful
        // response. A null result covers both a missing and an expired entry, and either case
        // forces a network fetch.
        String json = NwMLearningApplication.getInstance().getACache().getAsString(ApiClient.getLiveURL());
        if (json == null) {
            initServices();
        } else {
            showLiveData(json);
        }
        // The hot-live request runs whether or not the cache hit, because the carousel data is
        // never cached.
        notifyFirstUserVisible();
    }

    @Override
    protected void onUserVisible() {
        // Cycling is paused by onUserInvisible, so this resumes it each time the tab comes back
        // into view.
        imageCycleView.startImageCycle();
    }

    @Override
    protected void onUserInvisible() {
        imageCycleView.stopImageCycle();
    }

    @Override
    protected void DetoryViewAndThing() {
        // Only the carousel lists are emptied, and the fields stay non-null for any later refill.
        titles.clear();
        imageUrls.clear();
    }

    @Override
    public void onRefresh() {
        log.i("MainCFragment : 刷新数据");
        // Both requests run, and each callback calls setRefreshing(false), so the pull spinner
        // stops when the first of the two finishes.
        initServices();
        notifyFirstUserVisible();
    }
    //endregion

    //region 直播接口
    private String[] groupTitles = new String[]{"LIVE进行时", "LIVE预告", "LIVE回顾"};

    //二维数组装载子项
    private List<List<Map<String, Object>>> childLists = new ArrayList<>();
    /**
     * A new adapter is created on every showLiveData call.
     */
    private NewFragmentCListAdapter mAdapter;

    private void initServices() {
        // Cancelling by tag first means a refresh during a pending live request drops the older
        // request, so only the newest response updates the views.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("MainCFragment");
        StringRequest request = new StringRequest(Request.Method.POST, ApiClient.getLiveURL(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                log.i("MainCFragment : " + response);
                loadProgressLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);

                // The server signals failure with the literal body "Error:null", which is checked
                // before any parsing.
                if (response.equals("Error:null")) {
                    showToast("数据获取失败");
                } else {
                    Map<String, Object> allMap = Converter.string2Map(response);

                    if (CheckUtil.getInt1(allMap, "code") == 1) {
                        // Only responses with code 1 are cached, with a lifetime of 15 * 60, i.e.
                        // 900 seconds. A later first visit within that window renders from the
                        // cache without a live request.
                        NwMLearningApplication.getInstance().getACache().put(ApiClient.getLiveURL(), response, 15 * 60);
                        showLiveData(response);
                    } else {
                        // For code values other than 1, the server's own message is shown.
                        showToast(CheckUtil.getString(allMap, "message"));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure, the list is still revealed, and it keeps whatever
                // it showed before.
                showToast("数据获取失败，请检查网络是否连接");
                loadProgressLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The user id and token are read from preferences on every send, so a login change
                // takes effect on the next request.
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                return params;
            }
        };
        request.setTag("MainCFragment");
        NwMLearningApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 显示数据
     * @param response 返回结果
     */
    private void showLiveData(String response) {
        loadProgressLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        // The body is expected to hold a data object with hotLiveNum, liveDivisionNum and the
        // three session arrays sopcast, notice and over.
        Map<String, Object> map = Converter.string2Map(response);
        String data = CheckUtil.getString(map, "data");
        Map<String, Object> dataObj = Converter.string2Map(data);
        String hotNum = CheckUtil.getString(dataObj, "hotLiveNum");
        String categoryNum = CheckUtil.getString(dataObj, "liveDivisionNum");

        classifyNumText.setText(categoryNum);
        hotNumText.setText(hotNum);

        // The response is parsed again for each array, which gives three independent lists of row
        // maps.
        List<Map<String, Object>> onSopcastList = Converter.string2ListMap(CheckUtil.getString(Converter.string2Map(CheckUtil.getString(Converter.string2Map(response), "data")), "sopcast"));
        List<Map<String, Object>> noticeList = Converter.string2ListMap(CheckUtil.getString(Converter.string2Map(CheckUtil.getString(Converter.string2Map(response), "data")), "notice"));
        List<Map<String, Object>> overList = Converter.string2ListMap(CheckUtil.getString(Converter.string2Map(CheckUtil.getString(Converter.string2Map(response), "data")), "over"));
        List<List<Map<String, Object>>> groupList = new ArrayList<>();
        // The chain keeps the fixed order ongoing, upcoming, past and drops each empty list along
        // with its title. For example, 0 ongoing, 2 upcoming and 5 past rows give groupList
        // [notice, over] with titles [LIVE预告, LIVE回顾]. If all three are empty, both groupList and
        // groupTitles end up empty.
        if (onSopcastList.size() > 0 && noticeList.size() > 0 && overList.size() > 0) {
            groupList.add(0, onSopcastList);
            groupList.add(1, noticeList);
            groupList.add(2, overList);
            groupTitles = new String[]{"LIVE进行时", "LIVE预告", "LIVE回顾"};
        } else if (onSopcastList.size() == 0 && noticeList.size() > 0 && overList.size() > 0) {
            groupList.add(0, noticeList);
            groupList.add(1, overList);
            groupTitles = new String[]{"LIVE预告", "LIVE回顾"};
        } else if (onSopcastList.size() > 0 && noticeList.size() == 0 && overList.size() > 0) {
            groupList.add(0, onSopcastList);
            groupList.add(1, overList);
            groupTitles = new String[]{"LIVE进行时", "LIVE回顾"};
        } else if (onSopcastList.size() > 0 && noticeList.size() > 0 && overList.size() == 0) {
            groupList.add(0, onSopcastList);
            groupList.add(1, noticeList);
            groupTitles = new String[]{"LIVE进行时", "LIVE预告"};
        } else if (onSopcastList.size() > 0 && noticeList.size() == 0 && overList.size() == 0) {
            groupList.add(0, onSopcastList);
            groupTitles = new String[]{"LIVE进行时"};
        } else if (onSopcastList.size() == 0 && noticeList.size() > 0 && overList.size() == 0) {
            groupList.add(0, noticeList);
            groupTitles = new String[]{"LIVE预告"};
        } else if (onSopcastList.size() == 0 && noticeList.size() == 0 && overList.size() > 0) {
            groupList.add(0, overList);
            groupTitles = new String[]{"LIVE回顾"};
        } else {
            groupTitles = new String[]{};
        }

        //加载适配器
        mAdapter = new NewFragmentCListAdapter(getContext(), listView, groupTitles, childLists);
        listView.setAdapter(mAdapter);
        // The grouped rows reach the adapter through upData rather than through the constructor's
        // childLists.
        mAdapter.upData(groupList, 1);
    }

    //子项点击监听
    class ChildClickListener implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            ExpandableListAdapter adapter = parent.getExpandableListAdapter();
            // The adapter returns the row's map, and groupPosition already matches the filtered
            // groups built in showLiveData.
            Map<String, Object> map = (Map<String, Object>) adapter.getChild(groupPosition, childPosition);

            Bundle bundle = new Bundle();
            // The map must be Serializable, or this cast throws. The detail screen reads it under
            // the key "data".
            bundle.putSerializable("data", (Serializable) map);
            startActivity(LiveDetailsActivity.class, bundle);
            // Returning true marks the click as consumed.
            return true;
        }
    }
    //endregion

    /**
     * 请求热门直播接口
     */
    private void notifyFirstUserVisible() {
        // This uses a separate tag from the live request, so cancelling one kind never cancels the
        // other.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("MainCFragment:hotLive");
        StringRequest request = new StringRequest(Request.Method.POST, ApiClient.getHotLiveURL(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                log.i("LiveHotActivity : " + response);
                loadProgressLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
                // The pull-up loading state is cleared as well, since this request is also the
                // second half of a refresh.
                refreshLayout.setLoading(false);

                if (response.equals("Error:null")) {
                    ToastUtils.showToast("数据获取失败");
                } else {
                    Map<String, Object> allMap = Converter.string2Map(response);
                    if (CheckUtil.getInt1(allMap, "code") == 1) {
                        showHotLive(response);
                    } else {
                        // Unlike the live request, a code other than 1 shows a generic message
                        // here.
                        ToastUtils.showToast("数据获取失败");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast("数据获取失败，请检查网络是否连接");
                loadProgressLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                // Only page 1 is asked for, because the carousel needs at most four items.
                params.put("pageNumber",String.valueOf(1));
                return params;
            }
        };
        request.setTag("MainCFragment:hotLive");
        NwMLearningApplication.getInstance().getRequestQueue().add(request);
    }

    private List<Map<String, Object>> liveList = new ArrayList<>();

    /**
     * 显示热门直播banner
     * @param response 返回数据
     */
    private void showHotLive(String response) {
        imageUrls.clear();
        titles.clear();
        liveList.clear();
        // The hot sessions come from data.list of the response.
        List<Map<String, Object>> lives = Converter.string2ListMap(CheckUtil.getString(Converter.string2Map(CheckUtil.getString(Converter.string2Map(response), "data")), "list"));
        // size is min(4, lives.size()). For example, 6 items give 4 slides, 2 items give 2 slides
        // and 0 items gives 0.
        int size = 4;
        if (lives.size() >= 4) {
            size = 4;
        } else {
            size = lives.size();
        }

        // Each pass reads index 0 and then removes it, so the loop walks the first size items in
        // order. Because the three lists were cleared above, index i is always the current end.
        // liveList stays parallel to imageUrls, so a carousel position maps to its session.
        for (int i = 0; i < size; i++) {
            imageUrls.add(i, CheckUtil.getString(lives.get(0), "picture"));
            titles.add(i, CheckUtil.getString(lives.get(0), "title"));
            liveList.add(i, lives.get(0));
            lives.remove(0);
        }
        if (size > 0) {
            initCycleView(getContext(), imageCycleView, titles, imageUrls);
        } else {
            // With no hot sessions, four placeholders from the drawables active1 to active4 are
            // shown with the title 暂无活动. liveList stays empty, so tapping them does nothing.
            for (int i = 0; i < 4; i++) {
                titles.add("暂无活动");
                imageUrls.add(String.valueOf(getContext().getResources().getIdentifier("active" + (i + 1), "drawable", getContext().getPackageName())));
            }
            Utils.initCarsuelView(getContext(), imageCycleView, titles, imageUrls);
        }
    }

    /**
     * 初始化CycleView
     *
     * @param view            上下文
     * @param mAdView         广告滑动栏
     * @param sourceActivity  滑动栏标题
     * @param infoUrlStrArray 滑动图片链接
     */
    private void initCycleView(Context view, ImageCycleView mAdView,
                               final ArrayList<String> sourceActivity, final ArrayList<String> infoUrlStrArray) {
        // The carousel height is half the screen width, which gives a 2:1 banner. The context must
        // be the hosting Activity, or the cast throws.
        mAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth((Activity) view) / 2));
        mAdView.setImageResources(sourceActivity, infoUrlStrArray, new ImageCycleView.ImageCycleViewListener() {

            @Override
            public void onImageClick(int position, View imageView) {
                // Placeholder slides leave liveList empty, so this guard turns their clicks into
                // no-ops. Real slides use position as an index into liveList.
                if (liveList.size() > 0) {
                    Bundle data = new Bundle();
                    // The detail screen also receives MainDFragment.class under the key fromClass.
                    data.putSerializable("fromClass", MainDFragment.class);
                    data.putSerializable("data", (Serializable) liveList.get(position));
                    startActivity(LiveDetailsActivity.class, data);
                }
            }

            @Override
            public void displayImage(String imageURL, ImageView mImageView) {
                // Loading each slide image is left to ImageLoaderHelper with the URL stored in
                // imageUrls.
                ImageLoaderHelper.setImageLoad(imageURL, mImageView);
            }
        });
        // Cycling starts at once, even if the tab is hidden at that moment, until onUserInvisible
        // stops it.
        mAdView.startImageCycle();
    }
}
