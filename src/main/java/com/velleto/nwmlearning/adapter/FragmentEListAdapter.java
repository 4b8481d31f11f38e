/*
 * Feeds a two-group expandable list whose groups stay open and whose headers show only a title,
 * with the more area hidden. All child rows share one layout. Group 0 fills it with a class name
 * and start~end time, any other group with a title and creation time, and every row loads its
 * picture field. Rows are read from the inherited dataList by group and child index. The context
 * must be an Activity because row sizing casts it.
 */
package com.velleto.nwmlearning.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.base.BaseMainExpandableListAdapter;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.ScreenUtils;

import java.util.List;
import java.util.Map;

/**
 * 培训班页列表：分组 0“我的培训班”，分组 1“培训班简介”。
 * Group count comes from the titles, so extra inner lists that MainEFragment passes are never
 * shown. Child taps are handled by MainEFragment.
 */
public class FragmentEListAdapter extends BaseMainExpandableListAdapter {

    public FragmentEListAdapter(Context context, UnClickGroupExpandableListView listView, String[] group,
                                List<List<Map<String, Object>>> data) {
        super(context, listView, group, data);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Expanding on each header draw keeps every group open without a tap.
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
        // This header layout has a working more area in FragmentDListAdapter; here it is hidden on
        // every bind.
        holder.moreLayout.setVisibility(View.GONE);
        holder.titleView.setText(groupList[groupPosition]);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tinylesson_special_list, null);
            // A 1080-pixel-wide screen gives a 360 by 270 image; the sizing runs only when a row
            // is inflated.
            holder = new ViewHolder(convertView);
            // 图片宽为屏幕的 1/3，高为 1/4（4:3）
            holder.imgvImage.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth((Activity) mContext) / 3,
                    ScreenUtils.getScreenWidth((Activity) mContext) * 3 / 12));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both indexes must be in range of dataList, otherwise get throws
        // IndexOutOfBoundsException.
        Map<String, Object> item = dataList.get(groupPosition).get(childPosition);
        // Reset on every bind because rows are recycled between both groups, which fill the layout
        // differently.
        holder.lnytDetails.setVisibility(View.GONE);
        holder.lnytNameAndLearningtime.setVisibility(View.GONE);
        // The separate time view stays hidden; tvActiveSource carries the time line in both
        // groups.
        holder.tvActiveTime.setVisibility(View.GONE);
        holder.tvTitle.setSingleLine(false);
        // Group 1 and any higher index take the summary branch.
        if (groupPosition == 0) {
            // 培训班：班级名称和起止时间
            holder.tvTitle.setText(CheckUtil.getString(item, "className"));
            holder.tvActiveSource.setText("时间：" + CheckUtil.getString(item, "startTime") + "~"
                    + CheckUtil.getString(item, "endTime"));
        } else {
            // 简介：标题和发布时间
            holder.tvTitle.setText(CheckUtil.getString(item, "title"));
            holder.tvActiveSource.setText(CheckUtil.getString(item, "creationTime"));
        }
        ImageLoaderHelper.setImageLoad(CheckUtil.getString(item, "picture"), holder.imgvImage);
        return convertView;
    }

    private class GroupHolder {
        TextView titleView;
        LinearLayout moreLayout;
    }

    static class ViewHolder {
        @BindView(R.id.imgv_special_item_img)
        ImageView imgvImage;
        @BindView(R.id.tv_special_item_title)
        TextView tvTitle;
        @BindView(R.id.lnyt_special_item_nameAnd_learningtime)
        LinearLayout lnytNameAndLearningtime;
        @BindView(R.id.lnyt_special_item_details)
        LinearLayout lnytDetails;
        @BindView(R.id.tv_special_item_active_source)
        TextView tvActiveSource;
        @BindView(R.id.tv_special_item_active_time)
        TextView tvActiveTime;

        /**
         * Binds the six fields by id from item_tinylesson_special_list.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
