/*
 * Abstract ExpandableListView adapter that keeps group titles in an array and each group's
 * children as a list of maps; subclasses build the group and child views. Counts, items and IDs
 * are read straight from these two structures. upData replaces the child lists for page 1, or
 * appends each new group's children to the existing groups for later pages, and then refreshes the
 * list.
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
 * Expandablelistview 适配器基础类
 */
public abstract class BaseMainExpandableListAdapter extends BaseExpandableListAdapter {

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
     * The data list is held by reference, not copied, so later changes made by upData are seen by
     * the caller and the other way round. When data is non-empty, the array should have as many
     * entries as data has groups.
     */
    public BaseMainExpandableListAdapter(Context context, UnClickGroupExpandableListView listView, String[] group,
                                         List<List<Map<String, Object>>> data) {
        this.mContext = context;
        this.groupList = group;
        this.dataList = data;
        this.mListView = listView;
    }

    @Override
    public int getGroupCount() { // 父元素总数
        return groupList.length;
    }

    public int getChildrenCount(int groupPosition) {
        // An empty data list gives 0 children for every group; otherwise groupPosition must be a
        // valid index into dataList.
        return dataList.size() > 0 ? dataList.get(groupPosition).size() : 0;
    }

    public Object getGroup(int groupPosition) { // 父元素
        return groupList[groupPosition];
    }

    public Object getChild(int groupPosition, int childPosition) {
        return dataList.get(groupPosition).get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) { // 子元素ID
        // Returns the position within the group, so IDs repeat across groups, matching
        // hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() { // 不使用稳定的ID
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) { // 子元素是否可选中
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
        // Clearing empties the same list the caller passed in earlier, and the size check below
        // then adopts newData as the list.
        if (pageNumber == 1) {
            dataList.clear();
        }
        if (dataList.size() == 0) {
            dataList = newData;
        } else {
            // Later pages append in order: groups holding 3 and 2 children, plus newData holding 2
            // and 1, end with 5 and 3. newData must not have more groups than dataList.
            for (int i = 0; i < newData.size(); i++) {
                for (int j = 0; j < newData.get(i).size(); j++)
                    dataList.get(i).add(dataList.get(i).size(), newData.get(i).get(j));
            }
        }
        notifyDataSetChanged();

    }


}
