/*
 * Shows one paged list for a training item, of the kind (news, topics, courses, activities, live
 * or reviews) given by the launching intent's whichInt extra. initActionBar reads that kind and
 * sets the title, and initData picks the endpoint and requests page 1. Pull-to-refresh and pull-up
 * loading call loadData again with a new page number. Each successful body goes through
 * parseResponse, which merges pages into items and rebuilds the adapter, and a tapped row opens a
 * detail screen chosen by the same kind. pageNumber, lastPage, loadPhase and items are shared by
 * all these callbacks.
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
import com.velleto.nwmlearning.adapter.CollegeMatesMoreAdapter;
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
import com.velleto.nwmlearning.ui.fragment.main.MainAFragment;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更多
 */
public class CollegelMatesMoreActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, PullUpSwipeRefreshLayout.OnLoadListener {


    /**
     * Rows currently shown; after every successful page a new adapter is built around this list.
     */
    private List<Map<String, Object>> items = new ArrayList<>();
    /**
     * Scratch list for the course kind: holds the raw page from data.list before rows with a
     * specialId are filtered out.
     */
    private List<Map<String, Object>> lessonList = new ArrayList<>();
    private CollegeMatesMoreAdapter adapter;
    /**
     * The intent's data extra; only its trainId is read, for each request and for every row that
     * is opened.
     */
    private Map<String, Object> dataMap = new HashMap<>();
    /**
     * Backs the adapter. Page 1 replaces it and a later page is added after it (type 2 always
     * replaces it). Type 3 appends to it while loadPhase is 0.
     */
    private int listType;
    /**
     * 1-based page sent with each request. After a failed page above page 1 it is rolled back by
     * one, so the next pull-up asks for the same page again. E.g. page 3 fails, it drops to 2, and
     * onLoad raises it back to 3.
     */
    private int pageNumber = 1;
    /**
     * Set from the server's data.lastPage; once true, onLoad sends no more requests until
     * onRefresh clears it.
     */
    private Boolean lastPage = false;
    /**
     * 0 while pages may still arrive, 1 once the last page has come; the course kind only appends
     * rows while it is 0.
     */
    private int loadPhase = 0;
    /**
     * Screen that opened this one, read from the fromClass extra and forwarded or replaced when a
     * row is opened.
     */
    private Class<?> fromClass;
    private String requestUrl = "";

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_activemore);

    }

    @Override
    protected void initActionBar() {
        //获取上一个界面
        fromClass = (Class<?>) getIntent().getSerializableExtra("fromClass");

        // getInt gives 0 when whichInt is absent; then no title case matches, the culture-wall
        // endpoint is used and tyeps is sent as 0.
        listType = getIntent().getExtras().getInt("whichInt");
        switch (listType) {
            case 1:
                tvTitle.setText("资讯");
                break;
            case 2:
                tvTitle.setText("专题");
                break;
            case 3:
                tvTitle.setText("课程");
                break;
            case 4:
                tvTitle.setText("活动");
                break;
            case 5:
                tvTitle.setText("LIVE");
                break;
            case 6:
                tvTitle.setText("评价");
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
        // The list stays hidden behind the progress view until the first response or error arrives
        // and swaps them.
        mListview.setVisibility(View.GONE);
        rtlyLoadprogress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {

        @SuppressWarnings("unchecked")
        Map<String, Object> itemMap = (Map<String, Object>) getIntent().getSerializableExtra("data");

        dataMap = itemMap;

        // Reads listType, which initActionBar sets from the intent, so that method must have run
        // before this one.
        if (listType == 3 ) {
            //课程
            requestUrl = ApiClient.getSchoolmatesFindLessonByCourseid();
        } else if (listType == 2) {
            //专题
            requestUrl = ApiClient.getFindChannelCouseByDivId();
        } else {
            //更多
            requestUrl = ApiClient.getSchoolmatesFindCulturewallByCourseid();
        }


        logger.i("123321 : itemMap dataMap: -->更多" + dataMap);
        loadData();
    }

    @Override
    protected void addListener() {
        mListview.setOnItemClickListener(new ItemClickListener());
    }

    @OnClick(R.id.imgb_actionbar_back)
    public void onClick() {
        finish();
    }

    /**
     *  返回键关闭
     * @param keyCode 按键码
     * @param event   事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the detail screen for a tapped row. The target depends on listType and, for news rows,
     * on the row's tyeps value; each screen receives the row map as data.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            @SuppressWarnings("unchecked")
            Map<String, Object> itemMap = (Map<String, Object>) parent.getItemAtPosition(position);
            logger.i("SchoolMatesMoreActivity : itemMap = " + itemMap.toString());
            Bundle bundle = new Bundle();
            // Copies the training item's trainId into the row so the opened screen gets it along
            // with the row data.
            itemMap.put("trainId", CheckUtil.getString(dataMap, "trainId"));
            bundle.putSerializable("data", (Serializable) itemMap);
            switch (listType) {
                case 1:
                    // News rows: tyeps 1 or 2 open the web view with which=1, 3 opens it with
                    // which=4, and 6 opens the PDF viewer; any other value opens nothing.
                    int type = Converter.object2Integer(itemMap.get("tyeps"));
                    switch (type) {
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
                    }
                    break;
                case 2:
                    bundle.putSerializable("fromClass", CollegeDetailsActivity.class);
                    startActivity(SpecialActivity.class, bundle);
                    break;
                case 3:

                    // Rows without a specialId open lesson details; rows with one open the topic
                    // screen.
                    if (itemMap.get("specialId") == null) {
                        //课程
                        if (fromClass == MessageActivity.class || fromClass == MainAFragment.class) {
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
                case 4:
                    //活动
                    bundle.putSerializable("fromClass", fromClass);
                    startActivity(ActiveDetailsActivity.class, bundle);
                    break;
                case 5:
                    //LiveDetailsActivity Live
                    bundle.putSerializable("fromClass", fromClass);
                    startActivity(LiveDetailsActivity.class, bundle);
                    break;
                case 6:
                    //评价
                    bundle.putSerializable("fromClass", MessageActivity.class);
                    bundle.putSerializable("which", 6);
                    startActivity(WebViewActivity.class, bundle);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported under the same name so Umeng can pair them into one page
        // visit.
        MobclickAgent.onPageStart("CollegelMatesMoreActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CollegelMatesMoreActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRefresh() {
        // Restarts paging at page 1 and allows onLoad to request pages again. Type 3 starts its
        // course list over.
        pageNumber = 1;
        lastPage = false;
        items = new ArrayList<>();
        loadPhase = 0;
        loadData();
    }

    @Override
    public void onLoad() {
        // Past the last page, only the loading spinner is stopped and no request is sent.
        if (!lastPage) {
            pageNumber++;
            loadData();
        } else {
            mSwipeRefreshLayout.setLoading(false);
        }
    }

    private void loadData() {
        // Drops any still-pending page request from this screen, matched by the tag set below, so
        // a slow older page cannot arrive after a newer one and overwrite the list.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("ActiveMoreActivity");
        StringRequest request = new StringRequest(Request.Method.POST, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                logger.i("ActiveMoreActivity : " + response);
                logger.i("ActiveMoreActivity +++: " + requestUrl);
                rtlyLoadprogress.setVisibility(View.GONE);
                mListview.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setLoading(false);
                // "Error:" + null concatenates to the text Error:null, so a body equal to that
                // text counts as a failure.
                if (response.equals("Error:" + null)) {
                    if (pageNumber > 1) pageNumber--;
                    showToast("数据获取失败");
                } else {
                    Map<String, Object> responseMap = Converter.string2Map(response);
                    // Only code 1 counts as success; any other code rolls the page back the same
                    // way a network error does.
                    int resultCode = CheckUtil.getInt1(responseMap, "code");
                    if (resultCode == 1) {
                        parseResponse(response);
                    } else {
                        if (pageNumber > 1) pageNumber--;
                        showToast("数据获取失败");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Page 1 is never decremented, so pageNumber stays at least 1.
                if (pageNumber > 1) pageNumber--;
                showToast("数据获取失败，请检查网络是否连接");
                rtlyLoadprogress.setVisibility(View.GONE);
                mListview.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setLoading(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Credentials are read from the stored preferences each time the body is built, so
                // every page request carries the current user id and token.
                map.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                map.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                map.put("pageNumber", String.valueOf(pageNumber));
                map.put("trainId", CheckUtil.getString(dataMap, "trainId"));

                // News and reviews both send tyeps=1 and differ only by genres (1 and 2); other
                // kinds send no genres and their own listType as tyeps. E.g. listType 6 sends
                // genres=2, tyeps=1, and listType 4 sends tyeps=4.
                if (listType == 1){
                    //资讯
                    map.put("genres", String.valueOf(1));
                }else if(listType == 6){
                    //评价
                    map.put("genres", String.valueOf(2));
                }
                if (listType == 6) {
                    //评价
                    map.put("tyeps", String.valueOf(1));
                } else {
                    map.put("tyeps", String.valueOf(listType));
                }

                return map;
            }
        };
        request.setTag("ActiveMoreActivity");
        NwMLearningApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * Turns a success body into rows and sets lastPage, then rebuilds the adapter; how pages
     * combine depends on listType.
     */
    private void parseResponse(String response) {
        Map<String, Object> responseMap = Converter.string2Map(response);
        String dataString = CheckUtil.getString(responseMap, "data"); //获取data数据
        try {
            // If data has no readable lastPage, the exception path treats this page as the last
            // one, which stops further pull-up loads.
            lastPage = Converter.object2Boolean(Converter.string2Map(CheckUtil.getString(responseMap, "data")).get("lastPage"));
        } catch (Exception e) {
            e.printStackTrace();
            lastPage = true;
        }

        // Topics: data itself is read as the list, so each page replaces all shown rows.
        if (listType == 2) {
            //专题列表
            items = Converter.string2ListMap(CheckUtil.getString(responseMap, "data"));
        } else if (listType == 3) {
            //课程：data 中的 list，只保留没有 specialId 的项
            if (loadPhase == 0) {

                // Only rows whose specialId is empty are appended to items. items is not cleared
                // between pages, so pages build up until onRefresh starts a new list.
                lessonList = Converter.string2ListMap(CheckUtil.getString(Converter.string2Map(dataString), "list"));
                if (lessonList != null && lessonList.size() > 0) {
                    int lessonSize = lessonList.size();
                    for (int i = 0; i < lessonSize; i++) {
                        logger.i("123321dataLessonList = " + i + "lessonSize =" + lessonSize);
                        boolean isSpecialId = CheckUtil.isEmptyForJson(CheckUtil.getString(lessonList.get(i), "specialId"));
                        if (isSpecialId) {
                            items.add(lessonList.get(i));
                        }
                    }
                }
            }
        } else {
            // Other kinds: the new page is read, then from page 2 on the rows already shown are
            // put in front of it. E.g. shown [a,b] plus page 2 [c,d] gives [a,b,c,d]; on page 1
            // the new list replaces the old one.
            List<Map<String, Object>> shownList = items;
            items = Converter.string2ListMap(CheckUtil.getString(Converter.string2Map(dataString), "list"));
            if (items != null && pageNumber > 1) items.addAll(0, shownList);
        }

        // The topic and other branches can leave items null when data holds no list; it becomes an
        // empty list so the adapter always gets one.
        if (items == null) {
            items = new ArrayList<>();
        }
        if (lastPage) {
            loadPhase = 1;
        }
        // A new adapter is built for each response rather than updating the old one, so the list
        // is redrawn from the full items every time.
        adapter = new CollegeMatesMoreAdapter(mContext, listType, mListview, items);
        mListview.setAdapter(adapter);
    }
}
