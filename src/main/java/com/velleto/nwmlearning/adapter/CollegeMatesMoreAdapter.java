/*
 * Fills a ListView with one row per map in dataList, reusing one row layout and switching which
 * parts of it are visible according to type. getView inflates a row only when no recycled view is
 * offered, binds its views once through ViewHolder and keeps the holder as the view's tag, so
 * later calls take the holder back from the tag. Type 3 shows either a course row with counts and
 * a learning state or a special-topic row, and type 2 shows a special-topic row. Any other type
 * shows only an image and a multi-line headline. Values are read from the row map with
 * CheckUtil.getString, and images are loaded through ImageLoaderHelper.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollegeMatesMoreAdapter extends BaseAdapter {
    private AdLog logger = AdLog.clog();
    private Context context;
    /**
     * Selects the row style in getView: 3 and 2 have their own branches, and any other value falls
     * to the headline-only style.
     */
    private int type;
    /**
     * The constructor replaces this empty list with the caller's own list, so getCount and getView
     * read whatever that list holds at the time of each call.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private ListView listView;

    public CollegeMatesMoreAdapter(Context context, int type, ListView listView, List<Map<String, Object>> dataList) {
        this.context = context;
        this.type = type;
        this.listView = listView;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are only positions, so they do not follow an item when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tinylesson_special_list, null);
            viewHolder = new ViewHolder(convertView);
            // Sizes the image once per inflated row. The width is a third of the screen and the
            // height is a quarter (width*3/12), so a 1080-pixel screen gives 360 by 270. The cast
            // requires context to be an Activity.
            viewHolder.imgvImage.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth((Activity) context) / 3, ScreenUtils.getScreenWidth((Activity) context) *3 / 12));
            convertView.setTag(viewHolder);
        } else {
            // On a recycled row, the holder stored as the tag already points at this row's views,
            // so no lookups are repeated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (type == 3) {
            // Rows without a special id are shown as courses. Hiding rtlyActiveSource and showing
            // the detail parts turns a recycled special-topic row back into the course layout.
            if (CheckUtil.isEmptyForJson(CheckUtil.getString(dataList.get(position), "specialId"))) {//没有专题id：按课程显示
                viewHolder.rtlyActiveSource.setVisibility(View.GONE);
                viewHolder.lnytLearningtime.setVisibility(View.VISIBLE);
                viewHolder.tvLearningState.setVisibility(View.VISIBLE);
                viewHolder.lnytDetails.setVisibility(View.VISIBLE);

                viewHolder.tvTitle.setText(CheckUtil.getString(dataList.get(position), "title"));
                viewHolder.tvName.setText(CheckUtil.getString(dataList.get(position), "author"));
                viewHolder.tvLearningtime.setText(CheckUtil.getString(dataList.get(position), "duration") + "学时");
                String readCount = CheckUtil.getString(dataList.get(position), "readNum"); //浏览人数
                String optCount = CheckUtil.getString(dataList.get(position), "likeZanNum"); //点赞数
                String applyCount = CheckUtil.getString(dataList.get(position), "selectNum"); //选课人数
                DecimalFormat df = new DecimalFormat("0.0");
                // Counts above 10000 are shown in units of 10000 with one decimal: readNum 12345
                // gives 1.2345, formatted as 1.2 followed by 万. Exactly 10000 is shown unchanged.
                // Each count must parse as an integer at this point.
                if (Integer.parseInt(readCount) > 10000)
                    readCount = df.format(Integer.parseInt(readCount) / 10000.0F) + "万";
                if (Integer.parseInt(optCount) > 10000)
                    optCount = df.format(Integer.parseInt(optCount) / 10000.0F) + "万";
                if (Integer.parseInt(applyCount) > 10000)
                    applyCount = df.format(Integer.parseInt(applyCount) / 10000.0F) + "万";
                viewHolder.tvSeeCount.setText(readCount);
                viewHolder.tvOptCount.setText(optCount);
                viewHolder.tvApplyCount.setText(applyCount);
                // Both branches set the background as well as the text, so a recycled row never
                // keeps the colour of the other state.
                if (CheckUtil.isEmptyForJson(CheckUtil.getString(dataList.get(position), "courseId"))) {//没有课程id：学习中
                    viewHolder.tvLearningState.setText("学习中");
                    viewHolder.tvLearningState.setBackgroundResource(R.drawable.my_shape_file_yellow);
                } else {//有课程id：已学完
                    viewHolder.tvLearningState.setText("已学完");
                    viewHolder.tvLearningState.setBackgroundResource(R.drawable.my_shape_file_graylight);
                }
                ImageLoaderHelper.setImageLoad(CheckUtil.getString(dataList.get(position), "picture"), viewHolder.imgvImage);
            } else {
                // Special-topic row: tvSpecial becomes a white badge on the title colour reading
                // 专题, and the title comes from specialName. The course details and the source text
                // are hidden.
                viewHolder.tvSpecial.setVisibility(View.VISIBLE);
                viewHolder.rtlyActiveSource.setVisibility(View.VISIBLE);
                viewHolder.lnytDetails.setVisibility(View.GONE);
                viewHolder.lnytLearningtime.setVisibility(View.GONE);
                viewHolder.tvSource.setVisibility(View.GONE);
                viewHolder.tvTitle.setText(CheckUtil.getString(dataList.get(position), "specialName"));
                viewHolder.tvSpecial.setBackgroundResource(R.drawable.my_shape_file_titlecolor);
                viewHolder.tvSpecial.setText("专题");
                viewHolder.tvSpecial.setTextColor(context.getResources().getColor(R.color.white));
                ImageLoaderHelper.setImageLoad(CheckUtil.getString(dataList.get(position), "specialImg"), viewHolder.imgvImage);
            }
        } else if (type == 2) {
            // Uses the same special-topic layout as the type 3 branch, but the title and image
            // come from the title and picture keys.
            viewHolder.tvSpecial.setVisibility(View.VISIBLE);
            viewHolder.rtlyActiveSource.setVisibility(View.VISIBLE);
            viewHolder.lnytDetails.setVisibility(View.GONE);
            viewHolder.lnytLearningtime.setVisibility(View.GONE);
            viewHolder.tvSource.setVisibility(View.GONE);
            viewHolder.tvTitle.setText(CheckUtil.getString(dataList.get(position), "title"));
            viewHolder.tvSpecial.setBackgroundResource(R.drawable.my_shape_file_titlecolor);
            viewHolder.tvSpecial.setText("专题");
            viewHolder.tvSpecial.setTextColor(context.getResources().getColor(R.color.white));
            ImageLoaderHelper.setImageLoad(CheckUtil.getString(dataList.get(position), "picture"), viewHolder.imgvImage);

        } else {//其他
            // The headline-only style hides the divider, the source block, the name and
            // learning-time block and the details block, which leaves the image and the title.
            viewHolder.vLine.setVisibility(View.GONE);
            viewHolder.rtlyActiveSource.setVisibility(View.GONE);
            viewHolder.lnytLearningtime.setVisibility(View.GONE);
            viewHolder.rtlyDetailsAndSource.setVisibility(View.GONE);
            // Multi-line, so long headlines wrap instead of being cut to a single line.
            viewHolder.tvTitle.setSingleLine(false);
            viewHolder.tvTitle.setText(CheckUtil.getString(dataList.get(position), "headline"));
            ImageLoaderHelper.setImageLoad(CheckUtil.getString(dataList.get(position), "picture"), viewHolder.imgvImage);
        }
        return convertView;
    }

    /**
     * Holds one row's views. The constructor binds every annotated field through ButterKnife, so a
     * holder is ready as soon as it is built.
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
        @BindView(R.id.lnyt_special_item_nameAnd_learningtime)
        LinearLayout lnytLearningtime;
        @BindView(R.id.rtly_special_item_details_and_source)
        RelativeLayout rtlyDetailsAndSource;
        @BindView(R.id.view_line)
        View vLine;
        @BindView(R.id.tv_special_item_active_time)
        TextView tvSpecial;
        @BindView(R.id.lnyt_special_item_details)
        LinearLayout lnytDetails;
        @BindView(R.id.tv_special_item_active_source)
        TextView tvSource;
        @BindView(R.id.tv_special_item_learningstate)
        TextView tvLearningState;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
