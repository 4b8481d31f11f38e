/*
 * Fills one group's grid on the college details screen from a list of row maps. mode chooses both
 * the column count used for sizing and which keys and badge each cell shows. When a cell is first
 * created, its image is sized to one column's width at a 16:9 height, and its view lookups are
 * kept in a ViewHolder tag. On every call the badge is first hidden. Then mode 2 shows "title"
 * with a 专题 badge, mode 3 shows either a special or a course with a learning-state badge, and any
 * other mode shows "headline" with no badge.
 */
package com.velleto.nwmlearning.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.ui.view.MyGridView;
import com.velleto.nwmlearning.utils.AdLog;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.DensityUtil;
import com.velleto.nwmlearning.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 学院详情各分组的网格：1文化墙、2专题、3课程、4活动、5LIVE、6评价
 */
public class CollegeItemGridViewAdapter extends BaseAdapter {

    private AdLog logger = AdLog.clog();
    private Context context;
    private MyGridView gridView;
    private List<Map<String, Object>> dataList = new ArrayList<>();
    /**
     * The group key of CollegeMatesDetailsAdapter. Keys 1 and 2 are shown in one column, the
     * others in two.
     */
    private int mode;

    /**
     * context must be an Activity, because the cells read the screen width.
     */
    public CollegeItemGridViewAdapter(Context context, MyGridView gridView, List<Map<String, Object>> dataList, int mode) {
        this.context = context;
        this.gridView = gridView;
        // The list is kept by reference, not copied.
        this.dataList = dataList;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * The tap handler in CollegeMatesDetailsAdapter casts this to the row Map.
     */
    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's index in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Sizing happens only for new cells. This is enough because mode is fixed for the
            // adapter, so every cell in one grid uses the same size.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_college_gridview, null);
            holder = new ViewHolder(convertView);
            // 网格左右内边距各8dp、列间距8dp；图片宽为列宽，高按16:9
            int columns = (mode == 1 || mode == 2) ? 1 : 2;
            // Example: on a 1080 px screen where dp2px gives 48 and 24, mode 3 gives (1080 - 48 -
            // 24) / 2 = 504 px and a height of 504 * 9 / 16 = 283. Mode 1 subtracts no spacing and
            // gives a width of 1032 and a height of 580.
            int columnWidth = (ScreenUtils.getScreenWidth((Activity) context)
                    - DensityUtil.dp2px(context, 16) - DensityUtil.dp2px(context, 8) * (columns - 1)) / columns;
            // The params class must match the image's parent container in the cell layout, which
            // this code treats as a FrameLayout.
            holder.imgvImage.setLayoutParams(new FrameLayout.LayoutParams(columnWidth, columnWidth * 9 / 16));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> itemMap = dataList.get(position);
        // The badge is hidden on every call and made visible again only in the mode 2 and mode 3
        // branches, so the other modes never show one.
        holder.tvBadge.setVisibility(View.GONE);

        // Mode 1 has no case of its own and takes the default branch, just like modes 4 to 6.
        switch (mode) {
            case 2:
                // 专题
                holder.tvTitle.setText(CheckUtil.getString(itemMap, "title"));
                holder.tvBadge.setVisibility(View.VISIBLE);
                holder.tvBadge.setText("专题");
                holder.tvBadge.setBackgroundResource(R.drawable.my_shape_file_titlecolor);
                ImageLoaderHelper.setImageLoad(CheckUtil.getString(itemMap, "picture"), holder.imgvImage);
                break;
            case 3:
                holder.tvBadge.setVisibility(View.VISIBLE);
                // Only whether the key is present with a non-null value decides this branch. What
                // the value contains does not matter.
                if (itemMap.get("specialId") != null) {
                    // 课程中的专题
                    holder.tvTitle.setText(CheckUtil.getString(itemMap, "specialName"));
                    holder.tvBadge.setText("专题");
                    holder.tvBadge.setBackgroundResource(R.drawable.my_shape_file_titlecolor);
                    ImageLoaderHelper.setImageLoad(CheckUtil.getString(itemMap, "specialImg"), holder.imgvImage);
                } else {
                    holder.tvTitle.setText(CheckUtil.getString(itemMap, "title"));
                    // courseId为空，就是学习中，不为空就是学完了
                    if (CheckUtil.isEmptyForJson(CheckUtil.getString(itemMap, "courseId"))) {
                        holder.tvBadge.setText("学习中");
                        holder.tvBadge.setBackgroundResource(R.drawable.my_shape_file_yellow);
                    } else {
                        holder.tvBadge.setText("已学完");
                        holder.tvBadge.setBackgroundResource(R.drawable.my_shape_file_graylight);
                    }
                    // The course branch reads "picture", while the special branch above reads
                    // "specialImg".
                    ImageLoaderHelper.setImageLoad(CheckUtil.getString(itemMap, "picture"), holder.imgvImage);
                }
                break;
            default:
                // 文化墙、活动、LIVE、评价
                holder.tvTitle.setText(CheckUtil.getString(itemMap, "headline"));
                ImageLoaderHelper.setImageLoad(CheckUtil.getString(itemMap, "picture"), holder.imgvImage);
                break;
        }
        // The same view is returned whether it was inflated here or reused.
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.imgv_college_grid_item_img)
        ImageView imgvImage;
        @BindView(R.id.tv_college_grid_item_badge)
        TextView tvBadge;
        @BindView(R.id.tv_college_grid_item_title)
        TextView tvTitle;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
