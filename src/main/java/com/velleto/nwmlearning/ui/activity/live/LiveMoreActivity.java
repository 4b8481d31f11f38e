/*
 * Lists live classes of one state, chosen by the state extra, in pages with pull-to-refresh,
 * pull-up loading and a details screen on item tap. The adapter is built once in initData, and
 * each parsed page is handed to it together with its page number. initServices posts courseState
 * and currentPage with the stored user id and token. Its callbacks hide the progress overlay, stop
 * both indicators, then either parse the page or roll currentPage back. onRefresh and onLoad
 * adjust currentPage and lastPage before calling initServices again.
 */
package com.velleto.nwmlearning.ui.activity.live;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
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
import com.velleto.nwmlearning.adapter.LiveMoreAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.base.BaseActivity;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveMoreActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, PullUpSwipeRefreshLayout.OnLoadListener {

    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.pullUpSwipeRefreshLayout)
    PullUpSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rtly_loadprogress)
    RelativeLayout rtlyLoadprogress;
    @BindView(R.id.imgb_actionbar_back)
    ImageButton imgbBack;
    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;
    @BindView(R.id.imgb_actionbar_search)
    ImageButton imgbSearch;
    @BindView(R.id.imgb_actionbar_person)
    ImageButton imgbPerson;
    /**
     * Sent as courseState in every request; it stays 1 until initData reads the extra, and the
     * switch there handles only the State values.
     */
    int courseState = 1;
    List<Map<String, Object>> moreList = new ArrayList<>();
    LiveMoreAdapter moreAdapter;
    /**
     * Page sent with the next request: onLoad raises it, and any failure lowers it again, never
     * below 1.
     */
    private int currentPage = 1;
    private Boolean lastPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout id goes to the base class's onCreate, and the first request is sent only
        // after that returns.
        super.onCreate(savedInstanceState, R.layout.activity_live_more);
        initServices();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LiveMoreActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LiveMoreActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * The courseState values: initData picks the title from them, and the same number is posted to
     * the server.
     */
    public interface State {
        int Advance = 1;                // 预告
        int Ongoing = 2;                // 进行时
        int Over = 3;                   // 回顾
    }

    @Override
    protected void initActionBar() {
        tvTitle.setText("更多");
        imgbPerson.setVisibility(View.INVISIBLE);
        imgbSearch.setVisibility(View.GONE);
    }

    @Override
    protected void findView() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setOnLoadListener(this);
        // The int 0xFFFFFF has a zero alpha byte, so the divider draws nothing and only its 10 dp
        // height separates the rows.
        mListView.setDivider(new ColorDrawable(0xFFFFFF));
        mListView.setDividerHeight(DensityUtil.dp2px(mContext, 10.0F));
        // The list stays hidden behind the progress overlay until the first response or error
        // arrives.
        mListView.setVisibility(View.GONE);
        rtlyLoadprogress.setVisibility(View.VISIBLE);

    }

    @Override
    protected void initData() {
        // getInt returns 0 when the extra is absent; 0, or any value outside 1 to 3, matches no
        // case and leaves the title unchanged.
        courseState = this.getIntent().getExtras().getInt("state");
        switch (courseState) {
            case State.Advance: // 预告
                tvTitle.setText("LIVE预告");

                break;
            case State.Ongoing: // 进行时
                tvTitle.setText("LIVE进行时");

                break;
            case State.Over: // 回顾
                tvTitle.setText("LIVE回顾");
                break;

        }
        // The adapter is created once over moreList, and later pages reach it only through upData.
        moreAdapter = new LiveMoreAdapter(mContext, courseState, moreList);
        mListView.setAdapter(moreAdapter);
    }

    @Override
    protected void addListener() {
        mListView.setOnItemClickListener(new MoreItemClickListener());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @OnClick({R.id.imgb_actionbar_back})
    public void onClick() {
        this.finish();
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        lastPage = false;
        initServices();
    }

    @Override
    public void onLoad() {
        if (!lastPage) {
            // For example, from page 2 a pull-up requests page 3; if that fails, the callbacks set
            // currentPage back to 2.
            currentPage++;
            initServices();
        } else {
            mSwipeRefreshLayout.setLoading(false);
        }
    }

    /**
     * 网络请求
     */
    private void initServices() {
        // Cancelling this screen's tagged request first keeps one request in flight, so a refresh
        // replaces a pending load.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("LiveMoreActivity");
        StringRequest request = new StringRequest(Request.Method.POST, ApiClient.getFindLiveClassroomByState(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                logger.i("LiveMoreActivity : " + response);
                mListView.setVisibility(View.VISIBLE);
                rtlyLoadprogress.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setLoading(false);
                if (response.equals("Error:null")) {
                    showToast("数据获取失败");
                    if (currentPage > 1) currentPage--;
                } else {
                    Map<String, Object> headMap = Converter.string2Map(response);
                    // code 1 成功,其他失败
                    if (CheckUtil.getInt1(headMap, "code") == 1) {
                        parseMoreData(response);
                    } else {
                        // A reply that is not code 1 shows the server's message and undoes the
                        // page advance.
                        showToast(CheckUtil.getString(headMap, "message"));
                        if (currentPage > 1) currentPage--;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToast("数据获取失败，请检查网络是否连接");
                if (currentPage > 1) currentPage--;
                mListView.setVisibility(View.VISIBLE);
                rtlyLoadprogress.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setLoading(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                map.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                // The course state is sent as text, e.g. "2" for the ongoing list.
                map.put("courseState", String.valueOf(courseState));
                map.put("pageNumber", String.valueOf(currentPage));
                return map;
            }
        };
        request.setTag("LiveMoreActivity");
        NwMLearningApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 解析数据
     *
     * @param responseString
     */
    private void parseMoreData(String responseString) {

        List<Map<String, Object>> list;

        try {
            // Any exception while reading the flag, including one from a null data map, marks the
            // last page, so pull-up stops until a refresh.
            Map<String, Object> map = Converter.string2Map(CheckUtil.getString(Converter.string2Map(responseString), "data"));
            lastPage = Converter.object2Boolean(map.get("lastPage"));
        } catch (Exception e) {
            e.printStackTrace();
            lastPage = true;
        }

        // The response is parsed again here to reach the list inside data.
        list = Converter.string2ListMap(CheckUtil.getString(Converter.string2Map(CheckUtil.getString(Converter.string2Map(responseString), "data")), "list"));

        if (list == null) {
            return;
        }
        // A missing or empty page returns without touching the adapter, so its current rows stay
        // on screen.
        if (list.size() <= 0) {
            return;
        }
        // 更新适配器数据 条目模式

        moreAdapter.upData(list, currentPage);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // KEYCODE_BACK is a static constant, read here through the event instance.
        if (event.KEYCODE_BACK == keyCode) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    class MoreItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A tap at position 0 is ignored; other rows pass their map as the Serializable data
            // extra to the details screen.
            if (position > 0) {
                Object object = parent.getItemAtPosition(position);
                Map data = (Map) object;
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", (Serializable) data);
                startActivity(LiveDetailsActivity.class, bundle);
            }
        }
    }
}
