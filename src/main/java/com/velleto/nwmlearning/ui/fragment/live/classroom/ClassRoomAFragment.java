/*
 * Shows a live classroom as a paged message list and lets the course author or teacher post text,
 * photos, short voice clips and long recordings that are cut into chunks of about a minute.
 * Uploads run on UploadThread and report back through handler messages, which update the views on
 * the handler's thread. A single Timer with one TimerTask sends a RECORD_TICK every second while
 * recording is true and a TIMER_TICK otherwise, so stopTimer must run before each startTimer. In
 * course state 2, requestLiveClassPage leads to bindPageData and then loadNextPageIfNeeded, which
 * either fetches more pages or restarts the timer, and after 15 idle ticks the page is reloaded.
 * onDestroy posts the voice ids collected by the adapter back to the server.
 */
package com.velleto.nwmlearning.ui.fragment.live.classroom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.ClassRoomAFragmentAdapter21;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.base.BaseLazyFragment;
import com.velleto.nwmlearning.bean.LiveClassABean;
import com.velleto.nwmlearning.help.FastJsonRequest;
import com.velleto.nwmlearning.help.UploadThread;
import com.velleto.nwmlearning.ui.activity.live.LiveClassroomActivity;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;
import com.velleto.nwmlearning.ui.view.talkbar.AudioRecordButton;
import com.velleto.nwmlearning.ui.view.talkbar.MediaManager;
import com.velleto.nwmlearning.ui.view.talkbar.TalkBarLayout_HasTalk;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.DateUtils;
import com.velleto.nwmlearning.utils.ToastUtils;
import com.velleto.nwmlearning.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 直播课堂界面
 */
public class ClassRoomAFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, PullUpSwipeRefreshLayout.OnLoadListener {

    private static final int FIRST_PAGE = 1;
    /**
     * Also sent as the upload "types" value for voice, while images use 1, so the UPLOAD_START
     * case checks msg.obj against both 1 and this value.
     */
    private static final int TYPE_VOICE = 2;
    private static final int TYPE_TEXT = 3;
    /**
     * TYPE_TEXT, TYPE_IMAGE_MESSAGE and TYPE_VOICE_MESSAGE only choose the branch inside
     * addLocalMessage and are never sent to the server.
     */
    private static final int TYPE_IMAGE_MESSAGE = 4;
    private static final int TYPE_VOICE_MESSAGE = 5;
    /**
     * TIMER_TICK and RECORD_TICK are handler message codes, kept distinct from the upload codes 0,
     * 1 and -1 declared below.
     */
    private static final int TIMER_TICK = 6;
    private static final int RECORD_TICK = 7;
    /**
     * Set in onCreateView and released as the last step of onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.ll_star_stop)
    LinearLayout llStarStop;
    @BindView(R.id.tv_hour)
    TextView tvHour;
    @BindView(R.id.tv_min)
    TextView tvMin;
    @BindView(R.id.tv_second)
    TextView tvSecond;
    private PullUpSwipeRefreshLayout refreshLayout;
    private RelativeLayout loadingLayout;
    private ListView listView;
    private ClassRoomAFragmentAdapter21 adapter;
    private TalkBarLayout_HasTalk talkBar;
    private LinearLayout uploadLayout;
    private TextView uploadText;
    /**
     * Read from the fragment arguments in initData and sent with every request and upload.
     */
    String courseId;
    private int authorId;
    /**
     * authorId and teacherId are compared with currentUserId to decide who sees the talk bar, who
     * may record long audio and which rows are filtered in bindPageData.
     */
    private int teacherId;
    private int currentUserId;
    private String userName;
    /**
     * Holds only the most recent page returned by the server, replaced in bindPageData. Its size
     * drives the new-row range on reloads and the count in loadNextPageIfNeeded.
     */
    List<LiveClassABean.DataBean.ListBean> liveList = new ArrayList<>();
    /**
     * Chosen before the camera is launched so that onActivityResult request 1 can find the picture
     * the camera wrote there.
     */
    private String photoPath = null;
    /**
     * The page requested next. It is also sent as maxReadingPageNum in dispatchFirstInvisible.
     */
    int pageNumber = FIRST_PAGE;
    int defaultPage = FIRST_PAGE;
    private static final int UPLOAD_START = 0;
    private static final int UPLOAD_SUCCESS = 1;
    private static final int UPLOAD_FAIL = -1;

    /**
     * Taken from the server's isLastPage; when true, onLoad outside state 2 stops advancing pages.
     */
    Boolean lastPage = false;
    Boolean uploadSucceeded = false;
    /**
     * Set when a reload comes from the 15-tick poll, so bindPageData adds only new rows. onRefresh
     * clears it so the list is bound again from page 1.
     */
    Boolean reloadPending = false;
    int uploadState = UPLOAD_FAIL;
    /**
     * Counts TIMER_TICK messages while not recording and is reset to 0 when it reaches 15.
     */
    int timerTicks = 0;
    /**
     * Set to null after cancel because a cancelled Timer cannot schedule again. startTimer then
     * creates a fresh one.
     */
    Timer timer;

