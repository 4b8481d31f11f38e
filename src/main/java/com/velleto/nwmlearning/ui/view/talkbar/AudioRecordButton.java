/*
 * Push-to-talk recording driven by touch events. DOWN starts a MediaRecorder writing a new AMR
 * file, UP stops it and passes duration and path to the listener, and CANCEL stops it and deletes
 * the file. startRecord and stopRecord share the recorder, the file path and the start time. A
 * null mediaRecorder marks that no recording is running.
 */
package com.velleto.nwmlearning.ui.view.talkbar;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import com.velleto.nwmlearning.utils.AdLog;

import java.io.File;
import java.io.IOException;

/**
 * 按住说话的录音按钮：按下开始用MediaRecorder录音(AMR)到缓存目录的文件，松开结束并回调
 * 录音时长(秒)和文件路径；手势被取消时丢弃这段录音。
 */
public class AudioRecordButton extends Button {

    private static final String TEXT_NORMAL = "按住 说话";
    private static final String TEXT_RECORDING = "松开 结束";
    /** 录音文件所在的缓存子目录 */
    private static final String VOICE_DIR = "voice";

    private AdLog log = AdLog.clog();

    private MediaRecorder mediaRecorder;
    /** 当前录音文件路径 */
    private String filePath;
    /** 开始录音的时间(ms, SystemClock.uptimeMillis) */
    private long startTime;

    private AudioFinishRecorderListener finishRecorderListener;

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(TEXT_NORMAL);
    }

    /**
     * 录音完成回调
     */
    public interface AudioFinishRecorderListener {
        void onFinished(float seconds, String filePath);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        this.finishRecorderListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                break;
            case MotionEvent.ACTION_UP:
                stopRecord(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopRecord(false);
                break;
            default:
                break;
        }
        // The superclass keeps the pressed state (and its background) in step with the finger.
        super.onTouchEvent(event);
        // Returning true for every event keeps the rest of the gesture coming to this view,
        // including the UP that ends the recording.
        return true;
    }

    private void startRecord() {
        File dir = new File(getContext().getCacheDir(), VOICE_DIR);
        dir.mkdirs();
        // Each recording gets a new file named after the current time in milliseconds.
        filePath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
        mediaRecorder = new MediaRecorder();
        // The audio source must be set before the output format, and the format before the encoder.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(filePath);
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            // On failure the recorder is released and left null, so the following UP or CANCEL
            // only resets the label and reports nothing.
            log.e("AudioRecordButton : 录音准备失败", e);
            mediaRecorder.release();
            mediaRecorder = null;
            return;
        }
        mediaRecorder.start();
        // uptimeMillis is read right after start(), so preparation time is not counted, and
        // wall-clock changes do not affect it.
        startTime = SystemClock.uptimeMillis();
        setText(TEXT_RECORDING);
    }

    /**
     * 结束录音；report为true时回调时长和路径，否则删除文件
     */
    private void stopRecord(boolean report) {
        // The label is reset first, so it returns to normal even when no recording was running.
        setText(TEXT_NORMAL);
        if (mediaRecorder == null) {
            return;
        }
        // Duration is measured before stop(). Example: a start at 5000 ms and an UP at 7350 ms
        // give 2.35 s.
        float seconds = (SystemClock.uptimeMillis() - startTime) / 1000f;
        boolean recorded = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no audio data arrived yet, i.e. the button was let go at once.
            recorded = false;
        }
        // The recorder is released and cleared on both paths, so a later stop call returns early.
        mediaRecorder.release();
        mediaRecorder = null;

        // A failed stop means the file holds no usable audio. It is deleted and the too-short hint
        // is shown, even for a cancel.
        if (!recorded) {
            new File(filePath).delete();
            Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!report) {
            // A cancelled gesture discards the file without telling the listener.
            new File(filePath).delete();
            return;
        }
        log.i("AudioRecordButton : 录音完成 " + seconds + "s " + filePath);
        if (finishRecorderListener != null) {
            // This class does not delete a reported file; it stays on disk for the listener.
            finishRecorderListener.onFinished(seconds, filePath);
        }
    }
}
