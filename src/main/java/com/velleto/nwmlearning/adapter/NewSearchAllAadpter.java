/*
 * Shows combined search results in four fixed, always-expanded groups, and each group's position
 * doubles as the module number passed on to other screens. The constructor registers
 * ChildClickListener on the list, so a tapped row is routed by its group position to the matching
 * details screen with the row map as data. Each header's more button is tagged with its group
 * position; MoreClickListener sends that number and NewSearchActivity.searchStr to
 * SearchLoadMoreActivity through startTargetActivity. groupList and dataList must line up, with
 * one child list per title in the same order.
 */
package com.velleto.nwmlearning.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.ui.activity.NewSearchActivity;
import com.velleto.nwmlearning.ui.activity.SearchLoadMoreActivity;
import com.velleto.nwmlearning.ui.activity.active.ActiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.live.LiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsActivity;
import com.velleto.nwmlearning.utils.AdLog;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.ScreenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 联级搜索结果：分组依次为 班级、微课、LIVE、活动（与 moduleTeam 0..3 相同）。
 * The host sets no child listener, so this adapter opens the details of a tapped row itself; each
 * group's "more" opens SearchLoadMoreActivity for that module and the current keyword.
 */
public class NewSearchAllAadpter extends BaseExpandableListAdapter {
    private AdLog logger = AdLog.clog();
    private Context context;
    private ExpandableListView listView;
    /**
     * These start as empty placeholders; the constructor replaces both with the caller's objects
     * without copying them.
     */
    private String[] groupList = new String[0];
    private List<List<Map<String, Object>>> dataList = new ArrayList<>();

    /**
     * context must be an Activity, because child rows read the screen width.
     */
    public NewSearchAllAadpter(Context context, ExpandableListView listView, String[] group,
                               List<List<Map<String, Object>>> data) {
        this.context = context;
        this.listView = listView;
        this.groupList = group;
        this.dataList = data;
        // Registering here replaces any child click listener already on the list, so this adapter
        // handles row taps itself.
        this.listView.setOnChildClickListener(new ChildClickListener());
    }

    @Override
    public int getGroupCount() {
        return groupList.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One list per group is required; a dataList shorter than groupList throws when the
        // missing group is asked for.
        return dataList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return dataList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so they do not follow an item
        // when the data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for ChildClickListener to receive taps.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // 分组始终展开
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
        holder.titleView.setText(groupList[groupPosition]);
        // 没有结果的分组不显示“更多”；标签为分组序号，即 moduleTeam
        holder.moreLayout.setVisibility(getChildrenCount(groupPosition) > 0 ? View.VISIBLE : View.GONE);
        // setTag boxes the position as an Integer, which MoreClickListener casts back.
        holder.moreLayout.setTag(groupPosition);
        holder.moreLayout.setOnClickListener(new MoreClickListener());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tinylesson_special_list, null);
            // The holder is built first because the image size is applied through its imgvImage
            // field. Example: on a 1080-pixel screen the image is 1080 / 3 = 360 wide and 1080 * 3
            // / 12 = 270 high, a 4:3 box; the cast requires an Activity context.
            holder = new ViewHolder(convertView);
            // 图片宽为屏幕的 1/3，高为 1/4（4:3）
            holder.imgvImage.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth((Activity) context) / 3,
                    ScreenUtils.getScreenWidth((Activity) context) * 3 / 12));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> item = dataList.get(groupPosition).get(childPosition);
        // 与 SearchLoadMoreAdapter 相同：标题、来源（活动为“不详”）、日期、图片
        holder.lnytDetails.setVisibility(View.GONE);
        holder.lnytNameAndLearningtime.setVisibility(View.GONE);
        holder.tvTitle.setText(CheckUtil.getString(item, "title"));
        // Titles may wrap over several lines instead of being kept to one.
        holder.tvTitle.setSingleLine(false);
        // Group 3 is the activity module, whose results show no author, so the source there reads
        // 不详.
        if (groupPosition != 3) {
            holder.tvActiveSource.setText("来源：" + CheckUtil.getString(item, "author"));
        } else {
            holder.tvActiveSource.setText("来源：不详");
        }
        // createDate is shown as CheckUtil.getString returns it, with no formatting here.
        holder.tvActiveTime.setText(CheckUtil.getString(item, "createDate"));
        ImageLoaderHelper.setImageLoad(CheckUtil.getString(item, "picture"), holder.imgvImage);
        return convertView;
    }

    /**
     * Every screen this adapter opens receives its arguments as the bundle's extras through this
     * method.
     */
    private void startTargetActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private class GroupHolder {
        TextView titleView;
        LinearLayout moreLayout;
    }

    /**
     * 更多：该模块的全部搜索结果
     */
    class MoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The keyword is read from the static NewSearchActivity.searchStr at click time, so a
            // header built earlier still sends the latest search.
            Bundle bundle = new Bundle();
            // The tag is the group position set in getGroupView, used as moduleTeam 0 to 3.
            bundle.putInt("moduleTeam", (Integer) v.getTag());
            bundle.putString("searchStr", NewSearchActivity.searchStr);
            startTargetActivity(SearchLoadMoreActivity.class, bundle);
        }
    }

    /**
     * 打开结果详情，与 SearchLoadMoreActivity 的处理相同
     */
    class ChildClickListener implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // The row map is passed whole; the cast needs the map object to be Serializable, or it
            // throws here.
            Map<String, Object> map = dataList.get(groupPosition).get(childPosition);
            Bundle bundle = new Bundle();
            // A Class object is itself serializable, so the calling screen's class can travel in
            // the bundle.
            bundle.putSerializable("fromClass", NewSearchActivity.class);
            bundle.putSerializable("data", (Serializable) map);
            // Group 0 only shows a toast, and groups 1, 2 and 3 open lesson, live and activity
            // details; any other position does nothing.
            switch (groupPosition) {
                case 0:
                    Toast.makeText(context, "班级未做", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    startTargetActivity(LessonDetailsActivity.class, bundle);
                    break;
                case 2:
                    startTargetActivity(LiveDetailsActivity.class, bundle);
                    break;
                case 3:
                    startTargetActivity(ActiveDetailsActivity.class, bundle);
                    break;
            }
            // Returning true marks the tap as handled for every group, including the toast-only
            // one.
            return true;
        }
    }

    /**
     * Ids and fields must stay matched with NewSearchAllAadpter$ViewHolder$$ViewBinder, which
     * fills them.
     */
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

        ViewHolder(View view) {
            // Binding runs once per inflated row.
            ButterKnife.bind(this, view);
        }
    }
}
