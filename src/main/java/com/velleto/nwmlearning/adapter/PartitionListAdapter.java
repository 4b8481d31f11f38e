/*
 * Fills a two-level list in which each group is a heading with a "more" link and each child is
 * either a special topic or a single course. Group and child rows both reuse their recycled view
 * through a holder kept in the view's tag, so every text and visibility is set again on each bind.
 * The state comes from the inherited fields mContext, mListView, groupList, dataList and
 * divisionId. groupList[i] titles group i and dataList.get(i) holds its children as key/value
 * maps. Tapping "more" starts DividActivity with divisionId as the "divisionId" extra.
 */
package com.velleto.nwmlearning.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.base.BaseParttionListExpandableListAdapter;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.ui.activity.DividActivity;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.ScreenUtils;

import java.util.List;
import java.util.Map;

/**
 * 专区课程列表：一个分组“最热课程”，子项为课程（stickTop 为 2 的是专题）。
 * Child taps are handled by PartitionListActivity; the group's "more" opens DividActivity, the
 * topics of this division.
 */
public class PartitionListAdapter extends BaseParttionListExpandableListAdapter {

    /**
     * Arguments go straight to the base constructor; this subclass keeps no state of its own.
     */
    public PartitionListAdapter(Context context, UnClickGroupExpandableListView listView, String[] group,
                                List<List<Map<String, Object>>> data, String divisionId) {
        super(context, listView, group, data, divisionId);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Expanding the group every time its header is drawn keeps each drawn group open, so its
        // children show without a tap on the heading.
        mListView.expandGroup(groupPosition);
        GroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.head_main_fragment_listview, null);
            holder = new GroupHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.main_fragment_head_titel);
            holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.main_fragment_head_lnyt_more);
            // 更多：本专区的全部专题
            holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is attached once, when the header is inflated, and reads
                    // divisionId only when clicked, so a recycled header still opens the adapter's
                    // current division.
                    Intent intent = new Intent(mContext, DividActivity.class);
                    intent.putExtra("divisionId", divisionId);
                    mContext.startActivity(intent);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // Only the title changes between binds; the click listener set at inflation stays in
        // place.
        holder.titleView.setText(groupList[groupPosition]);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tinylesson_special_list, null);
            // The image size is fixed once per inflated row. On a 1080-pixel-wide screen it
            // becomes 360 by 270 (1080 / 3 and 1080 * 3 / 12), with integer division dropping
            // remainders. The cast requires mContext to be an Activity.
            holder = new ViewHolder(convertView);
            // 图片宽为屏幕的 1/3，高为 1/4（4:3）
            holder.imgvImage.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth((Activity) mContext) / 3,
                    ScreenUtils.getScreenWidth((Activity) mContext) * 3 / 12));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Children are addressed by group index, then child index, and every field is read through
        // CheckUtil helpers rather than direct map lookups.
        Map<String, Object> item = dataList.get(groupPosition).get(childPosition);
        // The active-source block is hidden in both branches below, so neither topics nor courses
        // ever show it here.
        holder.rtlyActiveSource.setVisibility(View.GONE);
        // A stickTop of 2 selects the topic layout; any other value shows the course layout.
        if (CheckUtil.getInt1(item, "stickTop") == 2) {
            // 专题：名称、图片和“专题”标志（SpecialActivity 读取的也是这些键）
            holder.lnytNameAndLearningtime.setVisibility(View.GONE);
            // Both branches set the same three visibilities, because a recycled row may last have
            // shown the other kind of item.
            holder.lnytDetails.setVisibility(View.GONE);
            holder.tvLearningState.setVisibility(View.VISIBLE);
            holder.tvLearningState.setText("专题");
            holder.tvLearningState.setBackgroundResource(R.drawable.my_shape_file_titlecolor);
            holder.tvLearningState.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            holder.tvTitle.setText(CheckUtil.getString(item, "specialName"));
            ImageLoaderHelper.setImageLoad(CheckUtil.getString(item, "specialImg"), holder.imgvImage);
        } else {
            // 课程：标题、作者、学时、浏览/点赞/选用数
            holder.lnytNameAndLearningtime.setVisibility(View.VISIBLE);
            holder.lnytDetails.setVisibility(View.VISIBLE);
            holder.tvLearningState.setVisibility(View.GONE);
            holder.tvTitle.setText(CheckUtil.getString(item, "title"));
            holder.tvName.setText(CheckUtil.getString(item, "author"));
            // The duration gets a 学时 suffix; for example, "2" is shown as "2学时".
            holder.tvLearningtime.setText(CheckUtil.getString(item, "duration") + "学时");
            holder.tvSeeCount.setText(CheckUtil.getString(item, "readNum"));
            holder.tvOptCount.setText(CheckUtil.getString(item, "likeZanNum"));
            holder.tvApplyCount.setText(CheckUtil.getString(item, "selectNum"));
            // Images load by URL read from a different key per kind: picture for courses,
            // specialImg for topics.
            ImageLoaderHelper.setImageLoad(CheckUtil.getString(item, "picture"), holder.imgvImage);
        }
        return convertView;
    }

    /**
     * Holds the two header views so that a recycled header skips the findViewById lookups.
     */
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
        @BindView(R.id.tv_special_item_name)
        TextView tvName;
        @BindView(R.id.tv_special_item_learningtime)
        TextView tvLearningtime;
        @BindView(R.id.lnyt_special_item_details)
        LinearLayout lnytDetails;
        @BindView(R.id.tv_special_item_see_count)
        TextView tvSeeCount;
        @BindView(R.id.tv_special_item_opt_count)
        TextView tvOptCount;
        @BindView(R.id.tv_special_item_apply_count)
        TextView tvApplyCount;
        @BindView(R.id.rtly_special_item_active_source)
        RelativeLayout rtlyActiveSource;
        @BindView(R.id.tv_special_item_learningstate)
        TextView tvLearningState;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
