/*
 * Renders an expandable list whose group headers show a title and whose children are row maps,
 * using the fields inherited from BaseMainExpandableListAdapter: mContext, mListView, groupList
 * and dataList. Each header view calls expandGroup on the list view for its own group, so every
 * group that gets drawn is also opened. Child rows are sized from the screen width when first
 * inflated, which needs mContext to be an Activity. They are then filled from the map: moduleTeam
 * and stickTop choose the title, image and label keys, and a blank author hides the name. Both
 * kinds of row are reused through holders kept in the view tag.
 */
package com.velleto.nwmlearning.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
 * 首页（导学）推荐列表：一个分组“推荐”，子项为推荐的课程、专题、直播、活动。
 * Child taps are handled by MainAFragment, which reads the row map from getChild.
 */
public class FragmentAListAdapter extends BaseMainExpandableListAdapter {

    public FragmentAListAdapter(Context context, UnClickGroupExpandableListView listView, String[] group,
                                List<List<Map<String, Object>>> data) {
        super(context, listView, group, data);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // 分组始终展开
        mListView.expandGroup(groupPosition);
        GroupHolder holder;
        if (convertView == null) {
            // Inflating without a parent means layout parameters on the XML root are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.head_main_fragment_listview, null);
            holder = new GroupHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.main_fragment_head_titel);
            holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.main_fragment_head_lnyt_more);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // 推荐没有“更多”
        holder.moreLayout.setVisibility(View.GONE);
        // groupList must hold a title for every group index, or this throws.
        holder.titleView.setText(groupList[groupPosition]);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_main_fragment_listview, null);
            // 宽为屏幕宽度，高为去掉左右内边距后的 16:9
            int screenWidth = ScreenUtils.getScreenWidth((Activity) mContext);
            // The padding is read from the freshly inflated root, so it is the padding declared in
            // the layout.
            int padding = convertView.getPaddingLeft() + convertView.getPaddingRight();
            // For a 1080 px screen with 24 px padding on each side the height is (1080 - 48) * 9 /
            // 16 = 580 px, with the fraction dropped by integer division, and the width is the
            // full screen.
            convertView.setLayoutParams(new AbsListView.LayoutParams(screenWidth, (screenWidth - padding) * 9 / 16));
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both indexes must be in range of the nested list held by the superclass.
        Map<String, Object> item = dataList.get(groupPosition).get(childPosition);

        // These five views are hidden on every bind and never shown by this adapter, so a reused
        // row cannot keep them visible.
        holder.tvSpecial.setVisibility(View.GONE);
        holder.tvPutinLessonlist.setVisibility(View.GONE);
        holder.lnytFragmentAItemDetails.setVisibility(View.GONE);
        holder.lnytDetailstime.setVisibility(View.GONE);
        holder.tvDetailsPerson.setVisibility(View.GONE);

        // 与轮播图相同：moduleTeam 为 1 且 stickTop 不为 1 的是专题，用专题名称和图片
        int moduleTeam = CheckUtil.getInt1(item, "moduleTeam");
        String title;
        String picture;
        String label;
        // Example: moduleTeam 1 with stickTop 0 uses specialName/specialImg and the label 专题;
        // moduleTeam 1 with stickTop 1 uses title/picture and 课程; moduleTeam 4 uses title/picture
        // and no label.
        if (moduleTeam == 1 && CheckUtil.getInt1(item, "stickTop") != 1) {
            title = CheckUtil.getString(item, "specialName");
            picture = CheckUtil.getString(item, "specialImg");
            label = "专题";
        } else {
            title = CheckUtil.getString(item, "title");
            picture = CheckUtil.getString(item, "picture");
            label = moduleLabel(moduleTeam);
        }
        holder.tvTitel.setText(title);

        String author = CheckUtil.getString(item, "author");
        // Visibility is set in both branches so a reused row does not keep the previous item's
        // author state.
        if (CheckUtil.isBlank(author)) {
            holder.tvDetailsName.setVisibility(View.GONE);
        } else {
            holder.tvDetailsName.setVisibility(View.VISIBLE);
            holder.tvDetailsName.setText(author);
        }

        // A null label from moduleLabel hides the badge, and every non-null label gets the same
        // background.
        if (label == null) {
            holder.tvDetailsSubject.setVisibility(View.GONE);
        } else {
            holder.tvDetailsSubject.setVisibility(View.VISIBLE);
            holder.tvDetailsSubject.setText(label);
            holder.tvDetailsSubject.setBackgroundResource(R.drawable.my_shape_file_titlecolor);
        }

        ImageLoaderHelper.setImageLoad(picture, holder.imgvImage);
        return convertView;
    }

    /**
     * 模块标签：1 课程，2 LIVE，3 活动；其它（如 4 推荐链接）不显示
     */
    private String moduleLabel(int moduleTeam) {
        // Returning null rather than a string is how getChildView knows to hide the badge.
        switch (moduleTeam) {
            case 1:
                return "课程";
            case 2:
                return "LIVE";
            case 3:
                return "活动";
            default:
                return null;
        }
    }

    /**
     * Filled with findViewById rather than ButterKnife, so a missing id leaves a null field that
     * fails on first use in getGroupView.
     */
    private class GroupHolder {
        TextView titleView;
        LinearLayout moreLayout;
    }

    static class ViewHolder {
        @BindView(R.id.main_fragment_item_imgv)
        ImageView imgvImage;
        @BindView(R.id.main_fragment_item_special)
        TextView tvSpecial;
        @BindView(R.id.main_fragment_item_titel)
        TextView tvTitel;
        @BindView(R.id.main_fragment_item_putin_lessonlist)
        TextView tvPutinLessonlist;
        @BindView(R.id.main_fragment_a_listview_item_details)
        LinearLayout lnytFragmentAItemDetails;
        @BindView(R.id.main_fragment_item_details_name)
        TextView tvDetailsName;
        @BindView(R.id.main_fragment_item_details_lnyttime)
        LinearLayout lnytDetailstime;
        @BindView(R.id.main_fragment_item_details_person)
        TextView tvDetailsPerson;
        @BindView(R.id.main_fragment_item_details_subject)
        TextView tvDetailsSubject;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
