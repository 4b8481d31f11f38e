/*
 * Screen where a user fills in a leave request for a training class and passes it to a preview
 * screen. The LeaveBean.DataBean created in initActionBar collects the request: the class and the
 * start and end times are written into it when they are picked, and name, unit, type, reason and
 * explanation are copied in when create is pressed. The class comes from a list fetched into a
 * popup by a tagged POST request, the reason from a dialog whose options depend on the chosen
 * leave type, and the times from a TimeSelector. The hooks depend on an order: leaveData and
 * listView must exist before addListener attaches handlers that use them. Create runs
 * validateForm, then sends the bean to LeavePreViewActivity in a Bundle.
 */
package com.velleto.nwmlearning.ui.activity.person;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.LeaveAddClassListAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.base.BaseActivity;
import com.velleto.nwmlearning.bean.LeaveBean;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.DateUtils;
import com.velleto.nwmlearning.utils.DensityUtil;
import com.velleto.nwmlearning.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;
import org.feezu.liuli.timeselector.Utils.DateUtil;

/**
 * 培训班请假申请
 */

public class LeaveAddActivity extends BaseActivity {

    /**
     * Kinds of time passed to showTimeSelector; the kind picks both the selector title and which
     * bean time is set.
     */
    public static final int START_TIME = 0;
    public static final int END_TIME = 1;
    /**
     * The binder fills these view fields from the layout and sets them to null on unbind, so no
     * view field may be used after that.
     */
    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;
    @BindView(R.id.imgb_actionbar_search)
    ImageButton imgbSearch;
    @BindView(R.id.imgb_actionbar_person)
    ImageButton imgbPerson;
    @BindView(R.id.et_leave_name)
    EditText etLeaveName;
    @BindView(R.id.et_leave_company)
    EditText etLeaveCompany;
    @BindView(R.id.et_leave_class)
    EditText etLeaveClass;
    @BindView(R.id.et_leave_type)
    EditText etLeaveType;
    @BindView(R.id.et_leave_reason)
    EditText etLeaveReason;
    @BindView(R.id.et_leave_explain)
    EditText etLeaveExplain;
    @BindView(R.id.et_leave_start)
    EditText etLeaveStart;
    @BindView(R.id.et_leave_end)
    EditText etLeaveEnd;
    @BindView(R.id.rdb_leave_public)
    RadioButton rdbLeavePublic;
    @BindView(R.id.rdb_leave_private)
    RadioButton rdbLeavePrivate;
    @BindView(R.id.rdg_leave)
    RadioGroup rdgLeave;
    @BindView(R.id.imgb_leave_class)
    ImageButton imgbLeaveClass;
    @BindView(R.id.imgb_leave_start)
    ImageButton imgbLeaveStart;
    @BindView(R.id.imgb_leave_end)
    ImageButton imgbLeaveEnd;

    /**
     * Popup that shows the class list; initServices builds it once and every load reuses it, so
     * the list, loading and no-data views below stay inside this single content layout.
     */
    private PopupWindow classPopupWindow;
    private ListView listView;
    private LeaveAddClassListAdapter classListAdapter;
    /**
     * Backing list shared with classListAdapter; each successful load clears and refills it in
     * place so the adapter's reference stays valid.
     */
    private List<Map<String, Object>> classList = new ArrayList<>();
    private LinearLayout loadingLayout;
    private LinearLayout noDataLayout;

    private TimeSelector timeSelector;

