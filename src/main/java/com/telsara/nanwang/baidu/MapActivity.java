/*
 * Shows a set of scenic points on a Baidu map and lets the user open a point's details. The
 * points, an area list and a "latitude,longitude" center arrive as Intent extras; each point is
 * converted to map coordinates, and a posted message then picks a zoom level from their spread,
 * centers the map and draws one labelled marker per point. Map load and every finished pan or zoom
 * re-run refreshMarks, which keeps the markers inside the view and groups them through Cluster
 * below zoom 24. A separate LocationClient feeds fixes to listener, which records the current
 * position for the AR camera and for the "current location" choice. Choosing a place in
 * MapShowMoreLocationActivity fetches that place's points from the server, and the map is rebuilt
 * from that response.
 */
package com.telsara.nanwang.baidu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.telsara.nanwang.NWApplication;
import com.telsara.nanwang.R;
import com.telsara.nanwang.activity.MapShowMoreLocationActivity;
import com.telsara.nanwang.activity.ShowActivity;
import com.telsara.nanwang.adapter.LocationAdapter;
import com.telsara.nanwang.bean.MapLocationMessage;
import com.telsara.nanwang.bean.PhonInfo;
import com.telsara.nanwang.bean.PointsInfo;
import com.telsara.nanwang.bean.SceneInfo;
import com.telsara.nanwang.camera.activity.ArCameraActivity;
import com.telsara.nanwang.service.LocationService;
import com.telsara.nanwang.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapActivity extends Activity {
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    private ImageView take_phonto, home, mMapLocationImg;

    /**
     * mCurrentPoint holds the latest accepted fix as "longitude,latitude"; center holds the split
     * "center" extra, latitude first.
     */
    private String mCurrentPoint, center[], mLocationCity, mPosionName, mChoosePointLoc, mCity;
    private LocationAdapter adapter;
    private LocationService locService;
    private Location location;
    private Cluster mCluster;
    private LatLng mSourceLatLng, mPoint;
    private String TAG = "MainActivity";
    private Boolean isAverageCenter = false;
    /**
     * Zoom at or above which refreshMarks shows the visible markers one by one instead of passing
     * them to Cluster.
     */
    private Integer mMaxZoom = 24;
    private Integer mGridSize = 60;
    private ArrayList<MarkerOptions> mMarkers = new ArrayList<MarkerOptions>();
    /**
     * 600 * 1000 = 600000; passed to every Cluster built here, together with mGridSize.
     */
    private double mDistance = 600 * 1000;
    public LocationClient mLocationClient = null;
    public BDLocationListener myLocationListener = null;

    boolean ISRUNING = false;
    private MediaPlayer player;
    private boolean isShowingInforWidnow = false;
    private RelativeLayout relativeLayout;
    /**
     * Position of the last point marker handled by the click listener; with clickCount it makes
     * repeated taps on one marker open its details only every other time.
     */
    private LatLng lastClickPosition;
    private int clickCount = 0;
    ArrayList tanchuangList = new ArrayList<String>();
    private InfoWindow mInfoWindow;
    private ListView tanchuang_list, selectScene_list, mMapList;
    private PopupWindow mMapPop, selectScene_pop, tanchuang_pop;
    private ArrayList<PointsInfo> pointsInfoArrayList = new ArrayList<>();
    private TextView mLive, mMap, mMapLocation;
    private ArrayList<SceneInfo> SceneInfoList = new ArrayList<SceneInfo>();
    private LocationClient mMClient;
    private LocationClientOption mMOption;
    /**
     * HTTP headers for both server requests; initPhoneInfo fills its single CLI_VER key, so
     * calling it again overwrites rather than adds.
     */
    private Map<String, String> map = new HashMap<>();
    private ArrayList<MapLocationMessage> mArrayList;
    private ArrayList<LatLng> areaList = new ArrayList<>();
    /**
     * Recent fixes for Algorithm, each with the millisecond time it was stored; at most six are
     * kept.
     */
    private LinkedList<LocationEntity> locationList = new LinkedList<>();
    private boolean firstLocattion = true;
    ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
    ArrayList<Integer> distance = new ArrayList<Integer>();
    private Map<Integer, Integer> mZoomLevel = new HashMap<>();
    /**
     * mZoomLe is the zoom level Data derives from mMaxDistance and setZoomLevel applies.
     */
    private int mZoomLe, maxDistance;
    /**
     * Diagonal of the box around the source point and all points, as returned by getMaxDistance;
     * Data maps it to a zoom level.
     */
    private int mMaxDistance = 0;
    private boolean currentLoc = false;

    /**
     * Receives fixes from mMClient; only GPS, network, offline and cache fixes are used, anything
     * else (or null) just shows a weak-signal toast.
     */
    BDLocationListener listener = new BDLocationListener() {
        private String mLocaStr;

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || (location.getLocType() != BDLocation.TypeGpsLocation
                    && location.getLocType() != BDLocation.TypeNetWorkLocation
                    && location.getLocType() != BDLocation.TypeOffLineLocation
                    && location.getLocType() != BDLocation.TypeCacheLocation)) {
                Toast.makeText(MapActivity.this, "GPS信号弱！", Toast.LENGTH_SHORT).show();
            } else {
                // The fix goes through locHander so that mLocation and mLocationCity are set in
                // that handler's message loop.
                Message msg = new Message();
                msg.obj = location;
                locHander.sendMessage(msg);
                // Longitude comes first here, matching how onActivityResult splits mCurrentPoint.
                mLocaStr = location.getLongitude() + "," + location.getLatitude();
                mCurrentPoint = mLocaStr;
            }

        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    };

    /**
     * Message 2, posted from initCurrentLocation, draws the initial map; Data must run before
     * setZoomLevel because it sets mZoomLe.
     */
    Handler currentHander = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what ==2){
                Data();
                setZoomLevel(mSourceLatLng);
                addFakeDate();
            }
        }
    };

    /**
     * Stores the latest fix for the camera button; a fix that fails the cast leaves the previous
     * mLocation in place.
     */
    private Handler locHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                mLocation = (BDLocation) msg.obj;
                mLocationCity = mLocation.getCity();
                msg.getData().getInt("iscalculate");
            } catch (Exception e) {
            }
        }
    };

    private BDLocation mLocation;

    /**
     * init needs the location client already built, and setListener must come after init because
     * it uses mBaiduMap, take_phonto and home.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity);
        Intent intent = getIntent();
        mCity = intent.getStringExtra("city");
        initBaiduMap();
        init();
        isAverageCenter = false;
        setListener();

    }

    private void initBaiduMap() {
        locService = ((NWApplication) getApplication()).locationService;
        // Starts from the application's default options, then overrides the mode and asks for
        // results in bd09ll, the Baidu latitude/longitude system the map markers use.
        mMOption = locService.getDefaultLocationClientOption();
        mMOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        mMOption.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        // This activity runs its own LocationClient; onDestroy unregisters listener and stops it.
        mMClient = new LocationClient(this);
        mMClient.setLocOption(mMOption);
        mMClient.registerLocationListener(listener);
        mMClient.start();
    }

    private void init() {
        initPhoneInfo();
        relativeLayout= (RelativeLayout) findViewById(R.id.parent_layout);
        take_phonto = (ImageView) findViewById(R.id.camera);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapLocation= (TextView) findViewById(R.id.map_location);
        mMapLocationImg= (ImageView) findViewById(R.id.map_location_img);
        mBaiduMap = mMapView.getMap();
        mLive = (TextView) findViewById(R.id.text_live);
        mMap = (TextView) findViewById(R.id.text_map);
        // Removes two child views of the MapView by index; index 2 goes first so that removing
        // index 1 does not shift it.
        mMapView.removeViewAt(2);
        mMapView.removeViewAt(1);
        mMapView.showScaleControl(false);
        mBaiduMap.getUiSettings().setCompassEnabled(true);//指南针
        home = (ImageView) findViewById(R.id.home);
        // Called after mMapView is found, since the Cluster built there takes the map view.
        initCurrentLocation();
        mLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMapLocationImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MapActivity.this, MapShowMoreLocationActivity.class);
                startActivityForResult(intent,1);
            }
        });
    }

    //地图切换景点，通过传递值过来的
    private void initCurrentLocation() {
        Intent intent=getIntent();
        // The extra must be present; each point's "loc" is read as "longitude,latitude".
        pointsInfoArrayList= (ArrayList<PointsInfo>) intent.getSerializableExtra("pointsInfoArrayList");
        for (int i = 0; i < pointsInfoArrayList.size(); i++) {
            String point = pointsInfoArrayList.get(i).getLoc();
            String[] poin = point.split(",");
            // The string is longitude first, so the LatLng gets poin[1] as latitude; the result is
            // converted from the SDK's COMMON type into map coordinates and stored on the point,
            // where click matching later looks for it.
            LatLng desLatLng = new LatLng(Double.parseDouble(poin[1]), Double.parseDouble(poin[0]));
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
            converter.coord(desLatLng);
           LatLng  baiduMPoint = converter.convert();

            pointsInfoArrayList.get(i).setLatLng(baiduMPoint);
            pointsInfoArrayList.get(i).getPointType();
        }
        // Area points from the Intent are stored without coordinate conversion.
        areaList= (ArrayList<LatLng>) intent.getSerializableExtra("areaList");
        String lacationCenter=intent.getStringExtra("center");
        // Unlike point strings, "center" is "latitude,longitude", so center[0] is the latitude.
        center=lacationCenter.split(",");
        mSourceLatLng=new LatLng(Double.parseDouble(center[0]), Double.parseDouble(center[1]));
        mCluster = new Cluster(this, mMapView, isAverageCenter, mGridSize, mDistance, pointsInfoArrayList);
        // mSourceLatLng is set just above because getMaxDistance includes it in the bounding box.
        mMaxDistance = getMaxDistance(pointsInfoArrayList);
        // Posting the message defers drawing until onCreate has returned, so the map listeners
        // from setListener are already in place.
        currentHander.sendEmptyMessage(2);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 1 carries a chosen place as "longitude,latitude" plus its name; result 2 asks to
        // return to the device's own position.
        if(resultCode==1&&requestCode==1){
            mChoosePointLoc=data.getStringExtra("position");
            mPosionName=data.getStringExtra("posionName");
            String[] poin = mChoosePointLoc.split(",");
            mSourceLatLng = new LatLng(Double.parseDouble(poin[1]), Double.parseDouble(poin[0]));
            if(mSourceLatLng!=null) {
                mMapLocation.setText(mPosionName);
                // Fetches points around the chosen place; the map is redrawn when the response has
                // been parsed.
                loadDataMarker(mSourceLatLng.longitude + "," + mSourceLatLng.latitude);
                currentLoc = true;
            }
        }else if (requestCode==1&&resultCode==2){
            // mCurrentPoint stays null until listener accepts a fix, in which case only a loading
            // toast is shown.
            String[] poin = mCurrentPoint == null ? null : mCurrentPoint.split(",");
            LatLng desLatLng = poin == null ? null : new LatLng(Double.parseDouble(poin[1]), Double.parseDouble(poin[0]));
            if (desLatLng!=null) {
                mSourceLatLng = desLatLng;
                loadDataMarker(desLatLng.longitude + "," + desLatLng.latitude);
                mMapLocation.setText("当前位置");
                currentLoc = false;
            }else {
                Toast.makeText(this,"加载数据中。。。",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Centers the map on the given point at mZoomLe, so Data has to have run first.
     */
    private void setZoomLevel(LatLng sourceLatLng) {
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(sourceLatLng).zoom(mZoomLe);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
        mBaiduMap.setMapStatus(mapStatusUpdate);
    }

    /**
     * Point type "1" uses marker_label2 and type "2" uses marker_label, both showing the point
     * name; points of any other type get no marker.
     */
    private void addFakeDate() {
        for (int i = 0; i < pointsInfoArrayList.size(); i++) {
            LatLng desLatLng = pointsInfoArrayList.get(i).getLatLng();
           if (pointsInfoArrayList.get(i).getPointType().equals("1")){
               View label = LayoutInflater.from(this).inflate(R.layout.marker_label2,null);
               ((TextView)label.findViewById(R.id.lableText)).setText(pointsInfoArrayList.get(i).getPointName());
               DrawItemMarker(desLatLng, label);
           }else if (pointsInfoArrayList.get(i).getPointType().equals("2")){
               View label1 = LayoutInflater.from(this).inflate(R.layout.marker_label,null);
               ((TextView)label1.findViewById(R.id.lableText)).setText(pointsInfoArrayList.get(i).getPointName());
               DrawItemMarker(desLatLng, label1);
           }

        }
    }

    /**
     * Appends to mMarkers and redraws all of them, so n points clear and redraw the map n times,
     * the last draw holding every marker.
     */
    private void DrawItemMarker(LatLng desLatLng, View label) {

        BitmapDescriptor markerPin= BitmapDescriptorFactory.fromView(label);
        MarkerOptions option = new MarkerOptions().position(desLatLng)
                .icon(markerPin);
        mMarkers.add(option);
        pinMarkers(mMarkers);
    }
    private void pinMarkers(ArrayList<MarkerOptions> markers) {
        // Removes everything from the map first, so the given list becomes the complete set of
        // markers shown.
        mBaiduMap.clear();
        Log.e(TAG, "pinMarkers: size:" + markers.size());
        Marker marker;
        for (int i = 0; i < markers.size(); i++) {
            marker = (Marker) mBaiduMap.addOverlay(markers.get(i));
        }
        mMapView.refreshDrawableState();
    }

    //为marker 添加监听
    private void setListener() {
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            private LatLng markerPosition;

            @Override
            public boolean onMarkerClick(final Marker marker) {
                getResources();
                // A marker whose icon has the same width and height as the drawable_mark view goes
                // to the else branch below and only zooms the map; any other size is taken as a
                // point marker.
                Bitmap blankBit = BitmapDescriptorFactory.fromView(LayoutInflater.from(MapActivity.this).inflate(R.layout.drawable_mark, null)).getBitmap();
                Bitmap src = marker.getIcon().getBitmap();
                if (marker.getIcon() == null || (src.getHeight() != blankBit.getHeight() || src.getWidth() != blankBit.getWidth())) {

                    //增加延迟点击跳转效果
                    if (lastClickPosition != null
                            && lastClickPosition.equals(marker.getPosition())) {

                        // Trace for one marker: first tap opens details (clickCount 0), second tap
                        // only hides the info window (clickCount 1), third tap resets to 0 and
                        // opens details again.
                        if (clickCount < 1) {
                            clickCount++;
                            mBaiduMap.hideInfoWindow();
                            return false;
                        } else {
                            clickCount = 0;
                        }
                    }
                    clickCount = 0;
                    lastClickPosition = marker.getPosition();
                    // Points are matched by their converted position, where their marker stands.
                    // If several match, the last one wins.
                    int index = -1;//没有找到景点
                    for (int i = 0; i < pointsInfoArrayList.size(); i++) {
                        if (marker.getPosition().equals(pointsInfoArrayList.get(i).getLatLng())) {
                            index = i;
                        }
                    }
                    if (index != -1) {
                        // Loads the point's details from the server and opens ShowActivity; a
                        // marker matching no point does nothing.
                        IntentActivity(pointsInfoArrayList.get(index).getId());
                    }

                } else {
                    // Zooms in by 1.5 levels, e.g. 12 to 13.5; the finished status change then
                    // runs refreshMarks for the new view.
                    float zoom = mBaiduMap.getMapStatus().zoom;
                    float zoom2 = zoom + 1.5f;
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom2));
                }
                return false;
            }
        });
        // Map load and each finished pan or zoom recompute which markers are visible and how they
        // are grouped.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                refreshMarks();
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                refreshMarks();
            }
        });

        take_phonto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Passes the latest fix as "longitude,latitude" under "laction"; before any
                    // fix mLocation is null, the call throws, the stack trace is printed and no
                    // camera starts.
                    Thread.sleep(100);
                    Intent intent = new Intent(MapActivity.this, ArCameraActivity.class);
                    intent.putExtra("laction", mLocation.getLongitude() + "," + mLocation.getLatitude());//返回的经度和纬度 long,lat
                    Log.e("mLocation", mLocation.getLongitude() + "," + mLocation.getLatitude());
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }


        });

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fetches one point by id with the CLI_VER header; a network error shows a toast, and a
     * response that is not JSON prints the stack trace and opens nothing.
     */
    private void IntentActivity(String id) {
        OkHttpUtils
                .get()
                .headers(map)
                .url(NWApplication.baseUrl + "points/" + id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(MapActivity.this, "网络连接出错!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Intent intent = new Intent(MapActivity.this, ShowActivity.class);
                            // optString gives an empty string for a missing key, so absent fields
                            // reach ShowActivity as "" rather than null; the JSON key "text"
                            // travels as the "Test" extra.
                            JSONObject jsonObject = new JSONObject(response);
                            PointsInfo pointsInfo = new PointsInfo();
                            pointsInfo.setPointName(jsonObject.optString("pointName"));
                            pointsInfo.setPicUrl(jsonObject.optString("picUrl"));
                            pointsInfo.setVoiceUrl(jsonObject.optString("voiceUrl"));
                            pointsInfo.setDetailUrl(jsonObject.optString("detailUrl"));
                            pointsInfo.setTest(jsonObject.optString("text"));
                            intent.putExtra("PicUrl", pointsInfo.getPicUrl());
                            intent.putExtra("VoiceUrl", pointsInfo.getVoiceUrl());
                            intent.putExtra("DetailUrl", pointsInfo.getDetailUrl());
                            intent.putExtra("Test", pointsInfo.getTest());
                            intent.putExtra("PointName", pointsInfo.getPointName());
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 生成各个新的Cluster后，需要把Marker放到地图上
     */
    private void refreshMarks() {
        // At zoom 24 or more every visible marker is shown as is; below that the visible ones are
        // grouped by mCluster.
        if (mBaiduMap.getMapStatus().zoom >= mMaxZoom) {
            mBaiduMap.clear();//clear all markers
            pinMarkers(refreshVersionClusterMarker(mMarkers));
        } else {
            ArrayList<MarkerOptions> clusterMakers = mCluster.createCluster(refreshVersionClusterMarker(mMarkers));
            mBaiduMap.clear();//clear all markers
            pinMarkers(clusterMakers);
        }
    }

    /**
     * Keeps only the markers whose position lies inside the map's current bounds; the input list
     * is left unchanged.
     */
    private ArrayList<MarkerOptions> refreshVersionClusterMarker(ArrayList<MarkerOptions> markersInMapView) {

        // 算出当前视图中显示出来的 marker
        LatLngBounds bounds = mBaiduMap.getMapStatus().bound;
        ArrayList<MarkerOptions> clusterMakers = new ArrayList<>();
        for (int i = 0; i < markersInMapView.size(); i++) {
            if (bounds.contains(markersInMapView.get(i).getPosition())) {
                clusterMakers.add(markersInMapView.get(i));
            }
        }
        Log.e(TAG, "可见点：" + clusterMakers.size());
        return clusterMakers;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released only if one was created.
        if (player != null) {
            player.release();
        }
        mMClient.unregisterLocationListener(listener); //注销掉监听
        mMClient.stop(); //停止定位服务
        mMapView.onDestroy();
    }

    /**
     * One stored fix and the time in milliseconds at which it was added to locationList.
     */
    class LocationEntity {
        BDLocation location;
        long time;
    }

    /**
     * Returns a Bundle whose "iscalculate" is 1 when the fix was smoothed and 0 otherwise; the
     * first two fixes are stored unchanged.
     */
    private Bundle Algorithm(BDLocation location) {
        double curSpeed = 0;
        Bundle bundle = new Bundle();
        if (locationList.isEmpty() || locationList.size() < 2) {
            LocationEntity temp = new LocationEntity();
            temp.location = location;
            temp.time = System.currentTimeMillis();
            bundle.putInt("iscalculate", 0);
            locationList.add(temp);
        } else {
            // Dropping the oldest fix when there are six keeps at most five in the loop, so
            // Utils.EARTH_WEIGHT is indexed 0 to 4.
            if (locationList.size() > 5)
                locationList.removeFirst();
            for (int i = 0; i < locationList.size(); i++) {
                double distance = DistanceUtil.getDistance(new LatLng(locationList.get(i).location.getLatitude(),
                        locationList.get(i).location.getLongitude()), new LatLng(location.getLatitude(), location.getLongitude()));
                // Each stored fix adds its distance to the new fix divided by the elapsed
                // milliseconds and by 1000, weighted by position in the list.
                curSpeed += distance / (System.currentTimeMillis() - locationList.get(i).time) / 1000 * Utils.EARTH_WEIGHT[i];
            }
            // A weighted speed strictly between 9.99e-06 and 5e-05 replaces the new fix with the
            // midpoint between it and the latest stored fix.
            if (curSpeed > 9.99e-06 && curSpeed < 5e-05) {
                location.setLongitude((locationList.get(locationList.size() - 1).location.getLongitude() + location.getLongitude()) / 2);
                location.setLatitude((locationList.get(locationList.size() - 1).location.getLatitude() + location.getLatitude()) / 2);
                bundle.putInt("iscalculate", 1);
            } else
                bundle.putInt("iscalculate", 0);
            LocationEntity temp = new LocationEntity();
            temp.location = location;
            temp.time = System.currentTimeMillis();
            locationList.add(temp);
        }
        return bundle;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 follows every parse in parasePoints; refreshMarks clears the old markers
            // from the map before the new zoom and markers are applied.
            if (msg.what == 1) {
                refreshMarks();
                Data();
                setZoomLevel(mSourceLatLng);
                addFakeDate();
            }
        }
    };

    /**
     * loc is "longitude,latitude" and is sent as the query; the response goes to parasePoints.
     */
    public void loadDataMarker(String loc) {
        initPhoneInfo();
        String url = NWApplication.baseUrl + "points?loc=" + loc;
        OkHttpUtils
                .get()
                .headers(map)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(MapActivity.this, "网络连接出错!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parasePoints(response);
                    }
                });
    }

    private void initPhoneInfo() {
        PhonInfo phonInfo = new NWApplication().getPhonInfo(getApplicationContext());
        String sdkVersion = String.valueOf(phonInfo.getSdkVersion());
        String phoneModel = phonInfo.getPhoneModel();
        String deviceID = phonInfo.getDeviceId();
        String phoneVersion = phonInfo.getPhoneVersion();
        // Builds CLI_VER as deviceId&model&phoneVersion&sdkVersion from the device information.
        map.put("CLI_VER", deviceID + "&" + phoneModel + "&" + phoneVersion + "&" + sdkVersion);
    }

    //解析显示的点信息
    private void parasePoints(String response) {
        // The old points and markers are dropped before parsing, so a reply with an empty "points"
        // array leaves the map with no markers.
        pointsInfoArrayList.clear();
        mMarkers.clear();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray points = jsonObject.getJSONArray("points");
            for (int i = 0; i < points.length(); i++) {
                PointsInfo pointsInfo = new PointsInfo();
                JSONObject jsonObject1 = points.optJSONObject(i);
                pointsInfo.setId(jsonObject1.optString("id"));
                pointsInfo.setLoc(jsonObject1.optString("loc"));
                pointsInfo.setPointName(jsonObject1.optString("pointName"));
                pointsInfo.setPointType(jsonObject1.optString("pointType"));
                pointsInfo.setPicThumbnail(jsonObject1.optString("picThumbnail"));
                pointsInfo.setTest(jsonObject1.optString("text"));
                String[] loc = pointsInfo.getLoc().split(",");
                CoordinateConverter pointConverter = new CoordinateConverter();
                pointConverter.from(CoordinateConverter.CoordType.COMMON);
                pointConverter.coord(new LatLng(Double.parseDouble(loc[1]), Double.parseDouble(loc[0])));
                pointsInfo.setLatLng(pointConverter.convert());
                // "area" is read from the top-level object, not from each point. Its points are
                // therefore added to areaList once for each entry in "points". If "area" is
                // missing, a JSONException ends the parse.
                JSONArray jsonArray=jsonObject.getJSONArray("area");
                for (int j = 0; j < jsonArray.length(); j++) {
                    String point = jsonArray.getString(j);
                    String[] poin = point.split(",");
                    LatLng desLatLng = new LatLng(Double.parseDouble(poin[1]), Double.parseDouble(poin[0]));
                    CoordinateConverter converter = new CoordinateConverter();
                    converter.from(CoordinateConverter.CoordType.COMMON);
                    converter.coord(desLatLng);
                    LatLng baiduMPoint = converter.convert();
                    areaList.add(baiduMPoint);
                }
                pointsInfoArrayList.add(pointsInfo);
            }
            // A new Cluster is built over the new points, and mMaxDistance is recomputed from the
            // current mSourceLatLng.
            mCluster = new Cluster(this, mMapView, isAverageCenter, mGridSize, mDistance, pointsInfoArrayList);
            mMaxDistance = getMaxDistance(pointsInfoArrayList);
            if (pointsInfoArrayList != null) {
                handler.sendEmptyMessage(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "数据解析出错!", Toast.LENGTH_SHORT).show();
            // After a parse failure the map is still redrawn; points parsed before the failure
            // stay in the list, while mCluster and mMaxDistance keep their earlier values.
            handler.sendEmptyMessage(1);
        }
    }


    /**
     * Fills latLngs with every point and distance with every pairwise distance (n points give
     * n(n-1)/2 entries), then returns the distance between the corners of the box spanning the
     * source point and all points.
     */
    private int getMaxDistance(ArrayList<PointsInfo> pointsInfoArrayList) {
        latLngs.clear();
        List<Double> resultLatX = new ArrayList<Double>();
        List<Double> resultLngY = new ArrayList<Double>();
        // The source point is always in the coordinate lists, so Collections.min and max below
        // never see an empty list, even with no points.
        resultLatX.add(mSourceLatLng.latitude);
        resultLngY.add(mSourceLatLng.longitude);
        for (int i = 0; i < pointsInfoArrayList.size(); i++) {
            LatLng desLatLng = pointsInfoArrayList.get(i).getLatLng();
            Double lantitutdX = desLatLng.latitude;
            Double lngitudeY = desLatLng.longitude;
            resultLatX.add(lantitutdX);
            resultLngY.add(lngitudeY);
            latLngs.add(desLatLng);
        }
        distance.clear();
        //循环数组，获得每个点相互间的距离
        int distances = 0;
        for (int i = latLngs.size() - 1; i > 0; i--) {
            for (int j = 0; j < i; j++) {
                double distancess = calculateDistance(latLngs.get(j).latitude, latLngs.get(j).longitude,
                        latLngs.get(i).latitude, latLngs.get(i).longitude);
                distances = (int) distancess;
                distance.add(distances);
            }
        }
        int maxDistance = sort(distance);
        Log.e("Sort", String.valueOf(maxDistance));
        //得到各个点之间的最小和最大经纬度
        Double minX = Collections.min(resultLatX);
        Double minY = Collections.min(resultLngY);
        Double maxX = Collections.max(resultLatX);
        Double maxY = Collections.max(resultLngY);
        // Corners are (min latitude, min longitude) and (max latitude, max longitude); with no
        // points both are the source point.
        return (int) calculateDistance(minX, minY, maxX, maxY);
    }

    /**
     * Argument order is latitude, longitude of the first point, then latitude, longitude of the
     * second.
     */
    private double calculateDistance(Double lantitutdX, Double lngitudeY, Double lantitute, Double ldlogitude) {
        return GeoHasher.GetDistance(lantitutdX, lngitudeY, lantitute, ldlogitude);
    }

    /**
     * Returns the largest entry, or 0 for an empty list.
     */
    public int sort(ArrayList<Integer> distance) {
        int i = 0;//最大值
        for (Integer num : distance) {
            i = i < num ? num : i;
        }
        return i;
    }

    private void Data() {
        // Each row pairs a distance bound with a zoom level; larger spreads get lower zoom.
        Integer[][] m = {{1, 14}, {2, 13}, {5, 12}, {10, 11}, {20, 10}, {25, 9}, {50, 8}, {100, 7}, {200, 6}, {500, 5}, {1000, 4}, {2000, 3}};
        for (int i = 0; i < m.length; i++) {
            Integer a = m[i][0];
            // A spread of at most 1 gives zoom 14; reaching the last row (spread 2000 or more)
            // gives zoom 3.
            if ((i == 0 && mMaxDistance <= a) || i == m.length - 1) {
                    mZoomLe = m[i][1];
                break;
            } else {
                Integer b = m[i + 1][0];
                if (b <= mMaxDistance) {
                    continue;
                } else {
                    // The spread lies between rows a and b; the nearer row wins and a tie goes to
                    // b. Example: 30 falls between 25 and 50, is nearer 25, giving zoom 9; a tie
                    // at 15 between 10 and 20 gives 10.
                    if (Math.abs((mMaxDistance - a)) < Math.abs((mMaxDistance - b))) {
                        mZoomLe = m[i][1];
                        break;
                    } else {
                        mZoomLe = m[i + 1][1];
                        break;
                    }
                }
            }
        }
        // Two levels are added to the table's result, so 9 becomes 11 and the range is 5 to 16.
        mZoomLe=mZoomLe+2;
    }

}
