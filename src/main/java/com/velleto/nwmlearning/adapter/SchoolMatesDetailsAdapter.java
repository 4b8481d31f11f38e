/*
 * Feeds an expandable list with one group per integer category key and one child row per map in
 * that key's list. Every position lookup goes through getSortedKeys, which sorts the map's keys in
 * ascending order, so group position i always means the i-th smallest key. getGroupView titles
 * each group by its key and wires its More link to a listener set through OnMoreClickListener.
 * getChildView fills a recycled row whose layout depends on the key and on whether the row map has
 * a specialId. upData swaps in new data and asks the list to redraw.
 */
package com.velleto.nwmlearning.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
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
import com.velleto.nwmlearning.utils.ScreenUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 校友详情公用adapter
 */

public class SchoolMatesDetailsAdapter extends BaseExpandableListAdapter {

    Context context;
    UnClickGroupExpandableListView listView;
    /**
     * Maps each category key to its rows; each row is a map read by string keys such as title,
     * picture or specialId. The constructor argument replaces this empty map.
     */
    Map<Integer, List<Map<String, Object>>> dataList = new HashMap<>();
    AdLog logger = AdLog.clog();
    Class<?> targetClass;
    /**
     * Only its "types" entry is read here: a value of 2 renames category 1 to 资料 and hides that
     * group's More link.
     */
    Map<String, Object> dataMap;

    public SchoolMatesDetailsAdapter(Context context, Class<?> targetClass, UnClickGroupExpandableListView listView, Map<Integer, List<Map<String, Object>>> dataList, Map<String, Object> dataMap) {
        this.context = context;
        this.listView = listView;
        this.dataList = dataList;
        this.targetClass = targetClass;
        this.dataMap = dataMap;

    }

    /**
     * Copies the keys into a new list and sorts them in ascending order on each call. For example,
     * keys {6, 1, 4} give [1, 4, 6], so group 0 is key 1 and group 2 is key 6.
     */
    private List<Integer> getSortedKeys() {
        List<Integer> keyList = new ArrayList<Integer>();
        for (Map.Entry<Integer, List<Map<String, Object>>> item : dataList.entrySet()) {
            int key = Converter.object2Integer(item.getKey());
            keyList.add(keyList.size(), key);
        }
        // The comparator orders by Integer value; its casts hold because only ints are added to
        // the list above.
        Collections.sort(keyList, new Comparator<Object>() {
            public int compare(Object arg0, Object arg1) {
                int key0 = (Integer) arg0;
                int key1 = (Integer) arg1;
                return compareKeys(key0, key1);
            }

            public int compareKeys(int key0, int key1) {
                Integer integerN0 = Integer.valueOf(key0);
                Integer integerN1 = Integer.valueOf(key1);
                return integerN0.compareTo(integerN1);
            }
        });
        return keyList;
    }

