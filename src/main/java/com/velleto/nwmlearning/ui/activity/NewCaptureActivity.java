/*
 * Runs a scan screen: a CaptureFragment fills the layout's container and decodes from the camera,
 * and the callback given to it turns each outcome into a result Intent and closes the screen.
 * onCreate fixes the order: findView creates the fragment, then initData gives it the callback and
 * attaches it, so the callback is in place before the fragment can report anything.
 */
package com.velleto.nwmlearning.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.velleto.nwmlearning.R;

/**
 * 扫一扫: hosts the lib_zxing scan view and hands the reading back to the caller in the extras
 * result_type (1 decoded, 2 failed) and result_string. Back closes it without a result.
 */
public class NewCaptureActivity extends AppCompatActivity {

    private CaptureFragment captureFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_capture);
        initActionBar();
        findView();
        initData();
        addListener();
    }

    protected void initActionBar() {
        ((TextView) findViewById(R.id.tv_actionbar_title)).setText("扫一扫");
        findViewById(R.id.imgb_actionbar_search).setVisibility(View.GONE);
        findViewById(R.id.imgb_actionbar_person).setVisibility(View.GONE);
    }

    protected void findView() {
        captureFragment = new CaptureFragment();
    }

    protected void initData() {
        // analyzeCallback is a field initializer, so it is already set when onCreate runs, even
        // though it is declared further down.
        captureFragment.setAnalyzeCallback(analyzeCallback);
        // replace rather than add clears any fragment the container already holds, such as one
        // restored after the activity was recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_capture_container, captureFragment).commit();
    }

    protected void addListener() {
        findViewById(R.id.imgb_actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult gives the caller RESULT_CANCELED and no data.
                finish();
            }
        });
    }

    /**
     * 二维码解析回调
     */
    private CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
            bundle.putString(CodeUtils.RESULT_STRING, result);
            resultIntent.putExtras(bundle);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }

        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED);
            // Empty rather than absent, so a caller reading result_string does not get null on
            // this path.
            bundle.putString(CodeUtils.RESULT_STRING, "");
            resultIntent.putExtras(bundle);
            // RESULT_OK here too, so only result_type tells a failed scan from a decoded one.
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    };
}
