/*
 * Voice playback through one static MediaPlayer. playSound creates the player lazily with error
 * and prepared listeners, and later calls reset it and load the new source, so any sound still
 * playing or preparing is dropped. Playback starts in the prepared listener after an asynchronous
 * prepare. release frees the player, and the next playSound then builds a new one.
 */
package com.velleto.nwmlearning.ui.view.talkbar;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.velleto.nwmlearning.utils.AdLog;

import java.io.IOException;

/**
 * 语音播放：全局只用一个MediaPlayer，新的播放会替换正在播放的声音。
 */
public class MediaManager {

    private static AdLog log = AdLog.clog();

    private static MediaPlayer mediaPlayer;

    /**
     * 播放uri(网络地址或本地文件)。只有自然播完才回调onCompletionListener，
     * 被stopPlayVoice或新的播放打断、出错时都不回调。
     */
    public static void playSound(Uri uri, Context context, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    log.i("MediaManager : 播放出错 what = " + what + " extra = " + extra);
                    // Handled here, so MediaPlayer does not go on to call onCompletion.
                    mp.reset();
                    return true;
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts here because the player may only start once asynchronous
                    // preparation has finished.
                    mp.start();
                }
            });
        } else {
            // reset also drops a preparation still running for the previous sound.
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The completion listener is replaced on each call, so only the current sound's
            // listener can fire.
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            mediaPlayer.setDataSource(context, uri);
            // Prepared off the main thread, since a network source may take a while.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            log.e("MediaManager : 无法播放 " + uri, e);
            // After a setDataSource failure the player is reset to idle, so the next playSound can
            // use it again.
            mediaPlayer.reset();
        }
    }

    /**
     * 停止播放，不回调完成
     */
    public static void stopPlayVoice() {
        if (mediaPlayer != null) {
            // reset returns the player to idle without freeing it, so the next playSound reuses
            // it.
            mediaPlayer.reset();
        }
    }

    /**
     * 释放播放器，退出页面时调用
     */
    public static void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Set to null so that playSound creates a fresh player instead of touching a released
            // one.
            mediaPlayer = null;
        }
    }
}
