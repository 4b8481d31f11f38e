/*
 * Plays one audio lesson whose address comes from the intent's "data" map, and reports the lesson
 * as learned once at least 90% of it has been heard. Start-up checks the network first: on WiFi
 * playback starts at once, otherwise a dialog asks before starting or closes the screen. A
 * one-second Timer posts messages to a main-thread Handler, which updates the seek bar, elapsed
 * time and play icon and sets the finished flag. The player is released on back or destroy, and
 * destroy uploads the progress when finished is set, offering a retry dialog when the server
 * refuses it.
 */
package com.velleto.nwmlearning.ui.activity;

import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.utils.AdLog;
import com.velleto.nwmlearning.utils.MyDialog;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.DialogUtil;
import com.velleto.nwmlearning.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class VoicePlayActivity extends AppCompatActivity {

    private AdLog logger = AdLog.clog();

    @BindView(R.id.iv_voice_stop)
    ImageView ivVoiceStop;
    @BindView(R.id.tv_voiceplay)
    TextView tvVoiceplay;
    @BindView(R.id.sb_voice)
    SeekBar sbVoice;
    @BindView(R.id.tv_voicetotal)
    TextView tvVoicetotal;

    /**
     * Set by the progress handler once playback passes 90% of the duration and never cleared, so
     * seeking back afterwards still leads to an upload in onDestroy.
     */
    private boolean finished = false; //标记是否完成

    /**
     * A cancelled Timer or an already scheduled TimerTask cannot be scheduled again, so stopTimer
     * nulls both and startTimer builds fresh ones.
     */
    Timer timer;
    TimerTask timerTask;


    public MediaPlayer mediaPlayer; //描述:音频mediaPlayer
    private String courseId, trainId;
    private Uri contentUri; //给mediaplayer设置音频资源
    /**
     * Replaced in initData by the map passed in the intent; its "id" entry becomes the wareId that
     * uploadProgress sends.
     */
    private Map<String, Object> data = new HashMap<>();

    /**
     * Last seek bar value seen by the listener, in milliseconds because the bar's maximum is set
     * to the duration; seekTo uses it when the user lets go of the bar.
     */
    private int progress;

    private static final int MSG_PROGRESS = 0;
    //更新进度
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    // The timer can still deliver a queued tick after the player has been released
                    // and nulled, so such ticks are skipped.
                    if (mediaPlayer == null) break;
                    int duration = mediaPlayer.getDuration();
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    logger.i("语音播放 : duration" + duration + "currentPosition = " + currentPosition);
                    // Example: with a duration of 200000 ms and a position of 180000 ms,
                    // 180000*100/200000 is 90, so finished becomes true; the duration check avoids
                    // a division by zero.
                    if(duration > 0 && mediaPlayer.getCurrentPosition()*100/duration>=90){
                        finished = true;
                    }
                    updateProgress();
                    break;

            }
        }
    };

    /**
     * Runs on the main thread once per second while the timer is active, moving the bar to the
     * current position in milliseconds and showing the elapsed time as text.
     */
    private void updateProgress() {
        //更新进度
        sbVoice.setProgress(mediaPlayer.getCurrentPosition());

        //拖动进度条时跳转播放位置
        sbVoice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                logger.i("语音播放 : progress = " + progress);
                // The field is written on every change, including those made by setProgress, so
                // when a drag ends it holds the user's last position.
                VoicePlayActivity.this.progress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //更新进度
                mediaPlayer.seekTo(progress);
            }
        });

        // Milliseconds are truncated to whole seconds before formatting, so 65999 ms shows as
        // 01:05.
        tvVoiceplay.setText(formatTime(mediaPlayer.getCurrentPosition() / 1000));

        // Once playback is no longer running, the icon switches back to play.
        if (!mediaPlayer.isPlaying()) {
            ivVoiceStop.setImageResource(R.drawable.voicestart);
        }
    }


    /**
     * 描述:秒钟转换
     *
     * @param secondTime 秒钟
     * @return 格式化后的时间..例如:01:46:40
     */
    private String formatTime(long secondTime) {
        // Example: 3725 seconds gives minute 62 and second 5, then hour 1 and minute 2, and
        // finally "01:02:05"; 59 seconds gives "00:59" with no hour part.
        int time = (int) secondTime;
        int hour = 0;
        int minute = 0;
        int second = time;

        if (time >= 60) {
            minute = time / 60;
            second = time % 60;
        }

        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }

        String timeString = "";

        // Seconds and minutes are always padded to two digits; hours appear only when non-zero and
        // are padded when below ten.
        if (second < 10) {
            timeString = "0" + second;
        } else {
            timeString = "" + second;
        }

        if (minute < 10) {
            timeString = "0" + minute + ":" + timeString;
        } else {
            timeString = minute + ":" + timeString;
        }

        if (hour == 0) {
            timeString = "" + timeString;
        } else {
            if (hour < 10 && hour > 0) {
                timeString = "0" + hour + ":" + timeString;
            } else {
                timeString = hour + ":" + timeString;
            }
        }

        return timeString;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_paly);
        // Views must be bound before initData, which sets their listeners and may start playback
        // straight away.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        data = (Map<String, Object>) getIntent().getSerializableExtra("data");
        courseId = CheckUtil.getString(data, "courseId");
        trainId = CheckUtil.getString(data, "trainId");
        // When CheckUtil reports the content empty, the string "null" is parsed instead; if
        // MediaPlayer.create then fails, startPlayback returns early.
        contentUri = Uri.parse(CheckUtil.isEmptyForJson(CheckUtil.getString(data, "content")) ? "null" : CheckUtil.getString(data, "content"));

        /* 检测网络状态 */
        if (NetworkUtils.isConnected(this)) {
            if (NetworkUtils.isWifi(this)) {
                startPlayback();
            } else {
                showNetworkDialog("无可用WiFi,使用移动网络继续播放?", "继续播放", true);
            }
        } else {
            showNetworkDialog("检测到当前未连接网络,请联网!", "确定", false);
        }

        // Taps do nothing until a player exists, for example while a network dialog is still open;
        // after that they toggle between pause and resume.
        ivVoiceStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        pausePlayback();
                    } else {
                        startPlayback();
                    }
                }
            }
        });
    }

    /**
     * @param networkMsg  提示信息
     * @param buttonText  确定按钮提示语
     * @param gotoPlayActivity 点击确定后是否开始播放
     */
    private void showNetworkDialog(final String networkMsg, String buttonText, final boolean gotoPlayActivity) {
        // The dialog cannot be dismissed by tapping outside it or by back, so one of its two
        // buttons must be pressed.
        LinearLayout mLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.vedio_iswifi, null);
        final MyDialog mDialog = new MyDialog(VoicePlayActivity.this);
        mDialog.setCancelable(false);//设置点击空白处或返回键无效
        mDialog.show();
        mDialog.getWindow().setContentView(mLayout);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
        // The dialog is four fifths of the display width, e.g. 864 px on a 1080 px screen.
        p.width = (d.getWidth() * 4) / 5;
        mDialog.getWindow().setAttributes(p);
        TextView mTvMsg = ((TextView) mLayout.findViewById(R.id.tv_vedio_dialog));
        Button mBtnSure = ((Button) mLayout.findViewById(R.id.bt_dialog_sure));
        Button mBtnMiss = ((Button) mLayout.findViewById(R.id.bt_dialog_miss));
        mTvMsg.setText(networkMsg);
        mBtnSure.setText(buttonText);
        mBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if(gotoPlayActivity){
                    startPlayback();
                }
            }
        });
        mBtnMiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // The dismiss button closes the screen whatever message was shown.
                finish();
            }
        });
    }

    /**
     * 暂停播放音乐
     */
    private void pausePlayback() {
        // The timer is stopped before pausing so no further ticks update the views while paused.
        if (mediaPlayer != null) {
            //移除定时器
            stopTimer();
            //暂停按钮图片切换
            ivVoiceStop.setImageResource(R.drawable.voicestart);
            //mediaPlayer暂停音频播放
            mediaPlayer.pause();
        }
    }

    private void startPlayback() {
        // A first call creates and starts the player and later calls resume it; if creation fails
        // the method returns before any view is touched.
        if (mediaPlayer == null) {
            doPlayback();
            if (mediaPlayer == null) return;
        } else {
            mediaPlayer.start();
        }
        // The total time and the bar's maximum both come from the duration in milliseconds, so bar
        // values match seekTo positions; e.g. 125000 ms shows as 02:05.
        tvVoicetotal.setText(formatTime(mediaPlayer.getDuration() / 1000));
        sbVoice.setMax(mediaPlayer.getDuration());

        //发送消息,启用定时器
        stopTimer();
        // stopTimer runs first so a resume never schedules a second timer on top of a running one.
        startTimer();

        ivVoiceStop.setImageResource(R.drawable.voicestop);
    }

    /**
     * 描述:播放音频
     */
    private void doPlayback() {
        // MediaPlayer.create returns a prepared player, or null when the source cannot be
        // prepared, which the caller checks for.
        mediaPlayer = MediaPlayer.create(this, contentUri); //当前的音频路径
        if (mediaPlayer == null) return;
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//播放的音频类型标记为MUSIC
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() { //播放异常时调用
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Resetting returns the player to its idle state; returning false reports the
                // error as not handled.
                mediaPlayer.reset(); //恢复到未初始化的状态
                return false;
            }
        });
        mediaPlayer.start(); //开始播放
    }

    @Override
    protected void onDestroy() {
        // The field is nulled after release so any tick still queued skips its work.
        if (mediaPlayer != null) {
            mediaPlayer.stop(); //停止当前播放的音频
            mediaPlayer.release();  //释放这个实例相关资源
            mediaPlayer = null;  //置空并释放
        }
        // Progress is uploaded only when the 90% mark was reached; the request is sent from here
        // and its reply arrives later.
        if(finished){
            uploadProgress();
        }
        stopTimer();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back releases the player and closes the screen itself, so onDestroy later finds the
        // player null and does not release it again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mediaPlayer != null) {
                mediaPlayer.stop(); //停止当前播放的音频
                mediaPlayer.release();  //释放这个实例相关资源
                mediaPlayer = null;  //置空并释放
            }
            stopTimer();
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 描述:启动定时器
     */
    private void startTimer() {
        // The first tick comes one second after scheduling and then one every second.
        if (timer == null) timer = new Timer();
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    sendProgressMessage(MSG_PROGRESS);
                }
            };
        }

        if (timer != null && timerTask != null)
            timer.schedule(timerTask, 1000, 1000); //延时1000ms后执行,1000ms执行一次
    }

    private void stopTimer() {
        // Cancelling the Timer ends its background thread; the task is cancelled too and both
        // fields are nulled.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    //使用handler发送定时器的信息...以便于mediaPlayer得到当前的播放时间
    public void sendProgressMessage(int what) {
        // Called on the Timer's thread; the message is handled by the handler on the main thread,
        // where views may be changed.
        if (handler != null) {
            Message msg = Message.obtain(handler, what);
            handler.sendMessage(msg);
        }
    }

    /* 上传保存播放进度 */
    private void uploadProgress() {
        // Pending requests with the same tag are cancelled first, so a retry replaces an earlier
        // upload instead of doubling it.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("VideoActivity");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ApiClient.getChangeLearningState(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logger.i("VideoActivity : " + response);
                        DialogUtil.disMissProgress();
                        // A reply of exactly "Error:null" counts as failure; otherwise the reply
                        // is converted to a map and its code value must be 1, which closes the
                        // screen.
                        if(response.equals("Error:null")){
                            showUploadFailedDialog();
                        }else{
                            if (Converter.object2Integer(Converter.string2Map(response).get("code")) == 1) {
                                finish();
                            } else {
                                showUploadFailedDialog();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        logger.i("VideoActivity : 未知错误");
                        // Network or server errors also dismiss any retry progress view and offer
                        // the retry dialog.
                        DialogUtil.disMissProgress();
                        showUploadFailedDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The user id and token come from stored preferences; wareId is the "id" entry of
                // the intent map, sent as the text "null" when absent.
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                params.put("wareId", String.valueOf(data.get("id")));
                params.put("courseId", courseId);
                params.put("trainId", trainId);
                return params;
            }
        };
        // The tag lets the next upload cancel this one.
        stringRequest.setTag("VideoActivity");
        NwMLearningApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    //弹出上传失败对话框
    private void showUploadFailedDialog() {
        // The upload runs from onDestroy, so the screen may be gone; no dialog can show then.
        if (isFinishing()) return;
        // Cancel discards the progress and closes the screen; retry shows a loading view and sends
        // the upload again, which may end in this dialog once more.
        new AlertDialog.Builder(this).setTitle("提示").setMessage("学习进度上传失败，是否重新上传？点击“取消”将丢失学习进度并退出此页面").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setPositiveButton("重新上传", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The loading view opened here is dismissed when the request returns.
                DialogUtil.showProgressDialog(VoicePlayActivity.this, "正在上传学习进度...");
                uploadProgress();
            }
        }).create().show();
    }
}
