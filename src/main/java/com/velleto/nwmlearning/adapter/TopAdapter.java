/*
 * Shows a ranking list with one row per map: rank, avatar, name and points. Rows recycle through a
 * holder in the view tag, so every field, the top-three styling included, is set again on each
 * bind. Rank and points are parsed as double and cut to int for display, with a fallback when
 * parsing fails.
 */
package com.velleto.nwmlearning.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.ui.view.MLImageView;
import com.velleto.nwmlearning.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 积分排行TOP10：名次、头像、姓名、积分
 */
public class TopAdapter extends BaseAdapter {

    private Context context;
    /**
     * Replaced by the constructor's list; the adapter keeps the caller's reference, not a copy.
     */
    private List<Map<String, Object>> dataList = new ArrayList<>();

    public TopAdapter(Context context, List<Map<String, Object>> dataList) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_top, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> itemMap = dataList.get(position);
        // 名次与积分按页头的方式取整显示，无名次时按列表顺序
        try {
            // For example, a rank of "3.0" shows 3 and "4.7" shows 4, since the cast truncates.
            // Any parse failure, such as a non-numeric value, falls back to the 1-based list
            // position.
            holder.tvRank.setText("" + (int) Double.parseDouble(CheckUtil.getString(itemMap, "rank")));
        } catch (Exception e) {
            holder.tvRank.setText("" + (position + 1));
        }
        // 前三名名次标红
        holder.tvRank.setBackgroundResource(position < 3 ? R.drawable.my_shape_oval_red : 0);
        // Highlighting goes by list position, not by the parsed rank. Resource 0 clears the
        // background and the dark text colour is restored, so a recycled top-three row does not
        // keep its red style.
        holder.tvRank.setTextColor(ContextCompat.getColor(context, position < 3 ? R.color.white : R.color.text_dark));
        holder.tvName.setText(CheckUtil.getString(itemMap, "realname"));
        try {
            // Points are truncated the same way, so "12.9" shows 12分, and an unparsable value
            // shows 0分.
            holder.tvIntegral.setText((int) Double.parseDouble(CheckUtil.getString(itemMap, "integral")) + "分");
        } catch (Exception e) {
            holder.tvIntegral.setText("0分");
        }
        ImageLoaderHelper.setImageLoad(CheckUtil.getString(itemMap, "headImg"), holder.imgvHeadportrait);
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_top_item_rank)
        TextView tvRank;
        @BindView(R.id.imgv_top_item_headportrait)
        MLImageView imgvHeadportrait;
        @BindView(R.id.tv_top_item_name)
        TextView tvName;
        @BindView(R.id.tv_top_item_integral)
        TextView tvIntegral;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
