/*
 * Lists messages page by page; each row shows a module label chosen from moduleId, the contents,
 * and the creation time as given. upData is the paging entry point: page 1 replaces the held rows,
 * later pages append, and then the list is redrawn. Rows are recycled through the ViewHolder kept
 * in each view's tag.
 */
package com.velleto.nwmlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息列表：消息类别、内容和时间
 */
public class MessageAdapter extends BaseAdapter {

    private Context context;
    private ListView listView;
    private List<Map<String, Object>> dataList = new ArrayList<>();

    public MessageAdapter(Context context, ListView listView, List<Map<String, Object>> dataList) {
        this.context = context;
        this.listView = listView;
        // The passed list is held by reference, so upData edits the caller's list as well.
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * The host opens a screen by the row's moduleId and passes the row on as "data".
     */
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> itemMap = dataList.get(position);
        // moduleId：0通知，1课程，2直播，3活动，4培训班
        switch (CheckUtil.getInt1(itemMap, "moduleId")) {
            case 1:
                holder.tvModule.setText("课程");
                break;
            case 2:
                holder.tvModule.setText("LIVE");
                break;
            case 3:
                holder.tvModule.setText("活动");
                break;
            case 4:
                holder.tvModule.setText("培训班");
                break;
            default:
                holder.tvModule.setText("通知");
                break;
        }
        holder.tvContents.setText(CheckUtil.getString(itemMap, "contents"));
        // creationTime is shown exactly as stored, with no date formatting.
        holder.tvTime.setText(CheckUtil.getString(itemMap, "creationTime"));
        return convertView;
    }

    /**
     * 更新数据
     * @param newList 新数据
     * @param pageNumber 页码，为1时替换原有数据，否则追加
     */
    public void upData(List<Map<String, Object>> newList, int pageNumber) {
        // For example, page 1 with 10 rows leaves 10, and page 2 with 10 more leaves 20. newList
        // must not be null. It must also not be this held list itself, since page 1 would clear it
        // before copying.
        if (pageNumber == 1) {
            dataList.clear();
        }
        dataList.addAll(newList);
        notifyDataSetChanged();
    }

    static class ViewHolder {
        @BindView(R.id.tv_message_item_module)
        TextView tvModule;
        @BindView(R.id.tv_message_item_contents)
        TextView tvContents;
        @BindView(R.id.tv_message_item_time)
        TextView tvTime;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