    /**
     * A TimerTask can be scheduled only once, so stopTimer cancels and drops it and startTimer
     * builds a new one.
     */
    TimerTask recordTimerTask;

    /**
     * From the arguments. State 2 takes the polling and append path, while states 1 and 3 stop the
     * timer on its next idle tick.
     */
    int courseState;
    private TextView lastCommentView;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Comma-joined voice ids from the adapter, with the trailing character removed in onDestroy,
     * and sent by dispatchFirstInvisible.
     */
    private String liveIds;
    private PowerManager powerManager = null;
    /**
     * Not reference counted (see onCreate), so a single release undoes any number of acquire
     * calls.
     */
    private PowerManager.WakeLock wakeLock = null;
    private MediaPlayer mediaPlayer = null;
    /**
     * Non-null only while a long recording chunk is running. The long-record button returns early
     * while it is set.
     */
    private MediaRecorder mediaRecorder = null;
    /**
     * File of the chunk being recorded now, rebuilt by initServices for each chunk.
     */
    private String recordPath = null;
    /**
     * Read on the timer thread to decide whether each tick is a RECORD_TICK or a TIMER_TICK.
     */
    Boolean recording = false;
    /**
     * Flipped by every click on llStarStop. When false, the next click stops and uploads; when
     * true, it starts a new recording.
     */
    Boolean longRecordStopped = false;
    /**
     * Set by onDestroyView. After that, the next successful upload deletes chunk files 0 through
     * recordIndex.
     */
    Boolean deleteRecordsAfterUpload = false;

    /**
     * Armed at second 30 of each minute and cleared when a chunk is cut, so each minute is cut at
     * most once.
     */
    Boolean halfMinuteReached = false;

    /**
     * Seconds since the current long recording started. Chunk cuts do not reset it, so the display
     * shows the total time.
     */
    long recordSeconds = 0;

    private static final String LOG_TAG = "AudioRecordTest";

    /**
     * Suffix of the chunk file name. It is raised for every new chunk and every new recording so
     * that no file is overwritten.
     */
    int recordIndex = 0;

    /**
     * Consecutive upload failures. It is raised on the upload thread before UPLOAD_FAIL is posted
     * and reset to 0 on any success.
     */
    int uploadFailCount = 0;

    String uploadFailMessage = "多次上传失败,请检查是否联网!";

