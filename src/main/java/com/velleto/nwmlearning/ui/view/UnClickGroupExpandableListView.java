package com.velleto.nwmlearning.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 分组一直展开的ExpandableListView：点击组头既不收起也不展开，不显示展开箭头。
 * 设置适配器和数据变化后都会把所有分组展开。
 */
public class UnClickGroupExpandableListView extends ExpandableListView {

    private ExpandableListAdapter adapter;

    /** 数据变化后重新展开全部分组 */
    private final DataSetObserver expandObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            expandAllGroups();
        }
    };

    public UnClickGroupExpandableListView(Context context) {
        super(context);
        init();
    }

    public UnClickGroupExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UnClickGroupExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGroupIndicator(null);
        // Returning true consumes the group click, so the group keeps its expanded state.
        setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(expandObserver);
        }
        this.adapter = adapter;
        // Registered before super.setAdapter, so the list's own observer (registered inside it)
        // is told of a change first and already knows the new groups when this one expands them.
        if (adapter != null) {
            adapter.registerDataSetObserver(expandObserver);
        }
        super.setAdapter(adapter);
        expandAllGroups();
    }

    private void expandAllGroups() {
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandGroup(i);
        }
    }
}
