/*
 * Adapter for a list of lesson rows, each built from one map of title, author, duration, counts,
 * state and picture path. getView inflates or reuses a row via its tagged holder, sizes the image
 * once at inflation, then fills text, abbreviates large counts and picks the learning state from
 * whether "courseId" is present. upData either replaces the backing list or appends to it, then
 * redraws. The context must be an Activity, because the image size is computed through a cast to
 * Activity.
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

public class LearningAFragmentAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private ListView listView;
    private AdLog logger = AdLog.clog();

    /**
     * The given list becomes the backing list itself, so it must not be null.
     */
    public LearningAFragmentAdapter(Context context, ListView gvLearningA,
                                    List<Map<String, Object>> dataList) {
        this.context = context;
        this.listView = gvLearningA;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Only a fresh row is inflated and sized; recycled rows keep the layout params set here
        // and return their holder through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_tinylesson_special_list, null);
            holder = new ViewHolder(convertView);
            // The image is one third of the screen width wide and a quarter of it high: on a 1080
            // px wide screen, 360 by 270.
            holder.imgvImage.setLayoutParams(
                    new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth((Activity) context) / 3,
                            ScreenUtils.getScreenWidth((Activity) context) * 3 / 12));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // These visibilities are set on every bind so a recycled row always shows the same fixed
        // set of views.
        holder.rtlyActiveSource.setVisibility(View.GONE);
        holder.vLine.setVisibility(View.GONE);
        holder.tvLearningState.setVisibility(View.VISIBLE);

        holder.tvTitle.setText(CheckUtil.getString(dataList.get(position),
                "title"));// 标题
        holder.tvName.setText(CheckUtil.getString(dataList.get(position),
                "author"));// 作者
        holder.tvLearningtime.setText(CheckUtil.getString(dataList.get(position),
                "duration"));// 学习时长
        String seeCount = CheckUtil.getString(dataList.get(position), "readNum");//浏览量;
        String optCount = CheckUtil.getString(dataList.get(position), "likeZanNum");//赞

        String applyCount = CheckUtil.getString(dataList.get(position), "selectNum");//选用数
        // Each count string must parse as an int. Counts above 10000 are shown in units of 万 with
        // one decimal: 123456 becomes 12.3456, formatted "12.3万"; exactly 10000 stays "10000".
        DecimalFormat df1 = new DecimalFormat("0.0");
        if (Integer.parseInt(seeCount) > 10000) {
            seeCount = df1.format(((float) Integer.parseInt(seeCount) / 10000)) + "万";
        }
        if (Integer.parseInt(optCount) > 10000) {
            optCount = df1.format(((float) Integer.parseInt(optCount) / 10000)) + "万";
        }
        if (Integer.parseInt(applyCount) > 10000) {
            applyCount = df1.format(((float) Integer.parseInt(applyCount) / 10000)) + "万";
        }
        holder.tvSeeCount.setText(seeCount);
        holder.tvOptCount.setText(optCount);
        holder.tvApplyCount.setText(applyCount);
        // A missing or null "courseId" shows the in-progress label on a yellow shape; any non-null
        // value shows the finished label on a light gray shape.
        if (dataList.get(position).get("courseId") == null) {
            holder.tvLearningState.setText("学习中");//学习状态
            holder.tvLearningState.setBackgroundResource(R.drawable.my_shape_file_yellow);
        } else {
            holder.tvLearningState.setText("已学完");//学习状态
            holder.tvLearningState.setBackgroundResource(R.drawable.my_shape_file_graylight);
        }
        // Loads the "picture" entry into the row image.
        String filePaht = CheckUtil.getString(dataList.get(position), "picture");
        ImageLoaderHelper.setImageLoad(filePaht, holder.imgvImage);
        return convertView;
    }

    /**
     * flag 1 empties the current list and then adopts mList as the new backing list; any other
     * flag appends each element of mList, in order, to the end of the current list.
     */
    public void upData(List<Map<String, Object>> mList, int flag) {
        if (flag == 1) {
            dataList.clear();
            dataList = mList;
        } else {
            for (int i = 0; i < mList.size(); i++) {
                dataList.add(dataList.size(), mList.get(i));
            }
        }
        // Tells the attached list view to redraw with the changed data.
        LearningAFragmentAdapter.this.notifyDataSetChanged();
    }


    /**
     * Holds one row's views; ButterKnife.bind fills every field from the row view.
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

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
