/*
 * Shows a paged list of hot live classes fetched by POST, with pull-to-refresh, pull-up loading
 * and a details screen on item tap. onCreate binds the views, configures them in initView and
 * requests page 1; onRefresh resets to page 1, and onLoad advances pageNumber unless lastPage is
 * set. requestHotLives sends the page with the stored user id and token. Its callbacks hide the
 * loading overlay, stop both indicators, then either pass the body to parseHotData or roll
 * pageNumber back. pageNumber, lastPage, hotList and hotAdapter are shared by these paths.
 */
package com.velleto.nwmlearning.ui.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.LiveHotAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;
import com.velleto.nwmlearning.utils.AdLog;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveHotActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, PullUpSwipeRefreshLayout.OnLoadListener {
    /**
     * Null until the first page is parsed; whether it exists decides if a later page appends or
     * rebuilds the list.
     */
    private LiveHotAdapter hotAdapter;
    @BindView(R.id.tv_actionbar_title101)
    TextView tvActionbarTitle101;
    @BindView(R.id.imgb_actionbar_back101)
    ImageButton imgbActionbarBack101;
    @BindView(R.id.imgb_actionbar_back)
    ImageButton imgbActionbarBack;
    @BindView(R.id.tv_learning_maina101)
    TextView tvLearningMaina101;
    @BindView(R.id.imgb_actionbar_scan)
    ImageButton imgbActionbarScan;
    @BindView(R.id.rv_new_scan_mainactivity)
    RelativeLayout rvNewScanMainactivity;
    @BindView(R.id.imgb_actionbar_search101)
    ImageButton imgbActionbarSearch101;
    @BindView(R.id.imgb_actionbar_person101)
    ImageButton imgbActionbarPerson101;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.rtly_loadprogress)
    RelativeLayout rtlyLoadprogress;
    @BindView(R.id.listview)
    ListView mListview;
    @BindView(R.id.pullUpSwipeRefreshLayout)
    PullUpSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Page sent with the next request: onLoad raises it before loading, and a failed response
     * lowers it again, never below 1.
     */
    int pageNumber = 1;
    /**
     * Set from the response's lastPage flag; while it is true, onLoad sends no request.
     */
    private Boolean lastPage = false;

    protected AdLog logger = AdLog.clog();
    /**
     * Backing list of the adapter: replaced for page 1 and extended in place for later pages, so
     * the adapter sees the new rows.
     */
    private List<Map<String, Object>> hotList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_division);
        // Must run before initView, which reads the bound fields.
        ButterKnife.bind(this);
        initView();
        loadData();

    }

    @OnClick(R.id.imgb_actionbar_back)
    public void onViewClicked() {
        finish();
    }


    private void initView() {
        imgbActionbarSearch101.setVisibility(View.GONE);
        imgbActionbarPerson101.setVisibility(View.GONE);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setOnLoadListener(this);

        tvActionbarTitle101.setText("热门精选");
        mListview.setOnItemClickListener(new HotItemClickListener());
    }


    private void loadData() {
        requestHotLives();
    }

    private void requestHotLives() {
        // Cancelling by tag first keeps at most one request per screen in flight; Volley delivers
        // no callbacks for a cancelled request, so a refresh overrides a pending load.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("LiveHotActivity");
        StringRequest request = new StringRequest(Request.Method.POST, ApiClient.getHotLiveURL(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                // s 是传回来的 全部数据

                logger.i("LiveHotActivity : " + s);
                // Indicators are stopped before the body is checked, so no spinner stays on
                // whatever the response holds.
                rtlyLoadprogress.setVisibility(View.GONE);
                mListview.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setLoading(false);

                // This literal reply is treated as a failure before any parsing.
                if (s.equals("Error:null")) {
                    ToastUtils.showToast("数据获取失败");
                } else {
                    Map<String, Object> map = Converter.string2Map(s);
                    // Only code 1 counts as success; the early return keeps the page rollback
                    // below for failures alone.
                    if (CheckUtil.getInt1(map, "code") == 1) {
                        parseHotData(s);
                        return;
                    } else {
                        ToastUtils.showToast("数据获取失败");
                    }
                }
                // Undoes the increment made by onLoad: a failed load of page 3 sets pageNumber
                // back to 2, so the next pull-up asks for page 3 again. Page 1 is never lowered.
                if (pageNumber > 1) pageNumber--;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.showToast("数据获取失败，请检查网络是否连接");
                rtlyLoadprogress.setVisibility(View.GONE);
                mListview.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setLoading(false);
                if (pageNumber > 1) pageNumber--;

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so pageNumber is read at
                // send time.
                Map<String, String> map = new HashMap<>();
                map.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                map.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                map.put("pageNumber", String.valueOf(pageNumber));

                return map;
            }
        };
        // The tag must match the one cancelAll uses above.
        request.setTag("LiveHotActivity");
        NwMLearningApplication.getInstance().getRequestQueue().add(request);
    }

    private void parseHotData(String s) {
        // The data field is read back as a string and parsed again into its own map.
        String data = CheckUtil.getString(Converter.string2Map(s), "data");
        Map<String, Object> listMap = Converter.string2Map(data);
        // When listMap is null, the list and lastPage keep their earlier values.
        if (listMap != null) {

            try {
                lastPage = Converter.object2Boolean(listMap.get("lastPage"));
            } catch (Exception e) {
                e.printStackTrace();
                lastPage = true;
            }
            // Page 1 builds a new adapter over its items; later pages are added to the list shown.
            List<Map<String, Object>> rows = Converter.string2ListMap(CheckUtil.getString(listMap, "list"));
            // A null list changes nothing on screen, though lastPage may already have been updated
            // above.
            if (rows == null) {
                return;
            } else if (pageNumber > 1 && hotAdapter != null) {
                hotList.addAll(rows);
                hotAdapter.notifyDataSetChanged();
            } else {
                hotList = rows;
                hotAdapter = new LiveHotAdapter(this, hotList);
                mListview.setAdapter(hotAdapter);
                return;
            }
        }

    }

    /**
     * 带Bundle参数打开activity
     *
     * @param clazz
     * @param bundle
     */
    protected void startActivity(Class<?> clazz, Bundle bundle) {
        // Builds the intent from the application context; extras are attached only when a bundle
        // is given.
        Intent intent = new Intent(getApplicationContext(), clazz);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still passes the event on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRefresh() {
        // Resetting both fields makes the next parse rebuild the adapter from page 1 and lets
        // pull-up loading resume.
        pageNumber = 1;
        this.lastPage = false;
        requestHotLives();
    }

    @Override
    public void onLoad() {
        // For example, from page 2 a pull-up sends pageNumber 3; once lastPage is true, only the
        // load indicator is cleared.
        if (!lastPage) {
            pageNumber++;
            requestHotLives();
        } else {
            mSwipeRefreshLayout.setLoading(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics page and session calls are paired with the matching calls in onPause.
        MobclickAgent.onPageStart("LiveHotActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LiveHotActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 热门精选条目点击事件
     */
    class HotItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is the row map the adapter returns; it is passed whole as the data extra,
            // so it must be Serializable.
            Map data = (Map) parent.getItemAtPosition(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", (Serializable) data);
            startActivity(LiveDetailsActivity.class, bundle);
        }
    }

}
