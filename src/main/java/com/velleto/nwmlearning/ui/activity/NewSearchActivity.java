/*
 * Runs a search screen that keeps a persisted list of past search terms, posts the typed text to
 * the server for one chosen module or for all modules at once, and opens detail screens for result
 * items or scanned QR codes. Typing switches between history mode (searchState 1, empty query) and
 * search mode (searchState 2), and clearing the text reloads history from the cache. A module
 * search fills the flat mListView through showModuleResults, while an all-module search fills the
 * grouped mSearchListView through showSearchResults. Both requests use the application's Volley
 * queue under one tag, so starting either one cancels any pending request, and onDestroy does the
 * same.
 */
package com.velleto.nwmlearning.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.NewSearchAllAadpter;
import com.velleto.nwmlearning.adapter.SearchActivityListAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.base.BaseActivity;
import com.velleto.nwmlearning.ui.activity.active.ActiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.live.LiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.SchoolMatesDetailsActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsActivity;
import com.velleto.nwmlearning.utils.AdLog;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索界面
 */
public class NewSearchActivity extends BaseActivity implements SearchActivityListAdapter.OnClearClickListener {
    @BindView(R.id.et_acb_searchview)
    SearchView etSearchview;
    @BindView(R.id.list_search_history)
    ListView mListView;
    @BindView(R.id.btn_acb_search_cancel)
    Button btnCancel;
    @BindView(R.id.rlyt_search_active)
    RelativeLayout rlytSearchActive;
    @BindView(R.id.rlyt_search_tinylesson)
    RelativeLayout rlytSearchTinyLesson;
    @BindView(R.id.rlyt_search_live)
    RelativeLayout rlytSearchLive;
    @BindView(R.id.imgv_search_active)
    ImageView imgvActive;
    @BindView(R.id.imgv_search_tinylesson)
    ImageView imgvTinylesson;
    @BindView(R.id.imgv_search_live)
    ImageView imgvLive;
    @BindView(R.id.tv_search_active)
    TextView tvActive;
    @BindView(R.id.tv_search_tinylesson)
    TextView tvTinylesson;
    @BindView(R.id.tv_search_live)
    TextView tvLive;
    @BindView(R.id.tv_search_history)
    TextView tvHistory;
    @BindView(R.id.rtly_loadprogress)
    RelativeLayout rtlyLoadprogress;
    private AdLog log = AdLog.clog();
    /**
     * Key under which the history list is stored in the application's ACache as the string
     * produced by Converter.listMap2String; loadHistory reads it back with the same key.
     */
    private String historyCacheKey = "TheHistoricalRecord";
    //历史记录
    List<Map<String, Object>> historyList = new ArrayList<Map<String, Object>>();
    //结果集合
    List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
    private SearchActivityListAdapter searchAdapter;
    /**
     * Static, so its value is shared by every instance and kept after this screen closes until
     * onDestroy resets it. It holds the text of the last all-module search, and the cancel button
     * compares against it to skip repeating that search.
     */
    public static String searchStr;
    @BindView(R.id.iv_scan_search)
    ImageView ivScanSearch;
    @BindView(R.id.el_list_search)
    ExpandableListView mSearchListView;
    /**
     * Four result groups at fixed indexes: 0 train, 1 course, 2 live, 3 activity. Indexes match
     * the order of tabTitles, which the grouped adapter receives alongside.
     */
    private List<List<Map<String, Object>>> allSearchResults;
    private NewSearchAllAadpter allResultAdapter;
    private String[] tabTitles = new String[]{"班级", "微课", "LIVE", "活动"};
    @BindView(R.id.ll_search_all)
    LinearLayout llSearchAll;
    /**
     * True while the query text is non-empty; it is changed only through setSearchMode so that the
     * button label and scan icon stay in step.
     */
    Boolean searchMode = false;
    /**
     * Module code for searches: 1 tiny lesson, 2 live, 3 active. It is sent as moduleTeam and
     * picks the detail screen in SearchItemClickListener. Each tab method sets it together with
     * the tab highlight.
     */
    int currentModule = 1;
    /**
     * Passed to each SearchActivityListAdapter built here, and read by SearchItemClickListener to
     * choose between rerunning a search and opening a detail screen.
     */
    int searchState = 1;//1输入历史记录,2完成,搜索,及精准搜索[id]

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_main_search);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here pairs with page end in onPause under the same page name, so the
        // analytics library can measure time on this screen.
        MobclickAgent.onPageStart("NewSearchActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewSearchActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initActionBar() {
    }

    @Override
    protected void findView() {
        // Progress and grouped-results container start hidden; the tiny lesson tab is selected so
        // the highlight agrees with currentModule's initial value of 1.
        rtlyLoadprogress.setVisibility(View.GONE);
        llSearchAll.setVisibility(View.GONE);
        //设置搜索控件
        etSearchview.onActionViewExpanded();
        etSearchview.setQueryHint("搜索");
        showTinyLessonTab();
    }

    @Override
    protected void initData() {
        loadHistory();
    }

    @Override
    protected void addListener() {
        etSearchview.setOnQueryTextListener(new SearchQueryListener());
    }

    /**
     * 扫描二维码
     */
    @OnClick(R.id.iv_scan_search)
    public void onClick() {
        Intent intent = new Intent(this, NewCaptureActivity.class);
        // The request code lets onActivityResult tell the scanner's result apart from other
        // results.
        startActivityForResult(intent, REQUEST_SCAN_CODE);
    }

    @OnClick({R.id.rlyt_search_active, R.id.rlyt_search_tinylesson, R.id.rlyt_search_live, R.id.btn_acb_search_cancel})
    public void onClick(View view) {
        // For each tab, a search runs only when the trimmed query is non-blank and that tab is not
        // already selected; the isSelected check must come before the tab method, which selects
        // it. The tab ends up selected either way. Example: query "math" with tiny lesson
        // selected, tap live: showLiveTab sets currentModule to 2 and searchByModule posts
        // moduleTeam "2".
        switch (view.getId()) {
            case R.id.rlyt_search_active:
                if (!etSearchview.getQuery().toString().trim().equals("") && !imgvActive.isSelected()) {
                    initServices();
                    searchByModule();
                }
                initServices();
                break;
            case R.id.rlyt_search_tinylesson:
                if (!etSearchview.getQuery().toString().trim().equals("") && !imgvTinylesson.isSelected()) {
                    showTinyLessonTab();
                    searchByModule();
                }
                showTinyLessonTab();
                break;
            case R.id.rlyt_search_live:
                if (!etSearchview.getQuery().toString().trim().equals("") && !imgvLive.isSelected()) {
                    showLiveTab();
                    searchByModule();
                }
                showLiveTab();
                break;
            case R.id.btn_acb_search_cancel:
                // In search mode with non-blank text the button searches all modules, skipped when
                // the text equals the last all-module search; otherwise it closes the screen.
                // Example: searchStr "java" and text "java" does nothing; text "kotlin" stores
                // "kotlin" and searches. A null searchStr always searches.
                if (searchMode && !etSearchview.getQuery().toString().trim().equals("")) {
                    etSearchview.clearFocus();
                    if (searchStr != null) {
                        if (!searchStr.equals(etSearchview.getQuery().toString().trim())) {
                            searchStr = etSearchview.getQuery().toString().trim();
                            searchAllModules();
                        }
                    } else {
                        searchStr = etSearchview.getQuery().toString().trim();
                        searchAllModules();
                    }
                } else {
                    NewSearchActivity.this.finish();
                }
                break;
        }

    }

    /**
     * 设置搜索模式
     */
    private void setSearchMode(Boolean searchMode) {
        // The button's selected state mirrors the mode, and the scan icon is hidden while the
        // button acts as search and shown while it acts as cancel.
        this.searchMode = searchMode;
        btnCancel.setSelected(searchMode);
        if (searchMode) {
            btnCancel.setText("搜索");
            ivScanSearch.setVisibility(View.GONE);
        } else {
            btnCancel.setText("取消");
            ivScanSearch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示活动选择
     */
    private void initServices() {
        // Each of the three tab methods selects exactly one image and turns only its label white,
        // and sets currentModule to that tab's code (3 here).
        currentModule = 3;
        imgvActive.setSelected(true);
        imgvTinylesson.setSelected(false);
        imgvLive.setSelected(false);
        tvActive.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        tvTinylesson.setTextColor(ContextCompat.getColor(mContext, R.color.search_font_color));
        tvLive.setTextColor(ContextCompat.getColor(mContext, R.color.search_font_color));
    }

    /**
     * 显示微课选择
     */
    private void showTinyLessonTab() {
        currentModule = 1;
        imgvActive.setSelected(false);
        imgvTinylesson.setSelected(true);
        imgvLive.setSelected(false);
        tvActive.setTextColor(ContextCompat.getColor(mContext, R.color.search_font_color));
        tvTinylesson.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        tvLive.setTextColor(ContextCompat.getColor(mContext, R.color.search_font_color));
    }

    /**
     * 显示LIVE
     */
    private void showLiveTab() {
        currentModule = 2;
        imgvActive.setSelected(false);
        imgvTinylesson.setSelected(false);
        imgvLive.setSelected(true);
        tvActive.setTextColor(ContextCompat.getColor(mContext, R.color.search_font_color));
        tvTinylesson.setTextColor(ContextCompat.getColor(mContext, R.color.search_font_color));
        tvLive.setTextColor(ContextCompat.getColor(mContext, R.color.white));
    }

    @Override
    public void OnClearClickListener(View viwe) {
        switch (viwe.getId()) {
            case R.id.btn_search_list_item_clear:
                historyList.clear();
                break;
            case R.id.imgb_search_list_item_delete:
                // intValue selects List.remove(int index); passing the Integer itself would call
                // remove(Object) and look for an equal element instead.
                historyList.remove(((Integer) viwe.getTag()).intValue());
                break;
            default:
                break;
        }

        NwMLearningApplication.getInstance().getACache().put(historyCacheKey, Converter.listMap2String(historyList));
        if (searchAdapter != null)
            searchAdapter.upData(historyList);
    }


    /**
     * 根据具体模块进行搜索
     */
    private void searchByModule() {
        // Records the term before the request is sent, so it stays in history even if the request
        // fails.
        saveHistoryKeyword(etSearchview.getQuery().toString().trim());  //保存搜索词
        tvHistory.setText("搜索结果");
        rtlyLoadprogress.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mSearchListView.setVisibility(View.GONE);
        // Cancelling by tag means a pending response from an earlier search is never delivered and
        // cannot replace these results.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("SearchActivity");
        // 设置参数
        StringRequest req = new StringRequest(Request.Method.POST, ApiClient.getSearchByTextURL(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String response) {
                        log.i("SearchActivity : " + response);
                        // Progress hides and the flat list returns in every case, success or
                        // failure, so the screen never stays on the spinner.
                        rtlyLoadprogress.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);

                        // The literal "Error:null" body counts as a failure; otherwise the parsed
                        // "code" must be 1 for results to be shown, and any other value shows the
                        // server's "message".
                        if (response.equals("Error:null")) {
                            showToast("获取数据失败");
                        } else {
                            Map<String, Object> map = Converter.string2Map(response);
                            int code = CheckUtil.getInt1(map, "code");
                            if (code != 1) {
                                showToast("获取数据失败：" + CheckUtil.getString(map, "message"));
                            } else {
                                showModuleResults(response);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("获取数据失败，请检查网络是否连接");
                rtlyLoadprogress.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // User id and token are read from preferences and passed through CheckUtil.reform
                // before they are sent.
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                params.put("searchStr", etSearchview.getQuery().toString().trim());
                // The module code is sent as text, for example "2" while the live tab is selected.
                params.put("moduleTeam", String.valueOf(currentModule));
                return params;
            }
        };
        // The tag must match the one passed to cancelAll here and in onDestroy for cancellation to
        // reach this request.
        req.setTag("SearchActivity");
        NwMLearningApplication.getInstance().getRequestQueue().add(req);
    }


    /**
     * Appends the searched text at the end of the list if no entry has the same text, then
     * persists the list. Repeating a search adds no duplicate but still rewrites the cache.
     */
    private void saveHistoryKeyword(String text) {
        Map<String, Object> keyword = new HashMap<>();
        keyword.put("history", text);
        if (!isInHistory(keyword)) {
            // Inserting at index size appends, so history keeps the order in which terms were
            // first searched.
            historyList.add(historyList.size(), keyword);
        }
        saveHistory();
    }

    /**
     * 判断当前检索是否存在历史记录里
     */
    private Boolean isInHistory(Map<String, Object> map) {
        // Compares the "history" values as strings and stops at the first match. Example: list
        // ["java", "c"] with text "c" returns true, so nothing is added.
        Boolean f = false;
        for (Map<String, Object> obj : historyList) {
            if (obj.get("history").toString().equals(map.get("history").toString())) {
                f = true;
                break;
            }
        }

        return f;
    }

    /**
     * 联级搜索
     */
    private void searchAllModules() {
        // Uses the static searchStr, not the text field, so callers set searchStr first; the
        // history click and the cancel button both do.
        saveHistoryKeyword(searchStr);
        tvHistory.setText("搜索结果");
        rtlyLoadprogress.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("SearchActivity");
        // 设置参数
        StringRequest req = new StringRequest(Request.Method.POST, ApiClient.getSearchByAllTextURL(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String response) {
                        log.i("SearchActivity : " + response);
                        rtlyLoadprogress.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);

                        if (response.equals("Error:null")) {
                            showToast("获取数据失败");
                        } else {
                            Map<String, Object> map = Converter.string2Map(response);
                            int code = CheckUtil.getInt1(map, "code");
                            if (code != 1) {
                                showToast("获取数据失败：" + CheckUtil.getString(map, "message"));
                            } else {
                                showSearchResults(response);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("获取数据失败，请检查网络是否连接");
                rtlyLoadprogress.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                // Only the text is sent here; an all-module search carries no moduleTeam.
                params.put("searchStr", searchStr);
                return params;
            }
        };
        req.setTag("SearchActivity");
        NwMLearningApplication.getInstance().getRequestQueue().add(req);
    }

    /**
     * 显示联级搜索结果
     */
    private void showSearchResults(String jsonResult) {
        // Each of the four groups is read the same way: data is parsed to a map, its list field to
        // a string, and that string to a list of maps.
        Map<String, Object> map = Converter.string2Map(jsonResult);
        //直播
        String liveListStr = CheckUtil.reform(Converter.string2Map(CheckUtil.reform(map.get("data"))).get("liveList"));
        List<Map<String, Object>> liveList = Converter.string2ListMap(liveListStr);
        //微课
        String courListStr = CheckUtil.reform(Converter.string2Map(CheckUtil.reform(map.get("data"))).get("courList"));
        List<Map<String, Object>> courList = Converter.string2ListMap(courListStr);
        //活动
        String activListStr = CheckUtil.reform(Converter.string2Map(CheckUtil.reform(map.get("data"))).get("activList"));
        List<Map<String, Object>> activList = Converter.string2ListMap(activListStr);
        //培训
        String trainListStr = CheckUtil.reform(Converter.string2Map(CheckUtil.reform(map.get("data"))).get("trainList"));
        List<Map<String, Object>> trainList = Converter.string2ListMap(trainListStr);

        // A new list and adapter are built on each result, so earlier results are replaced, not
        // merged.
        allSearchResults = new ArrayList<List<Map<String, Object>>>();
        allSearchResults.add(0, trainList);
        allSearchResults.add(1, courList);
        allSearchResults.add(2, liveList);
        allSearchResults.add(3, activList);

        allResultAdapter = new NewSearchAllAadpter(mContext, mSearchListView, tabTitles, allSearchResults);
        mListView.setVisibility(View.GONE);
        // Grouped results replace the flat list on screen; the flat list was shown again by the
        // response handler just before this.
        mSearchListView.setVisibility(View.VISIBLE);
        mSearchListView.setAdapter(allResultAdapter);
    }

    /**
     * 保存历史记录
     */
    private void saveHistory() {
        NwMLearningApplication.getInstance().getACache().put(historyCacheKey, Converter.listMap2String(historyList));
    }

    /**
     * 读取历史记录
     */
    private void loadHistory() {
        // Reloads history from the cache, which matches memory because every change is saved right
        // away. The item click listener is reset to history behaviour because showModuleResults
        // replaces it with SearchItemClickListener.
        tvHistory.setText("搜索历史");
        mSearchListView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        String histories = NwMLearningApplication.getInstance().getACache().getAsString(historyCacheKey);
        historyList = Converter.string2ListMap(histories);
        searchAdapter = new SearchActivityListAdapter(mContext, searchState, historyList);
        searchAdapter.OnClearClickListener(this);
        mListView.setAdapter(searchAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListView.setVisibility(View.GONE);
                mSearchListView.setVisibility(View.VISIBLE);
                // A history tap runs an all-module search for that entry's text.
                searchStr = (String) historyList.get(position).get("history");
                searchAllModules();
            }
        });
    }

    /**
     * 显示模块搜索结果
     */
    private void showModuleResults(String jsonResult) {
        Map<String, Object> map = Converter.string2Map(jsonResult);
        // Module results are read from data.list; the flat list gets a new adapter and a listener
        // that opens details.
        String jsonStr = CheckUtil.reform(map.get("data"));
        Map<String, Object> listMap = Converter.string2Map(jsonStr);
        String listStr = CheckUtil.reform(listMap.get("list"));
        resultList = Converter.string2ListMap(listStr);
        searchAdapter = new SearchActivityListAdapter(mContext, searchState, resultList);
        mListView.setAdapter(searchAdapter);
        mListView.setOnItemClickListener(new SearchItemClickListener());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared text to empty rather than null, so a later cancel-button check
        // compares against "" and any non-blank text searches.
        searchStr = "";
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("SearchActivity");
    }

    class SearchQueryListener implements SearchView.OnQueryTextListener {

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submission to the SearchView's default handling; searches
            // start only from the button, tabs and list taps.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Empty text returns to history mode and nulls searchStr, so the next button search
            // always runs. Other text enters search mode, but setSearchMode runs only on the
            // switch, not on every keystroke.
            if (newText.equals("")) {
                searchState = 1;
                searchStr = null;
                setSearchMode(false);
                loadHistory();
            } else {
                searchState = 2;
                if (!searchMode)
                    setSearchMode(true);
            }
            return true;
        }

    }

    class SearchItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            // In history state a tap inside the list's bounds puts the term in the field and
            // reruns a module search; in search state it opens a detail screen for the tapped
            // item.
            etSearchview.clearFocus();
            Map<String, Object> map = new HashMap<>();
            if (searchState == 1) {
                if (searchAdapter.getDataList().size() > 0 && position < searchAdapter.getDataList().size()) {
                    map = (Map<String, Object>) parent.getItemAtPosition(position);
                    etSearchview.setQuery(map.get("history").toString(), false);
                    searchStr = map.get("history").toString();
                    searchByModule();
                }
            } else {
                map = (Map<String, Object>) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("fromClass", SearchActivity.class);
                // The tapped item's whole map is passed under "data", with "fromClass" naming the
                // caller.
                bundle.putSerializable("data", (Serializable) map);
                // currentModule picks the detail screen; a value other than 1, 2 or 3 opens
                // nothing.
                switch (currentModule) {
                    case 1:
                        startActivity(LessonDetailsActivity.class, bundle);
                        break;
                    case 2:
                        startActivity(LiveDetailsActivity.class, bundle);
                        break;
                    case 3:
                        startActivity(ActiveDetailsActivity.class, bundle);
                        break;
                }
            }
        }
    }

    // 扫描二维码
    private static final int REQUEST_SCAN_CODE = 220;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the scan request that carry data and extras are handled; a cancelled
        // scan with no data is ignored.
        if (requestCode == REQUEST_SCAN_CODE && data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // result_type 1 carries decoded text, and 2 shows a decode-failure toast; any
                // other type does nothing.
                if (extras.getInt("result_type") == 1) {
                    String urlStr = extras.getString("result_string");//扫描结果是一个URL
                    // The id is the text after the first "=": ".../findCourseById?id=42" gives
                    // "42". URLs that match none of the four paths, or have no "=", open in
                    // WebViewActivity unchanged.
                    if (urlStr.contains("/mobileLearn/wx/findCourseById") && urlStr.split("=").length > 1) {//微课
                        Intent intent = new Intent(NewSearchActivity.this, LessonDetailsActivity.class);
                        intent.putExtra("QR_CODE_RESULT", urlStr.split("=")[1]);
                        startActivity(intent);
                    } else if (urlStr.contains("/mobileLearn/wx/findLiveById") && urlStr.split("=").length > 1) {//Live
                        Intent intent = new Intent(NewSearchActivity.this, LiveDetailsActivity.class);
                        intent.putExtra("QR_CODE_RESULT", urlStr.split("=")[1]);
                        startActivity(intent);
                    } else if (urlStr.contains("/mobileLearn/wx/findActivityById") && urlStr.split("=").length > 1) {//活动
                        Intent intent = new Intent(NewSearchActivity.this, ActiveDetailsActivity.class);
                        intent.putExtra("QR_CODE_RESULT", urlStr.split("=")[1]);
                        startActivity(intent);
                    } else if (urlStr.contains("/mobileLearn/wx/findTrainById") && urlStr.split("=").length > 1) {//班级
                        Intent intent = new Intent(NewSearchActivity.this, SchoolMatesDetailsActivity.class);
                        intent.putExtra("QR_CODE_RESULT", urlStr.split("=")[1]);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(NewSearchActivity.this, WebViewActivity.class);
                        intent.putExtra("QR_CODE_RESULT", urlStr);
                        startActivity(intent);
                    }
                } else if (extras.getInt("result_type") == 2) {
                    Toast.makeText(NewSearchActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen here, and the key event still goes to super, whose return value
        // is passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
