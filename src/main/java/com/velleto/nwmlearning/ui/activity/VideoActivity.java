/*
 * Plays one courseware video in a VideoView and, on leaving, uploads the learning state to the
 * server. initData takes the title and URL from the intent map, addListener starts playback once
 * the player is prepared and sets videoPlayed, and both the action-bar back button and the
 * hardware Back key go through handleBack. That flag is the only link between playback and
 * leaving: unset, the screen just closes; set, it pauses, posts wareId, courseId and trainId with
 * the stored user id and token, and closes only on a code-1 reply or when the user gives up in the
 * failure dialog.
 */
package com.velleto.nwmlearning.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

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
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.DialogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频课件：播放 data 中 content 的视频地址，离开时上传学习进度（视频开始播放过才上传）。
 * data is the courseware row with courseId and trainId added (LessonDetailsBFragment).
 */
public class VideoActivity extends BaseActivity {

    @BindView(R.id.imgb_actionbar_back)
    ImageButton imgbBack;
    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;
    @BindView(R.id.imgb_actionbar_search)
    ImageButton imgbSearch;
    @BindView(R.id.imgb_actionbar_person)
    ImageButton imgbPerson;
    @BindView(R.id.vv_video)
    VideoView vvVideo;
    @BindView(R.id.pb_video_loading)
    ProgressBar pbVideoLoading;

    /**
     * Starts as an empty map so initData and getParams have a map to read when the intent carries
     * no data extra.
     */
    private Map<String, Object> dataMap = new HashMap<>();
    /** 视频已开始播放 */
    private boolean videoPlayed = false;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_video);
    }

    @Override
    protected void initActionBar() {
        imgbSearch.setVisibility(View.GONE);
        imgbPerson.setVisibility(View.GONE);
    }

    @Override
    protected void findView() {
        vvVideo.setMediaController(new MediaController(this));
    }

    @Override
    protected void initData() {
        Map<String, Object> data = (Map<String, Object>) getIntent().getSerializableExtra("data");
        if (data != null) {
            // Replaced only when the extra exists; otherwise the empty default stays.
            dataMap = data;
        }
        tvTitle.setText(CheckUtil.getString(dataMap, "title"));
        String videoUrl = CheckUtil.getString(dataMap, "content");
        logger.i("VideoActivity : videoUrl = " + videoUrl);
        // With no URL, setVideoURI is never called, so onPrepared never fires, videoPlayed stays
        // false and Back simply closes the screen.
        if (videoUrl.length() == 0) {
            pbVideoLoading.setVisibility(View.GONE);
            showToast("视频地址为空");
            return;
        }
        vvVideo.setVideoURI(Uri.parse(videoUrl));
    }

    @Override
    protected void addListener() {
        vvVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                pbVideoLoading.setVisibility(View.GONE);
                vvVideo.start();
                // Set when playback starts, not after any amount is watched, and never cleared, so
                // from here on every Back goes through the upload.
                videoPlayed = true;
            }
        });
        vvVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                pbVideoLoading.setVisibility(View.GONE);
                showToast("视频播放失败");
                // Returning true marks the error handled, so VideoView shows no dialog of its own;
                // videoPlayed keeps its value, so a failure after a start still uploads on Back.
                return true;
            }
        });
    }

    @OnClick(R.id.imgb_actionbar_back)
    public void onClick() {
        handleBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            // Consuming the key stops the default Back handling from finishing the activity before
            // the upload has answered.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleBack() {
        if (videoPlayed) {
            // Pausing first keeps the video from playing behind the progress dialog while the
            // request runs.
            vvVideo.pause();
            DialogUtil.showProgressDialog(mContext, "正在上传学习进度...");
            requestLearningState();
        } else {
            finish();
        }
    }

    /**
     * 上传学习进度
     */
    private void requestLearningState() {
        // A retry from the failure dialog cancels any earlier upload still pending under this tag,
        // so at most one is in flight.
        mRequestQueue.cancelAll("VideoActivity");
        StringRequest request = new StringRequest(Request.Method.POST, ApiClient.getChangeLearningState(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logger.i("VideoActivity : " + response);
                        DialogUtil.disMissProgress();
                        if (response.equals("Error:null")) {
                            showUploadFailedDialog();
                        } else {
                            Map<String, Object> responseMap = Converter.string2Map(response);
                            // Only code 1 lets the screen close; any other code, the "Error:null"
                            // reply and a network error all lead to the same retry dialog.
                            if (CheckUtil.getInt1(responseMap, "code") == 1) {
                                finish();
                            } else {
                                showUploadFailedDialog();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logger.i("VideoActivity : 未知错误");
                DialogUtil.disMissProgress();
                showUploadFailedDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Params are built when Volley sends the request, so each retry reads the current
                // _userId and _token; wareId is the courseware row's own id.
                params.put("_userId", CheckUtil.reform(mPrefHelper.read("_userId")));
                params.put("_token", CheckUtil.reform(mPrefHelper.read("_token")));
                params.put("wareId", CheckUtil.getString(dataMap, "id"));
                params.put("courseId", CheckUtil.getString(dataMap, "courseId"));
                params.put("trainId", CheckUtil.getString(dataMap, "trainId"));
                return params;
            }
        };
        request.setTag("VideoActivity");
        mRequestQueue.add(request);
    }

    private void showUploadFailedDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("学习进度上传失败，是否重新上传？点击“取消”将丢失学习进度并退出此页面")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Closes without another upload, discarding this session's progress as the
                        // message warns.
                        finish();
                    }
                })
                .setPositiveButton("重新上传", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        DialogUtil.showProgressDialog(mContext, "正在上传学习进度...");
                        requestLearningState();
                    }
                })
                .create()
                .show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Also stops playback when another screen covers this one.
        vvVideo.pause();
    }

    @Override
    protected void onDestroy() {
        vvVideo.stopPlayback();
        super.onDestroy();
    }
}
