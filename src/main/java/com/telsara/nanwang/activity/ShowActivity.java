/*
 * Shows one point's details from Intent extras: title, picture, text, a voice clip and a detail
 * link, and hides each part whose URL is empty. The voice button drives a single MediaPlayer
 * through playVoice. The player is created and prepared asynchronously on the first tap, then
 * toggled between pause and play, and it is released on error or in onDestroy. The prepared flag
 * separates loading from ready, so taps while the clip is loading do nothing.
 */
package com.telsara.nanwang.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.telsara.nanwang.R;

import java.io.IOException;

/**
 * 景点详情：名称、图片、介绍文字，语音讲解可播放/暂停，详情页用浏览器打开。
 * 地址为空的部分不显示。
 */
public class ShowActivity extends Activity implements View.OnClickListener {
    private ImageButton mBack;
    private ImageView mPic;
    private TextView mVoice;
    private TextView mDetail;
    private TextView mText;
    private String mVoiceUrl;
    private String mDetailUrl;
    private MediaPlayer player;
    /**
     * True from onPrepared until an error releases the player; it gates pause and resume in
     * playVoice.
     */
    private boolean prepared = false;
    /**
     * The same placeholder is used while loading and on failure. Images are cached in memory and
     * on disk, decoded as RGB_565 (2 bytes per pixel instead of 4) and scaled down by a
     * whole-number factor.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ar_camera_loding_image)
            .showImageOnFail(R.drawable.ar_camera_loding_image)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        mBack = (ImageButton) findViewById(R.id.imgb_actionbar_back);
        findViewById(R.id.imgb_actionbar_search).setVisibility(View.GONE);
        findViewById(R.id.imgb_actionbar_person).setVisibility(View.GONE);
        mPic = (ImageView) findViewById(R.id.show_pic);
        mVoice = (TextView) findViewById(R.id.show_voice);
        mDetail = (TextView) findViewById(R.id.show_detail);
        mText = (TextView) findViewById(R.id.show_text);
    }

    private void initData() {
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_actionbar_title)).setText(intent.getStringExtra("PointName"));
        // A missing 'Test' extra gives null, which leaves the text view empty.
        mText.setText(intent.getStringExtra("Test"));
        String picUrl = intent.getStringExtra("PicUrl");
        mVoiceUrl = intent.getStringExtra("VoiceUrl");
        mDetailUrl = intent.getStringExtra("DetailUrl");
        // TextUtils.isEmpty treats null and empty alike, so a missing extra hides its part just as
        // an empty one does.
        if (TextUtils.isEmpty(picUrl)) {
            mPic.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(picUrl, mPic, options);
        }
        if (TextUtils.isEmpty(mVoiceUrl)) {
            mVoice.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(mDetailUrl)) {
            mDetail.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mVoice.setOnClickListener(this);
        mDetail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgb_actionbar_back) {
            finish();
        } else if (id == R.id.show_voice) {
            playVoice();
        } else if (id == R.id.show_detail) {
            // Reached only when mDetailUrl is non-empty, because the view is hidden otherwise.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mDetailUrl)));
        }
    }

    /**
     * 第一次点击时加载语音，准备好后开始播放；之后点击在暂停和继续之间切换
     */
    private void playVoice() {
        // A tap while the clip is loading finds player non-null and prepared false, so it matches
        // neither branch and does nothing.
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    // Playback starts on its own once preparation finishes; no second tap is
                    // needed.
                    mp.start();
                    mVoice.setText(R.string.nw_voice_pause);
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // prepared stays true, so the next tap calls start(), which plays the clip
                    // again from the beginning after completion.
                    mVoice.setText(R.string.nw_voice_play);
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Toast.makeText(ShowActivity.this, R.string.nw_network_error, Toast.LENGTH_SHORT).show();
                    mp.release();
                    player = null;
                    prepared = false;
                    mVoice.setText(R.string.nw_voice_play);
                    // Returning true marks the error as handled, so OnCompletionListener is not
                    // called as well. With player null, the next tap starts over from the
                    // beginning.
                    return true;
                }
            });
            try {
                player.setDataSource(mVoiceUrl);
                // prepareAsync returns at once; onPrepared or onError follows later.
                player.prepareAsync();
                mVoice.setText(R.string.nw_voice_loading);
            } catch (IOException e) {
                Toast.makeText(this, R.string.nw_network_error, Toast.LENGTH_SHORT).show();
                player.release();
                player = null;
            }
        } else if (prepared) {
            if (player.isPlaying()) {
                player.pause();
                mVoice.setText(R.string.nw_voice_play);
            } else {
                player.start();
                mVoice.setText(R.string.nw_voice_pause);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Releasing frees the player and stops any playing audio when the screen closes.
            player.release();
            player = null;
        }
    }
}
