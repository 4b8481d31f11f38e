/*
 * Backs a grid with one cell per map, showing a title and an image whose keys depend on stickTop.
 * A new cell gets its image height from the screen width when it is inflated, and a reused cell
 * takes its ViewHolder from the tag. The constructor keeps the caller's list and the grid view
 * reference. getView reads only the list and casts the context to Activity.
 */
package com.velleto.nwmlearning.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.ui.view.MyGridView;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 崇学页分区内的课程网格（两列）：stickTop 为 1 的是课程，其余是专题。
 * Taps are handled by FragmentBListGridAdapter, which reads the course map through getItem.
 */
public class FragmentBItemGridViewAdapter extends BaseAdapter {
    private Context context;
    private MyGridView gridView;
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    /**
     * context must be an Activity, because getView reads the screen width.
     */
    public FragmentBItemGridViewAdapter(Context context, MyGridView gridView, List<Map<String, Object>> dataList) {
        this.context = context;
        this.gridView = gridView;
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
        // The id equals the position, so it is not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_b_item_grid, null);
            // The height is fixed here once per inflated cell, so reused cells keep the size they
            // were given.
            holder = new ViewHolder(convertView);
            // 图片为半个屏幕宽的 16:9，例如 1080 px 宽时高 303 px
            holder.imgvImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtils.getScreenWidth((Activity) context) * 9 / 32));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> item = dataList.get(position);
        // 专题用专题名称和图片（SpecialActivity 读取的也是这两个键）
        if (CheckUtil.getInt1(item, "stickTop") == 1) {
            // A stickTop of exactly 1 takes title and picture with the special tag hidden; any
            // other value takes specialName and specialImg.
            holder.tvSpecial.setVisibility(View.GONE);
            holder.tvTitle.setText(CheckUtil.getString(item, "title"));
            ImageLoaderHelper.setImageLoad(CheckUtil.getString(item, "picture"), holder.imgvImage);
        } else {
            // The tag is shown in this branch and hidden in the other, so a reused cell never
            // keeps the previous item's tag state.
            holder.tvSpecial.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(CheckUtil.getString(item, "specialName"));
            ImageLoaderHelper.setImageLoad(CheckUtil.getString(item, "specialImg"), holder.imgvImage);
        }
        return convertView;
    }

    /**
     * ButterKnife fills the three fields in the constructor, and a missing id throws there.
     */
    static class ViewHolder {
        @BindView(R.id.imgv_fragment_b_item_grid_img)
        ImageView imgvImage;
        @BindView(R.id.tv_fragment_b_item_grid_special)
        TextView tvSpecial;
        @BindView(R.id.tv_fragment_b_item_grid_title)
        TextView tvTitle;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
