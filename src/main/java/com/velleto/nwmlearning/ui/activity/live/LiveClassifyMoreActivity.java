/*
 * Shows one page-by-page list of live courses for a division, filtered by the course state passed
 * in the intent (preview, ongoing or review). initServices posts the state, divisionId and current
 * pageNumber. The response either feeds rows to the adapter through parseResponse or, on failure,
 * shows a toast and rolls the page number back. Pull-down refresh resets to page 1, pull-up load
 * moves to the next page unless lastPage is set, and both callbacks clear the refresh and load
 * spinners.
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
import android.widget.ProgressBar;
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
import com.velleto.nwmlearning.adapter.LiveClassifyMoreAdapter;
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

public class LiveClassifyMoreActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, PullUpSwipeRefreshLayout.OnLoadListener {
    @BindView(R.id.listview)
    ListView mListView;//列表控件
    @BindView(R.id.pullUpSwipeRefreshLayout)
    PullUpSwipeRefreshLayout mSwipeRefreshLayout;//刷新，加载控件
    @BindView(R.id.rtly_loadprogress)
    RelativeLayout rtlyLoadprogress;
    LiveClassifyMoreAdapter adapter;//adapter
    @BindView(R.id.imgb_actionbar_back)
    ImageButton imgbBack;//返回
    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;//标题
    @BindView(R.id.imgb_actionbar_search)
    ImageButton imgbSearch;
    @BindView(R.id.imgb_actionbar_person)
    ImageButton imgbPerson;
    @BindView(R.id.tv_learning_maina)
    TextView tvLearningMaina;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Defaults to preview until initData reads the real value from the intent; the same value goes
     * to the adapter and to the courseState request parameter.
     */
    int state = State.Advance;
    List<Map<String, Object>> list = new ArrayList<>();
    /**
     * One-based page index sent with each request; refresh puts it back to 1, and the guards in
     * the callbacks never lower it below 1.
     */
    private int pageNumber = 1;
    /**
     * Set from the server's lastPage flag, or to true when that flag cannot be parsed; while true,
     * onLoad sends nothing and only stops the load spinner.
     */
    private Boolean lastPage = false;//是否最后一页
    private String divisionId;

    /**
     * 加载更多
     */
    @Override
    public void onLoad() {
        if (!lastPage) {
            // The page number is raised before the request is sent and is lowered again when
            // the request fails.
            pageNumber += 1;
            initServices();
        } else {
            mSwipeRefreshLayout.setLoading(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_live_more);
        // Read before initServices, since getParams sends divisionId with every page request.
        divisionId = getIntent().getStringExtra("divisionId");
        initServices();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LiveClassifyMoreActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LiveClassifyMoreActivity");
        MobclickAgent.onPause(this);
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

        // ColorDrawable takes an ARGB value, so 0xffffff has alpha 0 and the divider is
        // transparent; only the 10dp gap between rows shows.
        mListView.setDivider(new ColorDrawable(0xffffff));
        mListView.setDividerHeight(DensityUtil.dp2px(mContext, 10));
        // The list stays hidden behind the progress view until the first response or error
        // arrives, and both callbacks swap them back.
        mListView.setVisibility(View.GONE);
        rtlyLoadprogress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        state = getIntent().getExtras().getInt("state");
        // Values 1, 2 and 3 pick the preview, ongoing and review titles; any other value leaves
        // the title as it was.
        switch (state) {
            case State.Advance:
                tvTitle.setText("LIVE预告");
                break;
            case State.Ongoing:
                tvTitle.setText("LIVE进行时");
                break;
            case State.Over:
                tvTitle.setText("LIVE回顾");
                break;
        }
        adapter = new LiveClassifyMoreAdapter(mContext, state, list);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void addListener() {
        mListView.setOnItemClickListener(new ItemClickListener());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @OnClick(R.id.imgb_actionbar_back)
    public void onClick() {
        finish();
    }

    @Override
    public void onRefresh() {
        // A refresh clears lastPage too, so load-more works again after the end was reached
        // earlier.
        pageNumber = 1;
        lastPage = false;
        initServices();
    }

    /**
     * Listview点击事件
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (position > 0) {
                Map<String, Object> maps = (Map<String, Object>) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", (Serializable) maps);
                startActivity(LiveDetailsActivity.class, bundle);
            }
        }
    }

    /**
     * 状态
     */
    public interface State {
        /**
         * These numbers double as the courseState request value and as the state extra read in
         * initData.
         */
        int Advance = 1;             //预告
        int Ongoing = 2;             //进行时
        int Over = 3;                //回顾
    }

    /**
     * 服务器请求
     */

    private void initServices() {
        // Drops any pending request tagged for this screen, so Volley delivers no response for a
        // superseded page request and only the newest one updates the list and pageNumber.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("LiveClassifyMoreActivity");
        StringRequest request = new StringRequest(Request.Method.POST, ApiClient.getMoreLiveDivisionURL(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseString) {
                        logger.i("LiveClassifyMoreActivity : " + responseString);
                        mListView.setVisibility(View.VISIBLE);
                        rtlyLoadprogress.setVisibility(View.GONE);

                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setLoading(false);

                        // The literal text Error:null is handled as a failed fetch. Example: a
                        // failed load of page 3 sets pageNumber back to 2, while a failed first
                        // page stays at 1 because of the greater-than-one guard.
                        if (responseString.equals("Error:null")) {
                            showToast("数据获取失败");
                            if (pageNumber > 1) pageNumber -= 1;
                        } else {
                            Map<String, Object> response = Converter.string2Map(responseString);
                            int code = CheckUtil.getInt1(response, "code");
                            // Only code 1 counts as success; any other code shows the server's
                            // message and rolls the page back, as a network failure does.
                            if (code == 1) {
                                parseResponse(responseString);
                            } else {
                                showToast(CheckUtil.getString(response, "message"));
                                if (pageNumber > 1) pageNumber -= 1;
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToast("数据获取失败，请检查网络是否连接");
                        // The error path repeats the success path's view reset, so the spinners
                        // stop and the list shows even when nothing loaded.
                        if (pageNumber > 1) pageNumber -= 1;
                        mListView.setVisibility(View.VISIBLE);
                        rtlyLoadprogress.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setLoading(false);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the POST body, so state and pageNumber are
                // read at that point; the stored user id and token pass through CheckUtil.reform
                // before being sent.
                Map<String, String> params = new HashMap<String, String>();
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                params.put("courseState", String.valueOf(state));
                params.put("divisionId", divisionId);
                params.put("pageNumber", String.valueOf(pageNumber));
                return params;
            }
        };
        request.setTag("LiveClassifyMoreActivity");
        NwMLearningApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * Parses the response twice: first only to read lastPage, where any exception marks the list
     * as finished so onLoad stops paging, then to pull the list rows out of data.
     */
    private void parseResponse(String response) {
        try {
            String data = CheckUtil.getString(Converter.string2Map(response), "data");
            Map<String, Object> dataMap = Converter.string2Map(data);
            lastPage = Converter.object2Boolean(dataMap.get("lastPage"));
        } catch (Exception e) {
            e.printStackTrace();
            lastPage = true;
        }
        String data = CheckUtil.getString(Converter.string2Map(response), "data");
        Map<String, Object> dataMap = Converter.string2Map(data);
        String datalist = CheckUtil.getString(dataMap, "list");
        List<Map<String, Object>> listmaps = Converter.string2ListMap(datalist);
        // A null or empty page never reaches the adapter, so the rows already shown stay as they
        // are.
        if (listmaps != null && listmaps.size() > 0) {
            adapter.upData(listmaps, pageNumber);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
