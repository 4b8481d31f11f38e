/*
 * Lists the replies under a comment or question from a list of row maps. Each row shows the
 * "realname" value followed by a colon, and then the "contents" value. A row view is inflated only
 * when none is offered for reuse. Its two TextViews are kept in a ViewHolder stored as the view's
 * tag, so reused rows only have their text rewritten.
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
 * 评论/提问下的回复列表：回复人和回复内容
 */
public class ClassRoomBFragmentReturnListAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> listMap = new ArrayList<>();

    public ClassRoomBFragmentReturnListAdapter(Context context, List<Map<String, Object>> listMap) {
        this.context = context;
        // The caller's list is kept as is, not copied.
        this.listMap = listMap;
    }

    @Override
    public int getCount() {
        return listMap.size();
    }

    @Override
    public Object getItem(int position) {
        return listMap.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_classroom_b_return_list, null);
            holder = new ViewHolder(convertView);
            // Storing the holder on the view is what lets later calls skip the id lookups for
            // recycled rows.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The full-width colon is appended to the name so that it reads as a label before the
        // reply text.
        holder.tvName.setText(CheckUtil.getString(listMap.get(position), "realname") + "：");
        holder.tvText.setText(CheckUtil.getString(listMap.get(position), "contents"));
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_comment_return_item_name)
        TextView tvName;
        @BindView(R.id.tv_comment_return_item_text)
        TextView tvText;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
