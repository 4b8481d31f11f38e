/*
 * Fills an always-expanded list of live broadcasts grouped under status headings, reusing group
 * headers and child rows through holders kept in each view's tag. getGroupView stamps the header's
 * more button with the state number that stateOf derives from the group title, and
 * MoreClickListener reads that tag back to open LiveMoreActivity with a state extra. getChildView
 * reads one map per child from dataList and picks its status badge from the same stateOf result,
 * so a group's header and rows use the same state. Rows need mContext to be an Activity, because
 * the row height is computed from the screen width.
 */
package com.velleto.nwmlearning.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.base.BaseMainExpandableListAdapter;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.ui.activity.live.LiveMoreActivity;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.ScreenUtils;

import java.util.List;
import java.util.Map;

/**
 * 首页 LIVE 列表：分组为“LIVE进行时 / LIVE预告 / LIVE回顾”（空组已被去掉），子项为直播。
 * Child taps are handled by MainCFragment; the group's "more" opens LiveMoreActivity for that state.
 */
public class NewFragmentCListAdapter extends BaseMainExpandableListAdapter {

    /**
     * groupList, dataList, mListView and mContext, used below, are inherited from the base class.
     */
    public NewFragmentCListAdapter(Context context, UnClickGroupExpandableListView listView, String[] group,
                                   List<List<Map<String, Object>>> data) {
        super(context, listView, group, data);
    }

    /**
     * 由分组标题得到直播状态（LiveMoreActivity.State）：预告 1，进行时 2，回顾 3
     */
    private int stateOf(int groupPosition) {
        // Matching is on the literal title text, so any title other than the two tested ones, for
        // example LIVE回顾, falls through to Over.
        String title = groupList[groupPosition];
        if (title.equals("LIVE预告")) {
            return LiveMoreActivity.State.Advance;
        } else if (title.equals("LIVE进行时")) {
            return LiveMoreActivity.State.Ongoing;
        } else {
            return LiveMoreActivity.State.Over;
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Expanding on every header draw keeps each group open, so a group can never stay
        // collapsed.
        mListView.expandGroup(groupPosition);
        GroupHolder holder;
        // A recycled header already carries its GroupHolder in its tag, so findViewById runs only
        // for freshly inflated headers.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.head_main_fragment_listview, null);
            holder = new GroupHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.main_fragment_head_titel);
            holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.main_fragment_head_lnyt_more);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.titleView.setText(groupList[groupPosition]);
        // 标签记录状态，供“更多”使用；头部被复用时重新设置
        holder.moreLayout.setTag(stateOf(groupPosition));
        // A fresh listener is attached on each bind, but it holds no state: the group's state is
        // read from the tag at click time.
        holder.moreLayout.setOnClickListener(new MoreClickListener());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_main_fragment_listview, null);
            // 宽为屏幕宽度，高为去掉左右内边距后的 16:9
            int screenWidth = ScreenUtils.getScreenWidth((Activity) mContext);
            int padding = convertView.getPaddingLeft() + convertView.getPaddingRight();
            convertView.setLayoutParams(new AbsListView.LayoutParams(screenWidth, (screenWidth - padding) * 9 / 16));
            // Size and binding are set only when a row is inflated; recycled rows keep what they
            // got here.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> item = dataList.get(groupPosition).get(childPosition);

        // The row layout is also used by NewLiveClassifyAdapter, and the parts this list does not
        // show are hidden on every bind, recycled rows included.
        holder.tvSpecial.setVisibility(View.GONE);
        holder.tvPutinLessonlist.setVisibility(View.GONE);
        holder.lnytFragmentAItemDetails.setVisibility(View.GONE);
        holder.lnytDetailstime.setVisibility(View.GONE);

        holder.tvTitel.setText(CheckUtil.getString(item, "title"));//直播标题
        holder.tvDetailsName.setText(CheckUtil.getString(item, "author"));//主讲人
        // The count is appended as read, with no 0 substituted for a blank value.
        holder.tvDetailsPerson.setText(CheckUtil.getString(item, "selectNum") + "人");//报名人数
        // 状态标志与 LiveMoreAdapter 相同
        switch (stateOf(groupPosition)) {
            case LiveMoreActivity.State.Advance:
                holder.tvDetailsSubject.setText("  预告  ");
                holder.tvDetailsSubject.setBackgroundResource(R.drawable.my_shape_file_yellow);
                break;
            case LiveMoreActivity.State.Ongoing:
                holder.tvDetailsSubject.setText("正在进行");
                holder.tvDetailsSubject.setBackgroundResource(R.drawable.my_shape_file_titlecolor);
                break;
            default:
                holder.tvDetailsSubject.setText("  回顾  ");
                holder.tvDetailsSubject.setBackgroundResource(R.drawable.my_shape_file_graylight);
                break;
        }
        // The picture is requested on every bind, recycled rows included.
        ImageLoaderHelper.setImageLoad(CheckUtil.getString(item, "picture"), holder.imgvImage);
        return convertView;
    }

    /**
     * Caches the title and more views of one header view.
     */
    private class GroupHolder {
        TextView titleView;
        LinearLayout moreLayout;
    }

    /**
     * 更多：打开该状态的直播列表
     */
    class MoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, LiveMoreActivity.class);
            // The tag was set from an int and boxed to Integer, so this cast matches; it carries
            // the Advance, Ongoing or Over value from stateOf.
            intent.putExtra("state", (Integer) v.getTag());
            mContext.startActivity(intent);
        }
    }

    /**
     * Ids and field names must stay in step with NewFragmentCListAdapter$ViewHolder$$ViewBinder,
     * which assigns the same ids to the same fields.
     */
    static class ViewHolder {
        @BindView(R.id.main_fragment_item_imgv)
        ImageView imgvImage;
        @BindView(R.id.main_fragment_item_special)
        TextView tvSpecial;
        @BindView(R.id.main_fragment_item_titel)
        TextView tvTitel;
        @BindView(R.id.main_fragment_item_putin_lessonlist)
        TextView tvPutinLessonlist;
        @BindView(R.id.main_fragment_a_listview_item_details)
        LinearLayout lnytFragmentAItemDetails;
        @BindView(R.id.main_fragment_item_details_name)
        TextView tvDetailsName;
        @BindView(R.id.main_fragment_item_details_lnyttime)
        LinearLayout lnytDetailstime;
        @BindView(R.id.main_fragment_item_details_person)
        TextView tvDetailsPerson;
        @BindView(R.id.main_fragment_item_details_subject)
        TextView tvDetailsSubject;

        ViewHolder(View view) {
            // Binding runs once per inflated row; recycled rows reuse the bound fields.
            ButterKnife.bind(this, view);
        }
    }
}
