/*
 * Abstract ExpandableListView adapter for a partition list that stores group titles, each group's
 * child maps and a division ID string that subclasses can use when building views. Counts, items
 * and position-based IDs come from the group array and the child lists. upData replaces the data
 * on page 1, appends to each group on later pages, and then notifies the list.
 */
package com.velleto.nwmlearning.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;
import com.velleto.nwmlearning.utils.AdLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 部分列表的ExpandableListView适配器基类
 */
public abstract class BaseParttionListExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * ExpandableListView
     */
    protected UnClickGroupExpandableListView mListView;
    /**
     * 上下文
     */
    protected Context mContext;
    /**
     * 日志
     */
    protected AdLog logger = AdLog.clog();

    /**
     * 父分组
     */
    protected String[] groupList = new String[0];

    /**
     * 子
     */
    protected List<List<Map<String, Object>>> dataList = new ArrayList<>();

    /**
     * 分区ID
     */
    protected String divisionId;

    /**
     * The data list and the ID are kept as given, so the adapter and the caller share one list.
     */
    public BaseParttionListExpandableListAdapter(Context context, UnClickGroupExpandableListView listView, String[] group,
                                                 List<List<Map<String, Object>>> data, String id) {
        this.mContext = context;
        this.groupList = group;
        this.dataList = data;
        this.mListView = listView;
        this.divisionId = id;
    }

    public int getGroupCount() {
        return groupList.length;
    }

    public int getChildrenCount(int groupPosition) {
        // An empty data list makes every group report no children; otherwise groupPosition must
        // index into dataList.
        return dataList.size() > 0 ? dataList.get(groupPosition).size() : 0;
    }

    public Object getGroup(int groupPosition) {
        return groupList[groupPosition];
    }

    public Object getChild(int groupPosition, int childPosition) {
        return dataList.get(groupPosition).get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Child IDs are positions within a group, so they are unique only inside one group.
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    abstract public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent); // 子元素View

    @Override
    abstract public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent); // 父分组展开时的View

    /**
     * @param newData    新数据
     * @param pageNumber 数据请求的页码
     *                   更新数据
     */
    public void upData(List<List<Map<String, Object>>> newData, int pageNumber) {
        // Clearing also empties the list the caller handed in, because it is held by reference;
        // the empty list is then replaced by newData itself.
        if (pageNumber == 1) {
            dataList.clear();
        }
        if (dataList.size() == 0) {
            dataList = newData;
        } else {
            // Each new group's children go to the end of the matching existing group: 4 existing
            // plus 2 new gives 6. Group i must already exist in dataList.
            for (int i = 0; i < newData.size(); i++) {
                for (int j = 0; j < newData.get(i).size(); j++)
                    dataList.get(i).add(dataList.get(i).size(), newData.get(i).get(j));
            }
        }
        // Makes the ExpandableListView query counts and views again, so new pages appear.
        notifyDataSetChanged();

    }

}
