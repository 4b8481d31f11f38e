/*
 * Feeds a list view with training-site rows built from a list of maps, showing each row in one of
 * two alternating slots of one item layout. getView reuses a recycled row through its tagged
 * ViewHolder, shows slot 1 or slot 2 by position, and fills the site, the date range and the
 * picture from that position's map. Both site pictures carry the current position as a tag, so a
 * click looks up the map's "id" and "trainSite" at click time and passes them to the listener set
 * with setSiteImageClickListener. The list given to the constructor becomes the backing list
 * itself.
 */
package com.velleto.nwmlearning.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.ui.view.MLImageView;
import com.velleto.nwmlearning.utils.AdLog;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IdealFaithAdapter extends BaseAdapter {
    private Context context;
    /**
     * The empty list is replaced by the constructor argument, so listMap must not be null:
     * getCount calls size on it.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private OnSiteImageClickListener siteImageListener;
    private AdLog logger = AdLog.clog();

    public IdealFaithAdapter(Context context, List<Map<String, Object>> listMap) {
        this.context = context;
        this.dataList = listMap;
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
        // A row's id is just its position.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and given a holder; a recycled row brings its holder back
        // through the tag set here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_idealfaith_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // True for even positions: position 0 gives 1 % 2 = 1, so slot 1; position 1 gives 2 % 2 =
        // 0, so slot 2. Exactly one slot is visible per row.
        if ((position + 1) % 2 != 0) {
            holder.rtlyItem1.setVisibility(View.VISIBLE);
            holder.rtlyItem2.setVisibility(View.GONE);
            // The divider is hidden on the last row: with 5 items, position 4 >= 4 hides it,
            // positions 0 to 3 show it.
            if (position >= dataList.size() - 1) {
                holder.imgvLine1.setVisibility(View.GONE);
            } else {
                holder.imgvLine1.setVisibility(View.VISIBLE);
            }
            holder.tvSite1.setText("地点：" + CheckUtil.getString(dataList.get(position), "trainSite"));
            // Start and end are compared after formatting to day precision; if they fall on the
            // same day one date is shown, otherwise "start ~ end", e.g. 2 and 4 of a month give
            // two dates joined by " ~ ".
            if (DateUtils.getDateFormat(CheckUtil.getString(dataList.get(position), "starTime"), "yyyy-MM-dd").equals(
                    DateUtils.getDateFormat(CheckUtil.getString(dataList.get(position), "endTime"), "yyyy-MM-dd"))) {
                holder.tvTime1.setText("时间：" + DateUtils.getDateFormat(CheckUtil.getString(dataList.get(position), "starTime"), "yyyy-MM-dd"));
            } else {
                holder.tvTime1.setText("时间："
                        + DateUtils.getDateFormat(CheckUtil.getString(dataList.get(position), "starTime"), "yyyy-MM-dd")
                        + " ~ "
                        + DateUtils.getDateFormat(CheckUtil.getString(dataList.get(position), "endTime"), "yyyy-MM-dd"));
            }
            // Loads the picture named by the "siteImag" entry into the slot 1 image.
            ImageLoaderHelper.setImageLoad(CheckUtil.getString(dataList.get(position), "siteImag"), holder.imgvSitePic1);

        } else {
            // Mirror of the slot 1 branch, writing the same data into the slot 2 views.
            holder.rtlyItem1.setVisibility(View.GONE);
            holder.rtlyItem2.setVisibility(View.VISIBLE);
            if (position >= dataList.size() - 1) {
                holder.imgvLine2.setVisibility(View.GONE);
            } else {
                holder.imgvLine2.setVisibility(View.VISIBLE);
            }
            holder.tvSite2.setText("地点：" + CheckUtil.getString(dataList.get(position), "trainSite"));
            if (DateUtils.getDateFormat(CheckUtil.getString(dataList.get(position), "starTime"), "yyyy-MM-dd").equals(
                    DateUtils.getDateFormat(CheckUtil.getString(dataList.get(position), "endTime"), "yyyy-MM-dd"))) {
                holder.tvTime2.setText("时间：" + DateUtils.getDateFormat(CheckUtil.getString(dataList.get(position), "starTime"), "yyyy-MM-dd"));
            } else {
                holder.tvTime2.setText("时间："
                        + DateUtils.getDateFormat(CheckUtil.getString(dataList.get(position), "starTime"), "yyyy-MM-dd")
                        + " ~ "
                        + DateUtils.getDateFormat(CheckUtil.getString(dataList.get(position), "endTime"), "yyyy-MM-dd"));
            }
            ImageLoaderHelper.setImageLoad(CheckUtil.getString(dataList.get(position), "siteImag"), holder.imgvSitePic2);
        }
        // Tags are rewritten on every call because a recycled row may show another position; both
        // pictures are tagged whichever slot is visible.
        holder.imgvSitePic1.setTag(position);
        holder.imgvSitePic2.setTag(position);
        // A new listener is attached on each bind; it reads siteImageListener when clicked, so a
        // listener set after binding still gets the callback.
        holder.imgvSitePic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (siteImageListener != null) {
                    siteImageListener.onSiteImageClickListener(CheckUtil.getString(dataList.get((Integer) v.getTag()), "id"), CheckUtil.getString(dataList.get((Integer) v.getTag()), "trainSite"));
                }
            }
        });
        holder.imgvSitePic2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (siteImageListener != null) {
                    siteImageListener.onSiteImageClickListener(CheckUtil.getString(dataList.get((Integer) v.getTag()), "id"), CheckUtil.getString(dataList.get((Integer) v.getTag()), "trainSite"));
                }
            }
        });
        return convertView;
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks, since both click handlers
     * check for null.
     */
    public void setSiteImageClickListener(OnSiteImageClickListener siteImageListener) {
        this.siteImageListener = siteImageListener;
    }

    /**
     * Receives the clicked row's "id" and "trainSite" values as strings.
     */
    public interface OnSiteImageClickListener {
        void onSiteImageClickListener(String id, String siteName);
    }


    /**
     * Holds both slots' views for one row; ButterKnife.bind fills every field from the view passed
     * in.
     */
    static class ViewHolder {
        @BindView(R.id.imgv_idealfaith_item_sitePic1)
        MLImageView imgvSitePic1;
        @BindView(R.id.tv_idealfaith_item_site1)
        TextView tvSite1;
        @BindView(R.id.tv_idealfaith_item_time1)
        TextView tvTime1;
        @BindView(R.id.imgv_idealfaith_item_line1)
        ImageView imgvLine1;
        @BindView(R.id.rtly_idealfaith_item1)
        RelativeLayout rtlyItem1;
        @BindView(R.id.imgv_idealfaith_item_sitePic2)
        MLImageView imgvSitePic2;
        @BindView(R.id.tv_idealfaith_item_site2)
        TextView tvSite2;
        @BindView(R.id.tv_idealfaith_item_time2)
        TextView tvTime2;
        @BindView(R.id.imgv_idealfaith_item_line2)
        ImageView imgvLine2;
        @BindView(R.id.rtly_idealfaith_item2)
        RelativeLayout rtlyItem2;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


}
