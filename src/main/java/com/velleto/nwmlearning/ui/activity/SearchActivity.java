/*
 * Runs a search screen where the user types a query, picks one of three module tabs and sends a
 * POST search whose results replace the saved search history in one ListView. Text changes switch
 * listMode between history (1) and results (2), and the cancel button doubles as the search
 * trigger while the box holds text. performSearch records the query in a cached history list,
 * cancels any earlier request by tag and queues a new one; the response builds a fresh adapter
 * whose mode decides what a row tap does. A scan button starts a QR scanner whose result opens a
 * screen chosen by the path in the scanned text.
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
import android.widget.ImageView;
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
import com.velleto.nwmlearning.adapter.SearchActivityListAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.base.BaseActivity;
import com.velleto.nwmlearning.ui.activity.active.ActiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.live.LiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.IdealFaithActivity;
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

public class SearchActivity extends BaseActivity implements SearchActivityListAdapter.OnClearClickListener{
    /**
     * Request code for the scanner; onActivityResult acts only on results carrying it.
     */
    private   static final int requestCodeScan =220;
    private AdLog log = AdLog.clog();
    /**
     * Cache key for the history list, stored as the string from Converter.listMap2String and
     * parsed back in loadHistory.
     */
    private String historyCacheKey = "TheHistoricalRecord";
    /**
     * Each entry is a map whose "history" key holds a trimmed query, kept in insertion order.
     */
    List<Map<String, Object>> historyItems = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> searchResults = new ArrayList<Map<String, Object>>();
    /**
     * Mirrors the cancel button state set in updateCancelButton: true while the box holds text,
     * which makes the button run a search instead of closing the screen.
     */
    Boolean searching = false;
     @BindView(R.id.et_acb_searchview)android.support.v7.widget.SearchView etSearchview;
    @BindView(R.id.list_search_history) ListView mListView;
    private SearchActivityListAdapter adapter;
    @BindView(R.id.btn_acb_search_cancel)Button btnCancel;
    @BindView(R.id.rlyt_search_active)RelativeLayout rlytSearchActive;
    @BindView(R.id.rlyt_search_tinylesson)RelativeLayout rlytSearchTinyLesson;
    @BindView(R.id.rlyt_search_live)RelativeLayout rlytSearchLive;
    @BindView(R.id.imgv_search_active)ImageView imgvActive;
    @BindView(R.id.imgv_search_tinylesson)ImageView imgvTinylesson;
    @BindView(R.id.imgv_search_live)ImageView imgvLive;
    @BindView(R.id.tv_search_active)TextView tvActive;
    @BindView(R.id.tv_search_tinylesson)TextView tvTinylesson;
    @BindView(R.id.tv_search_live)TextView tvLive;
    @BindView(R.id.tv_search_history)TextView tvHistory;
    @BindView(R.id.rtly_loadprogress)RelativeLayout rtlyLoadprogress;
    @BindView(R.id.iv_scan_search)ImageView ivScanSearch;
    /**
     * Sent as moduleTeam and used to pick the detail screen on a result tap; only the three tab
     * methods change it.
     */
    int searchType = 1; //1 tinylesson   2 live   3active
    /**
     * Chooses the layout of the next adapter built; adapterMode keeps it for click handling.
     * onQueryTextChange switches it by whether the text is empty.
     */
    int listMode = 1;
    /**
     * The listMode the adapter now on screen was built with.
     */
    private int adapterMode = 1;
    /**
     * Last query sent from the cancel button or a history row; the cancel button skips a new
     * search while the box still equals it.
     */
    String lastQuery;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_main_search);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page timing; onPageStart here pairs with onPageEnd in onPause.
        MobclickAgent.onPageStart("SearchActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchActivity");
        MobclickAgent.onPause(this);
    }
    @Override
    protected void initActionBar() {
    }
    @Override
    protected void findView() {
        // The progress overlay starts hidden; performSearch shows it and the response and error
        // listeners hide it again.
        rtlyLoadprogress.setVisibility(View.GONE);
        // Expands the SearchView so the text box shows at once rather than as an icon.
        etSearchview.onActionViewExpanded();
        etSearchview.setQueryHint("搜索");
        // The tiny lesson tab is the default, matching searchType's initial value of 1.
        selectTinyLessonTab();

    }
    @Override
    protected void initData() {
        loadHistory();
    }

    @Override
    protected void addListener() {
        mListView.setOnItemClickListener(new ListItemClickListener());
        etSearchview.setOnQueryTextListener(new QueryTextChangeListener());
    }

    /**
     * Handles the cancel button and the three tabs; the view binder routes taps on those four
     * views here.
     */
    @OnClick({ R.id.rlyt_search_active, R.id.rlyt_search_tinylesson, R.id.rlyt_search_live, R.id.btn_acb_search_cancel })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_acb_search_cancel:
                // With text present the button acts as search. Example: with lastQuery "java" and
                // box "java" it only drops focus; with box "kotlin" it sets lastQuery to "kotlin"
                // and searches. With an empty box, or when not in the searching state, the screen
                // closes.
                if(searching && !etSearchview.getQuery().toString().trim().equals("")){
                    etSearchview.clearFocus();
                    if(lastQuery !=null){
                        if(lastQuery.equals(etSearchview.getQuery().toString().trim())){
                            //输入框未变化
                        }else {
                            lastQuery = etSearchview.getQuery().toString().trim();
                            performSearch();
                        }
                    }else {
                        lastQuery = etSearchview.getQuery().toString().trim();
                        performSearch();
                    }
                }else{
                    finish();
                }
                break;
            case R.id.rlyt_search_active:
                // The isSelected check skips a new search when the tapped tab is already active.
                // The tab is switched before the request is queued, so the search is sent with the
                // tapped tab's searchType.
                if(!etSearchview.getQuery().toString().trim().equals("") && !imgvActive.isSelected()){
                    initServices();
                    performSearch();
                }
                // Runs whether or not a search was sent, so with an empty box the tap still moves
                // the highlight to this tab.
                initServices();
                break;
            case R.id.rlyt_search_tinylesson:
                if(!etSearchview.getQuery().toString().trim().equals("") && !imgvTinylesson.isSelected()){
                    selectTinyLessonTab();
                    performSearch();
                }
                selectTinyLessonTab();
                break;
            case R.id.rlyt_search_live:
                if(!etSearchview.getQuery().toString().trim().equals("") && !imgvLive.isSelected()){
                    selectLiveTab();
                    performSearch();
                }
                selectLiveTab();
                break;
        }
    }


    @OnClick(R.id.iv_scan_search)
    public void onClick() {
        Intent intent =new Intent(this,NewCaptureActivity.class);
        startActivityForResult(intent,requestCodeScan);
    }

    /**
     * true selects the button, sets the search label and hides the scan icon; false reverses all
     * three and sets the cancel label. The field is updated too, so onClick and onQueryTextChange
     * read the same state.
     */
    private void updateCancelButton(Boolean searching){
        this.searching = searching;
        btnCancel.setSelected(searching);
        if(searching){
            btnCancel.setText("搜索");
            ivScanSearch.setVisibility(View.GONE);
        }else {
            btnCancel.setText("取消");
            ivScanSearch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Selects the active tab: searchType 3, its icon selected and its label white, the other two
     * dimmed. The two methods below do the same for tiny lesson (1) and live (2); each sets all
     * three views, so exactly one tab stays selected.
     */
    private void initServices() {
        this.searchType = 3;
        imgvActive.setSelected(true);
        imgvTinylesson.setSelected(false);
        imgvLive.setSelected(false);
        tvActive.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        tvTinylesson.setTextColor(ContextCompat.getColor(mContext, R.color.search_font_color));
        tvLive.setTextColor(ContextCompat.getColor(mContext, R.color.search_font_color));
    }

    private void selectTinyLessonTab() {
        this.searchType = 1;
        imgvActive.setSelected(false);
        imgvTinylesson.setSelected(true);
        imgvLive.setSelected(false);
        tvActive.setTextColor(ContextCompat.getColor(mContext, R.color.search_font_color));
        tvTinylesson.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        tvLive.setTextColor(ContextCompat.getColor(mContext, R.color.search_font_color));
    }

    private void selectLiveTab() {
        this.searchType = 2;
        imgvActive.setSelected(false);
        imgvTinylesson.setSelected(false);
        imgvLive.setSelected(true);
        tvActive.setTextColor(ContextCompat.getColor(mContext, R.color.search_font_color));
        tvTinylesson.setTextColor(ContextCompat.getColor(mContext, R.color.search_font_color));
        tvLive.setTextColor(ContextCompat.getColor(mContext, R.color.white));
    }

    @Override
    public void OnClearClickListener(View viwe) {
        switch (viwe.getId()){
            case R.id.imgb_search_list_item_delete:
                // The delete control's tag holds the row index as an Integer; unboxing to int
                // picks List.remove by position instead of remove by equal element.
                historyItems.remove(((Integer)viwe.getTag()).intValue());
                break;
            case R.id.btn_search_list_item_clear:
                historyItems.clear();
                break;
            default:
                break;
        }
        // Saved on every call, including the default case where nothing changed.
        NwMLearningApplication.getInstance().getACache().put(historyCacheKey,
                Converter.listMap2String(historyItems));
        if(adapter != null){
            adapter.upData(historyItems);
        }
    }

    /**
     * Records the query, swaps the list for the progress overlay and sends the search; the overlay
     * stays until one of the two listeners below runs.
     */
    private void performSearch(){
        addToHistory();
        tvHistory.setText("搜索结果");
        rtlyLoadprogress.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        // Drops any pending request carrying the tag set at the end of this method, so only the
        // latest search can fill the list.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("SearchActivity");
        StringRequest strRequest = new StringRequest(Request.Method.POST,
                ApiClient.getSearchByTextURL(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                log.i("SearchActivity : " + response);
                rtlyLoadprogress.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                // A body exactly equal to "Error:null" counts as failure without being parsed.
                if (response.equals("Error:null")) {
                    showToast("获取数据失败");
                } else {
                    Map<String, Object> result = Converter.string2Map(response);
                    // Only code 1 counts as success; any other code shows the server's message in
                    // the toast.
                    int code = CheckUtil.getInt1(result, "code");
                    switch (code) {
                        case 1:
                            showSearchResults(response);
                            break;
                        default:
                            showToast("获取数据失败：" + CheckUtil.getString(result, "message"));
                            break;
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                params.put("searchStr", etSearchview.getQuery().toString().trim());
                params.put("moduleTeam", String.valueOf(searchType));
                return params;
            }
        };
        // The same tag is cancelled at the start of the next search and in onDestroy.
        strRequest.setTag("SearchActivity");
        NwMLearningApplication.getInstance().getRequestQueue().add(strRequest);
    }

    /**
     * Appends the current trimmed query at the end unless an equal string is already stored, then
     * saves; a repeated query keeps its first position.
     */
    private void addToHistory(){
        Map<String ,Object> item = new HashMap<String, Object>();
        item.put("history",etSearchview.getQuery().toString().trim());
        if(!containsHistory(item)){
            historyItems.add(historyItems.size(), item);
        }
        saveHistory();
    }

    /**
     * Linear scan comparing each stored "history" string with the new one; stops at the first
     * match.
     */
    private Boolean containsHistory(Map<String ,Object> item){
        Boolean rs = false;
        for (Map i : historyItems) {
            if(i.get("history").toString().equals(CheckUtil.getString(item,"history"))){
                rs = true;
                break;
            }
        }
        return rs;
    }

    private void saveHistory(){
        NwMLearningApplication.getInstance().getACache().put(historyCacheKey,
                Converter.listMap2String(historyItems));
    }


    /**
     * Rebuilds the history view from the cache: resets the header, replaces historyItems with the
     * parsed list and installs a new adapter in the current listMode with this activity as its
     * clear listener. Runs at start and whenever the query box is emptied, so any shown results
     * are replaced.
     */
    private void loadHistory(){
        tvHistory.setText("搜索历史");
        String json = NwMLearningApplication.getInstance().getACache().getAsString(historyCacheKey);
        historyItems = Converter.string2ListMap(json);
        // Recorded so row taps know how the shown adapter was built.
        adapterMode = this.listMode;
        adapter =
                new SearchActivityListAdapter(mContext, this.listMode, historyItems);
        adapter.OnClearClickListener(this);
        mListView.setAdapter(adapter);
    }

    /**
     * Pulls data.list out of the response and shows it in a new adapter without a clear listener;
     * when the parsed list is null the previous adapter stays on screen.
     */
    private void showSearchResults(String json){
        Map<String, Object> result = Converter.string2Map(json);
        Map<String, Object> data = Converter.string2Map(CheckUtil.getString(result, "data"));
        List<Map<String, Object>> list = Converter.string2ListMap(CheckUtil.getString(data, "list"));
        searchResults = list;
        if(list !=null){
            adapterMode = this.listMode;
            adapter =
                    new SearchActivityListAdapter(mContext, this.listMode, list);
            mListView.setAdapter(adapter);
        }
    }

    class ListItemClickListener implements ListView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            etSearchview.clearFocus();
            Map<String, Object> item = new HashMap<String, Object>();
            // History rows put the saved text back in the box without submitting and search it;
            // lastQuery is set so a following cancel-button tap with unchanged text does nothing.
            // The size checks skip taps on an empty list or at a position past the adapter's data.
            if(adapterMode == 1){
                if(adapter.getDataList().size() > 0){
                    if(position <adapter.getDataList().size()){
                        item = (Map<String, Object>)parent.getItemAtPosition(position);
                        etSearchview.setQuery(CheckUtil.getString(item, "history"), false);
                        lastQuery = CheckUtil.getString(item, "history");
                        performSearch();
                    }
                }
            }else{
                // Result rows pass the row map to a detail screen chosen by searchType, with this
                // class under fromClass; a searchType outside 1 to 3 opens nothing.
                item = (Map<String, Object>)parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("fromClass", SearchActivity.class);
                bundle.putSerializable("data", (Serializable) item);
                switch (searchType) {
                    case 1:
                        SearchActivity.this.startActivity(LessonDetailsActivity.class, bundle);
                        break;
                    case 2:
                        SearchActivity.this.startActivity(LiveDetailsActivity.class, bundle);
                        break;
                    case 3:
                        SearchActivity.this.startActivity(ActiveDetailsActivity.class, bundle);
                        break;
                }
            }
        }
    }

    class QueryTextChangeListener implements SearchView.OnQueryTextListener{
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves keyboard submit to SearchView's default handling; searches
            // start from the cancel button, the tabs and history rows.
            return false;
        }
        @Override
        public boolean onQueryTextChange(String newText) {
            // Empty text returns to history mode and the cancel state; any text sets results mode
            // for the next adapter and flips the button to search, skipping updateCancelButton
            // while already searching.
            if(newText.equals("")){
                listMode = 1;
                updateCancelButton(false);
                loadHistory();
            }else{
                listMode = 2;
                if(!searching){
                    updateCancelButton(true);
                }
            }
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending search so Volley delivers no response to this screen after it is
        // destroyed.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("SearchActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result_type 1 carries the scanned text in result_string; 2 shows a failure toast; other
        // values do nothing.
        if(requestCode == requestCodeScan && data !=null){
            Bundle bundle = data.getExtras();
            if(bundle != null){
                if(bundle.getInt("result_type") == 1 ){
                    String resultStr = bundle.getString("result_string");
                    // Known paths map to detail screens, checked in this order; any other text
                    // opens in the web view unchanged. For course and live only the part before
                    // the first '&' is used, so "…findCourseById?id=42&x=1" sends "42".
                    if(resultStr.contains("/mobileLearn/wx/findCourseById")){
                        Intent intent = new Intent(SearchActivity.this,LessonDetailsActivity.class);
                        intent.putExtra("QR_CODE_RESULT",valueAfterEquals(resultStr.split("&")[0]));
                        startActivity(intent);
                    }else if(resultStr.contains("/mobileLearn/wx/findLiveById")){
                        Intent intent = new Intent(SearchActivity.this,LiveDetailsActivity.class);
                        intent.putExtra("QR_CODE_RESULT",valueAfterEquals(resultStr.split("&")[0]));
                        startActivity(intent);
                    }else if(resultStr.contains("/mobileLearn/wx/findActivityById")){
                        Intent intent = new Intent(SearchActivity.this,ActiveDetailsActivity.class);
                        // Here the whole string goes to valueAfterEquals, so the value is the text
                        // between its first and second '='.
                        intent.putExtra("QR_CODE_RESULT",valueAfterEquals(resultStr));
                        startActivity(intent);
                    }
                    else if (resultStr.contains("/mobileLearn/wx/findTrainById")){
                        Intent intent = new Intent(this, SchoolMatesDetailsActivity.class);
                        intent.putExtra("QR_CODE_RESULT",valueAfterEquals(resultStr));
                        startActivity(intent);
                    }else if ( resultStr.contains("/mobileLearn/wx/findLxxnTrainById")){
                        Intent intent = new Intent(this, IdealFaithActivity.class);
                        intent.putExtra("QR_CODE_RESULT",valueAfterEquals(resultStr));
                        startActivity(intent);
                    }
                    else{
                        Intent intent = new Intent(this,WebViewActivity.class);
                        intent.putExtra("QR_CODE_RESULT",resultStr);
                        startActivity(intent);
                    }
                }else if(bundle.getInt("result_type") == 2 ){
                    Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Returns the text between the first and second '='. "id=5" gives "5"; a string with no '='
     * gives ""; "id=" also gives "" because split drops trailing empty pieces.
     */
    private String valueAfterEquals(String s) {
        String[] parts = s.split("=");
        return parts.length > 1 ? parts[1] : "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly, and the default key handling still runs after.
        if(keyCode == KeyEvent.KEYCODE_BACK ) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


}
