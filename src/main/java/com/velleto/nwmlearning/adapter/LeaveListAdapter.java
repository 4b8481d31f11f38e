/*
 * Lists leave records, each row showing a class name, a colored 因公 or 因私 badge, the reason and a
 * start ~ end time trimmed to minutes. The rows come from a list the host shares by reference, so
 * its changes show after notifyDataSetChanged.
 */
package com.velleto.nwmlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 请假记录：培训班、因公/因私、请假事由和起止时间
 */
public class LeaveListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The host refills this same list in place and calls notifyDataSetChanged.
     */
    private List<Map<String, Object>> dataList = new ArrayList<>();

    public LeaveListAdapter(Context context, List<Map<String, Object>> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // Reads the shared list each time, so in-place refills by the host are picked up.
        return dataList.size();
    }

    /**
     * The host sends the row's id as billId on a tap.
     */
    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_leave_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The map is read once and reused for every field of the row.
        Map<String, Object> itemMap = dataList.get(position);
        holder.tvClass.setText(CheckUtil.getString(itemMap, "className"));
        // types：1因公，2因私
        if (CheckUtil.getInt1(itemMap, "types") == 2) {
            holder.tvType.setText("因私");
            holder.tvType.setBackgroundResource(R.drawable.my_shape_file_yellow);
        } else {
            holder.tvType.setText("因公");
            holder.tvType.setBackgroundResource(R.drawable.my_shape_file_titlecolor);
        }
        holder.tvReason.setText("事由：" + CheckUtil.getString(itemMap, "leaveCause"));
        // The start time comes from the key starTime and the end from endTime; both pass through
        // formatTime.
        holder.tvTime.setText(formatTime(CheckUtil.getString(itemMap, "starTime"))
                + " ~ " + formatTime(CheckUtil.getString(itemMap, "endTime")));
        return convertView;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 显示为 "yyyy-MM-dd HH:mm"
     */
    private String formatTime(String time) {
        return DateUtils.getDateFormat(time, "yyyy-MM-dd HH:mm");
    }

    static class ViewHolder {
        @BindView(R.id.tv_leave_list_item_class)
        TextView tvClass;
        @BindView(R.id.tv_leave_list_item_type)
        TextView tvType;
        @BindView(R.id.tv_leave_list_item_reason)
        TextView tvReason;
        @BindView(R.id.tv_leave_list_item_time)
        TextView tvTime;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
