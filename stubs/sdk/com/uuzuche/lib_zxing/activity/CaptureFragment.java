// Stand-in for lib_zxing: the camera scan view. The camera is the device here: its frame is an
// image the host or a test supplies through setCameraFrame. While the view is showing, each
// supplied frame is decoded and the result goes to the AnalyzeCallback.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CaptureFragment extends Fragment {

    private static Bitmap cameraFrame;
    private static CaptureFragment showing;

    private CodeUtils.AnalyzeCallback analyzeCallback;

    /** Puts an image in front of the camera: the scan view showing now (or the next one) reads it. */
    public static void setCameraFrame(Bitmap frame) {
        cameraFrame = frame;
        if (showing != null) {
            showing.scanLater();
        }
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback callback) {
        analyzeCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // preview area with the square viewfinder in the middle
        FrameLayout preview = new FrameLayout(getContext());
        preview.setBackgroundColor(Color.BLACK);
        int side = (int) (getResources().getDisplayMetrics().widthPixels * 0.6f);
        TextView finder = new TextView(getContext());
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke((int) (2 * getResources().getDisplayMetrics().density), Color.GREEN);
        finder.setBackground(frame);
        finder.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        finder.setTextColor(Color.WHITE);
        finder.setText("将二维码放入框内，即可自动扫描");
        preview.addView(finder, new FrameLayout.LayoutParams(side, side, Gravity.CENTER));
        return preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        showing = this;
        scanLater();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (showing == this) {
            showing = null;
        }
    }

    private void scanLater() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bitmap frame = cameraFrame;
                if (showing != CaptureFragment.this || frame == null || analyzeCallback == null) {
                    return;
                }
                // one frame, one reading
                cameraFrame = null;
                CodeUtils.analyzeBitmap(frame, analyzeCallback);
            }
        });
    }
}