    /**
     * The request being assembled, and the single object handed to the preview screen.
     */
    private LeaveBean.DataBean leaveData;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        // The layout id goes to the base class's two-argument onCreate; the lint warning about a
        // missing super call is suppressed because this overload is called instead of the standard
        // one.
        super.onCreate(savedInstanceState, R.layout.activity_leave_add);
    }

    @Override
    protected void initActionBar() {
        // Created before any listener exists, because the popup item click and the time selector
        // write into it.
        leaveData = new LeaveBean.DataBean();
        leaveData.setIsFromService(false);
        tvTitle.setText("培训班请假");
        imgbPerson.setVisibility(View.INVISIBLE);
        imgbSearch.setVisibility(View.GONE);
    }

    @Override
    protected void findView() {
        // Public is the default leave type, so fillCauseOptions finds a checked button when the
        // reason dialog first opens. This runs before addListener attaches the change listener, so
        // it does not clear the reason.
        rdbLeavePublic.setChecked(true);
        initServices();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking; each start here is paired with the end call in onPause.
        MobclickAgent.onPageStart("LeaveAddActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LeaveAddActivity");
        MobclickAgent.onPause(this);
    }

    private void initServices() {
        // Inflated with no parent because the layout becomes the popup's content view.
        View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_leaveadd_classlist, null);
        listView = (ListView) layout.findViewById(R.id.lv_leaveadd_classList);
        loadingLayout = (LinearLayout) layout.findViewById(R.id.lnyt_leaveadd_loading);
        noDataLayout = (LinearLayout) layout.findViewById(R.id.lnyt_leaveadd_nodata);
        // Starts in the loading state; loadClassList resets both views each time the popup opens.
        loadingLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);

        classListAdapter = new LeaveAddClassListAdapter(mContext, classList);
        listView.setAdapter(classListAdapter);

        classPopupWindow = new PopupWindow(mContext);
        // Half the screen width; the height follows the list content.
        classPopupWindow.setWidth(ScreenUtils.getScreenWidth(this) / 2);
        classPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        classPopupWindow.setContentView(layout);
        // A non-null background together with outside touches enabled lets a tap outside the popup
        // dismiss it; focusable lets the popup receive key events such as back.
        classPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#89000000")));
        classPopupWindow.setOutsideTouchable(true);
        classPopupWindow.setTouchable(true);
        classPopupWindow.setFocusable(true);
        // Returning false lets every touch continue to the popup's normal handling.
        classPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // On every dismissal, including a tap outside, the pending class-list request is cancelled
        // by its tag so that a late response does not refill a closed popup.
        classPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                classPopupWindow.dismiss();
                mRequestQueue.cancelAll("RequestClassList");
            }
        });
    }

    @Override
    protected void initData() {
        // Stored name and title are shown only when present and non-empty after CheckUtil.reform;
        // otherwise the fields keep their layout content for the user to fill in.
        if (mPrefHelper.read("realName") != null && !CheckUtil.reform(mPrefHelper.read("realName")).equals("")) {
            etLeaveName.setText(CheckUtil.reform(mPrefHelper.read("realName")));
        }
        if (mPrefHelper.read("title") != null && !CheckUtil.reform(mPrefHelper.read("title")).equals("")) {
            etLeaveCompany.setText(CheckUtil.reform(mPrefHelper.read("title")));
        }
    }

    @Override
    protected void addListener() {
        // A change of leave type clears the reason because the reason options differ between
        // public and private leave.
        rdgLeave.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                etLeaveReason.setText("");
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Each item is a map parsed from the server response; the id and class name go
                // into the bean and the name is shown in the field. validateForm treats a trainId
                // of 0 as no class chosen.
                Map map = (Map) adapterView.getItemAtPosition(position);
                leaveData.setTrainId(CheckUtil.getInt1(map, "id"));
                leaveData.setClassName(CheckUtil.getString(map, "className"));
                etLeaveClass.setText(CheckUtil.getString(map, "className"));
                classPopupWindow.dismiss();
            }
        });

        etLeaveClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the class field opens the popup and loads the list; if the popup is
                // already showing, only the pending request is cancelled.
                if (!classPopupWindow.isShowing()) {
                    loadClassList(imgbLeaveClass);
                } else {
                    mRequestQueue.cancelAll("RequestClassList");
                }
            }
        });

        etLeaveReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCauseDialog();
            }
        });

        etLeaveStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeSelector(START_TIME, etLeaveStart);
            }
        });

        etLeaveEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeSelector(END_TIME, etLeaveEnd);
            }
        });
    }

    /**
     * Builds a new dialog on each call. The options come from fillCauseOptions for the current
     * leave type, and the free-text box is visible only while the 其它原因 option is checked. Confirm
     * writes either the checked option's text or the typed text into etLeaveReason. If nothing is
     * checked, confirm just closes the dialog and the previous reason stays.
     */
    private void showCauseDialog() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.dialog_leave_cause, null);

        final EditText causeEditText = (EditText) v.findViewById(R.id.et_dialog_leave_cause);
        causeEditText.setVisibility(View.GONE);
        final RadioGroup causeGroup = (RadioGroup) v.findViewById(R.id.rg_dialog_leave_cause_option);
        fillCauseOptions(causeGroup);

        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(v).create();
        dialog.show();

        v.findViewById(R.id.tv_dialog_leave_cause_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.tv_dialog_leave_cause_true).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RadioGroup reports -1 when no button is checked.
                if (causeGroup.getCheckedRadioButtonId() != -1) {
                    RadioButton button = (RadioButton) causeGroup.findViewById(causeGroup.getCheckedRadioButtonId());
                    if (button.getText().equals("其它原因")) {
                        etLeaveReason.setText(causeEditText.getText().toString());
                    } else {
                        etLeaveReason.setText(button.getText());
                    }
                }
                dialog.dismiss();
            }
        });

        causeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                RadioButton button = (RadioButton) group.findViewById(checkedId);
                // Switching away from the free-text option clears the typed text, so hidden text
                // is never used on confirm.
                if (button.getText().equals("其它原因")) {
                    causeEditText.setVisibility(View.VISIBLE);
                } else {
                    causeEditText.setText("");
                    causeEditText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The option list is the string array for the checked leave type; if neither type button is
     * checked the array stays empty and the group gets no options.
     */
    private void fillCauseOptions(RadioGroup group) {
        String[] arrays = new String[0];
        switch (rdgLeave.getCheckedRadioButtonId()) {
            case R.id.rdb_leave_public:
                arrays = getResources().getStringArray(R.array.Leave_Cause_Public);
                break;
            case R.id.rdb_leave_private:
                arrays = getResources().getStringArray(R.array.Leave_Cause_Private);
                break;
        }
        for (String type : arrays) {
            RadioButton radioButton = new RadioButton(mContext);
            radioButton.setText(type);
            group.addView(radioButton);
        }
    }

    @OnClick({R.id.imgb_actionbar_back, R.id.btn_leave_create, R.id.imgb_leave_class, R.id.imgb_leave_start, R.id.imgb_leave_end})
    public void onClick(View view) {
        // Receives the clicks the binder forwards from the five bound buttons.
        switch (view.getId()) {
            case R.id.imgb_leave_class:
                // The class button toggles: it opens the popup and starts a load, or it closes the
                // popup and cancels the pending request.
                if (!classPopupWindow.isShowing()) {
                    loadClassList(view);
                } else {
                    classPopupWindow.dismiss();
                    mRequestQueue.cancelAll("RequestClassList");
                }
                break;
            case R.id.imgb_leave_start:
                showTimeSelector(START_TIME, etLeaveStart);
                break;
            case R.id.imgb_leave_end:
                showTimeSelector(END_TIME, etLeaveEnd);
                break;
            case R.id.btn_leave_create:
                if (validateForm()) {
                    // 设置申请基本信息
                    leaveData.setTypes(rdgLeave.getCheckedRadioButtonId() == R.id.rdb_leave_public ? 1 : 2);
                    leaveData.setRealname(etLeaveName.getText().toString());
                    leaveData.setTitle(etLeaveCompany.getText().toString());
                    leaveData.setLeaveCause(etLeaveReason.getText().toString());
                    leaveData.setLeaveExplain(etLeaveExplain.getText().toString());

                    // The filled bean goes to LeavePreViewActivity under the key "dataBean".
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dataBean", leaveData);
                    startActivity(LeavePreViewActivity.class, bundle);
                }
                break;
            case R.id.imgb_actionbar_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void showTimeSelector(final int type, final EditText editText) {
        // The selectable range runs from now to the value DateUtils.addThreeYear returns; when
        // that returns null, the fixed end string below is used.
        String nowDate = DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm");
        String date = DateUtils.addThreeYear(nowDate, "yyyy-MM-dd HH:mm");
        if (date == null) {
            date = "2020-01-01 00:00";
        }
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                // The field shows the picked time in the display pattern, while the bean stores it
                // in the yyyy-MM-dd HH:mm:ss pattern that validateForm later parses.
                editText.setText(DateUtils.getDateFormat(time, "yyyy年MM月dd日 HH:mm"));
                if (type == START_TIME) {
                    leaveData.setStarTime(DateUtils.getDateFormat(time, "yyyy-MM-dd HH:mm:ss"));
                } else if (type == END_TIME) {
                    leaveData.setEndTime(DateUtils.getDateFormat(time, "yyyy-MM-dd HH:mm:ss"));
                }
            }
        }, nowDate, date);

        if (type == START_TIME) {
            timeSelector.setTitle("请选择开始时间");
        } else if (type == END_TIME) {
            timeSelector.setTitle("请选择结束时间");
        }
        timeSelector.show();
    }

    /**
     * The popup opens at once in its loading state, 5 dp below the anchor. Any earlier request
     * with the same tag is cancelled so that only the newest response updates the list.
     */
    private void loadClassList(View view) {
        loadingLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        classPopupWindow.showAsDropDown(view, 0, dpToPx(5));
        mRequestQueue.cancelAll("RequestClassList");

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ApiClient.getFindClasslistURL(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingLayout.setVisibility(View.GONE);
                logger.i("LeaveAddActivity : response = " + response);
                // If the response does not parse into a map, or its data field does not parse into
                // a list, the previous items stay; the no-data view appears only when that
                // previous list is empty.
                Map<String, Object> map = Converter.string2Map(response);
                if (map == null) {
                    updateEmptyView();
                    showToast("请求失败");
                    return;
                }

                List<Map<String, Object>> list_data = Converter.string2ListMap(CheckUtil.reform(map.get("data")));
                if (list_data == null) {
                    updateEmptyView();
                    showToast("请求失败");
                } else {
                    // The list is replaced in place because the adapter holds this same list
                    // object.
                    classList.clear();
                    classList.addAll(list_data);
                    updateEmptyView();
                    classListAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logger.i("LeaveAddActivity : error");
                // On a network error the loading view is hidden and the same empty-state rule
                // applies as for an unparseable response.
                loadingLayout.setVisibility(View.GONE);
                updateEmptyView();
                showToast("请求失败，请检查网络是否连接");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("_userId", CheckUtil.reform(mPrefHelper.read("_userId")));
                params.put("_token", CheckUtil.reform(mPrefHelper.read("_token")));
                return params;
            }
        };
        // cancelAll in the dismiss listener and in both class-click handlers matches this tag.
        stringRequest.setTag("RequestClassList");
        mRequestQueue.add(stringRequest);
    }

    /**
     * The no-data view follows the current list contents, not the result of the last load.
     */
    private void updateEmptyView() {
        if (classList.size() <= 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    private int dpToPx(int dp) {
        return DensityUtil.dp2px(mContext, dp);
    }

    /**
     * Runs the checks in order and stops at the first failure. Name and unit show an inline error
     * on their field; the other checks show a toast. The time fields are checked only for text,
     * and the final comparison uses the times stored in the bean.
     */
    private boolean validateForm() {
        if (CheckUtil.isBlank(etLeaveName.getText().toString())) {
            showFieldError(etLeaveName, "请填写您的姓名");
            return false;
        }
        if (CheckUtil.isBlank(etLeaveCompany.getText().toString())) {
            showFieldError(etLeaveCompany, "请填写您的单位");
            return false;
        }
        if (leaveData.getTrainId() == 0) {
            showToast("请选择培训班");
            return false;
        }
        if (CheckUtil.isBlank(etLeaveReason.getText().toString())) {
            showToast("请填写请假原因");
            return false;
        }
        if (CheckUtil.isBlank(etLeaveStart.getText().toString())) {
            showToast("请选择开始时间");
            return false;
        }
        if (CheckUtil.isBlank(etLeaveEnd.getText().toString())) {
            showToast("请选择结束时间");
            return false;
        }
        // Start must be strictly before end, so an equal start and end is rejected.
        Calendar t_start = Calendar.getInstance();
        Calendar t_end = Calendar.getInstance();
        t_start.setTime(DateUtil.parse(leaveData.getStarTime(), "yyyy-MM-dd HH:mm"));
        t_end.setTime(DateUtil.parse(leaveData.getEndTime(), "yyyy-MM-dd HH:mm"));
        if (t_start.getTime().getTime() >= t_end.getTime().getTime()) {
            showToast("开始时间应小于结束时间");
            return false;
        }
        return true;
    }

    private void showFieldError(EditText errorView, String message) {
        // The message is wrapped in red font markup for the field's error popup. Focus is forced,
        // in touch mode too, so the field with the error takes focus.
        errorView.setError(Html.fromHtml("<font color=#ff0000>" + message + "</font>"));
        errorView.setFocusable(true);
        errorView.setFocusableInTouchMode(true);
        errorView.requestFocus();
        errorView.requestFocusFromTouch();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen, and then the default key handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
