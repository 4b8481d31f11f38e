/*
 * Supplies an expandable list whose group headers show a title and whose children are course
 * cards, both read from string-keyed maps. groupList holds one map per group, and dataList holds,
 * at the same index, that group's list of child maps. Every getter reads these two lists, and only
 * upData changes them. Drawing a header forces its group open. Child cards show a learning-state
 * badge only when fromClass is SchoolMatesDetailsActivity or CollegeDetailsActivity. upData
 * replaces, appends or merges data depending on the page number and fromClass, then refreshes the
 * list.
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
import com.velleto.nwmlearning.ui.activity.schoolmates.CollegeDetailsActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.SchoolMatesDetailsActivity;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;
import com.velleto.nwmlearning.utils.AdLog;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 精选课程
 */
public class SpecialListAdapter extends BaseExpandableListAdapter {
    AdLog log = AdLog.clog();
    /**
     * Index i of groupList pairs with index i of dataList; getChildView reads
     * dataList.get(groupPosition) with no bounds check, so each group that has children drawn
     * needs an entry there.
     */
    List<Map<String, Object>> groupList = new ArrayList<>();
    List<List<Map<String, Object>>> dataList = new ArrayList<>();
    UnClickGroupExpandableListView listView;
    Context context;
    /**
     * Compared by identity against two activity classes to pick between the detail-screen
     * behaviour and the default list behaviour.
     */
    Class<?> fromClass;
    /**
     * The caller's lists are kept by reference, not copied, so a page-1 clear in upData also
     * empties the caller's lists; context must be an Activity because getChildView casts it to one
     * to read the screen width.
     */
    public SpecialListAdapter(Context context,Class<?> fromClass, UnClickGroupExpandableListView listView, List<Map<String, Object>> groupList, List<List<Map<String, Object>>> dataList) {
        this.context = context;
        this.listView = listView;
        this.groupList = groupList;
        this.dataList = dataList;
        this.fromClass = fromClass;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reports zero children for a group that dataList does not hold; otherwise returns that
        // group's own size.
        return groupPosition < dataList.size() ? dataList.get(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosision) {
        return dataList.get(groupPosition).get(childPosision);
    }

    /**
     * Ids are plain positions and hasStableIds is false, so ids change whenever the data moves.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosision) {
        return childPosision;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // Expanding during header drawing keeps every drawn group open and ignores isExpanded, so
        // groups cannot stay collapsed.
        listView.expandGroup(groupPosition);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.head_main_fragment_listview, null);
            holder = new GroupHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.main_fragment_head_titel);
            holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.main_fragment_head_lnyt_more);

            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // The "more" area is hidden on every call, whether the header view is new or reused.
        holder.moreLayout.setVisibility(View.GONE);
        holder.titleView.setText(CheckUtil.getString(groupList.get(groupPosition), "title"));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tinylesson_special_list, null);
            // The image is sized from the screen width: a third of it wide and 3/12 of it high,
            // e.g. 1080 px gives 360 by 270; this runs only for newly inflated rows, since reused
            // rows already carry these params.
            holder = new ViewHolder(convertView);
            //为imgvImage添加布局参数
            holder.imgvImage.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth((Activity) context)/3,
                    ScreenUtils.getScreenWidth((Activity) context)*3/12));

            convertView.setTag(holder);
        } else {
            holder = ((ViewHolder) convertView.getTag());
        }
        //rtlyActiveSource隐藏，vLine、lnytLearningtime与rtlyDetailsAndSource显示
        holder.rtlyActiveSource.setVisibility(View.GONE);
        // Visibility is set on every call because rows are reused, and a reused row would
        // otherwise keep whatever state it last showed.
        holder.vLine.setVisibility(View.VISIBLE);
        holder.lnytLearningtime.setVisibility(View.VISIBLE);
        holder.rtlyDetailsAndSource.setVisibility(View.VISIBLE);

        holder.tvTitle.setText(CheckUtil.getString(dataList.get(groupPosition).get(childPosition), "title"));
        holder.tvName.setText(CheckUtil.getString(dataList.get(groupPosition).get(childPosition), "author"));
        // The "duration" value is shown with the class-hours unit appended, so a duration of 2
        // reads "2学时".
        holder.tvLearningtime.setText(CheckUtil.getString(dataList.get(groupPosition).get(childPosition), "duration") + "学时");
        holder.tvSeeCount.setText(CheckUtil.getString(dataList.get(groupPosition).get(childPosition), "readNum"));
        holder.tvOptCount.setText(CheckUtil.getString(dataList.get(groupPosition).get(childPosition), "likeZanNum"));
        holder.tvApplyCount.setText(CheckUtil.getString(dataList.get(groupPosition).get(childPosition), "selectNum"));

        // On every other screen the badge is hidden below, so a reused row never shows a stale
        // badge.
        if(fromClass == SchoolMatesDetailsActivity.class || fromClass == CollegeDetailsActivity.class){
            holder.tvLearningState.setVisibility(View.VISIBLE);
            //courseId为空，就是学习中，Id不为空就是学完了
            if(CheckUtil.isEmptyForJson(CheckUtil.getString(dataList.get(groupPosition).get(childPosition), "courseId"))){
                // Background and text are both set in each branch, so a reused row switches
                // cleanly between the two states.
                holder.tvLearningState.setBackgroundResource(R.drawable.my_shape_file_yellow);
                holder.tvLearningState.setText("学习中");
            }else {
                holder.tvLearningState.setBackgroundResource(R.drawable.my_shape_file_graylight);
                holder.tvLearningState.setText("已学完");
            }
        }else {
            holder.tvLearningState.setVisibility(View.GONE);
        }

        // The card image is loaded from the map's "picture" value into the reused ImageView.
        ImageLoaderHelper.setImageLoad(CheckUtil.getString(dataList.get(groupPosition).get(childPosition), "picture"), holder.imgvImage);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosision) {
        return true;
    }
    /**
     * 更新数据
     * @param newGroupList 新的分组数据
     * @param newDataList 新的子项数据
     * @param pageNumber 页码，为1时先清空原有数据
     */
    public void upData(List<Map<String, Object>> newGroupList,
                       List<List<Map<String, Object>>> newDataList,
                       int pageNumber) {
        // Page 1 starts over. Because these may be the caller's own lists, they are emptied too.
        if (pageNumber == 1) {
            this.groupList.clear();
            this.dataList.clear();
        }
        // On the two detail screens the new groups replace the old ones on every page, because
        // their children are merged into the existing groups below rather than added as new
        // groups.
        if(fromClass == SchoolMatesDetailsActivity.class || fromClass == CollegeDetailsActivity.class){
            this.groupList = newGroupList;
        }else if (groupList.size() == 0) {
            this.groupList = newGroupList;
        }else {
            // Otherwise each new group is appended at the end, keeping the existing order.
            for (int i = 0; i < newGroupList.size(); i++) {
                groupList.add(groupList.size(), newGroupList.get(i));
            }
        }

        // When no children are held, as after a page-1 clear, the new outer list itself is adopted
        // rather than copied.
        if (dataList.size() == 0) {
            this.dataList = newDataList;
        }else if (!(fromClass == SchoolMatesDetailsActivity.class || fromClass == CollegeDetailsActivity.class)) {
            // New groups were appended above, so their children go in as new groups too.
            dataList.addAll(newDataList);
        }else {
            // Merges by index: new group i's children are appended to existing group i. For
            // example, existing [[a],[b]] and new [[c],[d]] give [[a,c],[b,d]].
            for (int i = 0; i < newDataList.size(); i++) {
                for (int j = 0; j < newDataList.get(i).size(); j++) {
                    dataList.get(i).add(dataList.get(i).size(), newDataList.get(i).get(j));
                }
            }
        }
        // Redraws the list after either path, so headers and children reflect the changed lists.
        notifyDataSetChanged();
    }
    static class ViewHolder {
        @BindView(R.id.imgv_special_item_img)
        ImageView imgvImage;//图片
        @BindView(R.id.tv_special_item_title)
        TextView tvTitle;//标题
        @BindView(R.id.tv_special_item_name)
        TextView tvName;//名字
        @BindView(R.id.tv_special_item_learningtime)
        TextView tvLearningtime;//学时数
        @BindView(R.id.tv_special_item_see_count)
        TextView tvSeeCount;//查看数
        @BindView(R.id.tv_special_item_opt_count)
        TextView tvOptCount;//点赞数
        @BindView(R.id.tv_special_item_apply_count)
        TextView tvApplyCount;//申请数
        @BindView(R.id.rtly_special_item_active_source)
        RelativeLayout rtlyActiveSource;//活动来源view
        @BindView(R.id.lnyt_special_item_nameAnd_learningtime)
        LinearLayout lnytLearningtime;
        @BindView(R.id.rtly_special_item_details_and_source)
        RelativeLayout rtlyDetailsAndSource;
        @BindView(R.id.tv_special_item_learningstate)
        TextView tvLearningState;
        @BindView(R.id.view_line)
        View vLine;

        /**
         * Binding must finish here, before getChildView reads any field.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this,view);
        }
    }
    /**
     * Caches the two header views, which are found by id when a header is first inflated so that
     * reused headers skip the lookup.
     */
    private class GroupHolder {
        LinearLayout moreLayout;
        TextView titleView;
    }
}
