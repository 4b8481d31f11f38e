/*
 * Lists special-topic entries in a ListView using the same row layout as the collection list, but
 * shows only the picture, the title and a fixed label. getView inflates and tags a row only when
 * no recycled view is given. On every call it then hides the unused parts and fills in the current
 * map's title and picture. upData replaces the data on page 1 and appends to it on later pages
 * before refreshing the ListView.
 */
package com.velleto.nwmlearning.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class NewAllDividAdapter extends BaseAdapter {
    private AdLog log = AdLog.clog();

    private Context context;
    private ListView listView;
    /**
     * Overwritten by the constructor with the caller's list object, so upData works on that same
     * list.
     */
    private List<Map<String, Object>> data = new ArrayList<>();

    public NewAllDividAdapter(Context context, ListView listView, List<Map<String, Object>> dataList) {
        this.context = context;
        this.listView = listView;
        this.data=dataList;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so they are not stable across upData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tinylesson_special_list, null);
            holder = new ViewHolder(convertView);
            // A third of the screen width by a quarter of it: 720 px gives 240 by 180, as 720*3/12
            // is 180. This requires context to be an Activity, and it is applied once per inflated
            // row.
            holder.imgvImage.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth((Activity) context) / 3,
                    ScreenUtils.getScreenWidth((Activity) context) * 3 / 12));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every row gets the same visibility, texts and label on each call, so recycled and fresh
        // rows end up identical apart from title and picture.
        holder.rtlyActiveSource.setVisibility(View.GONE);
        holder.vLine.setVisibility(View.GONE);
        holder.tvLearningState.setVisibility(View.VISIBLE);
        holder.tvTitle.setText(CheckUtil.getString(data.get(position), "title"));
        holder.tvName.setVisibility(View.GONE);
        holder.lnytSpecialItemDetails.setVisibility(View.GONE);
        // Text, background and colour of the label are fixed for all rows; ContextCompat resolves
        // the white colour through the adapter's context.
        holder.tvLearningState.setText("专题");
        holder.tvLearningState.setBackgroundResource(R.drawable.my_shape_file_titlecolor);
        holder.tvLearningState.setTextColor(ContextCompat.getColor(context,R.color.white));
        ImageLoaderHelper.setImageLoad(CheckUtil.getString(data.get(position),"picture"), holder.imgvImage);
        return convertView;
    }

    /**
     * Page 1 adopts newList as the data and clears the old list only when it is a different
     * object, since clearing the same object would wipe the new rows. Later pages append: 10 rows
     * plus 5 on pager 3 gives 15.
     */
    public void upData(List<Map<String, Object>> newList, int pager) {
        if (pager == 1) {
            if (data != newList) {
                data.clear();
            }
            data = newList;
        } else {
            for (int i = 0; i < newList.size(); i++) {
                // Adding at index data.size() appends, so new items follow the earlier pages in
                // arrival order.
                data.add(data.size(), newList.get(i));
            }
        }
        // Tells the ListView that the count and rows changed so it rebuilds its visible rows.
        notifyDataSetChanged();
    }

    /**
     * Package-private fields let the binder class in this package set and null them directly.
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
        @BindView(R.id.tv_special_item_learningstate)
        TextView tvLearningState;
        @BindView(R.id.view_line)
        View vLine;
        @BindView(R.id.ll_lafa)
        View lLlafa;
        @BindView(R.id.lnyt_special_item_details)
        LinearLayout lnytSpecialItemDetails;

        ViewHolder(View view) {
            // Populates every annotated field from the row view; the returned Unbinder is
            // discarded.
            ButterKnife.bind(this, view);
        }
    }
}
