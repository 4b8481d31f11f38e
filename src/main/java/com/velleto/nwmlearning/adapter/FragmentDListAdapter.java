/*
 * Feeds a two-group expandable list whose groups stay open. Group 0 rows show news items (title,
 * source, time, picture) in one layout, and group 1 rows show events (title, start~end time,
 * picture) in another. getChildTypeCount and getChildType key the row kind on the group index
 * alone, so the list only hands getChildView a recycled view of the matching layout, and the
 * holder cast on its tag holds. Headers take their text from the inherited groupList and pass taps
 * on their more area to the listener set through OnMoreClickListener(...). Rows are read from the
 * inherited dataList, one list of maps per group.
 */
package com.velleto.nwmlearning.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.ScreenUtils;

import java.util.List;
import java.util.Map;

/**
 * 首页活动（PARTY）列表：分组 0“活动动态”为资讯，分组 1“最新活动”为活动。
 * Child taps are handled by MainDFragment; a group's "more" goes to the OnMoreClickListener with
 * the group index (0 动态, 1 全部活动) as the clicked view's Integer tag.
 */
public class FragmentDListAdapter extends BaseMainExpandableListAdapter {
    /**
     * 子项布局类型：资讯行、活动行
     */
    private static final int CHILD_TYPE_DYNAMIC = 0;
    /**
     * Type values must lie in 0 to getChildTypeCount() - 1, since the list uses them to pick a
     * recycle pool.
     */
    private static final int CHILD_TYPE_ACTIVE = 1;

    /**
     * Null until OnMoreClickListener(...) is called; until then, taps on more do nothing because
     * of the null check in getGroupView.
     */
    private OnMoreClickListener moreClickListener;

    /**
     * The context must be an Activity, because child rows cast it to read the screen width when
     * they are first inflated.
     */
    public FragmentDListAdapter(Context context, UnClickGroupExpandableListView listView, String[] group,
                                List<List<Map<String, Object>>> data) {
        super(context, listView, group, data);
    }

