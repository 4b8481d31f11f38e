/*
 * Feeds a ListView whose first row is a header counting the entries for one live state, with each
 * later row showing one map. Adapter positions are shifted by one against the list: getCount adds
 * one, and getItem and getView read items.get(position - 1), reserving position 0 for the header.
 * getItemViewType splits the two kinds so recycled item views only ever return to item rows, and
 * the header is inflated fresh on each call. upData replaces the list on page 1, appends on later
 * pages, then notifies the view.
 */
package com.velleto.nwmlearning.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class LiveMoreAdapter extends BaseAdapter {

    private AdLog adLog = AdLog.clog();
    private Context context;//上下文
    private List<Map<String,Object>> items = new ArrayList<>();//数据集合
    /**
     * Selects the header wording and the item tag. Only 1, 2 and 3 are handled; any other value
     * leaves the header text blank and the tag unset.
     */
    private int state = 1;
    /**
     * 初始化参数
     *
     * @param context 上下文
     * @param state 直播状态
     * @param items 数据集合
     */
    public LiveMoreAdapter(Context context,int state, List<Map<String,Object>> items) {
        // The list is kept by reference, so upData on page 1 clears the caller's original list.
        // Context has to be an Activity because getView casts it.
        this.context = context;
        this.items = items;
        this.state = state;
    }


    @Override
    public int getCount() {
        // Five entries give six rows: the header at 0 and the entries at 1 to 5.
        return items.size() + 1;
    }

    @Override
    public Object getItem(int position) {

        // The header has no data, so position 0 returns null; position 3 maps to items.get(2).
        return position == 0 ? null : items.get(position-1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 重写自定义布局方法
     * @return 布局类型数量
     */
    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, and those values must
        // lie between 0 and this count minus one.
        return ItemType.ITEMTYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ItemType.ITEMTYPE_1 : ItemType.ITEMTYPE_2;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        switch( getItemViewType(position) ) {
            case ItemType.ITEMTYPE_1:
                // The header ignores any recycled view and always inflates a new one.
                view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_activated_1, null);
                TextView list_item = (TextView) view.findViewById(android.R.id.text1);
                list_item.setBackgroundColor(Color.parseColor("#fafafa"));
                list_item.setGravity(Gravity.CENTER);
                // With state 2 and 7 entries, the header reads 正在进行：7场; the count excludes the
                // header itself.
                switch(state){
                    case 1:
                        list_item.setText("预告："+items.size()+"场");
                        break;
                    case 2:
                        list_item.setText("正在进行："+items.size()+"场");
                        break;
                    case 3:
                        list_item.setText("回顾："+items.size()+"场");
                        break;
                }

                break;
            case ItemType.ITEMTYPE_2:
                ViewHolder viewHolder = null;
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_main_fragment_listview, null);

                    int screenWidth = ScreenUtils.getScreenWidth((Activity)context);
                    int itemViewPadding = view.getPaddingLeft()+view.getPaddingRight();
                    // Row height is 9/16 of the width left after horizontal padding, while the
                    // width stays the full screen. On a 1080-pixel screen with 32 pixels of
                    // padding, the height is (1080-32)*9/16 = 589 after integer division.
                    AbsListView.LayoutParams absL = new AbsListView.LayoutParams(screenWidth,(screenWidth-itemViewPadding)*9/16);
                    view.setLayoutParams(absL);
                    viewHolder = new ViewHolder(view);
                    view.setTag(viewHolder);
                } else {
                    // Reusing the tag works only because getItemViewType keeps header views, which
                    // carry no tag, out of this branch.
                    viewHolder = (ViewHolder) view.getTag();
                }
                viewHolder.tvTitel.setText(CheckUtil.getString(items.get(position-1), "title"));//栏目标题
                viewHolder.tvDetailsName.setText(CheckUtil.getString(items.get(position-1), "author"));//讲课人姓名
                viewHolder.tvDetailsPerson.setText(CheckUtil.getString(items.get(position-1),"selectNum")+"人");
                // These parts are hidden on every bind; nothing in this adapter shows them.
                viewHolder.tvSpecial.setVisibility(View.GONE);//特价课标志
                viewHolder.tvPutinLessonlist.setVisibility(View.GONE);//列入课表
                viewHolder.lnytFragmentAItemDetails.setVisibility(View.GONE);//整个预告和重播Layout
                viewHolder.lnytDetailstime.setVisibility(View.GONE);//时间Layout
                // The tag text and background follow the adapter-wide state, so every data row in
                // one adapter gets the same tag.
                switch(state){
                    case 1://预告
                        viewHolder.tvDetailsSubject.setText("  预告  ");
                        viewHolder.tvDetailsSubject.setBackgroundResource(R.drawable.my_shape_file_yellow);
                        break;
                    case 2://正在进行
                        viewHolder.tvDetailsSubject.setText("正在进行");
                        viewHolder.tvDetailsSubject.setBackgroundResource(R.drawable.my_shape_file_titlecolor);
                        break;
                    case 3://回顾
                        viewHolder.tvDetailsSubject.setText("  回顾  ");
                        viewHolder.tvDetailsSubject.setBackgroundResource(R.drawable.my_shape_file_graylight);
                        break;
                }
                ImageLoaderHelper.setImageLoad(CheckUtil.getString(items.get(position-1), "picture"),viewHolder.imgvImage);
                break;
        }
        return view;
    }

    /**
     * 上拉加载刷新数据
     * @param newList new list
     * @param pager current pager
     */
    public void upData(List<Map<String, Object>> newList, int pager) {
        // Page 1 empties the list currently held, which may be the caller's list, and then holds
        // newList itself, so later pages append into that newList object. Every other page number,
        // 0 included, appends, which requires the held list to be modifiable.
        if (pager==1){
            items.clear();
            items = newList;
        }else {
            for (int i = 0; i < newList.size(); i++) {

                // Inserting at index items.size() appends, keeping newList's order after the
                // existing entries.
                items.add(items.size(), newList.get(i));
            }
        }
        // Makes the ListView query getCount again and rebuild its visible rows, header count
        // included.
        notifyDataSetChanged();
    }
    /**
     * 自定义Item布局的常量工具类
     */
    public interface ItemType {
        /**
         * ITEMTYPE_1 marks the header at position 0 and ITEMTYPE_2 marks every data row.
         */
        int ITEMTYPE_1 = 0;
        int ITEMTYPE_2 = 1;
        int ITEMTYPE_COUNT = 2;
    }
    /**
     * Caches the item row's views in the row's tag, so ids are looked up once per inflated row.
     */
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
        @BindView(R.id.main_fragment_item_details_lnyttime)
        LinearLayout lnytDetailstime;
        @BindView(R.id.main_fragment_item_details_person)
        TextView tvDetailsPerson;
        @BindView(R.id.main_fragment_item_details_subject)
        TextView tvDetailsSubject;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
