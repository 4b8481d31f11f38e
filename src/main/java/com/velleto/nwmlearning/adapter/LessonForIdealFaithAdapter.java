/*
 * Shows lessons grouped by schedule in an expandable list whose groups are kept open. The
 * constructor parses each schedule's "course" string into a child list, so groupList and childList
 * are index-aligned and every child lookup goes through childList. getGroupView builds the header
 * from the schedule's site and time span and expands the group as it draws it. getChildView fills
 * a lesson card from the child map, and cleanData empties both lists together and redraws.
 */
package com.velleto.nwmlearning.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;
import com.velleto.nwmlearning.utils.AdLog;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.DateUtils;
import com.velleto.nwmlearning.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 理想信念日程课程：每个日程（地点、时间）一组，组内为该日程的课程
 */
public class LessonForIdealFaithAdapter extends BaseExpandableListAdapter {

    private AdLog logger = AdLog.clog();
    private Context context;
    /**
     * Used only to expand each group as its header is drawn.
     */
    private UnClickGroupExpandableListView listView;
    /**
     * IdealFaithActivity.FIND_LESSON_BY_SCHEDULE (one schedule, the data object of
     * findCourseBySite) or FIND_LESSON_BY_TIME (the schedules of one day, data.list of
     * findCourseByTime).
     */
    private int findLessonBy;
    /**
     * 日程集合，每个日程的课程在 "course" 中
     */
    private List<Map<String, Object>> groupList = new ArrayList<>();
    /**
     * The course lists, parsed once so that a child map keeps what the host puts into it.
     */
    private List<List<Map<String, Object>>> childList = new ArrayList<>();

    /**
     * context must be an Activity, because the rows read the screen width.
     */
    public LessonForIdealFaithAdapter(Context context, UnClickGroupExpandableListView listView, int findLessonBy,
                                      List<Map<String, Object>> list) {
        this.context = context;
        this.listView = listView;
        this.findLessonBy = findLessonBy;
        // The caller's list is held, not copied, so cleanData also empties that list in the
        // caller's hands.
        this.groupList = list;
        // childList is built only here, one entry per group in the same order. A null parse
        // becomes an empty list, so getChildrenCount returns 0 instead of throwing. The two lists
        // must keep the same length, so groups cannot be appended to the list later without a
        // matching child entry.
        for (int i = 0; i < groupList.size(); i++) {
            List<Map<String, Object>> courseList = Converter.string2ListMap(CheckUtil.getString(groupList.get(i), "course"));
            childList.add(courseList == null ? new ArrayList<Map<String, Object>>() : courseList);
        }
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    /**
     * A HashMap, so the host can pass it on as a Serializable extra.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, so they are unique only within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // 展开所有分组，分组头不可收起
        listView.expandGroup(groupPosition);
        GroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.head_main_fragment_listview, null);
            holder = new GroupHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.main_fragment_head_titel);
            holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.main_fragment_head_lnyt_more);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // The shared header layout has a "more" link; it is hidden on every bind, including
        // recycled headers.
        holder.moreLayout.setVisibility(View.GONE);
        // 地点 + 时段，如 "展览馆  09:00~11:30"
        Map<String, Object> groupMap = groupList.get(groupPosition);
        String title = CheckUtil.getString(groupMap, "trainSite");
        // Without starTime the title is the site alone; for example, trainSite Hall with a blank
        // starTime gives just Hall. endTime is read only when starTime is present.
        if (!CheckUtil.isBlank(CheckUtil.getString(groupMap, "starTime"))) {
            title = title + "  " + DateUtils.getDateFormat(CheckUtil.getString(groupMap, "starTime"), "HH:mm")
                    + "~" + DateUtils.getDateFormat(CheckUtil.getString(groupMap, "endTime"), "HH:mm");
        }
        holder.titleView.setText(title);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tinylesson_special_list, null);
            // The picture size is set only when a row is inflated, and recycled rows keep it. On a
            // 1080-pixel-wide screen it comes to 360 by 270 (1080*3/12), and the cast fails unless
            // context is an Activity.
            holder = new ViewHolder(convertView);
            // 图片宽为屏幕的三分之一，高为四分之一
            holder.imgvImage.setLayoutParams(new LinearLayout.LayoutParams(
                    ScreenUtils.getScreenWidth((Activity) context) / 3,
                    ScreenUtils.getScreenWidth((Activity) context) * 3 / 12));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> itemMap = childList.get(groupPosition).get(childPosition);
        // Both badges are reset on every bind because recycled cards keep the state of their last
        // row; this adapter never shows the source or learning-state views.
        holder.rtlyActiveSource.setVisibility(View.GONE);
        holder.tvLearningState.setVisibility(View.GONE);
        // The divider is hidden only under the last card of each group.
        holder.vLine.setVisibility(isLastChild ? View.GONE : View.VISIBLE);

        holder.tvTitle.setText(CheckUtil.getString(itemMap, "title"));
        holder.tvName.setText(CheckUtil.getString(itemMap, "author"));
        // duration is shown with the unit appended, so "2" becomes 2学时.
        holder.tvLearningtime.setText(CheckUtil.getString(itemMap, "duration") + "学时");
        // All three counts pass through countText, so a blank count shows 0.
        holder.tvSeeCount.setText(countText(CheckUtil.getString(itemMap, "readNum")));
        holder.tvOptCount.setText(countText(CheckUtil.getString(itemMap, "likeZanNum")));
        holder.tvApplyCount.setText(countText(CheckUtil.getString(itemMap, "selectNum")));
        ImageLoaderHelper.setImageLoad(CheckUtil.getString(itemMap, "picture"), holder.imgvImage);
        return convertView;
    }

    private String countText(String count) {
        // Blank input gives "0"; any other text, numeric or not, is shown as given, so "15" stays
        // 15.
        return CheckUtil.isBlank(count) ? "0" : count;
    }

    /**
     * 清空数据（重新请求前调用）
     */
    public void cleanData() {
        // Clearing both keeps them index-aligned, and notifyDataSetChanged redraws the list with
        // no groups.
        groupList.clear();
        childList.clear();
        notifyDataSetChanged();
    }

    /**
     * The header views are found with plain findViewById and kept in the view's tag, like the row
     * holder.
     */
    private class GroupHolder {
        TextView titleView;
        LinearLayout moreLayout;
    }

    /**
     * The inflated row must contain every bound id, or binding in the constructor fails.
     */
    static class ViewHolder {
        @BindView(R.id.imgv_special_item_img)
        ImageView imgvImage;
        @BindView(R.id.tv_special_item_title)
        TextView tvTitle;
        @BindView(R.id.tv_special_item_name)
        TextView tvName;
        @BindView(R.id.tv_special_item_learningtime)
        TextView tvLearningtime;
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
        @BindView(R.id.view_line)
        View vLine;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
