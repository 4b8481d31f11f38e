/*
 * Shows a two-column grid of partitions fetched from the server, and opens a partition's list when
 * one is tapped. On each onStart, requestData cancels any earlier request with this activity's tag
 * and posts the stored user id and token. The loading panel stays visible and the grid stays
 * hidden until either the success listener or the error listener swaps them. A reply with code 1
 * goes to parsePartitions, which installs a new adapter. PartitionClickListener later reads items
 * back from that adapter and passes them to PartitionListActivity.
 */
package com.velleto.nwmlearning.ui.activity.tinylesson;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.AllPartitionAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.base.BaseActivity;
import com.velleto.nwmlearning.ui.view.MyGridView;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：全部专区列表
 */
public class AllPartitionActivity extends BaseActivity {


    @BindView(R.id.imgb_actionbar_back)
    ImageButton imgbBack;
    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;
    @BindView(R.id.imgb_actionbar_search)
    ImageButton imgbSearch;
    @BindView(R.id.imgb_actionbar_person)
    ImageButton imgbPerson;
    @BindView(R.id.lnyt_loadprogress)
    LinearLayout lnytLoadprogress;

    @BindView(R.id.main_fragment_b_gridview)
    MyGridView mGridview;


    private AllPartitionAdapter adapter;
    /**
     * Starts empty and is replaced by whatever parsePartitions converts. A null result is stored
     * here too, but only a non-empty list reaches the adapter.
     */
    private List<Map<String,Object>> partitions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,R.layout.activity_tinylesson_allpartition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AllPartitionActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AllPartitionActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initActionBar() {
        tvTitle.setText("全部专区");
        imgbSearch.setVisibility(View.GONE);
        imgbPerson.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void findView() {
        mGridview.setNumColumns(2);
        // The grid starts hidden behind the loading panel. Both request callbacks reverse this, so
        // even a failed request shows the grid, with its previous adapter if it has one.
        mGridview.setVisibility(View.GONE);
        lnytLoadprogress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void addListener() {
        mGridview.setOnItemClickListener(new PartitionClickListener());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen fetches the list again.
        requestData();
    }

    private void requestData() {
        // Cancelling by the tag that is set at the end of this method drops any request still
        // pending from an earlier start before a new one is queued.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("AllPartitionActivity");
        StringRequest request = new StringRequest(Request.Method.POST, ApiClient.getAllDivisionURL(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response){
                logger.i("AllPartitionActivity : getRequestData = " + response);
                mGridview.setVisibility(View.VISIBLE);
                lnytLoadprogress.setVisibility(View.GONE);
                // The literal reply Error:null is treated as a failed fetch and is not parsed.
                if(response.equals("Error:null")){
                    showToast("数据获取失败");
                }else{
                    Map<String,Object> base = Converter.string2Map(response);
                    int code = CheckUtil.getInt1(base,"code");
                    // Only code 1 counts as success. Any other code shows the server's message
                    // field in the toast.
                    if(code == 1){
                        parsePartitions(response);//解析
                    }else{
                        showToast("获取数据失败："+ CheckUtil.getString(base,"message"));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToast("获取数据失败，请检查网络是否连接");
                mGridview.setVisibility(View.VISIBLE);
                lnytLoadprogress.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                map.put("_token",CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                return map;
            }
        };
        request.setTag("AllPartitionActivity");
        NwMLearningApplication.getInstance().getRequestQueue().add(request);
    }

    //解析
    private void parsePartitions(String response) {
        Map<String,Object> base = Converter.string2Map(response);
        // The list sits under data.division. The data entry is read as a string and converted a
        // second time into its own map.
        Map<String,Object> data = Converter.string2Map(CheckUtil.getString(base,"data"));
        partitions = Converter.string2ListMap(CheckUtil.getString(data,"division"));
        // A null or empty list leaves the grid's current adapter untouched. An empty reply
        // therefore keeps showing whatever was listed before, or nothing on the first load.
        if(partitions != null && partitions.size() > 0){
            adapter = new AllPartitionAdapter(mContext,partitions);
            mGridview.setAdapter(adapter);
        }
    }

    @OnClick({R.id.imgb_actionbar_back, R.id.imgb_actionbar_person})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgb_actionbar_back:
                finish();
                break;

            case R.id.imgb_actionbar_person:
                showToast("你点击了 ：搜索按钮");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    class PartitionClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Whatever the adapter returns for this position is treated as a row map. It is put in
            // the Bundle as Serializable under the key data for PartitionListActivity.
            Map<String,Object> map = (Map<String,Object>)parent.getItemAtPosition(position);
            Bundle b = new Bundle();
            b.putSerializable("data", (Serializable) map);
            startActivity(PartitionListActivity.class,b);
        }
    }
}
