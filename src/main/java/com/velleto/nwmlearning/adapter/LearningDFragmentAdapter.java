/*
 * Feeds a ListView with course rows that show a time range, built from maps of string keys to
 * values and using the same row layout as LearningBFragmentAdapter. getView inflates and sizes a
 * row only when no recycled view is given and caches a ViewHolder in its tag. It then hides the
 * parts this list does not use and writes the title, time range and picture. upData replaces the
 * held list on page 1 or appends to it on later pages, then notifies the ListView to redraw. The
 * list given to the constructor is held, not copied.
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
 * 主页面 学习  Fragment 的 直播课程   适配器
 */
public class LearningDFragmentAdapter extends BaseAdapter {

    private AdLog log = AdLog.clog();

    private Context context;

    private ListView listView;

    /**
     * The constructor's list replaces this one and is shared with the caller.
     */
    private List<Map<String,Object>> dataList = new ArrayList<>();

    public LearningDFragmentAdapter(Context context, ListView listView, List<Map<String,Object>> dataList) {
        this.context = context;
        this.listView = listView;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vewHolder = null;
        if (null == convertView) {
            // The row's size is set explicitly because inflating with a null parent drops the XML
            // root layout parameters. The context must be an Activity for the width cast.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_fragment_listview, null);

            // 宽度为屏幕宽度，高度按去掉左右内边距后的 16:9 比例
            int screenWidth = ScreenUtils.getScreenWidth((Activity) context);
            int horizontalPadding = convertView.getPaddingLeft() + convertView.getPaddingRight();
            // With a 720-pixel screen and 20 pixels of total horizontal padding, the height is 700
            // * 9 / 16 = 393 in integer division.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(screenWidth, (screenWidth - horizontalPadding) * 9 / 16);
            convertView.setLayoutParams(params);

            vewHolder = new ViewHolder(convertView);
            convertView.setTag(vewHolder);
        } else {
            vewHolder = (ViewHolder) convertView.getTag();
        }

        // Hidden on each bind, so recycled rows never show these parts.
        vewHolder.tvSpecial.setVisibility(View.GONE);
        vewHolder.tvPutinLessonlist.setVisibility(View.GONE);
        vewHolder.lnytFragmentAItemDetails.setVisibility(View.GONE);
        vewHolder.tvDetailsPerson.setVisibility(View.GONE);
        vewHolder.tvDetailsSubject.setVisibility(View.GONE);

        vewHolder.tvTitel.setText(CheckUtil.getString(dataList.get(position), "title"));
        // The name field carries the fixed label 时间 here, next to the time range.
        vewHolder.tvDetailsName.setText("时间");
        // A startTime of 09:00 and an endTime of 10:30 show as 09:00~10:30. Both values are read
        // again on every bind.
        vewHolder.tvDetailsTime.setText(CheckUtil.getString(dataList.get(position), "startTime") + "~" + CheckUtil.getString(dataList.get(position), "endTime"));


        ImageLoaderHelper.setImageLoad(CheckUtil.getString(dataList.get(position), "picture"), vewHolder.imgvImage);


        return convertView;
    }

    /**
     * 数据刷新
     *
     * @param list 新数据
     * @param page 页数
     */
    public void upData(List<Map<String,Object>> list, int page) {
        if (page == 1) {
            // Page 1 empties the held list, which may be the caller's, before adopting the new
            // one; any other page value appends.
            this.dataList.clear();
            dataList = list;
        } else {
            for (int i = 0; i < list.size(); i++) {
                dataList.add(dataList.size(), list.get(i));
            }
        }
        // Makes the ListView re-read getCount and call getView again.
        notifyDataSetChanged();
    }

    /**
     * Has nine bound fields; unlike the LearningBFragmentAdapter holder, there is no time-row
     * layout.
     */
    static class ViewHolder {
        //图片
        @BindView(R.id.main_fragment_item_imgv)
        ImageView imgvImage;
        //特选
        @BindView(R.id.main_fragment_item_special)
        TextView tvSpecial;
        //课程标题
        @BindView(R.id.main_fragment_item_titel)
        TextView tvTitel;
        //进入课程表
        @BindView(R.id.main_fragment_item_putin_lessonlist)
        TextView tvPutinLessonlist;
        //讲师名称
        @BindView(R.id.main_fragment_item_details_name)
        TextView tvDetailsName;
        //课程时间
        @BindView(R.id.main_fragment_item_details_time)
        TextView tvDetailsTime;
        //讲师信息、时间
        @BindView(R.id.main_fragment_a_listview_item_details)
        LinearLayout lnytFragmentAItemDetails;

        //参与人数 课程详情
        @BindView(R.id.main_fragment_item_details_person)
        TextView tvDetailsPerson;
        //课程标签
        @BindView(R.id.main_fragment_item_details_subject)
        TextView tvDetailsSubject;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
