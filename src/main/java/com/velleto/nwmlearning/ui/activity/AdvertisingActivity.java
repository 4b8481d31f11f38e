/*
 * A start screen that shows an ad image and opens the login screen after three seconds, unless the
 * user taps an ad whose target type is known. initData starts the ad request and the delayed login
 * task together, so the timer runs whether or not an ad arrives. A reply with code 1 and a picture
 * stores adData and shows the image. A tap cancels the timer, opens the matching detail screen
 * with the target id, and closes this screen. onDestroy cancels both the timer and any pending
 * request.
 */
package com.velleto.nwmlearning.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.base.BaseActivity;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.ui.activity.active.ActiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.live.LiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsActivity;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动广告页：显示广告图片，点击打开广告对应的课程/直播/活动详情，否则等待片刻后进入登录页。
 * The ad reply is data{picture, targetType (1 微课, 2 直播, 3 活动), targetId}.
 */
public class AdvertisingActivity extends BaseActivity {

    /** 广告停留时间 */
    private static final long AD_SHOW_TIME = 3000;

    private static final int TARGET_LESSON = 1;
    private static final int TARGET_LIVE = 2;
    private static final int TARGET_ACTIVE = 3;

    @BindView(R.id.iv_advertising)
    ImageView ivAdvertising;

    /**
     * A main-looper handler, so goToLoginTask runs on the UI thread and can be removed through the
     * same handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable goToLoginTask = new Runnable() {
        @Override
        public void run() {
            goToLogin();
        }
    };

    /** 广告数据，请求成功前为null */
    private Map<String, Object> adData;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_advertising);
    }

    @Override
    protected void initActionBar() {
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void initData() {
        requestAdvertising();
        // The timer starts together with the request, so a slow reply may arrive after leaving.
        // The tagged cancel in onDestroy drops it.
        handler.postDelayed(goToLoginTask, AD_SHOW_TIME);
    }

    @Override
    protected void addListener() {
    }

    /**
     * 获取广告。首次启动时还没有登录，_userId和_token为空字符串。
     */
    private void requestAdvertising() {
        // Cancels any earlier request with this tag, so at most one ad request is in flight.
        mRequestQueue.cancelAll("AdvertisingActivity");
        StringRequest request = new StringRequest(Request.Method.POST, ApiClient.getAdvertisPic(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logger.i("AdvertisingActivity : " + response);
                        // A literal "Error:null" reply is treated as having no ad.
                        if (response.equals("Error:null")) {
                            return;
                        }
                        Map<String, Object> responseMap = Converter.string2Map(response);
                        // The ad is shown only when code reads as 1. The data field is itself a
                        // JSON string and is converted to a map a second time.
                        if (CheckUtil.getInt1(responseMap, "code") == 1) {
                            showAdvertising(Converter.string2Map(CheckUtil.getString(responseMap, "data")));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 没有广告时照常进入登录页
                logger.i("AdvertisingActivity : " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("_userId", CheckUtil.reform(mPrefHelper.read("_userId")));
                params.put("_token", CheckUtil.reform(mPrefHelper.read("_token")));
                return params;
            }
        };
        request.setTag("AdvertisingActivity");
        mRequestQueue.add(request);
    }

    private void showAdvertising(Map<String, Object> data) {
        // Without a picture, adData stays null, so taps are ignored and the timer still leads to
        // login.
        if (CheckUtil.isEmpty(data, "picture")) {
            return;
        }
        adData = data;
        ImageLoaderHelper.setImageLoad(CheckUtil.getString(data, "picture"), ivAdvertising);
    }

    @OnClick(R.id.iv_advertising)
    public void onClick(View view) {
        // A tap before the ad arrives, or an ad with no targetId, does nothing, and the timer
        // keeps running.
        if (adData == null || CheckUtil.isEmpty(adData, "targetId")) {
            return;
        }
        Class<?> target;
        // For example, targetType 2 opens LiveDetailsActivity. An unknown type returns here, and
        // the timer stays in place.
        switch (CheckUtil.getInt1(adData, "targetType")) {
            case TARGET_LESSON:
                target = LessonDetailsActivity.class;
                break;
            case TARGET_LIVE:
                target = LiveDetailsActivity.class;
                break;
            case TARGET_ACTIVE:
                target = ActiveDetailsActivity.class;
                break;
            default:
                return;
        }
        // The timer is removed first, so the login screen does not open on top of the detail
        // screen.
        handler.removeCallbacks(goToLoginTask);
        // 详情页返回时由它打开登录页
        Bundle bundle = new Bundle();
        bundle.putSerializable("fromClass", AdvertisingActivity.class);
        bundle.putString("ADVERTIS", CheckUtil.getString(adData, "targetId"));
        startActivity(target, bundle);
        // Finishing removes this screen from the back stack, so Back from the detail screen does
        // not return here.
        finish();
    }

    private void goToLogin() {
        // Finishing keeps Back on the login screen from returning to the ad.
        startActivity(NewLoginActivity.class);
        finish();
    }

    @Override
    protected void onDestroy() {
        // 广告页被关闭（如按返回键）后不再进入登录页
        handler.removeCallbacks(goToLoginTask);
        mRequestQueue.cancelAll("AdvertisingActivity");
        super.onDestroy();
    }
}
