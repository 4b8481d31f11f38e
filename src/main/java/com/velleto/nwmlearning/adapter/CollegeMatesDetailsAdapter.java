/*
 * Drives a two-level expandable list in which each group is an integer key of dataList and the
 * only child row is a grid showing that key's list of item maps. Groups are ordered by sorting the
 * keys ascending, and every position-based lookup maps groupPosition through that sorted list.
 * getGroupView forces each group open and sets the header title and "more" visibility by key.
 * getChildView picks a column count and item mode for a CollegeItemGridViewAdapter by key, and
 * GridItemClickListener routes item taps to detail screens with a Bundle holding the tapped item
 * map and a fromClass. upData swaps in new data and triggers a rebuild.
 */
package com.velleto.nwmlearning.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.PdfWebView;
import com.velleto.nwmlearning.ui.activity.WebViewActivity;
import com.velleto.nwmlearning.ui.activity.active.ActiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.live.LiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.person.MessageActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.CollegeDetailsActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.CollegelMatesMoreActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.SchoolMatesDetailsActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.SpecialActivity;
import com.velleto.nwmlearning.ui.fragment.main.MainAFragment;
import com.velleto.nwmlearning.ui.view.MyGridView;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;
import com.velleto.nwmlearning.utils.AdLog;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollegeMatesDetailsAdapter extends BaseExpandableListAdapter {
    Context context;
    /**
     * Keys are group ids and values are the items for that group's grid; getGroupCount reads its
     * size directly, so it must not be null.
     */
    Map<Integer, List<Map<String, Object>>> dataList = new HashMap<>();
    UnClickGroupExpandableListView listView;
    /**
     * Passed as "data" when key 6's "more" is tapped, and read for "types" when titling group 1.
     */
    Map<String, Object> dataMap;
    /**
     * Title used for group 1 whenever dataMap's "types" is not 2.
     */
    private String newsName;
    /**
     * Forwarded as "fromClass" in several click bundles so the next screen knows where it was
     * opened from.
     */
    Class<?> fromClass;


    AdLog adLog = AdLog.clog();

    public CollegeMatesDetailsAdapter(Context context, Class<?> fromClass, UnClickGroupExpandableListView listView, Map<Integer, List<Map<String, Object>>> dataList, Map<String, Object> dataMap, String newsName) {
        this.context = context;
        this.listView = listView;
        this.dataList = dataList;
        this.fromClass = fromClass;
        this.dataMap = dataMap;
        this.newsName=newsName;

    }

    /**
     * Copies the keys of dataList and sorts them ascending, e.g. keys {5, 1, 3} give [1, 3, 5], so
     * group position 0 is key 1. It is rebuilt on every call, so lookups always reflect the map
     * installed by the latest upData.
     */
    private List<Integer> getSortedGroupKeys() {
        List<Integer> keysOfGroup = new ArrayList<Integer>();
        Set<Map.Entry<Integer, List<Map<String, Object>>>> entries = dataList.entrySet();
        for (Map.Entry<Integer, List<Map<String, Object>>> entry : entries) {
            Integer keyOfGroup = Converter.object2Integer(entry.getKey());
            // Inserting at size() appends, so the list holds keys in map iteration order until the
            // sort below.
            keysOfGroup.add(keysOfGroup.size(), keyOfGroup);
        }
        Collections.sort(keysOfGroup, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return compareKeys(lhs, rhs);
            }

            public int compareKeys(Integer key1, Integer key2) {
                return key1.compareTo(key2);
            }
        });
        return keysOfGroup;
    }

    @Override
    public int getGroupCount() {
        return dataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has exactly one child: a grid that lays out that key's whole list, so the
        // list view only ever asks for child 0.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getSortedGroupKeys().get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // With one child per group, this yields the first item map of the group's list.
        return dataList.get(getSortedGroupKeys().get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; hasStableIds returning false tells the list not to rely on them
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosision) {
        return childPosision;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosision) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        String groupName = "";
        // Expanding on every header bind keeps all groups open, so each group's grid is always
        // shown.
        listView.expandGroup(groupPosition);
        // A recycled header already carries its holder as a tag, so inflation and view lookup
        // happen only for new views.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.head_college_listview, null);
            holder = new GroupViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.main_fragment_head_titel);
            holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.main_fragment_head_lnyt_more);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // The group key is stored as the tag of the "more" layout, so whoever handles its click
        // can tell which group was tapped.
        holder.moreLayout.setTag(getSortedGroupKeys().get(groupPosition));
        if(getSortedGroupKeys().get(groupPosition)!=6) {
            holder.moreLayout.setOnClickListener(new MoreClickListener());
        }else{
            holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Log.d("SchoolM-->onClick", dataMap.toString());
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("fromClass",fromClass);
                    bundle.putSerializable("data",(Serializable) dataMap);
                    startActivity(CollegelMatesMoreActivity.class,bundle);
                }
            });
        }
        holder.moreLayout.setOnClickListener(new MoreClickListener());
        // Keys 2 to 6 always show "more" with a fixed title. Key 1 hides it and uses a fixed title
        // when "types" is 2, otherwise it shows it with newsName. A key outside 1 to 6 gets an
        // empty title and keeps the visibility the recycled view had.
        switch (getSortedGroupKeys().get(groupPosition)) {
            case 1:
                if(CheckUtil.getInt1(dataMap, "types")==2) {
                    holder.moreLayout.setVisibility(View.GONE);
                    groupName = "资料";
                }else{
                    holder.moreLayout.setVisibility(View.VISIBLE);
                    groupName = newsName;
                }
                break;
            case 2:
                holder.moreLayout.setVisibility(View.VISIBLE);
                groupName = "专题";
                break;
            case 3:
                holder.moreLayout.setVisibility(View.VISIBLE);
                groupName = "课程";
                break;
            case 4:
                holder.moreLayout.setVisibility(View.VISIBLE);
                groupName = "活动";
                break;
            case 5:
                holder.moreLayout.setVisibility(View.VISIBLE);
                groupName = "LIVE";
                break;
            case 6:
                holder.moreLayout.setVisibility(View.VISIBLE);
                groupName = "评价";
                break;

        }
        holder.titleView.setText(groupName);
        return convertView;
    }


    /**
     * Builds the single grid row of a group; the key, not the position, decides both layout and
     * item mode.
     */
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_college_gridview, null);
            holder = new ChildViewHolder();
            holder.headerView = convertView.findViewById(R.id.main_fragment_b_gridview_viewhead);
            holder.footerView = convertView.findViewById(R.id.main_fragment_b_gridview_viewfoot);
            holder.gridView = (MyGridView) convertView.findViewById(R.id.main_fragment_b_gridview);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();

        }

        // Header and footer are hidden on every bind, so recycled rows cannot bring them back.
        holder.headerView.setVisibility(View.GONE);
        holder.footerView.setVisibility(View.GONE);
        holder.gridView.setTag(groupPosition);
        // Keys 1 and 2 get a one-column grid, keys 4, 5 and 6 get two columns, and any other key
        // falls through to the last branch with two columns and mode 3. A new grid adapter is
        // built on each bind.
        if (getSortedGroupKeys().get(groupPosition) == 1) {
            Log.d("MapList->CULTUREWALL", dataList.get(getSortedGroupKeys().get(groupPosition)).toString());
            holder.gridView.setNumColumns(1);
            holder.gridView.setAdapter(new CollegeItemGridViewAdapter(context, holder.gridView, dataList.get(getSortedGroupKeys().get(groupPosition)), 1));
        } else if (getSortedGroupKeys().get(groupPosition) == 4) {
            Log.d("MapList->ACTIVE", dataList.get(getSortedGroupKeys().get(groupPosition)).toString());
            holder.gridView.setNumColumns(2);
            holder.gridView.setAdapter(new CollegeItemGridViewAdapter(context, holder.gridView, dataList.get(getSortedGroupKeys().get(groupPosition)), 4));
        } else if (getSortedGroupKeys().get(groupPosition) == 5) {
            Log.d("MapList->LIVE", dataList.get(getSortedGroupKeys().get(groupPosition)).toString());
            holder.gridView.setNumColumns(2);
            holder.gridView.setAdapter(new CollegeItemGridViewAdapter(context, holder.gridView, dataList.get(getSortedGroupKeys().get(groupPosition)), 5));
        } else if (getSortedGroupKeys().get(groupPosition) == 6) {
            Log.d("MapList->EVALUATION", dataList.get(getSortedGroupKeys().get(groupPosition)).toString());
            holder.gridView.setNumColumns(2);
            holder.gridView.setAdapter(new CollegeItemGridViewAdapter(context, holder.gridView, dataList.get(getSortedGroupKeys().get(groupPosition)), 6));
        } else if (getSortedGroupKeys().get(groupPosition) == 2) {
            Log.d("MapList->PROJECT", dataList.get(getSortedGroupKeys().get(groupPosition)).toString());
            holder.gridView.setNumColumns(1);
            holder.gridView.setAdapter(new CollegeItemGridViewAdapter(context, holder.gridView, dataList.get(getSortedGroupKeys().get(groupPosition)), 2));
        } else {
            //课程的状态
            Log.d("MapList->LESSON", dataList.get(getSortedGroupKeys().get(groupPosition)).toString());
            holder.gridView.setNumColumns(2);
            holder.gridView.setAdapter(new CollegeItemGridViewAdapter(context, holder.gridView, dataList.get(getSortedGroupKeys().get(groupPosition)), 3));
        }
        // The listener captures the group position and resolves the key only when an item is
        // tapped.
        holder.gridView.setOnItemClickListener(new GridItemClickListener(groupPosition));
        return convertView;
    }
    /**
     * Callback for taps on a group's "more" layout; the view it receives carries the group key as
     * its tag.
     */
    public interface OnMoreClickListener {
        void OnMoreClickListener(View view);
    }
    private OnMoreClickListener moreClickListener;

    /**
     * Registers the "more" callback; while none is set, MoreClickListener does nothing on tap.
     */
    public void OnMoreClickListener(OnMoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    /**
     * Installs a new group map and redraws. A different map causes the old one to be cleared
     * first, which also empties it for anyone else holding it. Passing the same map skips the
     * clear, which would otherwise wipe the data being installed.
     */
    public void upData(Map<Integer, List<Map<String, Object>>> newDataList) {
        if (dataList != newDataList) dataList.clear();
        dataList = newDataList;
        adLog.i("123321111 : dataMap = " + dataList.toString());

        // The rebuild calls the group and child methods again, which re-sort the new keys.
        this.notifyDataSetChanged();
    }


    /**
     * Maps a grid item tap to a destination screen based on the key of the group the grid belongs
     * to.
     */
    class GridItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        int  groupPosition;

        private GridItemClickListener(int groupPosition) {
            this.groupPosition = groupPosition;


        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long itemid) {
            // The cast holds only if the grid's adapter returns the item maps; the map is then
            // sent as "data".
            Map<String, Object> dataMap = (Map<String, Object>) parent.getItemAtPosition(position);
            Bundle bundle = null;
            switch (getSortedGroupKeys().get(groupPosition)) {
                case 3:
                    bundle = new Bundle();
                    bundle.putSerializable("data", (Serializable) dataMap);

                    // For key 3, an item with a specialId opens SpecialActivity. Otherwise it
                    // opens LessonDetailsActivity, and fromClass is swapped for
                    // SchoolMatesDetailsActivity when the adapter was created for MessageActivity
                    // or MainAFragment.
                    if (dataMap.get("specialId") != null) {
                        bundle.putSerializable("fromClass", SchoolMatesDetailsActivity.class);
                        startActivity(SpecialActivity.class, bundle);
                    } else {
                        if(fromClass==MessageActivity.class || fromClass==MainAFragment.class) {
                            bundle.putSerializable("fromClass", SchoolMatesDetailsActivity.class);
                        }else{
                            bundle.putSerializable("fromClass", fromClass);
                        }
                        startActivity(LessonDetailsActivity.class, bundle);
                    }
                    break;
                case 4:
                    bundle = new Bundle();
                    bundle.putSerializable("data", (Serializable) dataMap);
                    bundle.putSerializable("fromClass", fromClass);
                    startActivity(ActiveDetailsActivity.class, bundle);
                    break;
                case 1:
                case 6:
                    bundle = new Bundle();
                    bundle.putSerializable("data", (Serializable) dataMap);
                    // Keys 1 and 6 branch on the item's "tyeps" value: 1 or 2 opens
                    // WebViewActivity with which 1, 3 opens it with which 4, 6 opens PdfWebView,
                    // and any other value starts nothing.
                    int tyep = Converter.object2Integer(dataMap.get("tyeps"));
                    switch (tyep) {
                        case 1:
                        case 2:
                            bundle.putSerializable("fromClass", MessageActivity.class);
                            bundle.putSerializable("which", 1);
                            startActivity(WebViewActivity.class, bundle);

                            break;
                        case 3:
                            bundle.putSerializable("fromClass",MessageActivity.class);
                            bundle.putSerializable("which", 4);
                            startActivity(WebViewActivity.class, bundle);
                            break;
                        case 6:
                            bundle.putSerializable("fromClass", SchoolMatesDetailsActivity.class);
                            startActivity(PdfWebView.class, bundle);
                            break;

                    }
                    break;
                // Key 2 always reports CollegeDetailsActivity as its origin, whatever fromClass
                // this adapter was given.
                case 2:
                    bundle = new Bundle();
                    bundle.putSerializable("data", (Serializable) dataMap);
                    bundle.putSerializable("fromClass", CollegeDetailsActivity.class);
                    startActivity(SpecialActivity.class, bundle);
                    break;
                case 5:
                    bundle = new Bundle();
                    bundle.putSerializable("data", (Serializable) dataMap);
                    bundle.putSerializable("fromClass", fromClass);
                    startActivity(LiveDetailsActivity.class, bundle);
                    break;
            }

        }
    }

    /**
     * Forwards a "more" tap to the registered callback and ignores it when none is set.
     */
    class MoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (moreClickListener != null) {
                moreClickListener.OnMoreClickListener(v);

            }
        }
    }

    /**
     * Starts the target screen from the adapter's context; a null bundle starts it without extras.
     */
    protected void startActivity(Class<?> toClass, Bundle bundle) {
        Intent intent = new Intent(context, toClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * Cached on a recycled child row's tag, so its three view lookups happen once per inflated
     * row.
     */
    private class ChildViewHolder {
        View headerView;
        View footerView;
        MyGridView gridView;


    }

    private class GroupViewHolder {
        TextView titleView;
        LinearLayout moreLayout;
    }

    /**
     * Holds the views of a list item layout. The constructor binds them by the ids in the BindView
     * annotations, and the matching ViewBinder fills and later clears these fields.
     */
    static class ViewHolderChange {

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

        @BindView(R.id.lnyt_special_item_nameAnd_learningtime)
        LinearLayout lnytLearningtime;
        @BindView(R.id.lnyt_special_item_details)
        LinearLayout lnytDetails;
        @BindView(R.id.rtly_special_item_details_and_source)
        RelativeLayout rtlyDetailsAndSource;

        @BindView(R.id.tv_special_item_active_source)
        TextView tvSource;
        @BindView(R.id.tv_special_item_active_time)
        TextView tvSpecial;


        @BindView(R.id.tv_special_item_learningstate)
        TextView tvLearningState;

        @BindView(R.id.view_line)
        View vLine;

        /**
         * Binding runs at once, so a layout missing any of these ids fails here rather than when a
         * field is first used.
         */
        ViewHolderChange(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