    @Override
    public int getGroupCount() {

        // Matches the length of the sorted key list, so every valid group position indexes into
        // that list.
        return dataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Resolves the position to a key through the sorted list, then counts that key's rows, so
        // every key must map to a non-null list.
        return dataList.get(getSortedKeys().get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group object is the category key itself, not its rows.
        return getSortedKeys().get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return dataList.get(getSortedKeys().get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; hasStableIds returns false, so the list does not treat them as
        // lasting across data changes.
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
    public View getGroupView(int groupPosition, boolean paramBoolean,
                             View convertView, ViewGroup paramViewGroup) {
        // Runs every time the header is drawn, so each group stays expanded whenever it is shown.
        listView.expandGroup(groupPosition); //    根据条目位置展开列表让控件不显示展开控件
        GroupHolder holder;
        // Header views are recycled through the GroupHolder stored as the view's tag, which avoids
        // repeating findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.head_main_fragment_listview, null);
            holder = new GroupHolder();
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.main_fragment_head_titel);
            holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.main_fragment_head_lnyt_more);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // The tag carries the category key, so the listener can tell which group's More link was
        // tapped by reading the clicked view's tag.
        holder.moreLayout.setTag(getSortedKeys().get(groupPosition));
        // The handler reads moreClickListener only at click time, so a listener registered after
        // the headers were drawn still receives clicks.
        holder.moreLayout.setOnClickListener(new MoreClickHandler());
        String categoryName = "";
        // Keys 4, 5 and 6 show the More link, and key 1 shows it only when types is not 2. Key 7
        // keeps the link's space but makes it invisible. Any other key leaves the title empty and
        // the link's visibility as the recycled view had it.
        switch ((int) getSortedKeys().get(groupPosition)) {
            case 1:
                categoryName = "文化墙";
                if (CheckUtil.getInt1(dataMap, "types") == 2) {
                    categoryName = "资料";
                    holder.moreLayout.setVisibility(View.GONE);
                } else holder.moreLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                categoryName = "活动";
                holder.moreLayout.setVisibility(View.VISIBLE);
                break;
            case 5:
                categoryName = "LIVE";
                holder.moreLayout.setVisibility(View.VISIBLE);
                break;
            case 6:
                categoryName = "评价";
                holder.moreLayout.setVisibility(View.VISIBLE);
                break;
            case 7:
                categoryName = "课程";
                holder.moreLayout.setVisibility(View.INVISIBLE);
                break;
        }
        holder.titleView.setText(categoryName);
        return convertView;
    }

    private class GroupHolder {
        TextView titleView;
        LinearLayout moreLayout;
    }

    /**
     * Registers the receiver for More clicks; passing null stops forwarding, since
     * MoreClickHandler checks for null.
     */
    public void OnMoreClickListener(OnMoreClickListener listener) {
        this.moreClickListener = listener;
    }

    private OnMoreClickListener moreClickListener;


    public interface OnMoreClickListener {
        void OnMoreClickListener(View view);
    }

    /**
     * Forwards the clicked More layout itself, whose tag is the group's category key.
     */
    class MoreClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (moreClickListener != null) {
                moreClickListener.OnMoreClickListener(v);
            }

        }

    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean lastposition, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // The holder is built once per inflated row and kept as the view's tag, so recycled
            // rows skip the view lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tinylesson_special_list, null);
            holder = new ViewHolder(convertView);
            // The context is cast to Activity, so the adapter must be given an Activity. The image
            // gets a third of the screen width as its width and a quarter of it as its height: on
            // a screen 1080 px wide, that is 360 by 270.
            holder.imgvImage.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth((Activity) context) / 3, ScreenUtils.getScreenWidth((Activity) context) * 3 / 12));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reset on every bind because rows are recycled; only the specialId branch below shows
        // this layout again.
        holder.rtlyActiveSource.setVisibility(View.GONE);
        holder.tvSpecial.setTextColor(ContextCompat.getColor(context, R.color.white));

        // Hides the divider under the last row of a group: in a group with 3 rows, child 2 has no
        // line.
        if (dataList.get(getSortedKeys().get(groupPosition)).size() - 1 == childPosition) {
            holder.vLine.setVisibility(View.GONE);
        } else {
            holder.vLine.setVisibility(View.VISIBLE);
        }
        // Keys 1, 4, 5 and 6 show only a title from "headline" plus the picture; every other key,
        // including 7, goes to the course-style branch.
        if ((int) getSortedKeys().get(groupPosition) == 1 || (int) getSortedKeys().get(groupPosition) == 4 || (int) getSortedKeys().get(groupPosition) == 5 || (int) getSortedKeys().get(groupPosition) == 6) {
            holder.lnytLearningtime.setVisibility(View.GONE);
            holder.rtlyDetailsAndSource.setVisibility(View.GONE);
            holder.tvLearningState.setVisibility(View.GONE);
            Log.d("SchoolM-->getChildView", dataList.toString());
            holder.tvTitle.setText(CheckUtil.getString(dataList.get(getSortedKeys().get(groupPosition)).get(childPosition), "headline"));//title
        } else {
            holder.rtlyDetailsAndSource.setVisibility(View.VISIBLE);
            // A row counts as a special when its map holds a non-null specialId. It then shows the
            // 专题 badge and specialName instead of the author and counts.
            if (dataList.get(getSortedKeys().get(groupPosition)).get(childPosition).get("specialId") != null) {
                holder.lnytLearningtime.setVisibility(View.GONE);
                holder.tvLearningState.setVisibility(View.GONE);
                holder.lnytDetails.setVisibility(View.GONE);
                holder.tvSource.setVisibility(View.GONE);
                holder.rtlyActiveSource.setVisibility(View.VISIBLE);
                holder.tvSpecial.setBackgroundResource(R.drawable.my_shape_file_titlecolor);
                holder.tvSpecial.setText("专题");
                holder.tvTitle.setText(CheckUtil.getString(dataList.get(getSortedKeys().get(groupPosition)).get(childPosition), "specialName"));//title
            } else {
                holder.rtlyActiveSource.setVisibility(View.GONE);
                holder.lnytLearningtime.setVisibility(View.VISIBLE);
                holder.tvLearningState.setVisibility(View.VISIBLE);
                holder.lnytDetails.setVisibility(View.VISIBLE);

                holder.tvTitle.setText(CheckUtil.getString(dataList.get(getSortedKeys().get(groupPosition)).get(childPosition), "title"));//title
                holder.tvName.setText(CheckUtil.getString(dataList.get(getSortedKeys().get(groupPosition)).get(childPosition), "author"));//name
                // The duration text is shown as it is with 学时 appended, so a duration of 2 shows
                // as 2学时.
                holder.tvLearningtime.setText(CheckUtil.getString(dataList.get(getSortedKeys().get(groupPosition)).get(childPosition), "duration") + "学时");//duration
                String readNum = CheckUtil.getString(dataList.get(getSortedKeys().get(groupPosition)).get(childPosition), "readNum");
                String likeNum = CheckUtil.getString(dataList.get(getSortedKeys().get(groupPosition)).get(childPosition), "likeZanNum");
                String selectNum = CheckUtil.getString(dataList.get(getSortedKeys().get(groupPosition)).get(childPosition), "selectNum");
                // Counts above 10000 are shown in 万 with one decimal, e.g. 12345 → "1.2万"; 10000
                // itself stays as is. Each non-empty count must parse as an int, or parseInt throws
                // NumberFormatException.
                DecimalFormat df = new DecimalFormat("0.0");
                if (!CheckUtil.isEmptyForJson(readNum) && Integer.parseInt(readNum) > 10000) {
                    readNum = df.format(Integer.parseInt(readNum) / 10000f) + "万";
                }
                if (!CheckUtil.isEmptyForJson(likeNum) && Integer.parseInt(likeNum) > 10000) {
                    likeNum = df.format(Integer.parseInt(likeNum) / 10000f) + "万";
                }
                if (!CheckUtil.isEmptyForJson(selectNum) && Integer.parseInt(selectNum) > 10000) {
                    selectNum = df.format(Integer.parseInt(selectNum) / 10000f) + "万";
                }
                // Counts that isEmptyForJson treats as empty are shown as 0.
                holder.tvSeeCount.setText(CheckUtil.isEmptyForJson(readNum) ? "0" : readNum);//readNum
                holder.tvOptCount.setText(CheckUtil.isEmptyForJson(likeNum) ? "0" : likeNum);//likeNum
                holder.tvApplyCount.setText(CheckUtil.isEmptyForJson(selectNum) ? "0" : selectNum);//selectNum
                // The learning badge depends only on courseId: an empty value gives 学习中 on yellow,
                // and any other value gives 已学完 on light gray.
                if (CheckUtil.isEmptyForJson(CheckUtil.getString(dataList.get(getSortedKeys().get(groupPosition)).get(childPosition), "courseId"))) {
                    holder.tvLearningState.setText("学习中");
                    holder.tvLearningState.setBackgroundResource(R.drawable.my_shape_file_yellow);
                } else {
                    holder.tvLearningState.setText("已学完");
                    holder.tvLearningState.setBackgroundResource(R.drawable.my_shape_file_graylight);
                }

            }
        }
        Log.d("SchoolM-->getKeyList", dataList.toString());

        // For key 7 the image comes from specialImg when the string for specialId is non-empty,
        // and from picture otherwise; all other keys use picture.
        if ((int) getSortedKeys().get(groupPosition) == 7) {
            if (CheckUtil.isEmptyForJson(CheckUtil.getString(dataList.get(getSortedKeys().get(groupPosition)).get(childPosition), "specialId"))) {
                ImageLoaderHelper.setImageLoad(CheckUtil.getString(dataList.get(getSortedKeys().get(groupPosition)).get(childPosition), "picture"), holder.imgvImage);//picture
            } else {
                ImageLoaderHelper.setImageLoad(CheckUtil.getString(dataList.get(getSortedKeys().get(groupPosition)).get(childPosition), "specialImg"), holder.imgvImage);
            }

        } else {
            ImageLoaderHelper.setImageLoad(CheckUtil.getString(dataList.get(getSortedKeys().get(groupPosition)).get(childPosition), "picture"), holder.imgvImage);//picture
        }

        return convertView;
    }

    /**
     * Holds one row's views. ButterKnife fills the annotated fields from the row view in the
     * constructor, and they stay set for the holder's life, since the returned Unbinder is not
     * kept.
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

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * A different map passed earlier is emptied before being replaced, so any caller still holding
     * it sees it cleared.
     */
    public void upData(Map<Integer, List<Map<String, Object>>> dataList) {
        // Passing the map already held skips the clear, so a caller that edited it in place can
        // call this to refresh without losing rows.
        if (this.dataList != dataList) this.dataList.clear();
        this.dataList = dataList;
        logger.i("123321111 : dataMap = " + this.dataList.toString());
        // Triggers a redraw that re-reads group counts and rows from the new map through
        // getSortedKeys.
        notifyDataSetChanged();
    }

    /**
     * Opens toClass from this adapter's context, adding the bundle's extras only when a bundle is
     * given.
     */
    protected void startActivity(Class<?> toClass, Bundle bundle) {
        Intent intent = new Intent(context, toClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }


}
