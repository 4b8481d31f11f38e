/*
 * Feeds a ListView with course rows, each a map from string keys to values. getView inflates the
 * row layout only when no recycled view is given, sizes it to the screen width with a 16:9 height,
 * and keeps a ViewHolder in the view's tag. Every call then rewrites the title, author,
 * participant count, state label and picture from the map at that position. upData swaps in or
 * appends a page of maps and calls notifyDataSetChanged, so the ListView asks for rows again. The
 * list passed in is held by reference, so the adapter and its caller see the same entries.
 */
package com.velleto.nwmlearning.adapter;

import android.annotation.SuppressLint;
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
 * 主页面 学习  Fragment 的 所有课程   适配器
 */
public class LearningBFragmentAdapter extends BaseAdapter {

    private AdLog log = AdLog.clog();

    private Context context;

    private ListView listView;

    /**
     * Replaced by the constructor's list. getCount and getView read whatever list is held at call
     * time, so a null list fails in getCount.
     */
    private List<Map<String,Object>> dataList = new ArrayList<>();

    public LearningBFragmentAdapter(Context context, ListView listView, List<Map<String,Object>> dataList) {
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
        // Ids are just positions, so they shift when upData changes the list.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vewHolder = null;
        // The else branch relies on every view this adapter hands out carrying a ViewHolder tag.
        if (null == convertView) {
            // Inflating with a null parent ignores the root's XML layout parameters, which is why
            // explicit ones are set below. The width lookup also casts the context to Activity, so
            // any other kind of context throws ClassCastException.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_fragment_listview, null);

            // 宽度为屏幕宽度，高度按去掉左右内边距后的 16:9 比例
            int screenWidth = ScreenUtils.getScreenWidth((Activity) context);
            int horizontalPadding = convertView.getPaddingLeft() + convertView.getPaddingRight();
            // Example: a 1080-pixel screen with 15 pixels of padding on each side gives (1080 -
            // 30) * 9 / 16 = 590 in integer division.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(screenWidth, (screenWidth - horizontalPadding) * 9 / 16);
            convertView.setLayoutParams(params);

            vewHolder = new ViewHolder(convertView);
            convertView.setTag(vewHolder);
        } else {
            vewHolder = (ViewHolder) convertView.getTag();
        }


        // Text is set on every call, not only on inflation, because a recycled view still shows
        // the previous row.
        vewHolder.tvTitel.setText(CheckUtil.getString(dataList.get(position), "title"));
        vewHolder.tvDetailsName.setText(CheckUtil.getString(dataList.get(position), "author"));
        // The selectNum text gets 人 appended, so a count of 12 reads 12人.
        vewHolder.tvDetailsPerson.setText(CheckUtil.getString(dataList.get(position), "selectNum") + "人");

        // These four parts are hidden on each bind and never shown by this adapter.
        vewHolder.tvSpecial.setVisibility(View.GONE);
        vewHolder.tvPutinLessonlist.setVisibility(View.GONE);
        vewHolder.lnytFragmentAItemDetails.setVisibility(View.GONE);
        vewHolder.lnytDetailstime.setVisibility(View.GONE);

        // Only states 1, 2 and 3 set the label; any other value clears the text and background the
        // reused view already had.
        switch (CheckUtil.getInt1(dataList.get(position),"courseState")) {
            case 1:
                vewHolder.tvDetailsSubject.setText("  预告  ");
                vewHolder.tvDetailsSubject.setBackgroundResource(R.drawable.my_shape_file_yellow);
                break;
            case 2:
                vewHolder.tvDetailsSubject.setText("正在进行");
                vewHolder.tvDetailsSubject.setBackgroundResource(R.drawable.my_shape_file_titlecolor);
                break;
            case 3:
                vewHolder.tvDetailsSubject.setText("  回顾  ");
                vewHolder.tvDetailsSubject.setBackgroundResource(R.drawable.my_shape_file_graylight);
                break;
            default:
                vewHolder.tvDetailsSubject.setText("");
                vewHolder.tvDetailsSubject.setBackgroundResource(0);
                break;
        }


        // The image view is passed to ImageLoaderHelper with the row's picture value on every
        // bind, including recycled views.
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
        // Page 1 empties the list held so far, unless it is the new list, then keeps the new list
        // itself. Later pages are appended to the end of whatever list is held, which may belong
        // to the caller.
        if (page == 1) {
            if (this.dataList != list) this.dataList.clear();
            dataList = list;
        } else {
            // Inserting at dataList.size() appends, so page 2 with 10 maps after 20 held gives 30
            // rows. Any page value other than 1, including 0, appends.
            for (int i = 0; i < list.size(); i++) {
                dataList.add(dataList.size(), list.get(i));
            }
        }
        // Without this the ListView keeps the old count and rows.
        notifyDataSetChanged();
    }

    /**
     * Fields are package-private because the matching binder class assigns them directly.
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
        //讲师信息
        @BindView(R.id.main_fragment_a_listview_item_details)
        LinearLayout lnytFragmentAItemDetails;
        //课程时间布局
        @BindView(R.id.main_fragment_item_details_lnyttime)
        LinearLayout lnytDetailstime;

        //参与人数
        @BindView(R.id.main_fragment_item_details_person)
        TextView tvDetailsPerson;
        //课程标签
        @BindView(R.id.main_fragment_item_details_subject)
        TextView tvDetailsSubject;

        /**
         * After this call each field refers to a view in the inflated row, or binding has failed
         * on a missing id.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
