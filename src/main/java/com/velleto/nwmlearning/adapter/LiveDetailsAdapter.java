/*
 * Shows a live broadcast's introductions in an expandable list that it keeps expanded, with a
 * header per title in groupList and one text row per child map. It extends
 * BaseMainExpandableListAdapter, draws with that class's mContext, mListView, groupList and
 * dataList, and overrides only the two view methods.
 */
package com.velleto.nwmlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.base.BaseMainExpandableListAdapter;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;
import com.velleto.nwmlearning.utils.CheckUtil;

import java.util.List;
import java.util.Map;

/**
 * 直播详情：讲师介绍、LIVE简介
 */
public class LiveDetailsAdapter extends BaseMainExpandableListAdapter {

    /**
     * getGroupView reads titles from groupList and getChildView reads rows from dataList, both by
     * the same group index.
     */
    public LiveDetailsAdapter(Context context, UnClickGroupExpandableListView listView, String[] group,
                              List<List<Map<String, Object>>> data) {
        super(context, listView, group, data);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // 展开所有分组，分组头不可收起
        mListView.expandGroup(groupPosition);
        GroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.head_main_fragment_listview, null);
            holder = new GroupHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.main_fragment_head_titel);
            holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.main_fragment_head_lnyt_more);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // Headers reuse the main page layout; its more link is hidden on every bind, whether the
        // header is recycled or new.
        holder.moreLayout.setVisibility(View.GONE);
        holder.titleView.setText(groupList[groupPosition]);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live_details, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 分组0的子项只有teacherRefer，分组1的子项只有courseRefer
        String text = CheckUtil.getString(dataList.get(groupPosition).get(childPosition),
                groupPosition == 0 ? "teacherRefer" : "courseRefer");
        // Any group other than 0 reads courseRefer. A blank value shows 暂无介绍, so an empty
        // introduction still gets a row.
        holder.tvText.setText(CheckUtil.isBlank(text) ? "暂无介绍" : text);
        return convertView;
    }

    /**
     * Caches the header's title and more views, found by id, in the header's tag.
     */
    private class GroupHolder {
        TextView titleView;
        LinearLayout moreLayout;
    }

    static class ViewHolder {
        @BindView(R.id.tv_live_details_item_text)
        TextView tvText;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
