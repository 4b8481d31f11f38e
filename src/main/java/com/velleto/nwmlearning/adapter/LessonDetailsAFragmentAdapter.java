/*
 * Fills a course-introduction ListView in which row 0 is a rating summary and later rows are
 * titled text sections. getView inflates and tags a ViewHolder only when no recycled view is
 * given. It then toggles which parts are visible by position, since a recycled view may come from
 * either kind of row. Row 0 reads zhScore and daFenRenNum; other rows read title and text. The
 * list is held by reference in a public field, so callers may change it directly.
 */
package com.velleto.nwmlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.utils.AdLog;
import com.velleto.nwmlearning.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 课程详情 简介页 适配器
 */
public class LessonDetailsAFragmentAdapter extends BaseAdapter {


    Context context;

    private AdLog log = AdLog.clog();
    //课程简介 信息 列表
    public List<Map<String, Object>> dataList = new ArrayList<>();

    /**
     * Keeps the caller's list rather than copying it.
     */
    public LessonDetailsAFragmentAdapter(Context context, List<Map<String, Object>> intentionaList) {
        this.context = context;
        this.dataList = intentionaList;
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
        ViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lessondetails_fragment_a, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set all four visibilities, so a view recycled between row 0 and a text row
        // shows only the parts for its new position.
        if (position == 0) {
            viewHolder.rtlyText.setVisibility(View.GONE);
            viewHolder.lnytHead.setVisibility(View.GONE);
            viewHolder.vLine.setVisibility(View.VISIBLE);
            viewHolder.rtlyEvaluation.setVisibility(View.VISIBLE);
            if (CheckUtil.getInt(dataList.get(position), "zhScore") != null) {
                // The score text is parsed with Float.parseFloat, which throws
                // NumberFormatException if it is not numeric; a value of 4.5 sets the rating to
                // 4.5.
                viewHolder.rbEvaluation.setRating(Float.parseFloat(CheckUtil.reform(dataList.get(position).get("zhScore"))));
            } else {
                // When getInt reports no score, the bar is set to 0.
                viewHolder.rbEvaluation.setRating(Float.parseFloat("0"));
            }
            viewHolder.tvEvaluationcount.setText(CheckUtil.getString(dataList.get(position), "daFenRenNum"));
        } else {
            viewHolder.rtlyText.setVisibility(View.VISIBLE);
            viewHolder.lnytHead.setVisibility(View.VISIBLE);
            viewHolder.vLine.setVisibility(View.GONE);
            viewHolder.rtlyEvaluation.setVisibility(View.GONE);
            viewHolder.tvHeadtext.setText(CheckUtil.getString(dataList.get(position), "title"));
            viewHolder.tvText.setText(CheckUtil.getString(dataList.get(position), "text"));
        }
        // Icons are set for positions 1 to 3 only. Row 0 hides the head row, and positions past 3
        // keep whatever icon the view already had.
        switch (position) {
            case 1:
                viewHolder.imgvHeadimage.setImageResource(R.mipmap.lesson_details_name);
                break;
            case 2:
                viewHolder.imgvHeadimage.setImageResource(R.mipmap.lesson_details_lesson);
                break;
            case 3:
                viewHolder.imgvHeadimage.setImageResource(R.mipmap.lesson_details_target);
                break;
            default:
                break;
        }


        return convertView;
    }


    /**
     * Fields are package-private so the binder class can assign them.
     */
    static class ViewHolder {
        //标题图标
        @BindView(R.id.imgv_lessondetails_fragment_a_headimage)
        ImageView imgvHeadimage;
        //标题文字
        @BindView(R.id.tv_lessondetails_fragment_a_headtext)
        TextView tvHeadtext;
        //标题行
        @BindView(R.id.lnyt_lessondetails_fragment_a_head)
        LinearLayout lnytHead;
        //正文
        @BindView(R.id.tv_lessondetails_fragment_a_text)
        TextView tvText;
        //正文布局
        @BindView(R.id.rtly_lessondetails_fragment_a_text)
        RelativeLayout rtlyText;
        //课程评分
        @BindView(R.id.rb_lessondetails_fragment_a_evaluation)
        RatingBar rbEvaluation;
        //评分次数
        @BindView(R.id.tv_lessondetails_fragment_a_evaluationcount)
        TextView tvEvaluationcount;
        //课程评分行
        @BindView(R.id.rtly_lessondetails_fragment_a_evaluation)
        RelativeLayout rtlyEvaluation;
        //分界线
        @BindView(R.id.lessondetails_view_line)
        View vLine;


        /**
         * Binds every field at once; a row layout missing any id fails here.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
