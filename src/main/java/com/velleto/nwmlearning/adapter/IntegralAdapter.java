/*
 * Lists point records, each row showing a title, a creation time and a points value as a signed
 * whole number. The rows live in a list shared by reference with the caller. upData replaces its
 * contents for page 1 or appends otherwise, then redraws.
 */
package com.velleto.nwmlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 积分明细：每条操作的名称、时间和所得积分
 */
public class IntegralAdapter extends BaseAdapter {

    private Context context;
    /**
     * The initial empty list is replaced by the constructor's argument.
     */
    private List<Map<String, Object>> dataList = new ArrayList<>();

    public IntegralAdapter(Context context, List<Map<String, Object>> dataList) {
        this.context = context;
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
        // The position serves as the id, so a row's id changes when upData shifts or replaces
        // rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_integral, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvTitle.setText(CheckUtil.getString(dataList.get(position), "title"));
        holder.tvTime.setText(CheckUtil.getString(dataList.get(position), "creationTime"));
        // 积分可能带小数，取整显示，如 "2.0" 显示 +2；无法解析时显示原值
        String integral = CheckUtil.getString(dataList.get(position), "integral");
        try {
            // The cast truncates toward zero: "2.7" shows +2, "-1.5" shows -1, and "0.4" shows 0
            // with no sign.
            int value = (int) Double.parseDouble(integral);
            holder.tvIntegral.setText(value > 0 ? "+" + value : "" + value);
        } catch (Exception e) {
            holder.tvIntegral.setText(integral);
        }
        return convertView;
    }

    /**
     * 更新数据
     * @param newList 新数据
     * @param pageNumber 页码，为1时替换原有数据，否则追加
     */
    public void upData(List<Map<String, Object>> newList, int pageNumber) {
        if (pageNumber == 1) {
            // Clearing empties the list object passed to the constructor, which the caller may
            // still hold.
            dataList.clear();
        }
        // A null newList makes addAll throw NullPointerException.
        dataList.addAll(newList);
        notifyDataSetChanged();
    }

    static class ViewHolder {
        @BindView(R.id.tv_integral_item_title)
        TextView tvTitle;
        @BindView(R.id.tv_integral_item_time)
        TextView tvTime;
        @BindView(R.id.tv_integral_item_integral)
        TextView tvIntegral;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
