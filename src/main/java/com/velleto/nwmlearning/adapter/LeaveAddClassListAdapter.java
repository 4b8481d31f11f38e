/*
 * Shows each class map's className as a centred white 16sp TextView in a list. getView builds a
 * new TextView on every call instead of reusing convertView, so all styling lives there. getCount
 * and getItem read the list passed to the constructor.
 */
package com.velleto.nwmlearning.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 请假添加 班级 ListView 的适配器
 *
 */
public class LeaveAddClassListAdapter extends BaseAdapter {


    private Context context;
    /**
     * Replaced by the constructor's list, which is held rather than copied.
     */
    private List<Map<String,Object>> classList = new ArrayList<>();

    public LeaveAddClassListAdapter(Context context, List<Map<String,Object>> classList) {
        this.context = context;
        this.classList = classList;
    }

    @Override
    public int getCount() {
        return classList.size();
    }

    @Override
    public Object getItem(int position) {
        return classList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

            TextView textView = new TextView(context);
            // Pads 5 dp on each side, converted to pixels for the current screen density.
            textView.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(ContextCompat.getColor(context, R.color.white));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setText(CheckUtil.getString(classList.get(position), "className"));

            return textView;
    }

    /**
     * Converts a dp value to pixels through DensityUtil with this adapter's context.
     */
    private int dpToPx(int v) {
        return DensityUtil.dp2px(context, v);
    }


}
