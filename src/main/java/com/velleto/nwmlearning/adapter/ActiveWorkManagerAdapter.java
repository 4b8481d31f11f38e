/*
 * Lists work items, each a string-keyed map, as rows that show a thumbnail, a title and a creation
 * time, and lets callers page in more data or drop a row. Each row's ViewHolder is built once and
 * stored as the view's tag. upData and delItem change dataList and then call notifyDataSetChanged
 * so the list redraws.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.ScreenUtils;

import java.util.List;
import java.util.Map;

public class ActiveWorkManagerAdapter extends BaseAdapter {

    Context context;
    List<Map<String, Object>> dataList;

    public ActiveWorkManagerAdapter(Context context, List<Map<String, Object>> dataList) {
        this.dataList = dataList;
        this.context = context;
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

        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_active_work_manager, null);
            holder = new ViewHolder(convertView);
            // Same 4:3 thumbnail sizing as the other adapter: a 720-pixel screen gives 720 / 3 =
            // 240 by 720 * 3 / 12 = 180. The context must be an Activity for the cast to succeed.
            holder.imgvSpecialItemImg.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(((Activity) context)) / 3,
                    ScreenUtils.getScreenWidth(((Activity) context)) * 3 / 12));
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        holder.tvWorks.setText(CheckUtil.getString(dataList.get(position), "title"));
        holder.tvTimes.setText(CheckUtil.getString(dataList.get(position), "creationTime"));
        ImageLoaderHelper.setImageLoad(CheckUtil.getString(dataList.get(position), "picture"), holder.imgvSpecialItemImg);

        return convertView;
    }

    /**
     * A pager of 1 starts over: the current list is emptied and the given list takes its place by
     * reference. Any other pager appends each new item at the end, so page 2 with 10 items added
     * to 10 gives 20 rows.
     */
    public void upData(List<Map<String, Object>> list, int pager) {

        if (pager == 1) {
            dataList.clear();
            dataList = list;
        } else {
            for (int i = 0; i < list.size(); i++) {
                dataList.add(dataList.size(), list.get(i));
            }
        }

        notifyDataSetChanged();
    }

    /**
     * position must lie between 0 and getCount() - 1; later rows shift up by one.
     */
    public void delItem(int position) {
        dataList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Views of one work row, found by the annotated ids when the constructor calls
     * ButterKnife.bind.
     */
    static class ViewHolder {

        @BindView(R.id.imgv_special_item_img)
        ImageView imgvSpecialItemImg;
        @BindView(R.id.ll_img)
        LinearLayout llImg;
        @BindView(R.id.tv_works)
        TextView tvWorks;
        @BindView(R.id.tv_times)
        TextView tvTimes;
        @BindView(R.id.rl_works)
        RelativeLayout rlWorks;
        @BindView(R.id.view_work_line)
        View viewLine;
        @BindView(R.id.ll_swip_lafa)
        LinearLayout llLafa;

        ViewHolder(View view) {

            ButterKnife.bind(this, view);
        }
    }
}
