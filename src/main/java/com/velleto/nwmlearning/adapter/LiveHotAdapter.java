/*
 * Feeds a ListView from a list of string-keyed maps, one row per map, using the
 * item_tinylesson_special_list layout. getView inflates a row only when no recycled view arrives,
 * binds a ViewHolder to it and keeps the holder in the view's tag for later reuse. Each call
 * writes the title, a teacher and head-count line and the picture from the map at that position,
 * and hides the layout parts this list does not use. The caller's list is stored by reference, not
 * copied.
 */
package com.velleto.nwmlearning.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.ScreenUtils;

import java.util.List;
import java.util.Map;

public class LiveHotAdapter extends BaseAdapter {

    Context context;//上下文
    List<Map<String,Object>> items;
    /**
     * Context must be an Activity, because getView casts it to read the screen width.
     */
    public LiveHotAdapter(Context context, List<Map<String,Object>> items){
        this.items = items;
        this.context = context;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            // Inflated without a parent, so the layout's root params are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_tinylesson_special_list, null);
            viewHolder = new ViewHolder(view);
            // Sizes the picture to a third of the screen width by a quarter of it. On a 1080-pixel
            // screen that is 360 by 270 (1080*3/12 = 270), and integer division drops any
            // remainder.
            viewHolder.imgvSpecialItemImg.setLayoutParams(new LinearLayout.LayoutParams(
                    (ScreenUtils.getScreenWidth((Activity)context))/3, (ScreenUtils.getScreenWidth((Activity)context))*3/12));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Every setting below also runs on recycled rows, so each text and visibility is written
        // explicitly on every call rather than left from the previous row.
        viewHolder.tvSpecialItemTitle.setSingleLine(false);
        viewHolder.tvSpecialItemTitle.setText(CheckUtil.getString(items.get(position),"title"));
        // With teacher "A" and selectNum "25" the line reads "A · 25人".
        viewHolder.tvSpecialItemActiveSource.setText(CheckUtil.getString(items.get(position),"teacher")+" · "+CheckUtil.getString(items.get(position),"selectNum")+"人");//发布来源
        viewHolder.lnytSpecialItemNameAndLearningtime.setVisibility(View.GONE);
        // The divider is hidden first and shown again only for rows before the last, so the final
        // row has no line. With 4 items, positions 0 to 2 show it.
        viewHolder.viewLine.setVisibility(View.GONE);
        if (position<items.size()-1){
            viewHolder.viewLine.setVisibility(View.VISIBLE);
        }
        viewHolder.lnytSpecialItemDetails.setVisibility(View.GONE);
        viewHolder.tvSpecialItemActiveTime.setVisibility(View.GONE);

        // Hands the string from the picture entry and the row's image view to the loader helper.
        ImageLoaderHelper.setImageLoad(CheckUtil.getString(items.get(position),"picture"),viewHolder.imgvSpecialItemImg);

        return view;
    }

    /**
     * Holds the row's views, filled by ButterKnife in the constructor; the fields must not be read
     * before that bind.
     */
    static class ViewHolder {
        @BindView(R.id.imgv_special_item_img)
        ImageView imgvSpecialItemImg;
        @BindView(R.id.tv_special_item_title)
        TextView tvSpecialItemTitle;
        @BindView(R.id.lnyt_special_item_title)
        LinearLayout lnytSpecialItemTitle;
        @BindView(R.id.tv_special_item_name)
        TextView tvSpecialItemName;
        @BindView(R.id.tv_special_item_learningtime_line)
        TextView tvSpecialItemLearningtimeLine;
        @BindView(R.id.tv_special_item_learningtime)
        TextView tvSpecialItemLearningtime;
        @BindView(R.id.lnyt_special_item_nameAnd_learningtime)
        LinearLayout lnytSpecialItemNameAndLearningtime;
        @BindView(R.id.imgv_special_item_see)
        ImageView imgvSpecialItemSee;
        @BindView(R.id.tv_special_item_see_count)
        TextView tvSpecialItemSeeCount;
        @BindView(R.id.imgv_special_item_opt)
        ImageView imgvSpecialItemOpt;
        @BindView(R.id.tv_special_item_opt_count)
        TextView tvSpecialItemOptCount;
        @BindView(R.id.imgv_special_item_apply)
        ImageView imgvSpecialItemApply;
        @BindView(R.id.tv_special_item_apply_count)
        TextView tvSpecialItemApplyCount;
        @BindView(R.id.lnyt_special_item_details)
        LinearLayout lnytSpecialItemDetails;
        @BindView(R.id.tv_special_item_active_source)
        TextView tvSpecialItemActiveSource;
        @BindView(R.id.tv_special_item_active_time)
        TextView tvSpecialItemActiveTime;
        @BindView(R.id.rtly_special_item_active_source)
        RelativeLayout rtlySpecialItemActiveSource;
        @BindView(R.id.tv_special_item_learningstate)
        TextView tvSpecialItemLearningstate;
        @BindView(R.id.rtly_special_item_details_and_source)
        RelativeLayout rtlySpecialItemDetailsAndSource;
        @BindView(R.id.view_line)
        View viewLine;
        @BindView(R.id.ll_lafa)
        LinearLayout llLafa;
        ViewHolder(View view) {
            // Binds against the inflated row, so every id listed here must exist in that layout or
            // binding throws.
            ButterKnife.bind(this, view);
        }
    }


}
