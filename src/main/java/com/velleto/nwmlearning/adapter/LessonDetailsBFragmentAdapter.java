/*
 * Turns a list of row maps into courseware rows, each showing a title, a type badge and, for
 * courses opened from SchoolMatesDetailsActivity, a learning-state badge. getView reuses one
 * inflated row per recycled view through the ViewHolder kept in its tag. It rewrites every text,
 * background and visibility from the map at that position. The adapter keeps the caller's list
 * itself, so the caller's changes show once the list view is notified.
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
import com.velleto.nwmlearning.ui.activity.schoolmates.SchoolMatesDetailsActivity;
import com.velleto.nwmlearning.utils.AdLog;
import com.velleto.nwmlearning.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 课程目录：先课件后试卷
 */
public class LessonDetailsBFragmentAdapter extends BaseAdapter {

    private AdLog logger = AdLog.clog();
    private Context context;
    /**
     * A course opened from a training class (CollegeDetailsActivity is already mapped to
     * SchoolMatesDetailsActivity by the host) shows each courseware's learning state.
     */
    private Class<?> fromClass;
    private List<Map<String, Object>> dataList = new ArrayList<>();

    public LessonDetailsBFragmentAdapter(Context context, Class<?> fromClass, List<Map<String, Object>> dataList) {
        this.context = context;
        this.fromClass = fromClass;
        // The field keeps the passed reference, not a copy; getCount and getView read it on every
        // call, so a null list throws on the first getCount.
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * The host reads the row map back through getItemAtPosition.
     */
    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its ViewHolder in its tag; only a new view is inflated
        // and bound.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lessondetails_fragment_b, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> itemMap = dataList.get(position);
        holder.tvTitle.setText(CheckUtil.getString(itemMap, "title"));

        // 试卷行带有testPaper键，课件行按wareType区分：2视频，4游戏，5PDF，其它为网页
        if (itemMap.containsKey("testPaper")) {
            holder.tvType.setText("测试");
            holder.tvType.setBackgroundResource(R.drawable.my_shape_file_red);
        } else {
            // wareType 2 gives 视频 and 5 gives PDF, while 1, 3 or any other value falls to 网页. Both
            // branches set the background as well, since a recycled row may still show the red
            // test badge.
            switch (CheckUtil.getInt1(itemMap, "wareType")) {
                case 2:
                    holder.tvType.setText("视频");
                    break;
                case 4:
                    holder.tvType.setText("游戏");
                    break;
                case 5:
                    holder.tvType.setText("PDF");
                    break;
                default:
                    holder.tvType.setText("网页");
                    break;
            }
            holder.tvType.setBackgroundResource(R.drawable.my_shape_file_titlecolor);
        }

        // 培训班课程：有学习记录（wareId）的课件为已学完
        if (fromClass == SchoolMatesDetailsActivity.class && !itemMap.containsKey("testPaper")) {
            holder.tvState.setVisibility(View.VISIBLE);
            if (CheckUtil.isEmptyForJson(CheckUtil.getString(itemMap, "wareId"))) {
                holder.tvState.setText("学习中");
                holder.tvState.setBackgroundResource(R.drawable.my_shape_file_yellow);
            } else {
                holder.tvState.setText("已学完");
                holder.tvState.setBackgroundResource(R.drawable.my_shape_file_graylight);
            }
        } else {
            // Hiding it here is needed because a recycled row may have been made visible for
            // another course.
            holder.tvState.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_lessondetails_fragment_b_item_type)
        TextView tvType;
        @BindView(R.id.tv_lessondetails_fragment_b_item_title)
        TextView tvTitle;
        @BindView(R.id.tv_lessondetails_fragment_b_item_state)
        TextView tvState;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
