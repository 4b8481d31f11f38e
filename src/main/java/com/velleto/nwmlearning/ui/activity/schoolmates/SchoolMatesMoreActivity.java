/*
 * Shows a paged list of one training's items, of the kind (culture wall, activity, Live,
 * evaluation or course) given by the "whichInt" extra, and opens a detail screen for a tapped
 * item. initServices posts a Volley request for the current pageNumber and for the trainId from
 * the "data" extra. Its callbacks stop the refresh and load indicators and pass successful bodies
 * to parseResponse, which rebuilds the list adapter. Pull-to-refresh restarts at page 1, and
 * pull-up loading asks for the next page until lastPage is true. initActionBar sets listType,
 * which initData, the request and item clicks all read, so it must run before them.
 */
package com.velleto.nwmlearning.ui.activity.schoolmates;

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
import com.velleto.nwmlearning.adapter.SchoolMatesMoreAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.base.BaseActivity;
import com.velleto.nwmlearning.ui.activity.PdfWebView;
import com.velleto.nwmlearning.ui.activity.WebViewActivity;
import com.velleto.nwmlearning.ui.activity.active.ActiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.live.LiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.person.MessageActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.SpecialActivity;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolMatesMoreActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        PullUpSwipeRefreshLayout.OnLoadListener {

    /**
     * Every row currently shown, oldest page first; parseResponse replaces this list on each
     * success rather than changing it in place.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    @BindView(R.id.imgb_actionbar_back)
    ImageButton imgbBack;
    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;
    @BindView(R.id.imgb_actionbar_search)
    ImageButton imgbSearch;
    @BindView(R.id.imgb_actionbar_person)
    ImageButton imgbPerson;
    @BindView(R.id.listview)
    ListView mListview;
    @BindView(R.id.pullUpSwipeRefreshLayout)
    PullUpSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rtly_loadprogress)
    RelativeLayout rtlyLoadprogress;
    private SchoolMatesMoreAdapter adapter;
    /**
     * The item passed in through the "data" extra; only its "trainId" is read, for the request and
     * for each clicked item.
     */
    private Map<String, Object> dataMap = new HashMap<String, Object>();
    /**
     * The 1-based page to ask for; onLoad raises it before the request and a failed request lowers
     * it back, so the failed page is asked for again on the next load.
     */
    private int pageNumber = 1;
    /**
     * Set from the server's lastPage flag; while it is true, onLoad sends no request.
     */
    private Boolean lastPage = false;
    private String requestUrl = "";
    private int listType;//1.文化墙 4.活动 5.Live 6.评价 7.课程
    /**
     * The screen that opened this one, forwarded to most detail screens as their "fromClass".
     */
    private Class<?> fromClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_activemore);
    }

    @Override
    protected void initActionBar() {
        //获取传来的Class
        fromClass = (Class<?>) getIntent().getSerializableExtra("fromClass");
        // Bundle.getInt gives 0 for a missing key, which falls to default and leaves the title as
        // the layout set it.
        listType = getIntent().getExtras().getInt("whichInt");
        switch (listType) {
            case 5:
                tvTitle.setText("LIVE");
                break;
            case 4:
                tvTitle.setText("活动");
                break;
            case 6:
                tvTitle.setText("评价");
                break;
            case 7:
                tvTitle.setText("课程");
                break;
            case 1:
                tvTitle.setText("文化墙");
                break;
            default:
                break;
        }
        imgbPerson.setVisibility(View.INVISIBLE);
        imgbSearch.setVisibility(View.GONE);
    }

    @Override
    protected void findView() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setOnLoadListener(this);
        mListview.setDivider(new ColorDrawable(0xffd2d2d2));
        mListview.setDividerHeight(2);
        // The list stays hidden behind the progress view until the first response or error
        // arrives.
        mListview.setVisibility(View.GONE);
        rtlyLoadprogress.setVisibility(View.VISIBLE);

    }


    /**
     * umeng页面统计 开始
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SchoolMatesMoreActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SchoolMatesMoreActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        //获取传递的item的数据
        dataMap = (Map<String, Object>) getIntent().getSerializableExtra("data");
        // Only the course kind (7) uses the lesson endpoint; every other kind posts to the culture
        // wall endpoint and is told apart by the tyeps parameter.
        if (listType == 7) {
            requestUrl = ApiClient.getSchoolmatesFindLessonByCourseid();
        } else {
            requestUrl = ApiClient.getSchoolmatesFindCulturewallByCourseid();
        }
        logger.i("123321 : itemMap dataMap: -->更多" + dataMap + "");
        // The first page is requested right away, so the screen fills without a pull gesture.
        initServices();
    }

    @Override
    protected void addListener() {
        mListview.setOnItemClickListener(new ItemClickListener());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 按返回键操作
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.imgb_actionbar_back)
    public void onClick() {
        finish();
    }


    @Override
    public void onLoad() {
        // When the last page is already shown, only the load indicator is stopped.
        if (!lastPage) {
            pageNumber++;
            initServices();
        } else {
            mSwipeRefreshLayout.setLoading(false);
        }
    }

    @Override
    public void onRefresh() {
        // lastPage is cleared as well, otherwise a list that once reached its end could not load
        // page 2 again after a refresh.
        pageNumber = 1;
        lastPage = false;
        initServices();
    }

    private void initServices() {
        // Drops any request still in flight under the same tag, so a slow earlier page cannot
        // arrive after a newer one and overwrite the list.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("ActiveMoreActivity");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, requestUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        logger.i("ActiveMoreActivity : " + response + "");
                        rtlyLoadprogress.setVisibility(View.GONE);
                        mListview.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setLoading(false);
                        // A body of exactly "Error:null" and a body whose "code" is not 1 are both
                        // failures: a toast is shown and the page number is stepped back, but
                        // never below 1.
                        if (response.equals("Error:null")) {
                            showToast("数据获取失败");
                            if (pageNumber > 1) pageNumber--;
                        } else if (CheckUtil.getInt1(Converter.string2Map(response), "code") == 1) {
                            parseResponse(response);
                        } else {
                            showToast("数据获取失败");
                            if (pageNumber > 1) pageNumber--;
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToast("数据获取失败，请检查网络是否连接");
                        // Example: a pull-up load raises pageNumber from 2 to 3; if it fails, the
                        // number returns to 2, so the next pull-up asks for page 3 again.
                        if (pageNumber > 1) pageNumber--;
                        rtlyLoadprogress.setVisibility(View.GONE);
                        mListview.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setLoading(false);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // The user id and token are read from stored preferences each time the request is
                // sent, not when it is built.
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                params.put("pageNumber", String.valueOf(pageNumber));
                params.put("trainId", CheckUtil.getString(dataMap, "trainId"));
                // genres is sent only for the culture wall (1) and evaluation (2) kinds; other
                // kinds omit it.
                if (listType == 1) {
                    params.put("genres", String.valueOf(1));
                } else if (listType == 6) {
                    params.put("genres", String.valueOf(2));
                }
                // tyeps repeats listType except for evaluations, which are sent as 1; for example,
                // listType 6 sends genres=2 and tyeps=1.
                if (listType == 6) {
                    params.put("tyeps", String.valueOf(1));
                } else {
                    params.put("tyeps", String.valueOf(listType));
                }
                return params;
            }
        };
        // This tag must match the one passed to cancelAll above for the cancelling to work.
        stringRequest.setTag("ActiveMoreActivity");
        NwMLearningApplication.getInstance().getRequestQueue().add(stringRequest);

    }

    private void parseResponse(String response) {
        Map<String, Object> map, map1;
        try {
            // lastPage sits inside the body's "data" object; if it cannot be read, lastPage
            // becomes true, which stops further pull-up loads until the next refresh.
            lastPage = Converter.object2Boolean(Converter.string2Map(CheckUtil.getString(Converter.string2Map(response), "data")).get("lastPage"));
        } catch (Exception e) {
            e.printStackTrace();
            lastPage = true;
        }

        map1 = Converter.string2Map(response);
        map = Converter.string2Map(CheckUtil.getString(map1, "data"));
        // Keeps the rows shown so far, since the next line replaces dataList with only this page's
        // rows.
        List<Map<String, Object>> shownList = dataList;
        dataList = Converter.string2ListMap(CheckUtil.getString(map, "list"));
        logger.i("123321 : itemMap dataList: -->更多" + dataList + "");

        // A missing or unreadable "list" gives an empty list, so the adapter still receives a
        // non-null list.
        if (dataList == null) {
            dataList = new ArrayList<Map<String, Object>>();
        }
        // On later pages the earlier rows go in front, so 10 shown rows plus a page of 10 give 20
        // rows in order; on page 1, as after a refresh, the earlier rows are dropped.
        if (pageNumber > 1) dataList.addAll(0, shownList);
        // A new adapter is built on every successful response, a later page after the rows
        // already shown.
        adapter = new SchoolMatesMoreAdapter(mContext, listType, mListview, dataList);
        mListview.setAdapter(adapter);
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Map<String, Object> itemMap = (Map<String, Object>) parent.getItemAtPosition(position);
            logger.i("SchoolMatesMoreActivity : itemMap = " + itemMap.toString());
            Bundle bundle = new Bundle();
            // Writes this screen's trainId into the row map, which is the same object the adapter
            // holds, so the detail screen receives it with the item.
            itemMap.put("trainId", CheckUtil.getString(dataMap, "trainId"));
            bundle.putSerializable("data", (Serializable) itemMap);
            switch (listType) {
                case 7://课程 7
                    // A course row without "specialId" opens the lesson details; a row with one
                    // opens the special screen.
                    if (itemMap.get("specialId") == null) {//课程
                        // MessageActivity as the origin is replaced by SchoolMatesDetailsActivity;
                        // any other origin is passed through.
                        if (fromClass == MessageActivity.class) {
                            bundle.putSerializable("fromClass", SchoolMatesDetailsActivity.class);
                        } else {
                            bundle.putSerializable("fromClass", fromClass);
                        }
                        startActivity(LessonDetailsActivity.class, bundle);
                    } else {
                        bundle.putSerializable("fromClass", SchoolMatesDetailsActivity.class);
                        startActivity(SpecialActivity.class, bundle);
                    }
                    break;
                case 4://活动 4
                    bundle.putSerializable("fromClass", fromClass);
                    startActivity(ActiveDetailsActivity.class, bundle);
                    break;
                case 5://Live 5
                    bundle.putSerializable("fromClass", fromClass);
                    startActivity(LiveDetailsActivity.class, bundle);
                    break;
                case 1://文化墙 1
                    // Culture wall rows pick their screen by their own "tyeps": 1 and 2 open the
                    // web view with which 1, 3 opens it with which 4, and 6 opens the PDF view;
                    // any other value opens nothing.
                    switch (Converter.object2Integer(itemMap.get("tyeps"))) {
                        case 1:
                        case 2:
                            bundle.putSerializable("fromClass", MessageActivity.class);
                            bundle.putSerializable("which", 1);
                            startActivity(WebViewActivity.class, bundle);
                            break;
                        case 3:
                            bundle.putSerializable("fromClass", MessageActivity.class);
                            bundle.putSerializable("which", 4);
                            startActivity(WebViewActivity.class, bundle);
                            break;
                        case 6:
                            bundle.putSerializable("fromClass", SchoolMatesDetailsActivity.class);
                            startActivity(PdfWebView.class, bundle);
                            break;
                        default:
                            break;
                    }
                    break;
                // Evaluation rows always open the web view with which 6.
                case 6://评价 6
                    bundle.putSerializable("fromClass", MessageActivity.class);
                    bundle.putSerializable("which", 6);
                    startActivity(WebViewActivity.class, bundle);
                    break;
                default:
                    break;
            }
        }

    }
}
