/*
 * Shows a paged list of live-stream divisions fetched by POST through the app's shared Volley
 * queue, and opens LiveClassifyActivity for a tapped row. onCreate binds the views, sets up the
 * action bar and listeners, then sends the first request. Pull-down (onRefresh) restarts at page
 * 1, and pull-up (onLoad) asks for the page after pageNumber unless lastPage is set. Successful
 * responses reach showDivisions, which replaces or extends divisionList and installs a fresh
 * adapter. requestPage, pageNumber and lastPage are the paging state that these callbacks share.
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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.LiveDivisionsAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;
import com.velleto.nwmlearning.utils.AdLog;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播--分类--列出所有分类
 */
public class LiveDivisionsActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, PullUpSwipeRefreshLayout.OnLoadListener{

    @BindView(R.id.imgb_actionbar_back101)
    ImageButton imgbActionbarBack101;
    @BindView(R.id.imgb_actionbar_back)
    ImageButton imgbActionbarBack;
    @BindView(R.id.tv_actionbar_title101)
    TextView tvActionbarTitle101;
    @BindView(R.id.tv_learning_maina101)
    TextView tvLearningMaina101;
    @BindView(R.id.imgb_actionbar_scan)
    ImageButton imgbActionbarScan;
    @BindView(R.id.imgb_actionbar_search101)
    ImageButton imgbActionbarSearch101;
    @BindView(R.id.imgb_actionbar_person101)
    ImageButton imgbActionbarPerson101;
    @BindView(R.id.pullUpSwipeRefreshLayout)
    PullUpSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rv_new_scan_mainactivity)
    RelativeLayout rvNewScanMainactivity;
    @BindView(R.id.listview)
    ListView mListview;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.rtly_loadprogress)
    RelativeLayout rtlyLoadprogress;

    //适配器
    private LiveDivisionsAdapter adapter;

    protected AdLog logger = AdLog.clog();

    /**
     * This is the last page applied successfully, and it advances only inside showDivisions, so a
     * failed load-more asks for the same page again. Example: with pageNumber 2, onLoad sets
     * requestPage to 3; if that response fails, pageNumber stays 2 and the next pull-up requests 3
     * again.
     */
    int pageNumber=1;
    //正在请求的页码
    int requestPage=1;
    //是否最后页面
    private Boolean lastPage = false;

    /**
     * These are the rows behind the list; each row is a map whose title, divisionId and picture
     * keys are read on tap.
     */
    private List<Map<String, Object>> divisionList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_division);
        // Views must be bound before initViews and the first request, because both dereference the
        // bound fields.
        ButterKnife.bind(this);
        initViews();
        initData();
    }


    /**
     * 请求分类数据
     */
    private void initData() {
        requestDivisions();
    }

    private void requestDivisions() {
        // Cancelling by tag drops any request this screen still has in flight, so an older
        // response cannot arrive after a newer refresh or load-more and overwrite the paging
        // state.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("LiveDivisionsActivity");
        StringRequest sr = new StringRequest(Request.Method.POST, ApiClient.getAllLiveDivisionsURL(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }
            public void handleResponse(String r) {
                logger.i("LiveDivisionsActivity : " + r);
                // The success and error paths both hide the loading panel and stop both the
                // refresh and load-more spinners, so neither indicator stays stuck, whichever
                // gesture started the request.
                rtlyLoadprogress.setVisibility(View.GONE);
                mListview.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setLoading(false);
                // A body equal to this literal counts as a failure; any other body is parsed, and
                // only a code of 1 leads to showDivisions.
                if (r.equals("Error:null")) {
                    ToastUtils.showToast("数据获取失败");
                } else {
                    Map<String, Object> resultMap = Converter.string2Map(r);
                    if (CheckUtil.getInt1(resultMap, "code") == 1) {
                        showDivisions(r);
                    } else {
                        ToastUtils.showToast("数据获取失败");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast("数据获取失败，请检查网络是否连接");
                rtlyLoadprogress.setVisibility(View.GONE);
                mListview.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setLoading(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley reads these params when it builds the request body, so requestPage is
                // taken as it is at send time.
                Map<String, String> params = new HashMap<>();
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                params.put("pageNumber", String.valueOf(requestPage));
                return params;
            }
        };
        // This tag must match the one cancelled at the top of this method, or older requests would
        // not be dropped.
        sr.setTag("LiveDivisionsActivity");
        NwMLearningApplication.getInstance().getRequestQueue().add(sr);
    }

    private void showDivisions(String jsonStr) {
        // The data field is read as a string and parsed again; it carries lastPage and this page's
        // list. If it parses to null, the list, adapter and lastPage all stay unchanged.
        String liveDivisions = CheckUtil.getString(Converter.string2Map(jsonStr), "data");
        Map<String, Object> liveDivisionsMap = Converter.string2Map(liveDivisions);

        if (liveDivisionsMap != null) {

            // If lastPage cannot be converted, it is set to true, which stops further load-more
            // requests until a refresh resets it.
            try {
                lastPage = Converter.object2Boolean(liveDivisionsMap.get("lastPage"));
            } catch (Exception e) {
                e.printStackTrace();
                lastPage = true;
            }

            String list = CheckUtil.getString(liveDivisionsMap, "list");

            // Page 1 replaces divisionList and later pages are appended; a new adapter is
            // installed each time. A null list leaves the current adapter and items on screen.
            List<Map<String, Object>> pageList = Converter.string2ListMap(list);

            if (pageList != null) {
                // This is read before the adapter is replaced, because setting a new adapter puts
                // the list back at the top; setSelection below restores this row for appended
                // pages.
                int firstVisible = mListview.getFirstVisiblePosition();
                if (requestPage == 1) {
                    divisionList = pageList;
                } else {
                    // The append goes into a fresh copy, so the list held by the previous adapter
                    // is not modified.
                    divisionList = new ArrayList<>(divisionList);
                    divisionList.addAll(pageList);
                }
                // The page number is committed only here, after the page has been applied.
                pageNumber = requestPage;
                // 设置适配器
                adapter = new LiveDivisionsAdapter(divisionList, getApplicationContext());
                mListview.setAdapter(adapter);
                if (requestPage > 1) {
                    mListview.setSelection(firstVisible);
                }
            }
        }
    }

    /**
     * para may be null, in which case the intent carries no extras; the intent is built from the
     * application context.
     */
    protected void startActivity(Class<?> toClass, Bundle para) {
        Intent intent = new Intent(getApplicationContext(), toClass);
        if (para != null) {
            intent.putExtras(para);
        }
        startActivity(intent);
    }

    private void initViews() {
        // The search and person action-bar buttons are not used on this screen.
        imgbActionbarSearch101.setVisibility(View.GONE);
        imgbActionbarPerson101.setVisibility(View.GONE);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setOnLoadListener(this);
        tvActionbarTitle101.setText("分类浏览");
        imgbActionbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListview.setOnItemClickListener(new ItemClickListener());
    }

    @Override
    public void onRefresh() {
        // A refresh restarts paging: requestPage 1 makes showDivisions replace the list instead of
        // appending, and clearing lastPage enables load-more again.
        requestPage=1;
        lastPage = false;
        requestDivisions();
    }

    @Override
    public void onLoad() {
        //加载更多 判断是否有下一页
        if (lastPage == false) {
            requestPage = pageNumber + 1;
            requestDivisions();
        } else {
            mSwipeRefreshLayout.setLoading(false);
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //跳转到分类
            Map<String, Object> divisionMap = (Map<String, Object>) parent.getItemAtPosition(position);
            String title = CheckUtil.getString(divisionMap, "title");
            Integer divisionId = CheckUtil.getInt(divisionMap, "divisionId");
            String picture = CheckUtil.getString(divisionMap, "picture");
            Bundle para = new Bundle();
            para.putString("TITLE",title);
            para.putInt("DIVISIONID",divisionId);
            para.putString("PICTURE",picture);
            startActivity(LiveClassifyActivity.class,para);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟页面统计
        MobclickAgent.onPageStart("LiveDivisionsActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        //友盟页面统计
        MobclickAgent.onPageEnd("LiveDivisionsActivity");
        MobclickAgent.onPause(this);
    }
    //设置返回按键监听事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
