/*
 * Fills a grid of partitions from a list of row maps, and each cell shows the "picture" and
 * "title" values of its map. getView inflates a cell only when there is none to reuse, sizes its
 * image once from the screen width, and stores the view lookups in a ViewHolder set as the view's
 * tag. Later calls reuse that holder and only rewrite the text and the image.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 全部专区（两列网格）：专区图片和名称。
 * Taps are handled by AllPartitionActivity, which reads the row map through getItem.
 */
public class AllPartitionAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    /**
     * context must be an Activity, because getView reads the screen width.
     */
    public AllPartitionAdapter(Context context, List<Map<String, Object>> dataList) {
        this.context = context;
        // The caller's list is kept, not copied, so changes to it show up after the adapter is
        // told the data changed.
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
        // The id is the position, so it changes whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The image height is set only on this branch, so a recycled cell keeps the height it got
        // when it was created.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_all_partition, null);
            holder = new ViewHolder(convertView);
            // 图片为半个屏幕宽的 16:9，例如 1080 px 宽时高 303 px
            holder.imgvImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtils.getScreenWidth((Activity) context) * 9 / 32));
            // Every reused view comes from this branch, which is why the getTag cast below holds.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvTitle.setText(CheckUtil.getString(dataList.get(position), "title"));
        // The image is set on every call, including for reused cells, so a recycled cell's old
        // picture is replaced by the picture for its new position.
        ImageLoaderHelper.setImageLoad(CheckUtil.getString(dataList.get(position), "picture"), holder.imgvImage);
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.imgv_all_partition_item_img)
        ImageView imgvImage;
        @BindView(R.id.tv_all_partition_item_title)
        TextView tvTitle;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
