/*
 * Backs an expandable list in which each map in dataList is a group with a title header and
 * exactly one child: a two-column grid of the courses stored in that map under "course". Group
 * headers expand themselves when drawn, and each carries a "more" area that opens
 * PartitionListActivity with the whole group map. Tapping a grid cell opens LessonDetailsActivity
 * or SpecialActivity with that cell's map. Header and child rows are both recycled through holder
 * objects kept as view tags, and upData swaps in a new list and triggers a redraw.
 */
package com.velleto.nwmlearning.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.PartitionListActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.SpecialActivity;
import com.velleto.nwmlearning.ui.view.MyGridView;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;
import com.velleto.nwmlearning.utils.AdLog;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 二级列表的适配器：分组标题 + 两列网格
 */
public class FragmentBListGridAdapter extends BaseExpandableListAdapter {
    AdLog logger = AdLog.clog();
    Context context;
    /**
     * The constructor replaces this with the caller's list, so the adapter reads that list
     * directly.
     */
    List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
    /**
     * The last toast shown by showToast, kept so it can be cancelled before the next one appears.
     */
    Toast toast = null;

    ExpandableListView listView;

    public FragmentBListGridAdapter(Context context, UnClickGroupExpandableListView listView, List<Map<String, Object>> dataList) {
        this.context = context;
        this.listView = listView;
        this.dataList = dataList;
    }


    @Override
    public int getGroupCount() {
        return dataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has exactly one child row, which holds the whole grid for that group.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dataList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The single child stands for the whole group, so this returns the group's map whatever
        // childPosition is.
        return dataList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Expanding on every draw keeps each group open as soon as its header is shown.
        this.listView.expandGroup(groupPosition);
        GroupHolder groupHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.head_main_fragment_listview, null);
            groupHolder = new GroupHolder();
            groupHolder.titleView = (TextView) convertView.findViewById(R.id.main_fragment_head_titel);
            groupHolder.moreLayout = (LinearLayout) convertView.findViewById(R.id.main_fragment_head_lnyt_more);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // Requires a title entry in the group map.
        groupHolder.titleView.setText(dataList.get(groupPosition).get("title").toString());
        // The group position is stored as the tag so that MoreClickListener can find which group
        // was tapped.
        groupHolder.moreLayout.setTag(groupPosition);
        groupHolder.moreLayout.setOnClickListener(new MoreClickListener());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; taps are handled by the grid's own item listener instead.
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.my_gridview, null);
            childHolder = new ChildHolder();
            childHolder.headView = convertView.findViewById(R.id.main_fragment_b_gridview_viewhead);
            childHolder.footView = convertView.findViewById(R.id.main_fragment_b_gridview_viewfoot);
            childHolder.gridView = (MyGridView) convertView.findViewById(R.id.main_fragment_b_gridview);
            // The two columns are set once, when the grid is first inflated.
            childHolder.gridView.setNumColumns(2);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        // The grid layout's header and footer views are hidden for every child.
        childHolder.headView.setVisibility(View.GONE);
        childHolder.footView.setVisibility(View.GONE);
        childHolder.gridView.setTag(groupPosition);
        // The course list is stored as a string in the group map and parsed on each bind. A null
        // or empty result gets an empty adapter, so a recycled grid does not keep the previous
        // group's cells.
        List<Map<String, Object>> recommendCourseList = Converter.string2ListMap(CheckUtil.getString(dataList.get(groupPosition), "course"));
        if (recommendCourseList != null && recommendCourseList.size() > 0) {
            FragmentBItemGridViewAdapter adapter = new FragmentBItemGridViewAdapter(context, childHolder.gridView, recommendCourseList);
            childHolder.gridView.setAdapter(adapter);
        } else {
            childHolder.gridView.setAdapter(new FragmentBItemGridViewAdapter(context, childHolder.gridView, new ArrayList<Map<String, Object>>()));
        }
        childHolder.gridView.setOnItemClickListener(new ChildItemClickListener());
        return convertView;
    }

    /**
     * The bundle is optional; when it is null, the activity starts without extras.
     */
    private void startTargetActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this.context, cls);
        if (bundle != null)
            intent.putExtras(bundle);
        this.context.startActivity(intent);
    }

    private void showToast(String s) {
        // Cancelling the previous toast makes a new message replace it at once instead of waiting
        // behind it.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this.context, s, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * The current list is emptied before being replaced, so a caller holding the old list sees it
     * empty. Passing the adapter's own list keeps its contents.
     */
    public void upData(List<Map<String, Object>> newListMap) {
        if (dataList != newListMap)
            dataList.clear();
        dataList = newListMap;
        // Redraws the groups from the list that was passed in, which is stored without being
        // copied.
        notifyDataSetChanged();
    }

    private class ChildHolder {
        MyGridView gridView;
        View headView, footView;
    }

    private class GroupHolder {
        TextView titleView;
        LinearLayout moreLayout;
    }

    class ChildItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The grid's adapter returns the map for the tapped cell, and that map is passed on as
            // data. The map must be Serializable for the cast to succeed.
            Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", (Serializable) map);
            // A stickTop of 1 opens the lesson details screen, and any other value opens the
            // special-topic screen.
            if (CheckUtil.getInt1(map, "stickTop") == 1) {//课程
                startTargetActivity(LessonDetailsActivity.class, bundle);
            } else {//专题
                startTargetActivity(SpecialActivity.class, bundle);
            }
        }
    }

    class MoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag set in getGroupView is a boxed Integer, and Integer.hashCode returns its own
            // value, so this yields the group position: tag 2 reads dataList.get(2).
            Map<String, Object> map = dataList.get(v.getTag().hashCode());
            logger.i("itemMap = " + map);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", (Serializable) map);
            Intent intent = new Intent(context, PartitionListActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