    /**
     * Timer and upload callbacks post here so that view changes run on the thread that created the
     * handler.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_START:

                    uploadLayout.setVisibility(View.VISIBLE);
                    if (Converter.object2Integer(msg.obj) == 1) {
                        uploadText.setText("图片上传中...");
                    } else if (Converter.object2Integer(msg.obj) == TYPE_VOICE) {
                        uploadText.setText("语音上传中...");
                    }
                    break;
                case UPLOAD_SUCCESS:
                    showToast("上传成功");
                    uploadSucceeded = true;
                    uploadLayout.setVisibility(View.GONE);

                    break;
                case UPLOAD_FAIL:

                    // arg1 holds the "times" value of the failed upload. obj holds its file for
                    // voice and null for pictures, so pictures are never resent.
                    uploadLayout.setVisibility(View.GONE);
                    /**
                     *  上传失败5次的情况
                     * */
                    if (uploadFailCount >= 5) {
                        stopTimer();
                        if (mediaRecorder != null) {
                            mediaRecorder.stop();
                            mediaRecorder.release();
                            mediaRecorder = null;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(uploadFailMessage).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        showToast("上传失败,正在重新上传..请检查网络是否流畅");
                        // Only the author in courseState 2, or the teacher, records long audio.
                        // The retry resends the voice file whose upload failed, with its length in
                        // arg1, and does nothing if that file is gone.
                        if (msg.obj != null && ((courseState == 2 && currentUserId == authorId) || (currentUserId == teacherId))) {
                            Map<String, String> args = new HashMap<>();
                            args.put("types", String.valueOf(TYPE_VOICE));
                            args.put("times", String.valueOf(msg.arg1));

                            File file = (File) msg.obj;
                            logger.i("长录音UpLoad : UPLOAD_FAIL = " + file.getAbsolutePath());
                            if (file.exists()) {
                                Map<String, File> files = new HashMap<>();
                                files.put("file", file);
                                uploadFile(args, files);
                            }
                        }
                    }
                    break;

                // With the one-second period set in startTimer, 15 ticks mean a poll about every
                // 15 seconds.
                case TIMER_TICK:
                    timerTicks++;
                    if (!recording) {

                        if (courseState == 3 || courseState == 1) {
                            stopTimer();
                        } else if (timerTicks == 15) {
                            stopTimer();
                            timerTicks = 0;
                            reloadPending = true;
                            requestLiveClassPage();
                        }
                        uploadLayout.setVisibility(View.GONE);
                    }
                    break;
                // Runs once per second while recording. It updates the on-screen clock and decides
                // when to cut the current chunk.
                case RECORD_TICK:
                    recordSeconds += 1;
                    // Maps the amplitude since the last call onto levels 1 to 7. For example, 0
                    // gives 1 and 32767 gives 32767*7/32768 + 1 = 7, all in int arithmetic.
                    int level = mediaRecorder.getMaxAmplitude() * 7 / 32768 + 1;
                    logger.i("声音大小:" + level);
                    updateTimeDisplay(recordSeconds);
                    // This arms the cut once per minute; it is cleared when a cut is taken.
                    if (recordSeconds % 60 == 30) {
                        halfMinuteReached = true;
                    }
                    // Prefers a quiet cut (level 2 or less) in seconds 57 to 59 of the minute, and
                    // otherwise forces one at the minute mark. Example: armed at 90 s, the chunk
                    // is cut at 117 s if quiet, or else at 120 s.
                    if (level <= 2 && (recordSeconds % 60) >= 57 && halfMinuteReached) {
                        logger.i("声音大小:level小于2走这里了?");
                        halfMinuteReached = false;
                        splitLongRecording();
                    } else if (recordSeconds % 60 == 0 && recordSeconds >= 60 && halfMinuteReached) {
                        halfMinuteReached = false;
                        splitLongRecording();
                    }
                    uploadLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        }
    };

    TimerTask tickTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = TIMER_TICK;
            handler.sendMessage(message);
        }
    };

    /**
     * The wake lock is created once here. It is acquired when a long recording starts and released
     * when it stops and in onDestroyView.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
        powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "LongRecordLock");
        wakeLock.setReferenceCounted(false);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.live_classroom_fragment_a;
    }

    /**
     * Wires the talk bar controls and hides the list behind the loading view until the first page
     * response arrives.
     */
    @Override
    protected void initViewsAndEvents(View rootView) {

        refreshLayout = (PullUpSwipeRefreshLayout) rootView.findViewById(R.id.pullUpSwipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        uploadLayout = (LinearLayout) rootView.findViewById(R.id.lnyt_live_classroom_fragment_a_upload);
        uploadLayout.setVisibility(View.GONE);

        uploadText = (TextView) rootView.findViewById(R.id.tv_live_classroom_fragment_a_upload_text);
        lastCommentView = (TextView) rootView.findViewById(R.id.tv_last_comment);
        talkBar = (TalkBarLayout_HasTalk) rootView.findViewById(R.id.live_classroom_fragment_a_talkbar);
        talkBar.setVisibility(View.GONE);
        talkBar.btnSendMessage.setVisibility(View.GONE);
        talkBar.etInputMessage.addTextChangedListener(new InputTextWatcher());
        talkBar.lnytCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera writes the picture to this path through EXTRA_OUTPUT, and
                // onActivityResult then reads the same field.
                photoPath = Utils.getDiskSDCardDir("images").getPath() + "/" + Utils.getNowTime() + ".png";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
                startActivityForResult(intent, 1);
                talkBar.lnytMore.setVisibility(View.GONE);
            }
        });

        // Starts a long recording only when no recorder is running.
        talkBar.longRecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaRecorder != null) {
                    return;
                }
                // Stops the poll timer first, because initServices calls startTimer, which needs a
                // freshly created task.
                stopTimer();
                recording = true;

                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // A start after a stop takes a new file and a new count, as the start/stop
                    // button does, and leaves that button ready to stop.
                    recordSeconds = 0;
                    recordIndex++;
                    longRecordStopped = false;
                    wakeLock.acquire();
                    llStarStop.setVisibility(View.VISIBLE);
                    initServices();
                } else {
                    ToastUtils.showToast("SD卡不存在,无法录制");
                }
            }
        });
        // A single button both stops and restarts long recording, depending on longRecordStopped.
        llStarStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!longRecordStopped) {
                    stopTimer();
                    recording = false;
                    if (mediaRecorder != null) {
                        mediaRecorder.stop();
                        mediaRecorder.release();
                        mediaRecorder = null;
                    }
                    wakeLock.release();
                    // Sends only the part past the last full minute. For example, 135 s gives 15
                    // and 45 s gives 45.
                    String seconds = String.valueOf((int) recordSeconds >= 60 ? recordSeconds % 60 : recordSeconds);
                    Map<String, String> args = new HashMap<>();
                    args.put("types", String.valueOf(TYPE_VOICE));
                    args.put("times", seconds);
                    File file = new File(recordPath);
                    logger.i("长录音UpLoad : llStarStop = " + recordPath);
                    // The local row and the upload are skipped when the chunk file was never
                    // written.
                    if (file.exists()) {
                        addLocalMessage(TYPE_VOICE_MESSAGE, null, null, recordPath, seconds);
                        Map<String, File> files = new HashMap<>();
                        files.put("file", file);
                        uploadFile(args, files);
                    }
                } else {
                    // Polling may have started again since the stop; its timer makes way.
                    stopTimer();
                    recordSeconds = 0;
                    recording = true;
                    recordIndex++;
                    wakeLock.acquire();
                    initServices();
                }

                longRecordStopped = !longRecordStopped;
            }
        });
        // Gallery pick, handled as request 2 in onActivityResult.
        talkBar.lnytPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 2);
                talkBar.lnytMore.setVisibility(View.GONE);
            }
        });
        talkBar.btnSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Whitespace-only input is not sent.
                if (!talkBar.etInputMessage.getText().toString().trim().equals("")) {
                    uploadTextMessage(talkBar.etInputMessage.getText().toString().trim());
                    talkBar.closeKeyBoard();
                }

            }
        });
        // Short clips from the hold-to-talk button: the local row shows the float seconds, while
        // the upload sends them truncated to int.
        talkBar.btnTalk.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onFinished(float seconds, String filePath) {
                addLocalMessage(TYPE_VOICE_MESSAGE, null, null, filePath, seconds + "");
                Map<String, String> params = new HashMap<>();
                params.put("types", String.valueOf(TYPE_VOICE));
                params.put("times", String.valueOf((int) seconds));
                File file = new File(filePath);
                Map<String, File> files = new HashMap<>();
                files.put("file", file);
                uploadFile(params, files);
            }
        });

        listView = (ListView) rootView.findViewById(R.id.listview);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.rtly_loadprogress);
        // Loading stays visible until the page or last-comment response hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * 开始一段新的长录音，并启动计时器
     */
    private void initServices() {

        // Chunk files are named from userName and recordIndex. The cleanup in uploadFile rebuilds
        // the same name, so both must stay in step.
        recordPath = Utils.getDiskSDCardDir().getAbsolutePath() + userName + recordIndex;
        // The timer starts before the recorder. If prepare fails, both are dropped and
        // mediaRecorder stays null, so the long-record button can start again.
        startTimer();
        logger.i("长录音UpLoad : longReording = " + recordPath);
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setOutputFile(recordPath);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // Writes raw AMR narrow-band audio to recordPath.
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
            stopTimer();
            mediaRecorder.release();
            mediaRecorder = null;
            return;
        }
        mediaRecorder.start();
    }

    /**
     * For the author or teacher, a running chunk is closed and uploaded here, and the chunk files
     * are deleted once an upload succeeds. The timer is stopped first so that no tick reaches the
     * released recorder.
     */
    @Override
    public void onDestroyView() {
        stopTimer();
        if ((courseState == 2 && currentUserId == authorId) || (currentUserId == teacherId)) {
            if (mediaRecorder != null) {
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
                deleteRecordsAfterUpload = true;

                Map<String, String> args = new HashMap<>();
                args.put("types", String.valueOf(TYPE_VOICE));

                String seconds = String.valueOf((int) recordSeconds >= 60 ? recordSeconds % 60 : recordSeconds);
                args.put("times", seconds);

                File file = new File(recordPath);
                logger.i("长录音UpLoad : onDestroyView = " + recordPath);
                if (file.exists()) {
                    Map<String, File> files = new HashMap<>();
                    files.put("file", file);
                    uploadFile(args, files);
                }
            }
        }
        // Called whether or not a recording ran; with reference counting off, one release is
        // enough.
        wakeLock.release();
        super.onDestroyView();
        if (null != talkBar) {
            talkBar.removeAllViews();
            talkBar = null;
        }
        // Runs after the talk bar is cleared and clears the four bound views through
        // InnerUnbinder.
        unbinder.unbind();
    }

    private void notifyFirstUserVisible() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Page start and end for MobclickAgent are paired in onResume and onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ClassRoomAFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ClassRoomAFragment");
    }

    /**
     * Only RESULT_OK results are handled. Both pictures go out with types 1, from photoPath for
     * request 1 and from the picked URI for request 2, which needs data to be non-null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) { //RESULT_OK = -1

            Map<String, String> params = new HashMap<>();
            params.put("types", String.valueOf(1));
            switch (requestCode) {
                case 1:
                    addLocalMessage(TYPE_IMAGE_MESSAGE, null, photoPath, null, null);
                    File file = new File(photoPath);
                    Map<String, File> files = new HashMap<>();
                    files.put("file", file);
                    uploadFile(params, files);
                    break;
                case 2:
                    if (data != null) {
                        addLocalMessage(TYPE_IMAGE_MESSAGE, null, Utils.getRealPathFromURI(getActivity(), data.getData()), null, null);
                        file = new File(Utils.getRealPathFromURI(getActivity(), data.getData()));
                        Map<String, File> files2 = new HashMap<>();
                        files2.put("file", file);
                        uploadFile(params, files2);
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Reads the course and role values from the arguments. The talk bar is shown only to the
     * course author or the teacher.
     */
    @Override
    protected void initData() {
        courseId = getArguments().getString("courseId");
        authorId = getArguments().getInt("authorId");
        teacherId = getArguments().getInt("teacherId");
        currentUserId = NwMLearningApplication.getInstance().getPrefHelper().read("_userId").hashCode();
        userName = (String) NwMLearningApplication.getInstance().getPrefHelper().read("userName");
        courseState = getArguments().getInt("courseState");

        if (currentUserId != authorId && currentUserId != teacherId) {
            talkBar.setVisibility(View.GONE);
        } else {
            talkBar.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Resets paging and requests page 1. On Volley's usual main-thread delivery, the adapter is
     * assigned here before that response can be bound.
     */
    @Override
    protected void onFirstUserVisible() {

        logger.i("ClassRoomAFragment : onFirstUserVisible");
        pageNumber = FIRST_PAGE;
        lastPage = false;
        requestLiveClassPage();
        adapter = new ClassRoomAFragmentAdapter21(getActivity(), listView);
        listView.setAdapter(adapter);
        requestLastComment();
    }

    /**
     * 当前 Fragment 状态用户可见
     */
    @Override
    protected void onUserVisible() {
        logger.i("ClassRoomAFragment : onUserVisible");
    }

    /**
     * 当前 Fragment 状态其它 page 用户可见(对于 ViewPager )
     */
    @Override
    protected void onUserInvisible() {
        if (talkBar.lnytMore.getVisibility() == View.VISIBLE) {
            talkBar.lnytMore.setVisibility(View.GONE);
        }
    }

    @Override
    protected void DetoryViewAndThing() {

    }

    /**
     * Posts the read voice ids only if onFirstUserVisible created the adapter.
     */
    @Override
    public void onDestroy() {
        if (adapter != null) {
            String ids = adapter.getVoiceId();
            // The last character of the id list (its trailing comma) is dropped before sending. An
            // empty list is not used, and liveIds stays as it was.
            if (ids != null && ids.length() > 1) {
                liveIds = ids.substring(0, ids.length() - 1);
            }
            dispatchFirstInvisible();
        }
        super.onDestroy();

        //  为确保音频能释放干净，需要在退出应用时调用
        MediaManager.release();

    }


    /**
     * Cancels any earlier request with the same tag and then posts the course, liveIds and
     * pageNumber. A body equal to "Error:null" or a code other than 1 is reported with a toast.
     */
    private void dispatchFirstInvisible() {
        mRequestQueue.cancelAll("LiveRecordsData");

        StringRequest getLiveRecords = new StringRequest(

                Request.Method.POST,
                ApiClient.getLiveRecordsData(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleLiveRecords(response);


                    }

                    public void handleLiveRecords(String result) {
                        logger.i("LiveRecordsData : " + result);

                        if (result.equals("Error:" + null)) {
                            showToast("获取数据失败");
                        } else {
                            Map<String, Object> map = Converter.string2Map(result);
                            if (CheckUtil.getInt1(map, "code") == 1) {

                            } else {
                                showToast(CheckUtil.getString(map, "message"));
                                logger.i("getLiveRecordsData返回code==0");
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("获取数据失败，请检查网络是否连接");

            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<>();
                map.put("_userId", CheckUtil.reform(mPrefHelper.read("_userId")));
                map.put("userId", CheckUtil.reform(mPrefHelper.read("_userId")));
                map.put("_token", CheckUtil.reform(mPrefHelper.read("_token")));
                map.put("courseId", courseId);
                // An empty string is sent when no ids were collected.
                map.put("liveIds", liveIds == null ? "" : liveIds);
                map.put("maxReadingPageNum", String.valueOf(pageNumber));
                return map;
            }
        };
        getLiveRecords.setTag("LiveRecordsData");
        mRequestQueue.add(getLiveRecords);
    }

    /**
     * In state 2, pulling up restarts the poll timer instead of paging. In other states it asks
     * for the next page until lastPage is set.
     */
    @Override
    public void onLoad() {
        if (courseState == 2) {
            stopTimer();
            startTimer();
        } else {
            if (!lastPage) {
                pageNumber++;
                requestLiveClassPage();
            } else {
                refreshLayout.setLoading(false);
            }
        }

    }

    /**
     * Returns to page 1 and clears reloadPending so that bindPageData takes its non-reload path,
     * then refreshes the last comment.
     */
    @Override
    public void onRefresh() {
        stopTimer();
        pageNumber = FIRST_PAGE;
        lastPage = false;
        reloadPending = false;
        requestLiveClassPage();

        requestLastComment();
    }

    /**
     * 使用 Volley 发请求，获取课堂列表数据
     */
    private void requestLiveClassPage() {
        // Only the latest page request is kept. Earlier ones with the same tag are cancelled
        // before this one is queued.
        Map<String, String> params = new HashMap<>();
        params.put("_userId", CheckUtil.reform(mPrefHelper.read("_userId")));
        params.put("_token", CheckUtil.reform(mPrefHelper.read("_token")));
        params.put("courseId", courseId);
        params.put("pageNumber", String.valueOf(pageNumber));
        mRequestQueue.cancelAll("ClassRoomAFragment");

        FastJsonRequest<LiveClassABean> request = new FastJsonRequest<>(
                Request.Method.POST,
                ApiClient.getLiveClassroomLiveURL(),
                params,
                null,
                LiveClassABean.class,
                new Response.Listener<LiveClassABean>() {
                    @Override
                    public void onResponse(LiveClassABean response) {
                        handleClassPage(response);
                    }

                    public void handleClassPage(LiveClassABean liveClassABean) {
                        Log.d("youwantmetobe", String.valueOf(liveClassABean.getData()));
                        loadingLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoading(false);
                        // Code 1 means success. totalRow is stored after binding, because
                        // loadNextPageIfNeeded reads it.
                        if (liveClassABean.getCode() == 1) {
                            LiveClassABean.DataBean data = liveClassABean.getData();
                            {
                                if (data != null) {
                                    lastPage = data.isLastPage();
                                    bindPageData(data);
                                    totalRow = data.getTotalRow();
                                    if (courseState == 2) {
                                        loadNextPageIfNeeded();
                                    }

                                } else {
                                    // A null data block ends paging.
                                    lastPage = true;
                                }
                            }
                        } else {
                            showToast("获取数据失败：" + liveClassABean.getMessage());
                            // Outside state 2 only onLoad raises the page; ask for it again.
                            if (courseState != 2 && pageNumber > 1) pageNumber--;
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("获取数据失败，请检查网络是否连接");
                if (courseState != 2 && pageNumber > 1) pageNumber--;
                loadingLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);

            }
        }
        );

        request.setTag("ClassRoomAFragment");
        mRequestQueue.add(request);
    }


    /**
     * Total row count reported by the server, compared with pages of 20 in loadNextPageIfNeeded.
     */
    int totalRow;

    /**
     * On a state-2 reload, only rows past the previous page's size are added. Example: a previous
     * page of 7 and a new page of 10 add rows 7 to 9. Two full pages of 20 add nothing, and after
     * a full page a new page of 3 adds rows 0 to 2.
     */
    private void bindPageData(LiveClassABean.DataBean data) {
        if (data != null) {
            lastPage = data.isLastPage();
        } else {
            lastPage = true;
        }
        List<LiveClassABean.DataBean.ListBean> list = data.getList();
        if (courseState == 2) {
            if (reloadPending) {
                int start = liveList.size();
                int end = list.size();
                if (liveList.size() == 20 && list.size() == 20) {
                    start = 0;
                    end = 0;
                }
                if (start == 20) {
                    start = 0;
                }
                if (start != end) {
                    List<LiveClassABean.DataBean.ListBean> beanList = new ArrayList<>();
                    for (int i = start; i < end; i++) {
                        beanList.add(list.get(i));
                    }

                    // Rows posted by the current user already appear through addLocalMessage, so
                    // the author or teacher gets them filtered out.
                    if (currentUserId == authorId || (currentUserId == teacherId)) {

                        List<LiveClassABean.DataBean.ListBean> toBindlist = new ArrayList<>();
                        for (int j = 0; j < beanList.size(); j++) {

                            int userId = beanList.get(j).getUserId();
                            if (!(currentUserId == userId)) {
                                toBindlist.add(beanList.get(j));
                            }
                        }
                        adapter.upAdapter(toBindlist, pageNumber, courseState);
                    } else {
                        adapter.upAdapter(beanList, pageNumber, courseState);
                    }

                } else {
                    // Nothing new arrived. handleClassPage then calls loadNextPageIfNeeded, which
                    // restarts the timer.
                    stopTimer();

                }
            } else {
                // page 1 starts the list again (state 3 clears it); later pages are appended
                adapter.upAdapter(list, pageNumber, pageNumber == FIRST_PAGE ? 3 : courseState);
            }


        } else {
            adapter.upAdapter(list, pageNumber, 3);
        }
        // The list is replaced, not added to, so liveList.size() is the size of the last page
        // fetched.
        liveList = list;
    }

    /**
     * 在列表中本地追加一条自己发送的消息（文字、图片或语音）
     */
    private void addLocalMessage(int type, String text, String image, String voice, String times) {

        // Echoes the user's own message at once. Pictures and voice go into LiveImg with types 1
        // and 2, while text goes into contents. For voice, times "12.6" becomes 12.
        List<LiveClassABean.DataBean.ListBean> list = new ArrayList<>();
        LiveClassABean.DataBean.ListBean listBean = new LiveClassABean.DataBean.ListBean();

        listBean.setRealname(CheckUtil.reform(mPrefHelper.read("realName")));
        listBean.setCreationTime(DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm:ss"));
        List<LiveClassABean.DataBean.ListBean.LiveImgBean> pictureList = new ArrayList<>();
        LiveClassABean.DataBean.ListBean.LiveImgBean imgBean = new LiveClassABean.DataBean.ListBean.LiveImgBean();

        if (type == TYPE_IMAGE_MESSAGE) {

            imgBean.setImgSrc("file://" + image);
            imgBean.setTypes(1);
            pictureList.add(imgBean);
        } else if (type == TYPE_VOICE_MESSAGE) {
            imgBean.setImgSrc(voice);
            imgBean.setTimes((int) Float.parseFloat(times));
            imgBean.setTypes(2);
            pictureList.add(imgBean);
        } else {
            listBean.setContents(text);
        }
        listBean.setLiveImg(pictureList);
        list.add(listBean);
        adapter.upAdapter(list, 2, 3);
        scrollToBottom();
    }

    /**
     * Scrolls to the last row of the adapter.
     */
    private void scrollToBottom() {
        listView.setSelection(listView.getAdapter().getCount() - 1);
    }

    /**
     * While the input has text, the send button replaces the "more" button, and the other way
     * round when it is empty.
     */
    class InputTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            if (!text.toString().equals("")) {
                talkBar.btnSendMessage.setVisibility(View.VISIBLE);
                talkBar.imgbMore.setVisibility(View.GONE);
            } else {
                talkBar.btnSendMessage.setVisibility(View.GONE);
                talkBar.imgbMore.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * 上传文字消息
     */
    private void uploadTextMessage(final String text) {
        // The row is echoed before sending. The input is cleared only on code 1, so a failed
        // message stays in the box to be sent again.
        addLocalMessage(TYPE_TEXT, text, null, null, null);
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                ApiClient.getAddLiveClassroomByText(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleTextResponse(response);
                    }

                    public void handleTextResponse(String result) {
                        logger.i("ClassRoomAFragment : upLoadLiveForText() = " + result);
                        if (result.equals("Error:" + null)) {
                            showToast("消息发送失败");
                        } else {
                            Map<String, Object> map = Converter.string2Map(result);
                            if (CheckUtil.getInt1(map, "code") == 1) {
                                talkBar.etInputMessage.setText("");
                            } else {
                                showToast("消息发送失败：" + CheckUtil.getString(map, "message"));
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToast("消息发送失败，请检查网络是否连接");

            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("_userId", CheckUtil.reform(mPrefHelper.read("_userId")));
                params.put("_token", CheckUtil.reform(mPrefHelper.read("_token")));
                params.put("courseId", courseId);
                params.put("contents", text);
                return params;
            }
        };
        stringRequest.setTag("ClassRoomAFragment:upLoadLiveForText()");
        mRequestQueue.add(stringRequest);
    }

    /**
     * Adds the auth values and courseId to the caller's map and uploads on an UploadThread. The
     * callbacks report through handler messages, except for the fail counter and file deletion.
     */
    private void uploadFile(final Map<String, String> params, Map<String, File> files) {
        params.put("_userId", CheckUtil.reform(mPrefHelper.read("_userId")));
        params.put("_token", CheckUtil.reform(mPrefHelper.read("_token")));
        params.put("courseId", courseId);
        // Parsed once, for the UPLOAD_START text and to decide whether a failure carries the file
        // for a retry.
        final int uploadType = Converter.object2Integer(params.get("types"));
        final File uploadedFile = files.get("file");
        new UploadThread(ApiClient.getAddLiveClassroomByPictureAndVideo(), params, files, new UploadThread.FileUploadListener() {
            @Override
            public void UploadStart() {
                logger.i("UpLoad : 开始");
                handler.sendMessage(handler.obtainMessage(UPLOAD_START, uploadType));
            }

            @Override
            public void UploadSucceed(String message) {
                logger.i("UpLoad : 成功 = " + message);
                uploadFailCount = 0;
                handler.sendMessage(handler.obtainMessage(UPLOAD_SUCCESS));
                if (deleteRecordsAfterUpload) {
                    // Rebuilds the names that initServices used, from 0 through recordIndex, and
                    // deletes each one that still exists.
                    for (int i = 0; i <= recordIndex; i++) {
                        String path = Utils.getDiskSDCardDir().getAbsolutePath() + userName + i;
                        File delete = new File(path);
                        if (delete.exists()) {
                            delete.delete();
                        }
                    }
                }
            }

            @Override
            public void UploadFail() {
                logger.i("UpLoad : 失败");
                uploadFailCount++;
                handler.sendMessage(handler.obtainMessage(UPLOAD_FAIL, Converter.object2Integer(params.get("times")), 0, uploadType == TYPE_VOICE ? uploadedFile : null));
            }
        }).start();
    }

    /**
     * Closes the current chunk, echoes it as 60 seconds, uploads it on a separate thread and
     * starts the next chunk under a new index.
     */
    private void splitLongRecording() {
        stopTimer();
        // The finished chunk is closed before it is sent and before the next one takes the MIC.
        if (mediaRecorder != null) {
            mediaRecorder.stop();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        // Copied because initServices replaces recordPath before the upload thread reads it.
        final String chunkPath = recordPath;

        addLocalMessage(TYPE_VOICE_MESSAGE, null, null, recordPath, String.valueOf(60));

        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> args = new HashMap<>();
                args.put("types", String.valueOf(TYPE_VOICE));
                args.put("times", String.valueOf(60));

                File file = new File(chunkPath);
                logger.i("长录音UpLoad : LONG_RECORD = " + chunkPath);
                if (file.exists()) {
                    Map<String, File> files = new HashMap<>();
                    files.put("file", file);
                    uploadFile(args, files);
                } else {
                    showToast("语音文件不存在");
                }

            }
        }).start();
        // Raised before initServices so the next chunk gets a new file instead of overwriting the
        // one being uploaded.
        recordIndex++;

        initServices();
    }

    /**
     * Splits seconds into zero-padded hours, minutes and seconds. For example, 3725 s gives 62 min
     * 5 s, which shows as "01:" "02:" "05".
     */
    private void updateTimeDisplay(long secs) {
        int currentSec = (int) secs;
        int currentMin = 0;
        int currentHour = 0;
        if (currentSec >= 60) {
            currentMin = currentSec / 60;
            currentSec = currentSec % 60;
        }
        if (currentMin >= 60) {
            currentHour = currentMin / 60;
            currentMin = currentMin % 60;
        }
        if (currentSec < 10) {
            tvSecond.setText("0" + currentSec);
        } else {
            tvSecond.setText(currentSec + "");
        }
        if (currentMin < 10) {
            tvMin.setText("0" + currentMin + ":");
        } else {
            tvMin.setText(currentMin + ":");
        }
        if (currentHour < 10) {
            tvHour.setText("0" + currentHour + ":");
        } else {
            tvHour.setText(currentHour + ":");
        }

    }

    /**
     * Called from the timer thread, so the message reaches the handler's thread. It does nothing
     * if handler is null.
     */
    public void sendMessage(int caseNumber) {
        if (handler != null) {
            Message message = Message.obtain(handler, caseNumber);
            handler.sendMessage(message);
        }
    }

    /**
     * Cancels the timer and its task and drops both. A call when neither exists does nothing.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (recordTimerTask != null) {
            recordTimerTask.cancel();
            recordTimerTask = null;
        }

    }

    /**
     * The first tick comes after 1 s and then once every second. The task reads recording on each
     * run, so one task serves both polling and recording. Callers stop the timer first, because
     * scheduling the same task twice throws.
     */
    private void startTimer() {

        if (timer == null) {
            timer = new Timer();
        }

        if (recordTimerTask == null) {
            recordTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (recording) {
                        sendMessage(RECORD_TICK);
                    } else {
                        sendMessage(TIMER_TICK);
                    }

                }
            };
        }
        if (timer != null && recordTimerTask != null) {
            timer.schedule(recordTimerTask, 1000, 1000);
        }
    }

    /**
     * 使用 Volley 发请求
     */
    private void requestLastComment() {
        // Uses the application request queue, cancelling any earlier request with this tag. Only
        // the first entry of the returned list is shown, and tapping it calls setViewPager on the
        // host, which must be a LiveClassroomActivity.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("ClassRoomAFragment:lastComment");
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                ApiClient.getLiveClassroomQuestionURL(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleLastComment(response);
                    }

                    public void handleLastComment(String result) {
                        logger.i("ClassRoomAFragment->LastComment : " + result);
                        loadingLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoading(false);
                        if (result.equals("Error:" + null)) {
                            showToast("获取数据失败");
                        } else {
                            Map<String, Object> map = Converter.string2Map(result);
                            if (CheckUtil.getInt1(map, "code") == 1) {
                                Map<String, Object> map1 = Converter.string2Map(CheckUtil.getString(Converter.string2Map(result), "data"));
                                List<Map<String, Object>> lastList = Converter.string2ListMap(CheckUtil.getString(
                                        map1, "list"));
                                List<Map<String, Object>> beanList = new ArrayList<>();
                                beanList.clear();
                                if (lastList.size() > 0) {
                                    for (int i = 0; i < 1; i++) {
                                        beanList.add(lastList.get(0));
                                    }
                                }

                                if (lastList.size() > 0) {
                                    lastCommentView.setVisibility(View.VISIBLE);
                                    lastCommentView.setText(CheckUtil.getString(beanList.get(0), "contents"));
                                    lastCommentView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            ((LiveClassroomActivity) getActivity()).setViewPager();
                                        }
                                    });
                                }
                            } else {
                                showToast("获取数据失败：" + CheckUtil.getString(map, "message"));
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToast("获取数据失败，请检查网络是否连接");
                loadingLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                params.put("courseId", courseId);
                params.put("pageNumber", String.valueOf(pageNumber));
                return params;
            }
        };
        stringRequest.setTag("ClassRoomAFragment:lastComment");
        NwMLearningApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Counts the rows seen, assuming 20 per page. Example: page 2 with 20 rows gives 40; if
     * totalRow is 45, pageNumber becomes 3 and that page is fetched. A page that is not full is
     * fetched again. Once totalRow is reached, the poll timer restarts.
     */
    private void loadNextPageIfNeeded() {

        int currentPages = (pageNumber - 1) * 20 + liveList.size();
        if (totalRow > currentPages) {
            Log.d("ClassRoomAFragment->", "pageNumber = " + pageNumber + ";currentPages = " + currentPages + ";totalRow = " + totalRow);
            if (liveList.size() == 20) {
                pageNumber++;
            }
            Log.d("ClassRoomAFragment->pageNumber", "pageNumber 2= " + pageNumber);
            requestLiveClassPage();
        } else {
            stopTimer();
            startTimer();
        }

    }
}
