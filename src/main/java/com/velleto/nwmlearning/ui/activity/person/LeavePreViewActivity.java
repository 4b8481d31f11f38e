/*
 * Shows a leave request passed in under the dataBean extra and lets the user share an image of it
 * through WeChat. initData reads the DataBean and stamps today's date into the header and the
 * creation time. initServices then copies each non-null field into its text view. The share button
 * checks getIsFromService. If it is false, uploadLeave posts the fields to the update endpoint
 * first and shares on success; if it is true, sharing starts at once. Sharing captures the scroll
 * view as a bitmap and opens a share panel whose outcome shareListener reports.
 */
package com.velleto.nwmlearning.ui.activity.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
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
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.base.BaseActivity;
import com.velleto.nwmlearning.bean.LeaveBean;
import com.velleto.nwmlearning.utils.BitmapUtil;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.DateUtils;
import com.velleto.nwmlearning.utils.DialogUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

/**
 * 请假预览界面
 */
public class LeavePreViewActivity extends BaseActivity {

    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;
    @BindView(R.id.imgb_actionbar_search)
    ImageButton imgbSearch;
    @BindView(R.id.imgb_actionbar_person)
    ImageButton imgbPerson;
    @BindView(R.id.tv_leave_preview_date)
    TextView tvLeaveDate;
    @BindView(R.id.tv_leave_preview_name)
    TextView tvName;
    @BindView(R.id.tv_leave_preview_company)
    TextView tvCompany;
    @BindView(R.id.tv_leave_preview_type)
    TextView tvLeaveType;
    @BindView(R.id.tv_leave_preview_reason)
    TextView tvLeaveReason;
    @BindView(R.id.tv_leave_preview_explain)
    TextView tvLeaveExplain;
    @BindView(R.id.tv_leave_preview_start)
    TextView tvStartTime;
    @BindView(R.id.tv_leave_preview_end)
    TextView tvEndTime;
    @BindView(R.id.tv_leave_preview_class)
    TextView tvClass;
    @BindView(R.id.srv_leave_preview)
    ScrollView srvPreview;

