/*
 * Runs a portrait camera screen that lays a server-supplied decoration frame over the live
 * preview, optionally with one editable text overlay, and saves the combined photo. At startup the
 * activity fetches the scene list for the "laction" extra. The Handler then builds the scene row,
 * and the first decoration of the first scene is loaded as the default frame. Each frame load runs
 * ParaseFrame, initCmeraText and initPopWindow in that order, filling the one shared mPhotoFrame.
 * Taking a photo writes temp.jpg; Save has bitmap_dispose merge photo, frame and text into a PNG
 * and open ShareActivity. The frame view and overlay are static, exposed through getters, and
 * cleared in onDestroy.
 */
package com.telsara.nanwang.camera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telsara.nanwang.NWApplication;
import com.telsara.nanwang.R;
import com.telsara.nanwang.activity.ShareActivity;
import com.telsara.nanwang.bean.PhonInfo;
import com.telsara.nanwang.camera.CameraPreview2;
import com.telsara.nanwang.camera.adapter.ChoiceAdapter;
import com.telsara.nanwang.camera.adapter.RahenAdapter;
import com.telsara.nanwang.camera.bean.ChoiceMessage;
import com.telsara.nanwang.camera.bean.Decorations;
import com.telsara.nanwang.camera.bean.PhotoFrame;
import com.telsara.nanwang.camera.bean.SceneItem;
import com.telsara.nanwang.utils.DensityUtil;
import com.telsara.nanwang.utils.SpacesItemDecoration;
import com.telsara.nanwang.utils.Vector2;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArCameraActivity extends Activity implements View.OnClickListener {

    private LinearLayout mCameraLinearLayout;
    private CameraPreview2 mCameraPreview2;
    private ImageView mToTakeUp;
    private RecyclerView mText;
    private RecyclerView mRahen;
    private ImageView mRatating;
    private ImageView mBack;
    private boolean isCamera = false;
    private ChoiceAdapter mChoiceAdapter;
    private RahenAdapter mRahenAdapter;
    /**
     * Filled once by the scenes response; positions from the scene row and mSelectedPosition index
     * into it.
     */
    private ArrayList<SceneItem> scenes = new ArrayList<>();
    /**
     * Carries the CLI_VER header built by initPhoneInfo, and every request in this class sends it.
     */
    Map<String, String> mapHeader = new HashMap<>();
    private ArrayList<ChoiceMessage> mChoiceMessages = new ArrayList<>();
    private ImageView mTakePhoto;
    private boolean TAG = false;
    private Camera mCamera;
    private int mCameraPosition = 0;
    /**
     * One instance reused for every frame: each ParaseFrame call overwrites its fields, and later
     * steps read whatever the last load left there.
     */
    private PhotoFrame mPhotoFrame = new PhotoFrame();
    /**
     * Static so other classes can reach the current frame view and text overlay through the
     * getters at the end of the class; onDestroy clears them only when they belong to this
     * instance.
     */
    private static ImageView mPhotoFrameImageView;
    private TextView mCameraText;
    private static LinearLayout linearLayoutLastFrameText = null;
    private Context mContext;
    private Animation mOperatingAnim;
    private String laction;
    private ImageView mRotateAnimation;
    private TextView mLoadingText;
    private RelativeLayout mArCameraParent;
    /**
     * Shows the loading drawable while a frame downloads or after it fails, caches in memory and
     * on disk, and decodes subsampled RGB_565 bitmaps to save memory.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ar_camera_loding_image)
            .showImageOnFail(R.drawable.ar_camera_loding_image)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();
    private EditText mTextEdit;
    private Button mTextOk;
    private PopupWindow mPop;
    /**
     * Both flags are set by takePhoto; ShowCompileEditext opens the text editor only while both
     * are true, then clears this one so the editor opens once per capture.
     */
    private boolean cameraTextEditFlag = false;
    private boolean takePhotoStatus = false;
    private TextView mTexNum;
    private PopupWindow mSaveWindow;
    private TextView mCancel;
    private TextView mSave;
    /**
     * Path of the raw JPEG from the last capture; the Save handler deletes it after a successful
     * merge.
     */
    private String mCurrentFile;
    /**
     * True while the decoration row is open; it decides whether the arrow rotates and whether the
     * shutter and text overlay are shown.
     */
    private boolean ShowRahen = false;
    private ArrayList<Decorations> currentDecorations = new ArrayList<>();
    private String mFileName;
    /**
     * The no-argument Handler binds to the main looper, because the field is created with the
     * activity, so the scene row is always built on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The two calls must run in this order: setAdapter registers a listener on the adapter
            // that initChooseLocationName creates.
            if (msg.what == 1) {
                initChooseLocationName();
                setAdapter();
            }

        }
    };
    private View lastView;
    /**
     * Last scene tapped in the scene row; it starts at 0, so opening the row with the arrow before
     * any tap shows the first scene's decorations.
     */
    private int mSelectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar_camera_);
        // Order matters here: mContext must be set before initPhoneInfo reads it, views must exist
        // before initCamera adds the preview, and setListener needs mCameraPreview2 from
        // initCamera.
        LoadingAnimation();
        mContext = this;
        laction = getIntent().getStringExtra("laction");
        initPhoneInfo();
        initView();
        initScenes();
        initCamera();
        autoFocus();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Comparing the context skips nulling the statics when another instance has already
        // replaced them with its own views.
        if (mPhotoFrameImageView != null && mPhotoFrameImageView.getContext() == this) {
            mPhotoFrameImageView = null;
        }
        if (linearLayoutLastFrameText != null && linearLayoutLastFrameText.getContext() == this) {
            linearLayoutLastFrameText = null;
        }
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mRatating.setOnClickListener(this);
        mTakePhoto.setOnClickListener(this);
        mCameraLinearLayout.setOnClickListener(this);
        mToTakeUp.setOnClickListener(this);
        // Called last because it puts touch and click listeners on mCameraPreview2, which only
        // exists after initCamera.
        initActionMove();
    }

    private int mode;        // 当前的手指模式
    static final int FOCUS = 1;            // 单指对焦模式
    static final int ZOOM = 2;            // 双指缩放模式
    /**
     * Finger spacing at the last applied zoom step; ACTION_POINTER_DOWN seeds it and each applied
     * step in ACTION_MOVE replaces it.
     */
    private float dist;
    private float pointX;
    private float pointY;

    private void initActionMove() {
        mCameraPreview2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Masking strips the pointer index from the action, so a second finger going down
                // or up matches ACTION_POINTER_DOWN or ACTION_POINTER_UP.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // 手指按下屏幕
                    case MotionEvent.ACTION_DOWN:
                        // The press position is saved for the click listener below, which focuses
                        // at the last point touched.
                        pointX = event.getX();
                        pointY = event.getY();
                        mode = FOCUS;
                        break;

                    // 单指松开
                    case MotionEvent.ACTION_UP:
                        // 双指松开
                    case MotionEvent.ACTION_POINTER_UP:
                        // Any lifted finger leaves zoom mode, so later single-finger moves never
                        // call spacing, which needs two pointers.
                        mode = FOCUS;
                        break;

                    // 滑动
                    case MotionEvent.ACTION_MOVE:
                        if (mode == FOCUS) {
                            // 单指滑动不处理
                        } else if (mode == ZOOM) {
                            //放大或缩小
                            // 算出手指滑动距离
                            float moveDist = spacing(event);
                            // The scale is the relative change in finger spacing since the last
                            // applied step. dist moves to the current spacing once a step is
                            // applied, so each change counts once. Example: dist 200 and moveDist 400
                            // give scale 1.0, so zoom goes up by 1. Pinching in to 100 gives -0.5,
                            // multiplied by 16 to -8. Shrinking can never go below -1 while
                            // spreading is unbounded, hence the multiplier. The int cast truncates
                            // toward zero, so any spread of less than double adds nothing.
                            if (moveDist > 10f) {
                                float scale =
                                        (moveDist - dist) / dist;
                                if (scale < 0) {
                                    scale = scale * 16;
                                }
                                if ((int) scale != 0) {
                                    addZoomIn((int) scale);
                                    dist = moveDist;
                                }
                            }
                        }
                        break;

                    //两指摁下  启动缩放模式
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Fingers closer than 10 px stay in focus mode, so a near-single touch
                        // never zooms.
                        dist = spacing(event);
                        // 如果连续两点距离大于10，则判定为多点模式
                        if (spacing(event) > 10f) {
                            mode = ZOOM;
                        }
                        break;
                }
                // Returning false lets the preview handle the event as well, so a plain tap still
                // reaches the click listener below.
                return false;
            }
        });
        //对焦
        mCameraPreview2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Focus runs twice per tap: once on a short delay here and once more after
                // pointFocus applies the metering area; any camera failure in pointFocus is logged
                // and dropped.
                autoFocus();
                try {
                    pointFocus((int) pointX, (int) pointY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setAdapter() {
        mChoiceAdapter.setOnItemClickListener(new ChoiceAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position, RelativeLayout layout) {
                // The arrow turns only when the row was closed, so tapping another scene while the
                // row is open does not flip it back.
                if (!ShowRahen) {
                    RotatingTo180();
                }
                ShowRahen = true;
                mTakePhoto.setVisibility(View.GONE);
                mPhotoFrameImageView.setVisibility(View.VISIBLE);
                if (mCameraText != null) {
                    mCameraText.setVisibility(View.GONE);
                }
                // Saved so the arrow button in ratatingAction reopens this same scene's
                // decorations.
                mSelectedPosition = position;
                initBackgroundChoose(view);
                ArrayList<Decorations> decoration = initRahenRecyclerView(position);
                //切换分类地址，并且开启recycleview
                mRahen.setVisibility(View.VISIBLE);
                RahenClick(decoration);
                currentDecorations = decoration;
            }
        });
    }

    /**
     * The listener holds the decoration list of the scene that was open when it was set, and the
     * tapped position indexes into that list to build the frame URL.
     */
    private void RahenClick(final ArrayList<Decorations> decoration) {
        mRahenAdapter.setOnItemClickListener(new RahenAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int postion) {
                String url = NWApplication.baseUrl + "scenes/decorations/" + decoration.get(postion).getId();
                OkHttpUtils.get()
                        .headers(mapHeader)
                        .url(url)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(getApplicationContext(), "加载失败!", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // initPopWindow reads mCameraText, which initCmeraText creates for
                                // frames with a text area, so this order must stay.
                                ParaseFrame(response);
                                initCmeraText();
                                initPopWindow();
                            }
                        });
            }
        });
    }

    private ArrayList<Decorations> initRahenRecyclerView(int position) {
        // A new adapter is built on each call, so any listener from an earlier call is lost until
        // RahenClick sets one again.
        ArrayList<Decorations> decorations = scenes.get(position).getDecorations();
        mRahenAdapter = new RahenAdapter(mContext, decorations, R.layout.rahen_item);
        mRahen.setAdapter(mRahenAdapter);
        mRahen.setHasFixedSize(true);
        mRahen.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        return decorations;
    }

    private void initBackgroundChoose(View view) {
        // Only one scene item is highlighted at a time: the one highlighted before goes back to
        // the plain title colour.
        if (lastView != null) {
            lastView.setBackgroundResource(R.color.title_background);
        }
        view.setBackgroundResource(R.drawable.title_background);
        lastView = view;
    }

    private void initChooseLocationName() {
        // Runs when the scenes message is handled; the adapter wraps the scenes list, which is
        // already filled by then.
        mChoiceAdapter = new ChoiceAdapter(mContext, scenes);
        mChoiceAdapter.notifyDataSetChanged();
        mText.setAdapter(mChoiceAdapter);
        mText.setHasFixedSize(true);
        mText.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mText.addItemDecoration(new SpacesItemDecoration(30));
    }

    private void initCamera() {
        // A camera that fails to open leaves mCamera null; the preview view is still created and
        // added, and the later steps check for null or catch the failure.
        mCamera = getCameraInstance(Camera.CameraInfo.CAMERA_FACING_BACK);
        mCameraPreview2 = new CameraPreview2(mContext, mCamera);
        if (mCamera != null) {
            // Turns the preview 90 degrees for the portrait layout; bitmap_dispose turns
            // back-camera captures by the same amount.
            mCamera.setDisplayOrientation(90);
        }
        mCameraLinearLayout.addView(mCameraPreview2);
    }

    private void initView() {
        mCameraLinearLayout = (LinearLayout) findViewById(R.id.camera_preview);
        mText = (RecyclerView) findViewById(R.id.text);
        mRahen = (RecyclerView) findViewById(R.id.rahen);
        mRatating = (ImageView) findViewById(R.id.ratating_icon);
        mBack = (ImageView) findViewById(R.id.back_showsetup);
        mTakePhoto = (ImageView) findViewById(R.id.take_photo_);
        mToTakeUp = (ImageView) findViewById(R.id.toTakeUp);
        mArCameraParent = (RelativeLayout) findViewById(R.id.arCamera_parent);
        mRotateAnimation = (ImageView) findViewById(R.id.RotateAnimation);
        // The static field is set here, so the getters and onDestroy refer to the frame view of
        // the newest created instance.
        mPhotoFrameImageView = (ImageView) findViewById(R.id.photoFrame);
        mLoadingText = (TextView) findViewById(R.id.loading_text);
        // The save bar popup is built here once and only shown or dismissed afterwards.
        initSaveWindow();
    }

    private void LoadingAnimation() {
        // Loaded before the views so the loading spinner animation is ready for the first frame
        // download.
        mOperatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        mOperatingAnim.setInterpolator(lin);
    }

    /**
     * 初始化地址以及场景，去到当前分类添加分类
     */
    public void initScenes() {
        // The header is built again here, replacing the same CLI_VER key, so this method can also
        // be called on its own.
        initPhoneInfo();
        String url = NWApplication.baseUrl + "scenes?loc=" + laction;
        Log.e("TAG", url);
        OkHttpUtils.get()
                .headers(mapHeader)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(getApplicationContext(), "加载失败!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Any missing key throws JSONException, which ends parsing: scenes
                            // already added stay, but the message below is never sent, so the
                            // scene row is not built.
                            JSONArray mJsonArray = new JSONArray(response);
                            //scenes
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                JSONObject mJsonObject = mJsonArray.optJSONObject(i);
                                SceneItem mSceneItem = new SceneItem();
                                mSceneItem.setSceneName(mJsonObject.getString("sceneName"));
                                mSceneItem.setId(mJsonObject.getString("id"));
                                mSceneItem.setIconUrl(mJsonObject.getString("iconUrl"));
                                //分类
                                ArrayList<Decorations> decorations = new ArrayList<>();
                                JSONArray mDecorations = mJsonObject.getJSONArray("decorations");
                                for (int j = 0; j < mDecorations.length(); j++) {
                                    JSONObject decorationsJSONObject = mDecorations.optJSONObject(j);
                                    Decorations mDecorationsObject = new Decorations();
                                    mDecorationsObject.setId(decorationsJSONObject.getString("id"));
                                    mDecorationsObject.setDecorationName(decorationsJSONObject.getString("decorationName"));
                                    mDecorationsObject.setThumbnailUrl(decorationsJSONObject.getString("thumbnailUrl"));
                                    decorations.add(mDecorationsObject);
                                }

                                mSceneItem.setDecorations(decorations);
                                scenes.add(mSceneItem);
                            }
                            // The row is built before the default frame is requested, so the scene
                            // list is visible even if that request fails.
                            mHandler.sendEmptyMessage(1);
                            // The first decoration of the first scene is loaded as the default
                            // frame. An empty scene list, or an empty first decoration list,
                            // leaves no default frame to load.
                            if (scenes.isEmpty() || scenes.get(0).getDecorations().isEmpty()) {
                                return;
                            }
                            String url = NWApplication.baseUrl + "scenes/decorations/" + scenes.get(0).getDecorations().get(0).getId();
                            Log.e("TAG", url);
                            OkHttpUtils.get()
                                    .headers(mapHeader)
                                    .url(url)
                                    .build()
                                    .execute(new StringCallback() {
                                        // A failed default frame load is ignored without a toast;
                                        // the user can still pick a decoration from the row.
                                        @Override
                                        public void onError(Call call, Exception e, int id) {

                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            ParaseFrame(response);
                                            initCmeraText();
                                            initPopWindow();
                                        }
                                    });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initPhoneInfo() {
        // The header value joins device id, phone model, phone version and SDK version with "&",
        // in that order.
        PhonInfo mPhonInfo = new NWApplication().getPhonInfo(mContext);
        mapHeader.put("CLI_VER", mPhonInfo.getDeviceId() + "&" + mPhonInfo.getPhoneModel() + "&" + mPhonInfo.getPhoneVersion() + "&" + mPhonInfo.getSdkVersion());
    }

    /**
     * 开启摄像头
     */
    public static Camera getCameraInstance(int cameraId) {
        Camera c = null;
        try {
            // Camera.open throws a RuntimeException when the camera is in use or missing; the
            // exception is logged and the method returns null.
            c = Camera.open(cameraId);
        } catch (Exception e) {
            Log.e("Camera", "Camera open failed", e);
        }
        return c;
    }

    private void autoFocus() {
        // Runs on a new thread so the 100 ms wait does not block the UI; mCamera is read after
        // that wait, so a camera replaced meanwhile is the one that gets focused.
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mCamera != null) {
                    mCamera.autoFocus(new Camera.AutoFocusCallback() {

                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            if (success) {
                                // A successful focus is cancelled at once, which ends the one-shot
                                // focus cycle and leaves the lens where it settled.
                                camera.cancelAutoFocus();
                            }
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ratating_icon:
                convertCamera();
                break;
            case R.id.back_showsetup:
                finish();
                break;
            case R.id.take_photo_:
                takePhoto();
                break;
            case R.id.toTakeUp:
                ratatingAction();
                break;
        }
    }

    private void ratatingAction() {
        // Opening the row needs at least one scene; with an empty list the tap does nothing and
        // ShowRahen stays false.
        if (!ShowRahen) {
            if (scenes.isEmpty()) {
                return;
            }
            mTakePhoto.setVisibility(View.GONE);
            // Reuses mSelectedPosition, so before any scene tap this shows the first scene's
            // decorations.
            ArrayList<Decorations> decorationses = initRahenRecyclerView(mSelectedPosition);
            if (mCameraText != null) {
                mCameraText.setVisibility(View.GONE);
            }
            mRahen.setVisibility(View.VISIBLE);
            RotatingTo180();
            RahenClick(decorationses);
            ShowRahen = true;
        } else {
            mTakePhoto.setVisibility(View.VISIBLE);
            if (mCameraText != null) {
                mCameraText.setVisibility(View.VISIBLE);
            }
            // Closing the row brings back the shutter and the text overlay that opening or a scene
            // tap hid.
            mRahen.setVisibility(View.GONE);
            ShowRahen = false;
            Rotating360();
        }
    }

    private void Rotating360() {
        // With fill-after the arrow keeps its end angle; this turns it from 180 to 360, back to
        // its starting look, after RotatingTo180.
        RotateAnimation animation = new RotateAnimation(180f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(100);
        animation.setFillAfter(true);
        mToTakeUp.startAnimation(animation);
    }

    private void RotatingTo180() {
        // Flips the arrow to 180 degrees and keeps it there until Rotating360 runs.
        RotateAnimation animation = new RotateAnimation(0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(100);
        animation.setFillAfter(true);
        mToTakeUp.startAnimation(animation);
    }

    private void convertCamera() {
        // The old camera is released before the new one opens, so the two are never held at once;
        // positions 0 and 1 alternate on each tap.
        mCameraPreview2.releaseCamera();
        if (mCameraPosition == 0) {
            mCameraPosition = 1;
        } else {
            mCameraPosition = 0;
        }
        mCamera = mCameraPreview2.reset(mCameraPosition);

    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // Both flags are raised together so ShowCompileEditext, called below, opens the editor for
        // this capture.
        takePhotoStatus = true;
        cameraTextEditFlag = true;
        mToTakeUp.setVisibility(View.GONE);
        mTakePhoto.setVisibility(View.GONE);
        mRatating.setVisibility(View.GONE);
        mBack.setVisibility(View.GONE);
        mRahen.setVisibility(View.GONE);
        Resources res = getResources();
        if (mCameraText != null) {
            // The dashed background marks the overlay as editable while the capture is being
            // reviewed.
            mCameraText.setBackgroundDrawable(res.getDrawable(R.drawable.bg_dash_line));
        }

        if (mCamera != null) {
            mCamera.takePicture(new Camera.ShutterCallback() {
                @Override
                public void onShutter() {

                }
            }, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    // Stopping the preview freezes the screen on the shot while the user decides;
                    // Cancel or a successful save restarts it. Any earlier temp.jpg is deleted so
                    // the file holds only this capture.
                    camera.stopPreview();
                    mCurrentFile = Environment.getExternalStorageDirectory() + "/temp.jpg";
                    File file = new File(mCurrentFile);
                    if (file.exists()) {
                        file.delete();
                    }
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                        out.write(data);
                        out.flush();

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            });
        }
        // The Cancel and Save listeners are set again on every capture, replacing the previous
        // ones; Cancel discards the shot by restarting the preview and restoring the controls.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCamera != null) {
                    mCamera.startPreview();
                }
                mSaveWindow.dismiss();
                mTakePhoto.setVisibility(View.VISIBLE);
                mRatating.setVisibility(View.VISIBLE);
                mToTakeUp.setVisibility(View.VISIBLE);
                mBack.setVisibility(View.VISIBLE);
                takePhotoStatus = false;
                if (mCameraText != null) {
                    mCameraText.setBackgroundColor(0);
                }

            }
        });
        // bitmap_dispose dismisses the save bar only on success, so its visibility tells the two
        // outcomes apart here.
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bitmap_dispose();
                // The save bar stays up when saving failed, and the capture is kept for a retry.
                if (mSaveWindow.isShowing()) {
                    return;
                }
                File file = new File(mCurrentFile);
                file.delete();
                mTakePhoto.setVisibility(View.VISIBLE);

            }
        });
        // Only frames with a text area offer the editor; mCameraText and mPop exist for them
        // because the frame-load path builds both.
        if (mPhotoFrame.getTextAreas() != null) {
            ShowCompileEditext();
        }
        // The save bar is shown at once, while the JPEG callback above may still be writing
        // temp.jpg.
        mSaveWindow.showAtLocation(mArCameraParent, Gravity.BOTTOM, 0, 0);
    }

    private void ParaseFrame(String response) {
        try {
            // A JSONException at any required field stops parsing there: fields already set hold
            // the new frame's values, later ones keep the previous frame's.
            JSONObject object = new JSONObject(response);
            mPhotoFrame.setId(object.getString("id"));
            mPhotoFrame.setThumbnailUrl(object.getString("thumbnailUrl"));
            mPhotoFrame.setDecorationUrl(object.getString("decorationUrl"));
            // decorationName alone is optional: optString gives an empty string when it is missing
            // instead of throwing.
            mPhotoFrame.setDecorationName(object.optString("decorationName"));
            mPhotoFrame.setDecorationType(object.getString("decorationType"));
            mPhotoFrame.setOrientation(object.getString("orientation"));
            mPhotoFrame.setScaleType(object.getString("scaleType"));
            mPhotoFrame.setGravity(object.getString("gravity"));
            // A missing or empty array sets textAreas to null, which the rest of the class treats
            // as "no editable text". The font and colour fields keep the previous frame's values
            // in that case.
            JSONArray mJSONArray = object.optJSONArray("textAreas");
            if (mJSONArray == null || mJSONArray.length() == 0) {
                mPhotoFrame.setTextAreas(null);
            } else {
                // Only the first text area is used; any further entries in the array are ignored.
                JSONObject mObject = mJSONArray.getJSONObject(0);

                Vector2 mVector2 = new Vector2();
                Vector2 mVector2Size = new Vector2();
                JSONObject mStartPoint = mObject.getJSONObject("startPoint");
                JSONObject mAreaSize = mObject.getJSONObject("areaSize");
                mVector2.x = mStartPoint.getInt("x");
                mVector2.y = mStartPoint.getInt("y");

                mVector2Size.x = mAreaSize.getInt("width");
                mVector2Size.y = mAreaSize.getInt("height");

                mPhotoFrame.setFontName(mObject.getString("fontName"));
                mPhotoFrame.setFontSize(mObject.getInt("fontSize"));
                mPhotoFrame.setMaxCharacters(mObject.getInt("maxCharacters"));
                mPhotoFrame.setTextColor(mObject.getString("textColor"));
                mPhotoFrame.setDefaultText(mObject.getString("defaultText"));
                mPhotoFrame.setTextAreas(mVector2);
                mPhotoFrame.setAreaSize(mVector2Size);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initCmeraText() {
        // Cleared in onDestroy: the screen was closed before the frame came.
        if (mPhotoFrameImageView == null) {
            return;
        }
        if (mPhotoFrame.getTextAreas() == null) {
            // A frame without text only loads the image and removes any overlay left by the
            // previous frame.
            ImageLoader.getInstance().displayImage(mPhotoFrame.getDecorationUrl(), mPhotoFrameImageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    mRotateAnimation.setVisibility(View.VISIBLE);
                    mLoadingText.setVisibility(View.VISIBLE);
                    mRotateAnimation.startAnimation(mOperatingAnim);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    mRotateAnimation.clearAnimation();
                    mRotateAnimation.setVisibility(View.GONE);
                    mLoadingText.setVisibility(View.GONE);

                }
            });
            // After this branch the static field is null, so intoShare and the getter see no
            // overlay.
            if (linearLayoutLastFrameText != null) {
                mArCameraParent.removeView(linearLayoutLastFrameText);
            }
            linearLayoutLastFrameText = null;
        } else {
            ImageLoader.getInstance().displayImage(mPhotoFrame.getDecorationUrl(), mPhotoFrameImageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    mRotateAnimation.setVisibility(View.VISIBLE);
                    mLoadingText.setVisibility(View.VISIBLE);
                    mRotateAnimation.startAnimation(mOperatingAnim);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    super.onLoadingComplete(imageUri, view, loadedImage);
                    mRotateAnimation.clearAnimation();
                    mRotateAnimation.setVisibility(View.GONE);
                    mLoadingText.setVisibility(View.GONE);
                }
            });
            // The new overlay is added before the old one is removed, and the static field then
            // holds the single overlay that is attached.
            LinearLayout linearLayout = EditorTextLocation();
            mArCameraParent.addView(linearLayout);
            if (linearLayoutLastFrameText != null) {
                mArCameraParent.removeView(linearLayoutLastFrameText);
            }
            linearLayoutLastFrameText = linearLayout;
        }
    }

    @NonNull
    private LinearLayout EditorTextLocation() {
        Display display = getWindowManager().getDefaultDisplay();
        // Design units are mapped to screen pixels. Example on a 1080x1920 screen: a 300x200 area
        // becomes 300/750*1080 = 432 by 200/1334*1920 ≈ 287 px after the int cast, and a start
        // point of (100, 500) gives margins of 144 and 719 px.
        int screeWidth = display.getWidth();
        int screeHeight = display.getHeight();

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 按 750x1334 的设计尺寸换算到屏幕尺寸
        float layoutWidth = mPhotoFrame.getAreaSize().x / 750.0f * screeWidth;
        float layoutHeight = mPhotoFrame.getAreaSize().y / 1334.0f * screeHeight;

        float marginX = screeWidth * (mPhotoFrame.getTextAreas().x / 750.0f);
        float marginY = screeHeight * (mPhotoFrame.getTextAreas().y / 1334.0f);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) layoutWidth, (int) layoutHeight);
        layoutParams.setMargins((int) marginX, (int) marginY, 0, 0);
        mCameraText = new TextView(mContext);
        // Width starts at one em and may grow up to maxCharacters ems via setMaxEms below.
        mCameraText.setEms(1);
        mCameraText.setLayoutParams(layoutParams);
        mCameraText.setGravity(Gravity.CENTER);
        mCameraText.setText(mPhotoFrame.getDefaultText());
        // The overlay is hidden while the decoration row is open, and ratatingAction shows it when
        // the row is closed.
        mCameraText.setVisibility(ShowRahen ? View.GONE : View.VISIBLE);
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
        mCameraText.setTextColor(Color.parseColor(mPhotoFrame.getTextColor()));
        // Integer division halves the font size and drops the remainder, so 37 becomes 18;
        // setTextSize reads it as scaled pixels.
        mCameraText.setTextSize(mPhotoFrame.getFontSize() / 2);
        mCameraText.setMaxEms(mPhotoFrame.getMaxCharacters());
        // The typeface always comes from this fixed asset file, whatever font name the frame
        // carries.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/font.TTF");
        mCameraText.setTypeface(typeface);
        linearLayout.addView(mCameraText);
        return linearLayout;
    }


    private void ShowCompileEditext() {
        // The else branch runs for a second call in the same capture, or outside a capture, and
        // only clears the dashed background.
        if (cameraTextEditFlag && takePhotoStatus) {
            Resources res = getResources();
            mCameraText.setBackgroundDrawable(res.getDrawable(R.drawable.bg_dash_line));
            cameraTextEditFlag = false;
            mTextEdit.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Toggles the soft keyboard so the focused edit field is ready to type in as the popup
            // opens.
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            mPop.showAtLocation(mArCameraParent, Gravity.BOTTOM, 0, 0);
        } else {
            Resources res = getResources();
            // A colour of 0 is fully transparent, which removes the dashed edit marker.
            mCameraText.setBackgroundColor(0);
            cameraTextEditFlag = false;
        }
    }

    private void initPopWindow() {
        // Rebuilt on each frame load so the length limit and starting text match the current
        // frame; it does nothing until some frame with text has been loaded.
        if (mCameraText != null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.pop_window_edit, null);

            mTexNum = (TextView) view.findViewById(R.id.text_num);
            // The counter reads "length/max"; for example, a five-letter default text with a limit
            // of 10 shows "5/10".
            mTexNum.setText(mCameraText.getText().toString().length() + "/" + mPhotoFrame.getMaxCharacters());
            mTextEdit = (EditText) view.findViewById(R.id.editText);
            mTextOk = (Button) view.findViewById(R.id.text_ok);
            mTextEdit.setText(mCameraText.getText().toString());
            // The length filter stops input beyond maxCharacters, so the overlay copied from it
            // stays within the limit.
            mTextEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mPhotoFrame.getMaxCharacters())});
            mTextEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Each edit copies the whole field into the overlay and refreshes the counter,
                    // keeping the two in step.
                    if (mCameraText.getText().toString().length() <= mPhotoFrame.getMaxCharacters()) {
                        mCameraText.setText(mTextEdit.getText().toString());
                        mTexNum.setText(mCameraText.getText().toString().length() + "/" + mPhotoFrame.getMaxCharacters());
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            // The popup is focusable so key input goes to its edit field, and a touch outside
            // dismisses it.
            mPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mPop.setFocusable(true);
            mPop.setOutsideTouchable(true);
            mTextOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPop.dismiss();
                    if (mCameraText != null) {
                        mCameraText.setBackgroundColor(0);
                    }
                    cameraTextEditFlag = false;
                    // Done brings the save bar back if it is not showing, so the user can still
                    // save or cancel after editing.
                    if (!mSaveWindow.isShowing()) {
                        mSaveWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The camera is released before finishing; the repeat-count check makes a held back key
        // act only once.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            mCameraPreview2.releaseCamera();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initSaveWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.save_window, null);
        mCancel = (TextView) view.findViewById(R.id.cancel);
        mSave = (TextView) view.findViewById(R.id.save);
        // The bar is 44 dp high and spans the full width, pinned to the bottom of the screen.
        mSaveWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 44), true);
        mSaveWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Not focusable, so key events such as back keep going to the activity while the bar is
        // up.
        mSaveWindow.setFocusable(false);
        mSaveWindow.setOutsideTouchable(false);
        mSaveWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.alpha100));
    }

    private void bitmap_dispose() {
        // The PNG is named after SystemClock.uptimeMillis, the milliseconds since boot, so
        // successive saves get different names.
        mFileName = Environment.getExternalStorageDirectory() + "/" + SystemClock.uptimeMillis() + ".PNG";
        Bitmap Drawing = ImageLoader.getInstance().loadImageSync(mPhotoFrame.getDecorationUrl());
        // Without a text overlay this stays a blank window-sized bitmap, and it is drawn only when
        // the frame has a text area.
        Bitmap CameraText = Bitmap.createBitmap(getWindow().getDecorView().getRootView().getWidth(), getWindow().getDecorView().getRootView().getHeight(), Bitmap.Config.ARGB_8888);
        if (mCameraText != null) {
            // The dashed edit background is cleared first so the drawing cache captures only the
            // text.
            mCameraText.setBackgroundColor(0);
            mCameraText.setDrawingCacheEnabled(true);
            mCameraText.buildDrawingCache();
            Bitmap bitmapCache = mCameraText.getDrawingCache();
            // The overlay is scaled from screen pixels back to 750x1334 design units; for example,
            // a 432 px wide overlay on a 1080 px screen gives 432 / (1080/750) = 300 units.
            CameraText = Bitmap.createScaledBitmap(bitmapCache, (int) (bitmapCache.getWidth() / (NWApplication.screeWidth / 750f)), (int) (bitmapCache.getHeight() / (NWApplication.screeHeight / 1334f)), true);
            CameraText = CameraText.copy(Bitmap.Config.ARGB_8888, true);
        }

        try {
            // The capture is decoded at half size; if temp.jpg has not been written yet, this
            // returns null and the next steps fail into the catch below.
            Bitmap mBitmapimage = getDiskBitmap(Environment.getExternalStorageDirectory() + "/temp.jpg");
            Matrix matrix = new Matrix();
            // Position 0 turns 90 degrees, the same turn initCamera gives the preview; any other
            // position uses CameraPreview2.getRotate plus 180.
            if (mCameraPosition == 0) {
                matrix.postRotate(90);
            } else {
                matrix.postRotate(CameraPreview2.getRotate(mCameraPosition) + 180);
            }
            Bitmap shootBitmap = Bitmap.createBitmap(mBitmapimage, 0, 0, mBitmapimage.getWidth(), mBitmapimage.getHeight(), matrix, true);
            // The photo is stretched to the frame image's size, so the saved PNG always has the
            // frame's dimensions.
            shootBitmap = Bitmap.createScaledBitmap(shootBitmap, Drawing.getWidth(), Drawing.getHeight(), true);
            Bitmap dest = shootBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(dest);
            canvas.drawBitmap(Drawing, 0, 0, null);
            if (mPhotoFrame.getTextAreas() != null) {
                // The text bitmap, already in design units, is drawn at the text area's start
                // point in the same units.
                canvas.drawBitmap(CameraText, mPhotoFrame.getTextAreas().x, mPhotoFrame.getTextAreas().y, null);
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(mFileName);
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                dest.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                if (out != null) {
                    out.close();
                }
            }
            // The saved file is scanned twice, once by getDiskBitmap and once by updateFile; both
            // send the same broadcast.
            intoShare(getDiskBitmap(mFileName));
            updateFile(mFileName);

        } catch (Exception e) {
            // On any failure the method returns here, so the save bar stays open and the Save
            // listener keeps temp.jpg.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "保存失败!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Restarting the preview after the save returns the screen to live camera view.
        mCamera.stopPreview();
        mSaveWindow.dismiss();
        mTakePhoto.setVisibility(View.VISIBLE);
        mRatating.setVisibility(View.VISIBLE);
        mToTakeUp.setVisibility(View.VISIBLE);
        mBack.setVisibility(View.VISIBLE);
        takePhotoStatus = false;
        Toast.makeText(getApplicationContext(), "保存成功!", Toast.LENGTH_SHORT).show();
        mCamera.startPreview();
    }

    private void intoShare(Bitmap diskBitmap) {
        // The decoded bitmap travels in the intent as a Parcelable, together with the saved file
        // name.
        Intent intent = new Intent(mContext, ShareActivity.class);
        intent.putExtra("bitmap", diskBitmap);
        intent.putExtra("fileName", mFileName);
        startActivity(intent);
        if (linearLayoutLastFrameText != null) {
            linearLayoutLastFrameText.setVisibility(View.GONE);
        }
        // Hiding the frame view here is undone in setAdapter, which shows it again on the next
        // scene tap.
        mPhotoFrameImageView.setVisibility(View.GONE);
    }

    public void updateFile(String fileName) {
        // The scan broadcast asks the media scanner to index the file so it appears in the
        // gallery.
        Intent intent_scanner = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri data = Uri.fromFile(new File(fileName));
        intent_scanner.setData(data);
        //发送广播，通知刷新图库的显示
        this.getApplicationContext().sendBroadcast(intent_scanner);
    }

    private Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            // Returns null when the file is missing or cannot be decoded; each file that exists is
            // also sent to the media scanner.
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // A sample size of 2 halves width and height, so the decoded bitmap uses about a
                // quarter of the pixels.
                options.inSampleSize = 2;
                bitmap = BitmapFactory.decodeFile(pathString, options);
                updateFile(pathString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    private float spacing(MotionEvent event) {
        // Pointer indices 0 and 1 must both exist, so this is called only while two fingers are
        // down.
        if (event == null) {
            return 0;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Running zoom level, kept between pinch steps; addZoomIn clamps it to the camera's range.
     */
    int curZoomValue = 0;

    private void addZoomIn(int delta) {
        try {
            // Any failure, including an unopened camera, is logged and the zoom step is dropped.
            Camera.Parameters params = mCamera.getParameters();
            Log.d("Camera", "Is support Zoom " + params.isZoomSupported());
            if (!params.isZoomSupported()) {
                return;
            }
            // Clamped to 0..getMaxZoom; for example, level 28 plus a step of 5 with a maximum of
            // 30 ends at 30.
            curZoomValue += delta;
            if (curZoomValue < 0) {
                curZoomValue = 0;
            } else if (curZoomValue > params.getMaxZoom()) {
                curZoomValue = params.getMaxZoom();
            }

            // Cameras with smooth zoom move gradually to the target; others jump there through the
            // parameters.
            if (!params.isSmoothZoomSupported()) {
                params.setZoom(curZoomValue);
                mCamera.setParameters(params);
                return;
            } else {
                mCamera.startSmoothZoom(curZoomValue);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private Camera.Parameters mParameters;

    private void pointFocus(int x, int y) {
        // Any focus in progress is stopped before the metering area and focus mode change, then
        // focus restarts with the new settings.
        mCamera.cancelAutoFocus();
        mParameters = mCamera.getParameters();
        // Metering areas exist only from API 14, so older systems keep the fetched parameters
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            showPoint(x, y);

        mCamera.setParameters(mParameters);
        autoFocus();
    }

    private void showPoint(int x, int y) {
        // The area is set only when the camera supports metering areas; the focus mode below is
        // set either way.
        if (mParameters.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> areas = new ArrayList<Camera.Area>();
            // xy变换了
            int rectY = -x * 2000 / NWApplication.getApp().getScreenWidth() + 1000;
            int rectX = y * 2000 / NWApplication.getApp().getScreenHeight() - 1000;

            // The box is normally 200 units wide around the tap and is cut at the range edge; the
            // top-left tap above gives left -1000, right -900, top 900, bottom 1000.
            int left = rectX < -900 ? -1000 : rectX - 100;
            int top = rectY < -900 ? -1000 : rectY - 100;
            int right = rectX > 900 ? 1000 : rectX + 100;
            int bottom = rectY > 900 ? 1000 : rectY + 100;
            Rect area1 = new Rect(left, top, right, bottom);
            // The single area has weight 800, within the 1..1000 range that Camera.Area accepts.
            areas.add(new Camera.Area(area1, 800));
            mParameters.setMeteringAreas(areas);
        }

        // Continuous picture focus is asked for after each tap, whether or not a metering area was
        // set.
        mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }

    public static ImageView getPhotoFrameImageView() {
        // Null before initView runs or after the instance that set it is destroyed.
        return mPhotoFrameImageView;
    }

    public static LinearLayout getlinearLayoutLastFrameText() {
        // Null when the current frame has no text area or after the instance that set it is
        // destroyed.
        return linearLayoutLastFrameText;
    }

}
