/*
 * Gets one usable location fix from the shared LocationService, requests the nearby points for it,
 * parses the points and area, then opens MapActivity and finishes. The listener stops the service
 * on its first acceptable fix and calls loadPoints. The response callback runs parasePoints and
 * then startMap, which reads mLocation; the location is therefore stored before the request is
 * sent. A failed request or parse ends in showError, which stops the scanning animation and leaves
 * this screen open.
 */
package com.telsara.nanwang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.telsara.nanwang.NWApplication;
import com.telsara.nanwang.R;
import com.telsara.nanwang.baidu.MapActivity;
import com.telsara.nanwang.bean.PhonInfo;
import com.telsara.nanwang.bean.PointsInfo;
import com.telsara.nanwang.service.LocationService;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描附近景点：引导页之后先定位，再按位置加载景点，然后带着景点、中心、区域和城市打开地图。
 */
public class ScanActivity extends Activity {
    private ImageView mScanImage;
    private TextView mScanText;
    private LocationService locService;
    /**
     * Set only when a fix is accepted; startMap reads its coordinates and city.
     */
    private BDLocation mLocation;
    private Map<String, String> map = new HashMap<>();
    /**
     * Filled by parasePoints and passed to MapActivity as Intent extras.
     */
    private ArrayList<PointsInfo> pointsInfoArrayList = new ArrayList<>();
    private ArrayList<LatLng> areaList = new ArrayList<>();

    /**
     * 只用第一次定位结果，拿到后就停止定位
     */
    private BDLocationListener listener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS, network, offline and cache fixes are accepted. Anything else, including
            // null, shows a toast and returns with the listener still registered, so the next fix
            // is tried.
            if (location == null || (location.getLocType() != BDLocation.TypeGpsLocation
                    && location.getLocType() != BDLocation.TypeNetWorkLocation
                    && location.getLocType() != BDLocation.TypeOffLineLocation
                    && location.getLocType() != BDLocation.TypeCacheLocation)) {
                Toast.makeText(ScanActivity.this, "GPS信号弱！", Toast.LENGTH_SHORT).show();
                return;
            }
            // Unregistering and stopping first keeps any later fix from starting a second points
            // request.
            locService.unregisterListener(this);
            locService.stop();
            mLocation = location;
            mScanText.setText(R.string.nw_scan_loading);
            // The query uses longitude then latitude, for example 'points?loc=113.3,23.1'.
            loadPoints(location.getLongitude() + "," + location.getLatitude());
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        initView();
        startLocation();
    }

    private void initView() {
        mScanImage = (ImageView) findViewById(R.id.scan_image);
        mScanText = (TextView) findViewById(R.id.scan_text);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.tip);
        // A linear interpolator keeps the scanning animation at a constant speed.
        animation.setInterpolator(new LinearInterpolator());
        mScanImage.startAnimation(animation);
    }

    private void startLocation() {
        // The service instance comes from the application and is shared, so this screen sets its
        // options and must remove its listener when done.
        locService = ((NWApplication) getApplication()).locationService;
        // 和地图页一样用百度坐标，景点接口和地图页收到的都是 bd09ll
        LocationClientOption option = locService.getDefaultLocationClientOption();
        option.setCoorType("bd09ll");
        locService.setLocationOption(option);
        locService.registerListener(listener);
        locService.start();
    }

    /**
     * 和地图页一样请求景点：points?loc=经度,纬度，带 CLI_VER 头
     */
    private void loadPoints(String loc) {
        PhonInfo phonInfo = new NWApplication().getPhonInfo(getApplicationContext());
        map.put("CLI_VER", phonInfo.getDeviceId() + "&" + phonInfo.getPhoneModel() + "&" + phonInfo.getPhoneVersion() + "&" + phonInfo.getSdkVersion());
        OkHttpUtils
                .get()
                .headers(map)
                .url(NWApplication.baseUrl + "points?loc=" + loc)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showError();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // startMap runs only when parsing finished without an exception.
                            parasePoints(response);
                            startMap();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showError();
                        }
                    }
                });
    }

    private void showError() {
        mScanImage.clearAnimation();
        mScanText.setText(R.string.nw_network_error);
        Toast.makeText(this, R.string.nw_network_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * "points" 里每个景点的 loc 为 "经度,纬度"；"area" 为区域各点，和地图页一样转成百度坐标
     */
    private void parasePoints(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        // getJSONArray throws if 'points' or 'area' is missing, which leads to showError. Single
        // point fields use optString, so a missing field becomes an empty string.
        JSONArray points = jsonObject.getJSONArray("points");
        for (int i = 0; i < points.length(); i++) {
            JSONObject point = points.getJSONObject(i);
            PointsInfo pointsInfo = new PointsInfo();
            pointsInfo.setId(point.optString("id"));
            pointsInfo.setLoc(point.optString("loc"));
            pointsInfo.setPointName(point.optString("pointName"));
            pointsInfo.setPointType(point.optString("pointType"));
            pointsInfo.setPicThumbnail(point.optString("picThumbnail"));
            pointsInfo.setTest(point.optString("text"));
            pointsInfoArrayList.add(pointsInfo);
        }
        JSONArray area = jsonObject.getJSONArray("area");
        for (int j = 0; j < area.length(); j++) {
            // Each area entry is longitude then latitude: for '113.3,23.1', poin[0] is 113.3 and
            // poin[1] is 23.1, so the LatLng is built as (23.1, 113.3).
            String[] poin = area.getString(j).split(",");
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
            converter.coord(new LatLng(Double.parseDouble(poin[1]), Double.parseDouble(poin[0])));
            areaList.add(converter.convert());
        }
    }

    /**
     * 地图页的 "center" 是 "纬度,经度"
     */
    private void startMap() {
        Intent intent = new Intent(this, MapActivity.class);
        intent.putExtra("pointsInfoArrayList", pointsInfoArrayList);
        // Latitude comes first here, the reverse of the order sent in the points request.
        intent.putExtra("center", mLocation.getLatitude() + "," + mLocation.getLongitude());
        intent.putExtra("areaList", areaList);
        intent.putExtra("city", mLocation.getCity());
        startActivity(intent);
        // Finishing removes this screen from the back stack, so going back from the map does not
        // return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This also covers leaving before any fix arrives, while the listener is still registered.
        locService.unregisterListener(listener);
        locService.stop();
    }
}
