/*
 * Displays a photo passed as a Parcelable Bitmap extra together with its saved file path, and
 * opens the UMeng share panel limited to WeChat friends and Moments. initData reads both extras,
 * and the share button wraps the same Bitmap in a UMImage. shareListener shows a toast for success
 * or failure and does nothing on start or cancel.
 */
package com.telsara.nanwang.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsara.nanwang.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 相机页保存照片后打开：显示合成好的照片和保存位置，可分享到微信好友/朋友圈。
 * extras："bitmap"（照片），"fileName"（保存的文件路径）
 */
public class ShareActivity extends Activity implements View.OnClickListener {
    private ImageButton mBack;
    private ImageView mImage;
    private TextView mPath;
    private Button mShare;
    /**
     * Kept so that the share action sends the same image that is shown.
     */
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        mBack = (ImageButton) findViewById(R.id.imgb_actionbar_back);
        ((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.nw_share_title);
        findViewById(R.id.imgb_actionbar_search).setVisibility(View.GONE);
        findViewById(R.id.imgb_actionbar_person).setVisibility(View.GONE);
        mImage = (ImageView) findViewById(R.id.share_image);
        mPath = (TextView) findViewById(R.id.share_path);
        mShare = (Button) findViewById(R.id.share_button);
    }

    private void initData() {
        // Null if no 'bitmap' extra was sent, in which case the ImageView shows nothing.
        mBitmap = getIntent().getParcelableExtra("bitmap");
        mImage.setImageBitmap(mBitmap);
        // The file path is formatted into the nw_share_saved string as its argument.
        mPath.setText(getString(R.string.nw_share_saved, getIntent().getStringExtra("fileName")));
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both buttons and tells them apart by view id.
        if (v.getId() == R.id.imgb_actionbar_back) {
            finish();
        } else if (v.getId() == R.id.share_button) {
            // setDisplayList limits the panel to the two WeChat targets, and shareListener
            // receives the outcome.
            new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(new UMImage(this, mBitmap))
                    .setCallback(shareListener).open();
        }
    }

    //分享结果回调
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ShareActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };
}
