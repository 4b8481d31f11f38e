/*
 * Shows the user's points screen: a total score plus a paged list of point records loaded from the
 * server, with pull-down refresh and pull-up loading. Base-class hooks set up the action bar, the
 * list and the adapter, and onStart calls onRefresh, which resets paging and calls initServices.
 * initServices cancels any in-flight request tagged for this screen, then POSTs the user id, token
 * and pageNumber. The response handler stops the indicators, updates the total and lastPage, and
 * passes the rows to the adapter. pageNumber and lastPage are shared between these steps: onLoad
 * advances the page only while lastPage is false, and each failure steps pageNumber back.
 */
package com.velleto.nwmlearning.ui.activity.person;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.velleto.nwmlearning.adapter.IntegralAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.base.BaseActivity;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分首页
 */
public class IntegralActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        PullUpSwipeRefreshLayout.OnLoadListener {

    @BindView(R.id.imgb_actionbar_back)
    ImageButton imgbBack;
    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;
    @BindView(R.id.imgb_actionbar_search)
    ImageButton imgbSearch;
    @BindView(R.id.imgb_actionbar_person)
    ImageButton imgbPerson;
    @BindView(R.id.tv_integral_total)
    TextView tvIntegralTotal;
    @BindView(R.id.lnyt_integral_rule)
    LinearLayout lnytIntegralRule;
    @BindView(R.id.listview)
    ListView mListview;
    @BindView(R.id.pullUpSwipeRefreshLayout)
    PullUpSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rtly_loadprogress)
    RelativeLayout rtlyLoadprogress;

    /**
     * Created in initData over dataList, and fed each page by showIntegralInfo through upData.
     */
    IntegralAdapter adapter;
    List<Map<String,Object>> dataList = new ArrayList<>();
    /**
     * 1-based page counter that is sent to the server; 1 means a fresh refresh.
     */
    int pageNumber = 1;
    /**
     * Becomes true once the server reports no further pages, and after that onLoad only stops the
     * loading indicator.
     */
    Boolean lastPage = false;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        // Passes the layout id to the base class's two-argument onCreate instead of calling the
        // one-argument super directly, hence the lint suppression.
        super.onCreate(savedInstanceState,R.layout.activity_integral);

    }

    @Override
    protected void initActionBar() {
        tvTitle.setText("积分");
        // INVISIBLE keeps the person button's layout space, whereas GONE removes the search
        // button's space entirely.
        imgbPerson.setVisibility(View.INVISIBLE);
        imgbSearch.setVisibility(View.GONE);
    }

    @Override
    protected void findView() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setOnLoadListener(this);
        // Opaque light-grey ARGB colour, drawn 2 pixels tall between rows.
        mListview.setDivider(new ColorDrawable(0xffd2d2d2));
        mListview.setDividerHeight(2);
    }

    @Override
    protected void initData() {
        adapter = new IntegralAdapter(mContext,dataList);
        mListview.setAdapter(adapter);
    }

    @Override
    protected void addListener() {

    }

    @OnClick({R.id.lnyt_integral_rule, R.id.imgb_actionbar_back})
    public void onClick(View view) {
        // Only the two ids registered by the binder arrive here, and any other id does nothing.
        switch (view.getId()) {
            case R.id.imgb_actionbar_back:
                finish();
                break;
            case R.id.lnyt_integral_rule:
                showToast("点击了 ：积分规则");
                break;
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Clearing lastPage along with the page reset lets pull-up loading work again after an
        // earlier refresh hit the last page.
        pageNumber = 1;
        lastPage = false;
        initServices();
    };

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the onPageEnd and onPause calls in onPause.
        MobclickAgent.onPageStart("IntegralActivity"); //统计页面
        MobclickAgent.onResume(this);//统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("IntegralActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoad() {
        // With pageNumber 2 and lastPage false, the next request asks for page 3. At the last page
        // no request is sent, so the loading indicator must be turned off here or it would keep
        // spinning.
        if (!lastPage) {
            pageNumber++;
            initServices();
        } else {
            mSwipeRefreshLayout.setLoading(false);
        }
    };


    /**
     * activity启动时初始化数据
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, not only the first, so coming back to this screen requests data
        // again, from the first page.
        onRefresh();

    }

    /**
     * 获取积分信息
     */
    private void initServices() {
        // Cancelling by tag stops an earlier request for this screen from delivering a stale page
        // after a newer one has been issued.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("IntegralActivity");
        StringRequest request =new StringRequest(Request.Method.POST, ApiClient.getIntegralListURL() , new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }



            public void parseResponse(String response) {

                logger.i("IntegralActivity : " + response);

                // Both indicators and the progress overlay are cleared on every response,
                // whichever action started the request.
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setLoading(false);
                rtlyLoadprogress.setVisibility(View.GONE);

                // A body equal to this literal is treated as a failed fetch.
                if (response.equals("Error:null")) {
                    showToast("数据获取失败");
                    // Undoes the increment from onLoad so the next pull-up asks for the same page
                    // again; for example, a failed page 3 sets the counter back to 2, while page 1
                    // stays at 1.
                    if (pageNumber > 1) {
                        pageNumber--;
                    }
                } else {

                    Map<String, Object> map = Converter.string2Map(response);
                    // A code of 1 means success; any other code shows the server's message.
                    if (CheckUtil.getInt1(map, "code") == 1) {

                        Map<String, Object> pageMap = Converter.string2Map(CheckUtil.getString(map, "data"));
                        // A successful reply with no readable data object is taken as the end of
                        // the list.
                        if(pageMap != null) {
                            showIntegralInfo(pageMap);
                        } else {
                            lastPage = true;
                        }
                    } else {
                        showToast("获取数据失败：" + CheckUtil.getString(map, "message"));
                        if (pageNumber > 1) {
                            pageNumber--;
                        }
                    }
                }
            }

        }, new Response.ErrorListener() {
            // Network and HTTP failures get the same indicator reset and page rollback as a failed
            // reply.
            @Override
            public void onErrorResponse(VolleyError error) {

                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setLoading(false);
                rtlyLoadprogress.setVisibility(View.GONE);
                showToast("获取数据失败，请检查网络是否连接");
                if (pageNumber > 1) {
                    pageNumber--;
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String,String>();
                // Volley calls getParams when it builds the body, so pageNumber is read at send
                // time, not when the request object was created.
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                params.put("pageNumber",String.valueOf(pageNumber));

                return params;
            }
        };
        // This tag is the one that cancelAll uses at the top of this method.
        request.setTag("IntegralActivity");
        NwMLearningApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 显示积分信息
     */
    @SuppressLint("SetTextI18n")
    private void showIntegralInfo(Map<String, Object> pageMap) {
        try{
            // The score is parsed as a double and truncated, so "12.7" is shown as 12; a missing
            // or non-numeric score shows 0.
            double score = Double.parseDouble(CheckUtil.getString(pageMap, "score"));
            tvIntegralTotal.setText("" + (int) score);
        }catch (Exception e){
            e.printStackTrace();
            tvIntegralTotal.setText("0");
        }
        try {
            // Any failure here, such as no readable page object, counts as the last page, so
            // pull-up loading stops requesting.
            Map<String, Object> temp = Converter.string2Map(CheckUtil.getString(pageMap, "page"));
            lastPage = Converter.object2Boolean(temp.get("lastPage"));
        } catch (Exception e) {
            e.printStackTrace();
            lastPage = true;
        }
        // The page object is parsed a second time to extract its list of rows.
        List<Map<String, Object>> infoList = Converter.string2ListMap(CheckUtil.getString(Converter.string2Map(CheckUtil.getString(pageMap, "page")), "list"));
        // A missing or empty list leaves the adapter untouched; otherwise the rows are passed
        // along with the current pageNumber.
        if(infoList != null && infoList.size() > 0) {
            adapter.upData(infoList,pageNumber);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
