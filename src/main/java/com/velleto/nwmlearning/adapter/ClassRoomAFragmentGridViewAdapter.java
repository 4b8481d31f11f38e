/*
 * Shows the pictures of one live-class message as a grid of square cells, one for each LiveImgBean
 * in the list. Each new cell is sized to a third of the screen width, less the padding and
 * spacing. Its ImageView lookup is kept in a ViewHolder stored as the view's tag. Reused cells
 * skip the sizing and only have the picture for their position loaded into them.
 */
package com.velleto.nwmlearning.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.bean.LiveClassABean;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.ui.view.MyGridView;
import com.velleto.nwmlearning.utils.DensityUtil;
import com.velleto.nwmlearning.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播课堂图片消息的九宫格，每格一张图片
 */
public class ClassRoomAFragmentGridViewAdapter extends BaseAdapter {

    private Activity activity;
    private MyGridView gridView;
    private List<LiveClassABean.DataBean.ListBean.LiveImgBean> imgList = new ArrayList<>();

    public ClassRoomAFragmentGridViewAdapter(Activity activity, MyGridView gridView,
                                             List<LiveClassABean.DataBean.ListBean.LiveImgBean> imgList) {
        this.activity = activity;
        this.gridView = gridView;
        // The list is held by reference, so the grid shows whatever the caller's list contains
        // when it next lays out.
        this.imgList = imgList;
    }

    @Override
    public int getCount() {
        return imgList.size();
    }

    /**
     * Grid click positions are indexes into this same list (the gallery opens at that index).
     */
    @Override
    public Object getItem(int position) {
        return imgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each item's id is simply its index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_classroom_a_gridview, null);
            // 三列正方形：行左右内边距各10dp，列间距5dp
            int size = (ScreenUtils.getScreenWidth(activity) - DensityUtil.dp2px(activity, 20)
                    - DensityUtil.dp2px(activity, 10)) / 3;
            // AbsListView.LayoutParams is used because the cell is laid out by a grid. The same
            // size is used for width and height, which keeps cells square.
            convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // imgSrc is a network URL, or a file:// URI for a picture just sent from this device.
        ImageLoaderHelper.setImageLoad(imgList.get(position).getImgSrc(), holder.imgvImage);
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.imgv_classroom_a_grid_item_img)
        ImageView imgvImage;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