    /**
     * Set once in initData from the intent and read by every later method. A successful upload
     * sets its isFromService flag, so a second tap shares without uploading again.
     */
    private LeaveBean.DataBean leaveData;
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_leave_preview);
    }

    @Override
    protected void initActionBar() {
        tvTitle.setText("培训班请假");
        imgbPerson.setVisibility(View.INVISIBLE);
        imgbSearch.setVisibility(View.GONE);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void initData() {
        leaveData = (LeaveBean.DataBean) getIntent().getSerializableExtra("dataBean");
        // The same formatted string of today's date feeds the header label and is also passed with
        // a second pattern to DateUtils.getDateFormat to produce the creation time stored on
        // leaveData.
        String dates = DateUtils.getNowDateFormat("yyyy年MM月dd日");
        tvLeaveDate.setText("请假日期：" + dates);
        leaveData.setCreationTime(DateUtils.getDateFormat(dates, "yyyy-MM-dd HH:mm:ss"));

        assert leaveData != null;
        initServices();
    }

    private void initServices() {
        // A null field leaves its view showing whatever text the layout gives it.
        if (leaveData.getClassName() != null){
            tvClass.setText(leaveData.getClassName());
        }
        logger.i("123321 = " + leaveData.getRealname());
        if (leaveData.getRealname() != null ){
            tvName.setText(leaveData.getRealname());
        }
        if (leaveData.getTitle() != null){
            tvCompany.setText(leaveData.getTitle());
        }
        // Type 1 and type 2 each map to a fixed label, and any other value leaves the type view
        // unchanged.
        if (leaveData.getTypes() == 1){
            tvLeaveType.setText("因公");
        } else if (leaveData.getTypes() == 2) {
            tvLeaveType.setText("因私");
        }
        if (leaveData.getLeaveCause() != null){
            tvLeaveReason.setText(leaveData.getLeaveCause());
        }
        if (leaveData.getLeaveExplain() != null){
            tvLeaveExplain.setText(leaveData.getLeaveExplain());
        }
        // Start and end times are shown reformatted with a year-month-day hour-minute pattern.
        if (leaveData.getStarTime() != null){
            tvStartTime.setText(DateUtils.getDateFormat(leaveData.getStarTime(), "yyyy年MM月dd日 HH:mm"));
        }
        if (leaveData.getEndTime() != null){
            tvEndTime.setText(DateUtils.getDateFormat(leaveData.getEndTime(), "yyyy年MM月dd日 HH:mm"));
        }

    }

    @Override
    protected void addListener() {

    }

    @OnClick({R.id.imgb_actionbar_back, R.id.btn_leave_preview_shareWX})
    public void onClick(View view) {
        switch (view.getId()) {
            //返回上一级界面
            case R.id.imgb_actionbar_back:
                finish();
                break;
            //分享到微信
            case R.id.btn_leave_preview_shareWX:
                if (leaveData.getIsFromService()){
                    shareLeavePreview();
                } else {
                    // The upload reaches shareLeavePreview only after the server reports code 1,
                    // so a failed upload shares nothing.
                    uploadLeave();
                }
                break;
        }
    }

    private void uploadLeave() {
        // Cancelling by tag drops an upload still in flight, so after a second tap only the newest
        // upload's reply is handled.
        mRequestQueue.cancelAll("upDataLeave");

        DialogUtil.showShareDialog(mContext, "正在整理数据...");

        StringRequest strRequest = new StringRequest(Request.Method
                .POST, ApiClient.getUpdataLeaveURL(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleUploadResult(response);
            }

            private void handleUploadResult(String response) {
                // The dialog is dismissed before any branch runs, so every outcome leaves it
                // closed.
                DialogUtil.disMissProgress();
                logger.i("LeavePreViewActivity : upDataLeave = " + response);
                Map<String, Object> dataMap = Converter.string2Map(response);
                if (dataMap == null) {
                    showToast("请假失败，请重试");
                } else if (CheckUtil.getInt1(dataMap,"code") != 1) {
                    showToast("" + CheckUtil.getString(dataMap, "message"));
                }else {
                    // Setting the flag before sharing makes later taps skip the upload even if
                    // this share is cancelled.
                    leaveData.setIsFromService(true);
                    shareLeavePreview();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogUtil.disMissProgress();
                logger.i("LeavePreViewActivity : 上传失败");
                showToast("请假失败，请检查网路是否连接");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("_userId", CheckUtil.reform(mPrefHelper.read("_userId")));
                params.put("_token", CheckUtil.reform(mPrefHelper.read("_token")));
                // trainId and types go through reform; the text fields are sent as held in
                // leaveData, with a null field sent as an empty string.
                params.put("trainId",CheckUtil.reform(leaveData.getTrainId()));
                params.put("types",CheckUtil.reform(leaveData.getTypes()));
                params.put("title",leaveData.getTitle() == null ? "" : leaveData.getTitle());
                params.put("leaveCause",leaveData.getLeaveCause() == null ? "" : leaveData.getLeaveCause());
                params.put("leaveExplain",leaveData.getLeaveExplain() == null ? "" : leaveData.getLeaveExplain());
                params.put("starTime",leaveData.getStarTime() == null ? "" : leaveData.getStarTime());
                params.put("endTime",leaveData.getEndTime() == null ? "" : leaveData.getEndTime());
                return params;
            }
        };

        strRequest.setTag("upDataLeave");
        mRequestQueue.add(strRequest);
    }

    private void shareLeavePreview() {
        // A null bitmap counts as a failure, and then nothing is shared.
        Bitmap bitmap = BitmapUtil.getBitmapFromScrollView(srvPreview);
        if (bitmap == null) {
            showToast("请假失败，请重试");
        } else {
            // ShareAction takes an Activity, so mContext must be one here. The class name becomes
            // the share text and the captured bitmap the image.
            new ShareAction((Activity) mContext).setDisplayList(SHARE_MEDIA.WEIXIN)
                    .withSubject("培训班请假")
                    .withText(leaveData.getClassName())
                    .withMedia(new UMImage(mContext, bitmap))
                    .setCallback(shareListener).open();
        }
    }

    /**
     * Only result and error show a toast; start and cancel do nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @param platform 平台类型
         * @descrption 分享开始的回调
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @param platform 平台类型
         * @descrption 分享成功的回调
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            logger.i("plat : platform" + platform);
            // The favourites target is told apart by the enum constant's name, so saving to
            // favourites shows a different toast from a share.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * @param platform 平台类型
         * @descrption 分享失败的回调
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext, " 分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                logger.i("plat : throw:" + t.getMessage());
            }
        }

        /**
         * @param platform 平台类型
         * @descrption 分享取消的回调
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the upload on destroy keeps its listeners from touching the dialog and views
        // of a closed screen.
        mRequestQueue.cancelAll("upDataLeave");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen, and the event then still reaches the superclass handler.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
