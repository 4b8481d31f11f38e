/*
 * Shows the user's leave requests in a list and opens a preview of one when it is tapped. Each
 * onStart posts the user id and token read from preferences to the leave-list endpoint. The reply
 * is parsed into maps held in leaveList, which feeds the adapter created in initData, while the
 * loading and no-data panels show the request's state. Tapping a row posts that row's id to the
 * details endpoint, and a LeaveBean with code 1 and data is passed to LeavePreViewActivity in a
 * Bundle.
 */
package com.velleto.nwmlearning.ui.activity.person;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.LeaveListAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.base.BaseActivity;
import com.velleto.nwmlearning.bean.LeaveBean;
import com.velleto.nwmlearning.help.FastJsonRequest;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请假列表界面接口
 */
public class LeaveListActivity extends BaseActivity {

    @BindView(R.id.lv_leave_list)
    ListView mListView;
    @BindView(R.id.rtly_loading)
    RelativeLayout rtlyLoading;
    @BindView(R.id.rtly_noData)
    RelativeLayout rtlyNoData;

    /**
     * Refilled in place rather than replaced, so the list object handed to the adapter in initData
     * stays the one that holds the rows.
     */
    private List<Map<String, Object>> leaveList = new ArrayList<>();
    private LeaveListAdapter adapter;

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_leave_list);
    }

    @Override
    protected void initActionBar() {

    }

    @Override
    protected void findView() {
        // The loading panel stays visible until the list request answers, and both response
        // listeners hide it.
        rtlyLoading.setVisibility(View.VISIBLE);
        rtlyNoData.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        adapter = new LeaveListAdapter(mContext, leaveList);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requesting in onStart reloads the rows each time the screen comes back to the
        // foreground, for example after LeaveAddActivity closes.
        initServices();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LeaveListActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LeaveListActivity");
        MobclickAgent.onPause(this);
    }

    private void initServices() {
        // Cancelling by tag drops a list request still in flight from an earlier start, so a stale
        // reply cannot overwrite a newer one.
        mRequestQueue.cancelAll("RequestLeaveList");

        StringRequest strRequest = new StringRequest(Request.Method
                .POST, ApiClient.getFindLeavelistURL(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleLeaveList(response);
            }

            private void handleLeaveList(String response) {
                rtlyLoading.setVisibility(View.GONE);
                logger.i("LeaveListActivity : RequestLeaveList = " + response);
                // The reply is read as an object whose data field holds an object with a list
                // field. A null at either level shows the no-data panel and leaves the current
                // rows untouched.
                Map<String, Object> dataMap = Converter.string2Map(response);
                if (dataMap == null) {
                    rtlyNoData.setVisibility(View.VISIBLE);
                    return;
                }

                Map<String, Object> map = Converter.string2Map(CheckUtil.getString(dataMap, "data"));
                if (map == null) {
                    rtlyNoData.setVisibility(View.VISIBLE);
                } else {
                    List<Map<String, Object>> list = Converter.string2ListMap(CheckUtil.getString(map, "list"));
                    // A null list always counts as no data. An empty list clears any rows shown
                    // and shows the no-data panel.
                    if (list == null || (list.size() <= 0 && leaveList.size() <= 0)) {
                        rtlyNoData.setVisibility(View.VISIBLE);
                    } else {
                        // Example: with 3 rows shown and an empty list returned, the check above
                        // fails, so the panel is shown here and the 3 rows are cleared. With rows
                        // returned, the panel is hidden and the rows are replaced.
                        rtlyNoData.setVisibility(list.size() <= 0 ? View.VISIBLE : View.GONE);
                        leaveList.clear();
                        leaveList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error, the no-data panel is shown over any rows that
                // remain, and loading is hidden as in the success path.
                rtlyLoading.setVisibility(View.GONE);
                rtlyNoData.setVisibility(View.VISIBLE);
                showToast("获取数据失败，请检查网路是否连接");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("_userId", CheckUtil.reform(mPrefHelper.read("_userId")));
                params.put("_token", CheckUtil.reform(mPrefHelper.read("_token")));
                return params;
            }
        };
        // This tag is what the cancelAll call at the start of this method matches.
        strRequest.setTag("RequestLeaveList");
        mRequestQueue.add(strRequest);
    }

    @Override
    protected void addListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast requires the adapter's items to be the maps held in leaveList.
                Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
                requestLeaveDetails(map);
            }
        });
    }

    private void requestLeaveDetails(Map<String, Object> map) {
        // The progress dialog stays up until one of the two listeners below dismisses it.
        DialogUtil.showShareDialog(mContext, "正在努力搬运数据...");
        Map<String, String> params = new HashMap<String, String>();
        params.put("_userId", CheckUtil.reform(mPrefHelper.read("_userId")));
        params.put("_token", CheckUtil.reform(mPrefHelper.read("_token")));
        // The row's id field is sent as billId.
        params.put("billId", CheckUtil.getString(map, "id"));
        mRequestQueue.cancelAll("RequestLeaveDetails");
        FastJsonRequest<LeaveBean> request = new FastJsonRequest<>(Request.Method.POST, ApiClient.getFindLeaveDetailsById(), params, null,
                LeaveBean.class, new Response.Listener<LeaveBean>() {
            @Override
            public void onResponse(LeaveBean response) {
                handleLeaveDetails(response);
            }

            private void handleLeaveDetails(LeaveBean bean) {
                DialogUtil.disMissProgress();
                // Each failure ends in a toast: no bean, a code other than 1, or no data. With a
                // code other than 1 the server's message is shown, and concatenating with "" turns
                // a null message into the text null rather than failing.
                if (bean == null) {
                    showToast("获取数据失败");
                } else if (bean.getCode() != 1) {
                    showToast("" + bean.getMessage());
                } else if (bean.getData() == null) {
                    showToast("获取数据失败");
                } else {
                    logger.d("requestDetailsData = " + bean.toString());
                    Bundle bundle = new Bundle();
                    // The data object is stored under the dataBean key, the key
                    // LeavePreViewActivity reads in its initData.
                    bundle.putSerializable("dataBean", bean.getData());
                    startActivity(LeavePreViewActivity.class, bundle);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogUtil.disMissProgress();
                showToast("获取数据失败，请检查网路是否连接");
            }
        });
        request.setTag("RequestLeaveDetails");
        mRequestQueue.add(request);
    }

    @OnClick({R.id.rtly_actionbar_back, R.id.rtly_actionbar_add})
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.rtly_actionbar_back:
                finish();
                break;
            //跳转到请假申请界面
            case R.id.rtly_actionbar_add:
                startActivity(LeaveAddActivity.class);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity here and is then still passed on to the superclass handler.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
