/*
 * Feeds a list view with one row per map, showing a title, an image and a fixed "专题" badge.
 * getView inflates a row only when no view is offered for reuse. At that point it sizes the image
 * from the screen width once and keeps a ViewHolder in the view's tag so later calls can reuse it.
 * The map's "about" value decides whether the title and image come from title/picture or from
 * specialName/specialImg. The constructor keeps the caller's list itself, so later changes to it
 * are seen by getCount and getView.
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

/**
 * 全部专题：专区下的专题列表，每行显示专题名称和图片。
 * Taps are handled by DividActivity, which reads the row map through getItem.
 */
public class DividAdapter extends BaseAdapter {
    private AdLog log = AdLog.clog();
    private Context context;
    private List<Map<String, Object>> dataList = new ArrayList<>();

    /**
     * context must be an Activity, because getView reads the screen width.
     */
    public DividAdapter(Context context, List<Map<String, Object>> dataList) {
        this.context = context;
        // A null list makes getCount and getView throw.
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
        // The id is only the position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tinylesson_special_list, null);
            // On a 1080 px wide screen the image becomes 1080/3 = 360 px wide and 1080*3/12 = 270
            // px high; the size is set only here, so reused rows keep it.
            holder = new ViewHolder(convertView);
            // 图片宽为屏幕的 1/3，高为 1/4（4:3）
            holder.imgvImage.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth((Activity) context) / 3,
                    ScreenUtils.getScreenWidth((Activity) context) * 3 / 12));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> item = dataList.get(position);
        // Visibility, badge text, background and colour are all set on every call, so a reused row
        // looks the same as a freshly inflated one.
        holder.rtlyActiveSource.setVisibility(View.GONE);
        holder.lnytNameAndLearningtime.setVisibility(View.GONE);
        holder.lnytDetails.setVisibility(View.GONE);
        holder.tvLearningState.setVisibility(View.VISIBLE);
        holder.tvLearningState.setText("专题");
        holder.tvLearningState.setBackgroundResource(R.drawable.my_shape_file_titlecolor);
        holder.tvLearningState.setTextColor(ContextCompat.getColor(context, R.color.white));
        // 与 SpecialActivityOfDivid 相同：有 about 的用 title/picture，否则用 specialName/specialImg
        if (!CheckUtil.isEmptyForJson(CheckUtil.getString(item, "about"))) {
            // For example, a map with a non-empty about shows its title, while one without about
            // falls back to specialName.
            holder.tvTitle.setText(CheckUtil.getString(item, "title"));
            ImageLoaderHelper.setImageLoad(CheckUtil.getString(item, "picture"), holder.imgvImage);
        } else {
            holder.tvTitle.setText(CheckUtil.getString(item, "specialName"));
            ImageLoaderHelper.setImageLoad(CheckUtil.getString(item, "specialImg"), holder.imgvImage);
        }
        return convertView;
    }

    /**
     * ButterKnife fills every field in the constructor, so the views are found once per inflated
     * row.
     */
    static class ViewHolder {
        @BindView(R.id.imgv_special_item_img)
        ImageView imgvImage;
        @BindView(R.id.tv_special_item_title)
        TextView tvTitle;
        @BindView(R.id.lnyt_special_item_nameAnd_learningtime)
        LinearLayout lnytNameAndLearningtime;
        @BindView(R.id.lnyt_special_item_details)
        LinearLayout lnytDetails;
        @BindView(R.id.rtly_special_item_active_source)
        RelativeLayout rtlyActiveSource;
        @BindView(R.id.tv_special_item_learningstate)
        TextView tvLearningState;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
