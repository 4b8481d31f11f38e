/*
 * Screen that lists every topic of one division. onCreate binds the views, hides two toolbar
 * buttons and reads divisionId from the launching intent. Each onStart posts a request carrying
 * the stored user id, token and divisionId. A reply with code 1 has its data.list parsed into a
 * DividAdapter, and tapping an item opens SpecialActivityOfDivid with that item's map. Other
 * outcomes show a toast. Page timing is reported to Umeng analytics in onResume and onPause.
 */
package com.velleto.nwmlearning.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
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
import com.velleto.nwmlearning.adapter.DividAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.ui.activity.tinylesson.SpecialActivityOfDivid;
import com.velleto.nwmlearning.utils.AdLog;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DividActivity extends AppCompatActivity {

    protected AdLog logger =  AdLog.clog();

    @BindView(R.id.imgb_actionbar_back101)
    ImageButton imgbActionbarBack101;
    /**
     * Besides being a field, this button is bound to onClick by the generated binder, which closes
     * the screen.
     */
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
    @BindView(R.id.tv_actionbar_title101)
    TextView tvActionbarTitle101;
    @BindView(R.id.lv_all_divid)
    ListView mListView;

    /**
     * Read once in initView and sent unchanged with every list request.
     */
    private String divisionId;
    /**
     * Replaced with a new adapter each time a successful response is shown.
     */
    private DividAdapter adapter;//全部专题的listView适配器


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_divid);
        // Binding must happen before initView, because initView uses the bound fields.
        ButterKnife.bind(this);
        initView();

    }

    private void initView() {
        imgbActionbarSearch101.setVisibility(View.GONE);
        imgbActionbarPerson101.setVisibility(View.GONE);
        tvActionbarTitle101.setText("全部专题");
        // The caller must supply "divisionId"; it becomes the request's divisionId parameter.
        divisionId=getIntent().getStringExtra("divisionId");
        Log.d("DividActivity-->Divi",divisionId);
    }

    // 埋点
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DividActivity"); //统计页面，args为页面名称，可自定义
        MobclickAgent.onResume(this);
    }
    // 埋点
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd ("DividActivity"); //保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requesting in onStart rather than onCreate refetches the list each time the screen
        // becomes visible again, for example on returning from a topic.
        requestDivisionList();
    }

    private void requestDivisionList() {
        // Cancels requests still pending under this tag, so that only the latest request's reply
        // is handled; the tag matches the one set below.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("DividActivity");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ApiClient.getFindAllDividById(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    private void handleResponse(String s) {
                        logger.i("DividActivity : getRequestData = " + s);
                        // The exact reply "Error:null" is treated as a failure before any parsing
                        // is tried.
                        if(s.equals("Error:null")){
                            ToastUtils.showToast("获取数据失败");
                        }else{
                            Map<String, Object> temp = Converter.string2Map(s);
                            // Code 1 means success; showList parses the raw string again rather
                            // than reusing temp.
                            if (CheckUtil.getInt1(temp,"code") == 1){
                                showList(s);
                            }else {
                                ToastUtils.showToast("获取数据失败：" + CheckUtil.getString(temp,"message"));
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.showToast("获取数据失败，请检查网络是否连接");
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Volley calls getParams when it builds the POST body, so the user id and token
                // are read from preferences at send time, not when the request is created.
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                params.put("divisionId",divisionId);
                return params;
            }
        };
        stringRequest.setTag("DividActivity");
        NwMLearningApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    private void showList(String str) {
        Map<String, Object> requestMap = Converter.string2Map(str);
        // The "data" field is read as a string and parsed again into a map, whose "list" field is
        // then parsed into one map per row.
        Map<String, Object> dataMap = Converter.string2Map(CheckUtil.getString(requestMap,"data"));

        List<Map<String, Object>> cList = Converter.string2ListMap(CheckUtil.getString(dataMap,"list"));
        // 不为空时设置列表及每个item的点击事件
        if (cList != null) {
            adapter = new DividAdapter(this, cList);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(new DividItemClickListener());
        }
    }

    class DividItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter must return a Map for each position; the cast is unchecked.
            Map<String, Object> itemMap = (Map<String, Object>) parent.getItemAtPosition(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", (Serializable) itemMap);
            Log.d("DividActivity-->itemMap",itemMap.toString());
            startActivity(SpecialActivityOfDivid.class,bundle);
        }
    }

    /**
     * Overload taking a target class; with a null bundle the intent carries no extras.
     */
    protected void startActivity(Class<?> toClass, Bundle bundle) {
        Intent intent = new Intent(this, toClass);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen, and the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    @OnClick(R.id.imgb_actionbar_back)
    public void onClick() {
        finish();
    }
}