    /**
     * 设置“更多”点击监听
     */
    public void OnMoreClickListener(OnMoreClickListener listener) {
        // Replaces any earlier listener; passing null turns more taps off again.
        this.moreClickListener = listener;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Group 0 gets the news layout and every other index gets the event layout, so a third
        // group would also show event rows.
        return groupPosition == 0 ? CHILD_TYPE_DYNAMIC : CHILD_TYPE_ACTIVE;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Expanding on each header draw keeps every group open, so children show without the user
        // tapping the header.
        mListView.expandGroup(groupPosition);
        GroupHolder holder;
        if (convertView == null) {
            // With a null parent the layout's root layout params are not applied, and the list
            // supplies default ones.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.head_main_fragment_listview, null);
            holder = new GroupHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.main_fragment_head_titel);
            holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.main_fragment_head_lnyt_more);
            // The holder is stored in the tag so a recycled header skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // groupPosition indexes groupList directly, so it must be below that array's length.
        holder.titleView.setText(groupList[groupPosition]);
        // 标签为分组序号（Integer），MainDFragment 以此作为 ActiveMoreActivity 的列表类型
        holder.moreLayout.setTag(groupPosition);
        // A fresh listener is set on each bind and reads moreClickListener only when tapped, so a
        // listener registered after the headers were drawn still receives the tap.
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreClickListener != null) {
                    moreClickListener.OnMoreClickListener(v);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Both indexes must be in range of dataList, otherwise get throws
        // IndexOutOfBoundsException.
        Map<String, Object> item = dataList.get(groupPosition).get(childPosition);
        if (getChildType(groupPosition, childPosition) == CHILD_TYPE_DYNAMIC) {
            DynamicHolder holder;
            // Because the type depends only on the group, a non-null convertView here always came
            // from this layout and carries a DynamicHolder.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tinylesson_special_list, null);
                // The holder is needed before sizing, as the image view comes from it; a
                // 1080-pixel-wide screen gives a 360 by 270 image, each division rounding down.
                holder = new DynamicHolder(convertView);
                // 图片宽为屏幕的 1/3，高为 1/4（4:3）
                holder.imgvImage.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth((Activity) mContext) / 3,
                        ScreenUtils.getScreenWidth((Activity) mContext) * 3 / 12));
                convertView.setTag(holder);
            } else {
                holder = (DynamicHolder) convertView.getTag();
            }
            // 资讯行：标题、来源、时间、图片（与 ActiveMoreAdapter 的动态列表相同）
            holder.lnytDetails.setVisibility(View.GONE);
            holder.lnytNameAndLearningtime.setVisibility(View.GONE);
            holder.vLine.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(CheckUtil.getString(item, "title"));
            // Lets long titles wrap onto several lines instead of being cut to one.
            holder.tvTitle.setSingleLine(false);
            holder.tvActiveSource.setText("来源：" + CheckUtil.getString(item, "HuoDiaoTi"));
            holder.tvActiveTime.setText(CheckUtil.getString(item, "creationTime"));
            ImageLoaderHelper.setImageLoad(CheckUtil.getString(item, "picture"), holder.imgvImage);
        } else {
            ActiveHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_main_fragment_listview, null);
                // 宽为屏幕宽度，高为去掉左右内边距后的 16:9
                int screenWidth = ScreenUtils.getScreenWidth((Activity) mContext);
                int padding = convertView.getPaddingLeft() + convertView.getPaddingRight();
                // For a 1080-pixel screen with 24 pixels of padding on each side, the row is 1080
                // wide and (1080 - 48) * 9 / 16 = 580 tall, so the area inside the padding is
                // close to 16:9. AbsListView params are used because the row's parent is the list.
                convertView.setLayoutParams(new AbsListView.LayoutParams(screenWidth, (screenWidth - padding) * 9 / 16));
                holder = new ActiveHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ActiveHolder) convertView.getTag();
            }
            // 活动行：标题、起止时间、图片
            holder.tvSpecial.setVisibility(View.GONE);
            holder.tvPutinLessonlist.setVisibility(View.GONE);
            holder.lnytFragmentAItemDetails.setVisibility(View.GONE);
            holder.tvDetailsPerson.setVisibility(View.GONE);
            holder.tvDetailsSubject.setVisibility(View.GONE);
            holder.tvTitel.setText(CheckUtil.getString(item, "title"));
            holder.tvDetailsName.setText("时间");
            // Start and end time are joined with ~ exactly as the data gives them, with no date
            // formatting.
            holder.tvDetailsTime.setText(CheckUtil.getString(item, "startTime") + "~" + CheckUtil.getString(item, "endTime"));
            ImageLoaderHelper.setImageLoad(CheckUtil.getString(item, "picture"), holder.imgvImage);
        }
        return convertView;
    }

    /**
     * “更多”点击回调，v 的标签为分组序号
     */
    public interface OnMoreClickListener {
        void OnMoreClickListener(View v);
    }

    private class GroupHolder {
        TextView titleView;
        LinearLayout moreLayout;
    }

    /**
     * item_tinylesson_special_list 的资讯行
     */
    static class DynamicHolder {
        @BindView(R.id.imgv_special_item_img)
        ImageView imgvImage;
        @BindView(R.id.tv_special_item_title)
        TextView tvTitle;
        @BindView(R.id.lnyt_special_item_nameAnd_learningtime)
        LinearLayout lnytNameAndLearningtime;
        @BindView(R.id.lnyt_special_item_details)
        LinearLayout lnytDetails;
        @BindView(R.id.tv_special_item_active_source)
        TextView tvActiveSource;
        @BindView(R.id.tv_special_item_active_time)
        TextView tvActiveTime;
        @BindView(R.id.view_line)
        View vLine;

        /**
         * Fills each annotated field from view by id; every id must exist in
         * item_tinylesson_special_list.
         */
        DynamicHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * item_main_fragment_listview 的活动行
     */
    static class ActiveHolder {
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
        @BindView(R.id.main_fragment_item_details_time)
        TextView tvDetailsTime;
        @BindView(R.id.main_fragment_item_details_person)
        TextView tvDetailsPerson;
        @BindView(R.id.main_fragment_item_details_subject)
        TextView tvDetailsSubject;

        /**
         * Binds against item_main_fragment_listview, the same layout and ids that
         * LearningCFragmentAdapter's holder uses.
         */
        ActiveHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
