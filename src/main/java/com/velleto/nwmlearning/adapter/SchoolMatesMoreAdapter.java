/*
 * Feeds a ListView with rows built from a list of string-keyed maps, one row per map, using one
 * row layout and a cached holder per row view. getView inflates the layout only when the list
 * offers no view to recycle. It then sizes the image from the screen width, binds a ViewHolder and
 * stores it as the view's tag; recycled views reuse that tag. The which value set at construction
 * picks the display mode: in one mode a row is shown as a course or a special topic, depending on
 * whether specialId is empty, and otherwise as a plain headline-and-picture entry. Map values are
 * read through CheckUtil.getString and images are loaded through ImageLoaderHelper.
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

/**
 * 专题列表  进入时 加上参数 which
 * which = 2 时显示专题数据，否则显示普通列表
 * 利用到 viewholder  加强效率
 */
public class SchoolMatesMoreAdapter extends BaseAdapter {

    /**
     * The list is stored as given, so changes the caller makes to the same list appear once the
     * list view redraws; getCount and getView read it directly.
     */
    private List<Map<String, Object>> dataList = new ArrayList<>();
    /**
     * Also cast to Activity when a row is first inflated, so it must be an Activity.
     */
    private Context context;

    //判断数据源；
    private int      which;

    private ListView listView;

    private AdLog adLog = AdLog.clog();

    /**
     * dataList must not be null, because getCount calls size on it.
     */
    public SchoolMatesMoreAdapter(Context context, int which, ListView listView, List<Map<String, Object>> dataList) {
        this.context = context;
        this.which = which;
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
        // The row position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means there is no row to recycle, so the layout is inflated and the
        // holder bound only here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tinylesson_special_list, null);
            // The image is then sized to a third of the screen width by a quarter of it. On a
            // 1080-pixel wide screen that is 1080/3 = 360 wide and 1080*3/12 = 270 high. Recycled
            // rows keep this size.
            holder = new ViewHolder(convertView);
            //重新 计算   imgv的长宽
            holder.imgvImage.setLayoutParams(
                    new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth((Activity) context) / 3,
                            ScreenUtils.getScreenWidth((Activity) context) * 3 / 12));
            // Storing the holder as the tag lets the else branch below skip the view lookups for
            // recycled rows.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both row kinds share one layout, and a recycled view may last have shown the other kind,
        // so each branch sets the visibility of the sections it relies on.
        if (which == 2) {
            // 没有 specialId 的是课程，否则是专题
            if (CheckUtil.isEmptyForJson(CheckUtil.getString(dataList.get(position), "specialId"))) {
                holder.rtlyActiveSource.setVisibility(View.GONE);
                holder.lnytLearningtime.setVisibility(View.VISIBLE);
                holder.tvLearningState.setVisibility(View.VISIBLE);
                holder.lnytDetails.setVisibility(View.VISIBLE);
                holder.tvTitle.setText(CheckUtil.getString(dataList.get(position), "title"));
                holder.tvName.setText(CheckUtil.getString(dataList.get(position), "author"));
                holder.tvLearningtime.setText(CheckUtil.getString(dataList.get(position), "duration"));
                holder.tvSeeCount.setText(CheckUtil.getString(dataList.get(position), "readNum"));
                holder.tvOptCount.setText(CheckUtil.getString(dataList.get(position), "likeZanNum"));
                holder.tvApplyCount.setText(CheckUtil.getString(dataList.get(position), "selectNum"));
                // An empty courseId gives the yellow badge; any other value gives the light gray
                // badge with the text 已学完.
                if (CheckUtil.isEmptyForJson(CheckUtil.getString(dataList.get(position), "courseId"))) {
                    //当这一项没值，就是学习中
                    holder.tvLearningState.setText("学习中");
                    holder.tvLearningState.setBackgroundResource(R.drawable.my_shape_file_yellow);
                } else {
                    holder.tvLearningState.setText("已学完");
                    holder.tvLearningState.setBackgroundResource(R.drawable.my_shape_file_graylight);
                }
                // Course rows take their image from picture, while special-topic rows below use
                // specialImg.
                ImageLoaderHelper.setImageLoad(CheckUtil.getString(dataList.get(position), "picture"), holder.imgvImage);

            } else {
                // Special-topic rows show only the title, the label badge and the image; the
                // details, the name-and-duration row and the source text are hidden.
                holder.tvSpecial.setVisibility(View.VISIBLE);
                holder.rtlyActiveSource.setVisibility(View.VISIBLE);
                holder.lnytDetails.setVisibility(View.GONE);
                holder.lnytLearningtime.setVisibility(View.GONE);
                holder.tvSource.setVisibility(View.GONE);
                holder.tvTitle.setText(CheckUtil.getString(dataList.get(position), "specialName"));
                holder.tvSpecial.setBackgroundResource(R.drawable.my_shape_file_titlecolor);
                holder.tvSpecial.setText("专题");
                holder.tvSpecial.setTextColor(context.getResources().getColor(R.color.white));
                ImageLoaderHelper.setImageLoad(CheckUtil.getString(dataList.get(position), "specialImg"),
                        holder.imgvImage);
            }
        } else {

            // Any which other than 2 lands here, since the constructor does not check its range.
            // Only the headline and the picture are shown, and the title is allowed to wrap.
            holder.vLine.setVisibility(View.GONE);
            holder.rtlyActiveSource.setVisibility(View.GONE);
            holder.lnytLearningtime.setVisibility(View.GONE);
            holder.rtlyDetailsAndSource.setVisibility(View.GONE);
            holder.tvTitle.setSingleLine(false);

            // This mode reads the headline key, not title.
            holder.tvTitle.setText(CheckUtil.getString(dataList.get(position), "headline"));
            ImageLoaderHelper.setImageLoad(CheckUtil.getString(dataList.get(position), "picture"), holder.imgvImage);
        }


        return convertView;
    }

    /**
     * Caches a row's views so recycled rows skip the lookups; ButterKnife fills each field from
     * the id in its annotation.
     */
    static class ViewHolder {
        @BindView(R.id.imgv_special_item_img)
        ImageView   imgvImage;
        @BindView(R.id.tv_special_item_title)
        TextView    tvTitle;
        @BindView(R.id.tv_special_item_name)
        TextView    tvName;
        @BindView(R.id.tv_special_item_learningtime)
        TextView    tvLearningtime;
        @BindView(R.id.tv_special_item_see_count)
        TextView    tvSeeCount;
        @BindView(R.id.tv_special_item_opt_count)
        TextView    tvOptCount;
        @BindView(R.id.tv_special_item_apply_count)
        TextView    tvApplyCount;
        @BindView(R.id.rtly_special_item_active_source)
        RelativeLayout rtlyActiveSource;
        @BindView(R.id.lnyt_special_item_nameAnd_learningtime)
        LinearLayout   lnytLearningtime;
        @BindView(R.id.rtly_special_item_details_and_source)
        RelativeLayout rtlyDetailsAndSource;
        @BindView(R.id.view_line)
        View        vLine;
        @BindView(R.id.tv_special_item_active_time)
        TextView    tvSpecial;
        @BindView(R.id.lnyt_special_item_details)
        LinearLayout   lnytDetails;
        @BindView(R.id.tv_special_item_active_source)
        TextView    tvSource;
        @BindView(R.id.tv_special_item_learningstate)
        TextView tvLearningState;

        ViewHolder(View view) {
            // The binding that bind returns is not kept, so these fields stay set for the life of
            // the row view.
            ButterKnife.bind(this, view);
        }
    }
}
