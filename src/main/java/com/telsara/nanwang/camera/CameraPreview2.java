/*
 * Shows a live preview from an android.hardware.Camera on this SurfaceView, driven by the surface
 * callbacks registered in the constructor. The view owns whichever camera it holds: releaseCamera,
 * which also runs when the view leaves its window, frees the camera and sets mCamera to null,
 * after which every preview call returns early. reset assigns a newly opened camera over mCamera
 * without releasing the previous one, so callers release the old camera before switching.
 */
package com.telsara.nanwang.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 相机预览。Surface 建好后开始预览，Surface 没了停止预览（相机页被盖住时，回来还能接着用）；
 * 视图离开窗口（相机页关闭）时释放相机。
 */
public class CameraPreview2 extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview2";
    private SurfaceHolder mHolder;
    private Camera mCamera;

    public CameraPreview2(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        mHolder = getHolder();
        mHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera == null || holder.getSurface() == null) {
            return;
        }
        // Stopped before restarting so the preview picks up the surface's new size; stopping a
        // camera that is not previewing does nothing.
        mCamera.stopPreview();
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseCamera();
    }

    private void startPreview() {
        if (mCamera == null) {
            return;
        }
        try {
            // The display must be set before startPreview; if this fails with IOException, the
            // error is only logged and no preview shows.
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "预览失败: " + e.getMessage());
        }
    }

    /**
     * 停止预览并释放相机，重复调用无害
     */
    public void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 打开另一个摄像头并预览，返回新的相机
     */
    public Camera reset(int cameraId) {
        // Camera.open throws a RuntimeException when the camera is busy or absent, and nothing
        // here catches it.
        mCamera = Camera.open(cameraId);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // 竖屏显示：后置转传感器角度，前置还要抵消镜像
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Examples: a front sensor at 270 gives (360 − 270) % 360 = 90, and one at 0 gives 0
            // because of the modulo; a back sensor at 90 uses 90 as is.
            mCamera.setDisplayOrientation((360 - info.orientation) % 360);
        } else {
            mCamera.setDisplayOrientation(info.orientation);
        }
        startPreview();
        return mCamera;
    }

    /**
     * 摄像头传感器的安装角度（0、90、180、270）
     */
    public static int getRotate(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // The raw sensor angle, which does not account for how the device is currently rotated.
        return info.orientation;
    }
}
