/*
 * Backs a grid with one cell per map, showing the map's title and loading its picture value into
 * the image view. A cell is inflated only when no view is offered for reuse; otherwise the
 * ViewHolder kept in the tag is reused. Both the constructor and upData keep the given list
 * itself, and upData also asks the grid to redraw.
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
 * 崇学页头部的专区网格：专区图片和名称，最后一格是本地的“更多”。
 * Taps are handled by MainBFragment, which reads the row map through getItem.
 */
public class FragmentBHeadGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    public FragmentBHeadGridViewAdapter(Context context, List<Map<String, Object>> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_b_head_grid, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> item = dataList.get(position);
        // The title is set on every call, so a reused cell always shows the current map's text.
        holder.tvTitle.setText(CheckUtil.getString(item, "title"));
        // “更多”的图片是本地资源 id（Integer），转成数字串后同样交给 ImageLoaderHelper 显示
        ImageLoaderHelper.setImageLoad(CheckUtil.getString(item, "picture"), holder.imgvImage);
        return convertView;
    }

    /**
     * 用新数据替换并刷新
     */
    public void upData(List<Map<String, Object>> newList) {
        // A null list makes the next getCount throw.
        this.dataList = newList;
        notifyDataSetChanged();
    }

    /**
     * ButterKnife finds these views once per inflated cell, in the constructor.
     */
    static class ViewHolder {
        @BindView(R.id.imgv_fragment_b_head_grid_img)
        ImageView imgvImage;
        @BindView(R.id.tv_fragment_b_head_grid_title)
        TextView tvTitle;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
