/*
 * Adapts a list of channel maps to grid cells that show each channel's itemTitle text and itemPic
 * image. getView inflates a cell only when no recycled view is offered, caches its ViewHolder in
 * the tag, and rebinds both views from the map at the position.
 */
package com.velleto.nwmlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页（导学）频道导航：每列一个频道，显示频道图片和名称。
 * Taps are routed by MainAFGridOnClick, which MainAFragment sets on the grid.
 */
public class MainAFGridItemAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    public MainAFGridItemAdapter(Context context, List<Map<String, Object>> dataList) {
        this.context = context;
        // Keeps the caller's list reference; the list must not be null because getCount reads its
        // size.
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw channel map, so a tap handler can read any of its keys.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_af_grid, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both values come from the map on every bind, so a recycled cell shows the channel now at
        // this position.
        holder.tvTitle.setText(CheckUtil.getString(dataList.get(position), "itemTitle"));
        ImageLoaderHelper.setImageLoad(CheckUtil.getString(dataList.get(position), "itemPic"), holder.imgvImage);
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.imgv_main_af_grid_item_img)
        ImageView imgvImage;
        @BindView(R.id.tv_main_af_grid_item_title)
        TextView tvTitle;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
