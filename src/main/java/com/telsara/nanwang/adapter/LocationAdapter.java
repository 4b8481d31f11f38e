/*
 * Shows a list of selectable map centres, one row per entry showing only its name. The adapter
 * reads the caller's list directly on every call, so the caller changes that list in place and
 * then calls notifyDataSetChanged.
 */
package com.telsara.nanwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsara.nanwang.R;
import com.telsara.nanwang.bean.MapLocationMessage;

import java.util.ArrayList;

/**
 * 可选地图中心列表的adapter，每行显示位置名称
 */
public class LocationAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<MapLocationMessage> mLocations;

    public LocationAdapter(Context context, ArrayList<MapLocationMessage> locations) {
        this.mContext = context;
        this.mLocations = locations;
    }

    @Override
    public int getCount() {
        return mLocations.size();
    }

    @Override
    public MapLocationMessage getItem(int position) {
        return mLocations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id points to a different entry once the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent without attaching keeps the layout params from the row XML; a
            // recycled row skips inflation and only gets new text.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.location_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.location_name)).setText(mLocations.get(position).getName());
        return convertView;
    }
}
