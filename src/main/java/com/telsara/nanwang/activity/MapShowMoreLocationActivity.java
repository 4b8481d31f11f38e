/*
 * Lists locations fetched from the server, plus a current-location entry, and returns the user's
 * choice to the caller with setResult. onCreate wires the views, sends the request and then sets
 * the listeners. The response fills mLocations, which is the same list the LocationAdapter was
 * built with, and then notifies the adapter. The back button finishes without setting a result, so
 * the caller receives RESULT_CANCELED.
 */
package com.telsara.nanwang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.telsara.nanwang.NWApplication;
import com.telsara.nanwang.R;
import com.telsara.nanwang.adapter.LocationAdapter;
import com.telsara.nanwang.bean.MapLocationMessage;
import com.telsara.nanwang.bean.PhonInfo;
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
 * 选择地图中心。选一个位置：resultCode 1，带 "position"（"经度,纬度"）和 "posionName"；
 * 选当前位置：resultCode 2。
 */
public class MapShowMoreLocationActivity extends Activity {
    private ImageButton mBack;
    private TextView mCurrent;
    private ListView mLocationList;
    private TextView mEmpty;
    private LocationAdapter adapter;
    /**
     * Shared with the adapter. It is filled in place rather than replaced, so notifyDataSetChanged
     * sees the new items.
     */
    private ArrayList<MapLocationMessage> mLocations = new ArrayList<>();
    private Map<String, String> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_show_more_location);
        initView();
        loadLocations();
        setListener();
    }

    private void initView() {
        mBack = (ImageButton) findViewById(R.id.imgb_actionbar_back);
        ((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.nw_more_location_title);
        findViewById(R.id.imgb_actionbar_search).setVisibility(View.GONE);
        findViewById(R.id.imgb_actionbar_person).setVisibility(View.GONE);
        mCurrent = (TextView) findViewById(R.id.more_location_current);
        mLocationList = (ListView) findViewById(R.id.more_location_list);
        mEmpty = (TextView) findViewById(R.id.more_location_empty);
        // The empty view stands in for the list while it has no rows. That covers the loading
        // time, an empty reply and a failed request, and its text is changed to say which one
        // applies.
        mLocationList.setEmptyView(mEmpty);
        adapter = new LocationAdapter(this, mLocations);
        mLocationList.setAdapter(adapter);
    }

    /**
     * 可选位置：locations，回复 {"locations":[{"name":..,"loc":"经度,纬度"}]}
     */
    private void loadLocations() {
        PhonInfo phonInfo = new NWApplication().getPhonInfo(getApplicationContext());
        // CLI_VER joins the four device fields with '&' in this order: device id, model, release,
        // SDK level. On Android 8.0, for example, it ends in '&8.0.0&26'.
        map.put("CLI_VER", phonInfo.getDeviceId() + "&" + phonInfo.getPhoneModel() + "&" + phonInfo.getPhoneVersion() + "&" + phonInfo.getSdkVersion());
        OkHttpUtils
                .get()
                .headers(map)
                .url(NWApplication.baseUrl + "locations")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mEmpty.setText(R.string.nw_network_error);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONArray locations = new JSONObject(response).getJSONArray("locations");
                            for (int i = 0; i < locations.length(); i++) {
                                JSONObject object = locations.getJSONObject(i);
                                MapLocationMessage location = new MapLocationMessage();
                                location.setName(object.getString("name"));
                                location.setLoc(object.getString("loc"));
                                mLocations.add(location);
                            }
                            // Set even when the array is empty; the list then stays empty and this
                            // text shows instead.
                            mEmpty.setText(R.string.nw_more_location_none);
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mEmpty.setText(R.string.nw_network_error);
                        }
                    }
                });
    }

    private void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result 2 sends no Intent data, only the code.
                setResult(2);
                finish();
            }
        });
        mLocationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MapLocationMessage location = adapter.getItem(position);
                Intent data = new Intent();
                // The 'loc' string is passed on exactly as the server sent it.
                data.putExtra("position", location.getLoc());
                data.putExtra("posionName", location.getName());
                setResult(1, data);
                finish();
            }
        });
    }
}
