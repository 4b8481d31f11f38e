/*
 * Feeds an adapter view of live divisions: each row shows the division title and its picture,
 * loaded through ImageLoaderHelper from the map's picture value. getView recycles inflated rows
 * through the ViewHolder kept in the view's tag and rebinds both views from the map at the
 * position.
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
 * 直播分类列表：分类图片和名称
 */
public class LiveDivisionsAdapter extends BaseAdapter {

    private List<Map<String, Object>> dataList = new ArrayList<>();
    /**
     * The host passes the application context, so nothing here casts it to an Activity; the
     * picture size comes from the row layout.
     */
    private Context context;

    public LiveDivisionsAdapter(List<Map<String, Object>> dataList, Context context) {
        // The caller's list is stored as is, so later changes to it appear after
        // notifyDataSetChanged; a null list fails on the first getCount.
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * The host reads title, divisionId and picture from this map on a tap.
     */
    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids follow row order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_division, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvTitle.setText(CheckUtil.getString(dataList.get(position), "title"));
        // ImageLoaderHelper is called on every bind, new or recycled, with the picture value of
        // the row now shown.
        ImageLoaderHelper.setImageLoad(CheckUtil.getString(dataList.get(position), "picture"), holder.imgvImage);
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.imgv_live_division_item_img)
        ImageView imgvImage;
        @BindView(R.id.tv_live_division_item_title)
        TextView tvTitle;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
