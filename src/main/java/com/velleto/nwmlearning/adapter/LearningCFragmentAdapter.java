/*
 * Lists training classes in the same card layout the home event rows use. The specialty,
 * course-list and detail parts are hidden, leaving only the class name, a start~end time line and
 * a picture. Each inflated row is sized to the screen width, with a 16:9 height inside its
 * padding. upData either swaps in a new list for page 1 or appends a later page, then redraws.
 */
package com.velleto.nwmlearning.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.utils.AdLog;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的学习：培训班列表，显示班级名称、起止时间和图片。
 * Taps are handled by LearningCFragment (by the row's types).
 */
public class LearningCFragmentAdapter extends BaseAdapter {
    private Context context;
    private ListView listView;
    /**
     * Replaced by the constructor's argument, and again by upData on page 1.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private AdLog logger = AdLog.clog();

    /**
     * context must be an Activity, because getView reads the screen width.
     */
    public LearningCFragmentAdapter(Context context, ListView listView, List<Map<String, Object>> dataList) {
        this.context = context;
        this.listView = listView;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // The count follows whatever list dataList currently points at, so it changes when page 1
        // swaps lists.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_fragment_listview, null);
            // 宽为屏幕宽度，高为去掉左右内边距后的 16:9
            int screenWidth = ScreenUtils.getScreenWidth((Activity) context);
            int padding = convertView.getPaddingLeft() + convertView.getPaddingRight();
            // For a 1080-pixel screen with 24 pixels of padding on each side, the row is 1080 wide
            // and (1080 - 48) * 9 / 16 = 580 tall.
            convertView.setLayoutParams(new AbsListView.LayoutParams(screenWidth, (screenWidth - padding) * 9 / 16));
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Hidden on every bind because a recycled row keeps the visibility the previous bind left.
        holder.tvSpecial.setVisibility(View.GONE);
        holder.tvPutinLessonlist.setVisibility(View.GONE);
        holder.lnytFragmentAItemDetails.setVisibility(View.GONE);
        holder.tvDetailsPerson.setVisibility(View.GONE);
        holder.tvDetailsSubject.setVisibility(View.GONE);

        holder.tvTitel.setText(CheckUtil.getString(dataList.get(position), "className"));//班级名称
        // The label is reset on each bind like the other texts.
        holder.tvDetailsName.setText("时间");
        // Times are joined with ~ as given, with no date formatting.
        holder.tvDetailsTime.setText(CheckUtil.getString(dataList.get(position), "startTime") + "~"
                + CheckUtil.getString(dataList.get(position), "endTime"));
        ImageLoaderHelper.setImageLoad(CheckUtil.getString(dataList.get(position), "picture"), holder.imgvImage);
        return convertView;
    }

    /**
     * 数据刷新：第 1 页替换，其余页追加
     *
     * @param list 新数据
     * @param page 页数
     */
    public void upData(List<Map<String, Object>> list, int page) {
        // Page 1 empties the current list, then adopts the given list object itself, so later
        // pages append into that object.
        if (page == 1) {
            this.dataList.clear();
            dataList = list;
        } else {
            // Other pages append each new item at the end, in order.
            for (int i = 0; i < list.size(); i++) {
                dataList.add(dataList.size(), list.get(i));
            }
        }
        notifyDataSetChanged();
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
        @BindView(R.id.main_fragment_item_details_time)
        TextView tvDetailsTime;
        @BindView(R.id.main_fragment_item_details_person)
        TextView tvDetailsPerson;
        @BindView(R.id.main_fragment_item_details_subject)
        TextView tvDetailsSubject;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
