/*
 * Shows the lives of one division as always-expanded groups headed by status titles, each row a
 * 16:9 card and each header carrying a more link. getState derives a group's state from its title,
 * and that state serves two ends: it picks the badge on each child row and is stored in the tag of
 * the header's more button. MoreClickListener reads the tag back and, together with the divisionId
 * field inherited from the base class, opens LiveClassifyMoreActivity. Headers and rows are
 * recycled through holders kept in each view's tag.
 */
package com.velleto.nwmlearning.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.velleto.nwmlearning.base.BaseParttionListExpandableListAdapter;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.ui.activity.live.LiveClassifyMoreActivity;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.ScreenUtils;

import java.util.List;
import java.util.Map;

/**
 * 直播分类：LIVE进行时、LIVE预告、LIVE回顾，各组可查看更多
 */
public class NewLiveClassifyAdapter extends BaseParttionListExpandableListAdapter {

    /**
     * context must be an Activity, because the rows read the screen width. Only non-empty groups
     * are passed, so the state comes from each group's title, not from its position.
     */
    public NewLiveClassifyAdapter(Context context, UnClickGroupExpandableListView listView, String[] group,
                                  List<List<Map<String, Object>>> data, String divisionId) {
        super(context, listView, group, data, divisionId);
    }

    /**
     * 由分组标题得到直播状态：1预告，2进行时，3回顾（LiveClassifyMoreActivity.State）
     */
    private int getState(int groupPosition) {
        // Only the exact titles LIVE预告 and LIVE进行时 map to Advance and Ongoing; LIVE回顾 or any other
        // title yields Over.
        String title = groupList[groupPosition];
        if (title.equals("LIVE预告")) {
            return LiveClassifyMoreActivity.State.Advance;
        } else if (title.equals("LIVE进行时")) {
            return LiveClassifyMoreActivity.State.Ongoing;
        } else {
            return LiveClassifyMoreActivity.State.Over;
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // 展开所有分组，分组头不可收起
        mListView.expandGroup(groupPosition);
        // Recycled headers reuse the GroupHolder stored in their tag.
        GroupHolder holder;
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
        // The more link is made visible on each bind, whatever state a recycled header was left
        // in.
        holder.moreLayout.setVisibility(View.VISIBLE);
        // The state rides on the tag, so the handler reads the group the view shows now.
        holder.moreLayout.setTag(getState(groupPosition));
        // The listener carries no state of its own, so replacing it on each bind changes nothing;
        // the group comes from the tag.
        holder.moreLayout.setOnClickListener(new MoreClickListener());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_main_fragment_listview, null);
            // 宽为屏幕宽度，高按去掉左右内边距后的16:9
            int screenWidth = ScreenUtils.getScreenWidth((Activity) mContext);
            int padding = convertView.getPaddingLeft() + convertView.getPaddingRight();
            convertView.setLayoutParams(new AbsListView.LayoutParams(screenWidth, (screenWidth - padding) * 9 / 16));
            // Size and binding are applied only on inflation; a recycled row keeps both.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> itemMap = dataList.get(groupPosition).get(childPosition);

        // The shared row layout has parts this card does not use, so they are hidden on every
        // bind.
        holder.tvSpecial.setVisibility(View.GONE);
        holder.tvPutinLessonlist.setVisibility(View.GONE);
        holder.lnytFragmentAItemDetails.setVisibility(View.GONE);
        holder.lnytDetailstime.setVisibility(View.GONE);

        holder.tvTitel.setText(CheckUtil.getString(itemMap, "title"));
        holder.tvDetailsName.setText(CheckUtil.getString(itemMap, "author"));
        String selectNum = CheckUtil.getString(itemMap, "selectNum");
        // A blank count shows as 0人 instead of a bare 人; for example, an empty selectNum gives 0人
        // and 25 gives 25人.
        holder.tvDetailsPerson.setText((CheckUtil.isBlank(selectNum) ? "0" : selectNum) + "人");
        // Uses the same state as the header, so each row's badge matches its group: Advance shows
        // 预告 on yellow, Ongoing shows 正在进行, and every other state shows 回顾.
        switch (getState(groupPosition)) {
            case LiveClassifyMoreActivity.State.Advance:
                holder.tvDetailsSubject.setText("  预告  ");
                holder.tvDetailsSubject.setBackgroundResource(R.drawable.my_shape_file_yellow);
                break;
            case LiveClassifyMoreActivity.State.Ongoing:
                holder.tvDetailsSubject.setText("正在进行");
                holder.tvDetailsSubject.setBackgroundResource(R.drawable.my_shape_file_titlecolor);
                break;
            default:
                holder.tvDetailsSubject.setText("  回顾  ");
                holder.tvDetailsSubject.setBackgroundResource(R.drawable.my_shape_file_graylight);
                break;
        }
        // The picture is requested on every bind, recycled rows included.
        ImageLoaderHelper.setImageLoad(CheckUtil.getString(itemMap, "picture"), holder.imgvImage);
        return convertView;
    }

    /**
     * 更多：本分类下该状态的全部直播
     */
    class MoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            // divisionId is the inherited field, read when the click happens.
            bundle.putString("divisionId", divisionId);
            // The cast unboxes the Integer that getGroupView stored; the tag is set on every
            // header bind, so it is present before any click.
            bundle.putInt("state", (int) view.getTag());
            Intent intent = new Intent(mContext, LiveClassifyMoreActivity.class);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    /**
     * Caches the title and more views of one header.
     */
    private class GroupHolder {
        TextView titleView;
        LinearLayout moreLayout;
    }

    /**
     * Ids and field names must match NewLiveClassifyAdapter$ViewHolder$$ViewBinder, which fills
     * these fields.
     */
    static class ViewHolder {
        @BindView(R.id.main_fragment_item_imgv)
        ImageView imgvImage;
        @BindView(R.id.main_fragment_item_special)
        TextView tvSpecial;
        @BindView(R.id.main_fragment_item_putin_lessonlist)
        TextView tvPutinLessonlist;
        @BindView(R.id.main_fragment_item_titel)
        TextView tvTitel;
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
            // Runs once per inflated row.
            ButterKnife.bind(this, view);
        }
    }
}
