/*
 * Feeds an UnClickGroupExpandableListView from a map of group keys to rows, where each row is a
 * map of field names to values. Groups appear in ascending key order, and every group is expanded
 * when its header is drawn. The key alone picks one of three child layouts (synopsis, list or
 * live), each with its own holder, and getChildType reports the same choice, so a recycled view
 * only goes back to a row of its own kind. The synopsis row sends the sign-up request through the
 * application's Volley queue and reports success to OnApplyListener; the upload button and the
 * dynamic group's more link hand off to the page's listener or to ActiveMoreActivity. upData swaps
 * the whole map and redraws.
 */
package com.velleto.nwmlearning.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.ui.activity.active.ActiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.active.ActiveMoreActivity;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;
import com.velleto.nwmlearning.utils.AdLog;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动详情：简介（报名、上传作品）、投票、相关动态、相关课程、相关直播
 */
public class ActiveDetailsAdapter extends BaseExpandableListAdapter {

    private AdLog logger = AdLog.clog();
    Context context;
    Class<?> fromClass;
    /**
     * Held so that getGroupView can keep every group expanded.
     */
    UnClickGroupExpandableListView listView;
    /**
     * Keys are the ActiveDetailsActivity.WhichList group ids 0 to 4; groups 0 and 1 hold the
     * single detail map.
     */
    Map<Integer, List<Map<String, Object>>> dataList = new HashMap<>();
    /**
     * Sent with the sign-up request and passed to the more page as its id.
     */
    int activityId;

    /**
     * Both listeners may stay null; then a successful sign-up only shows its toast, and the upload
     * button does nothing.
     */
    private OnApplyListener applyListener;
    private OnUploadProduction uploadProduction;

    /**
     * context must be an Activity, because the rows read the screen width.
     */
    public ActiveDetailsAdapter(Context context, Class<?> fromClass, UnClickGroupExpandableListView listView,
                                Map<Integer, List<Map<String, Object>>> dataList, int activityId) {
        this.context = context;
        this.fromClass = fromClass;
        this.listView = listView;
        this.dataList = dataList;
        this.activityId = activityId;
    }

    /**
     * Group position N is the Nth smallest key present, e.g. keys {0, 2, 4} give 0→0, 1→2, 2→4.
     */
    private List<Integer> getSortedKeys() {
        // Rebuilt and sorted on every call, so a changed key set takes effect at once; it runs for
        // every group and child lookup.
        List<Integer> keyList = new ArrayList<>(dataList.keySet());
        Collections.sort(keyList);
        return keyList;
    }

    @Override
    public int getGroupCount() {
        // A key mapped to an empty list still counts as a group and shows a header with no rows;
        // each key must map to a non-null list, because getChildrenCount calls size on it.
        return dataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return dataList.get(getSortedKeys().get(groupPosition)).size();
    }

    /**
     * The host casts this to int to route child clicks, so it is the group key, not the position.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return getSortedKeys().get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return dataList.get(getSortedKeys().get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions, not keys, so ids shift when a group disappears; this is why hasStableIds
        // returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so the page's child click handler fires for every row,
        // including the vote entry.
        return true;
    }

    @Override
    public int getChildTypeCount() {
        // Must equal the number of distinct values getChildType returns, and each of those values
        // must lie between 0 and COUNT − 1.
        return ChildType.COUNT;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // SYNOPSE and VOTE share the synopsis layout, LIVE uses the card, and DYNAMIC, LESSON and
        // any other key use the list layout.
        switch (getSortedKeys().get(groupPosition)) {
            case ActiveDetailsActivity.WhichList.SYNOPSE:
            case ActiveDetailsActivity.WhichList.VOTE:
                return ChildType.SYNOPSE;
            case ActiveDetailsActivity.WhichList.LIVE:
                return ChildType.LIVE;
            default:
                return ChildType.LIST;
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // 展开所有分组，分组头不可收起
        listView.expandGroup(groupPosition);
        GroupHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root layout params in the header XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.head_main_fragment_listview, null);
            holder = new GroupHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.main_fragment_head_titel);
            holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.main_fragment_head_lnyt_more);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // A key outside the five cases falls through the switch and gets an empty title.
        String groupName = "";
        // Only the dynamic group has a "more": the detail page asks for 4 items of it.
        holder.moreLayout.setVisibility(View.GONE);
        // Reset on every bind because convertView may be a recycled dynamic header whose link
        // would otherwise stay visible and clickable.
        holder.moreLayout.setOnClickListener(null);
        switch (getSortedKeys().get(groupPosition)) {
            case ActiveDetailsActivity.WhichList.SYNOPSE:
                groupName = "活动简介";
                break;
            case ActiveDetailsActivity.WhichList.VOTE:
                groupName = "选手投票";
                break;
            case ActiveDetailsActivity.WhichList.DYNAMIC:
                groupName = "相关动态";
                holder.moreLayout.setVisibility(View.VISIBLE);
                // A new listener is attached on each bind; it opens the more page for this
                // adapter's activityId.
                holder.moreLayout.setOnClickListener(new MoreClickListener());
                break;
            case ActiveDetailsActivity.WhichList.LESSON:
                groupName = "相关课程";
                break;
            case ActiveDetailsActivity.WhichList.LIVE:
                groupName = "相关直播";
                break;
        }
        holder.titleView.setText(groupName);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        int key = getSortedKeys().get(groupPosition);
        Map<String, Object> itemMap = dataList.get(key).get(childPosition);
        // The same key drives getChildType, so each helper's cast of the recycled view's tag
        // matches the holder that helper created.
        switch (getChildType(groupPosition, childPosition)) {
            case ChildType.SYNOPSE:
                return getSynopsisView(key, itemMap, convertView);
            case ChildType.LIVE:
                return getLiveView(itemMap, convertView);
            default:
                return getListView(key, itemMap, isLastChild, convertView);
        }
    }

    /**
     * 简介与投票：分组0显示简介及报名、上传作品按钮，分组1只显示投票入口（点击由页面处理）
     */
    private View getSynopsisView(int key, Map<String, Object> detailMap, View convertView) {
        ViewHolderSynopsis holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_active_details_synopsis, null);
            holder = new ViewHolderSynopsis(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderSynopsis) convertView.getTag();
        }

        if (key == ActiveDetailsActivity.WhichList.VOTE) {
            holder.tvText.setText("点击进入选手投票");
            // Colour and button visibility are set in both branches because the row may be
            // recycled from the other group.
            holder.tvText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            holder.lnytButtons.setVisibility(View.GONE);
            // Returns before the click listeners are attached, which leaves the vote row's clicks
            // to the page.
            return convertView;
        }

        String about = CheckUtil.getString(detailMap, "contents");
        // A blank contents value shows the placeholder instead.
        holder.tvText.setText(CheckUtil.isBlank(about) ? "暂无简介" : about);
        holder.tvText.setTextColor(ContextCompat.getColor(context, R.color.text_dark));

        // hasApply 1: 需报名，userId为空表示未报名；hasWork 1: 可上传作品（不需报名或已报名时）
        boolean applied = !CheckUtil.isBlank(CheckUtil.getString(detailMap, "userId"));
        boolean needApply = CheckUtil.getInt1(detailMap, "hasApply") == 1;
        // Cases: hasApply 1 with a blank userId shows the apply button and hides upload even when
        // hasWork is 1; hasApply 0 with hasWork 1 shows only upload; both 0 hide the whole button
        // row.
        boolean canUpload = CheckUtil.getInt1(detailMap, "hasWork") == 1 && (!needApply || applied);

        if (needApply) {
            holder.tvApply.setVisibility(View.VISIBLE);
            if (applied) {
                holder.tvApply.setText("已报名");
                holder.tvApply.setBackgroundResource(R.drawable.my_shape_file_graylight);
                // Disabled so a signed-up user cannot submit again; the other branch re-enables
                // the button because the view may be reused.
                holder.tvApply.setEnabled(false);
            } else {
                holder.tvApply.setText("立即报名");
                holder.tvApply.setBackgroundResource(R.drawable.my_shape_file_titlecolor);
                holder.tvApply.setEnabled(true);
            }
        } else {
            holder.tvApply.setVisibility(View.GONE);
        }
        holder.tvUpload.setVisibility(canUpload ? View.VISIBLE : View.GONE);
        holder.lnytButtons.setVisibility(needApply || canUpload ? View.VISIBLE : View.GONE);

        // New listeners are set on every bind, even while the buttons are hidden.
        holder.tvApply.setOnClickListener(new ApplyClickListener());
        holder.tvUpload.setOnClickListener(new UploadClickListener());
        return convertView;
    }

    /**
     * 动态与课程：动态显示标题和发布时间，课程显示作者、学时和三项计数
     */
    private View getListView(int key, Map<String, Object> itemMap, boolean isLastChild, View convertView) {
        ViewHolderList holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tinylesson_special_list, null);
            holder = new ViewHolderList(convertView);
            // 图片宽为屏幕的三分之一，高为四分之一
            holder.imgvImage.setLayoutParams(new LinearLayout.LayoutParams(
                    ScreenUtils.getScreenWidth((Activity) context) / 3,
                    ScreenUtils.getScreenWidth((Activity) context) * 3 / 12));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderList) convertView.getTag();
        }
        // The learning-state label never shows in this adapter.
        holder.tvLearningState.setVisibility(View.GONE);
        // The divider is hidden under the last row of each group.
        holder.vLine.setVisibility(isLastChild ? View.GONE : View.VISIBLE);
        holder.tvTitle.setText(CheckUtil.getString(itemMap, "title"));

        // Dynamic and lesson rows share the LIST type and are recycled into each other, so each
        // branch sets every view it toggles.
        if (key == ActiveDetailsActivity.WhichList.DYNAMIC) {
            holder.tvTitle.setSingleLine(false);
            holder.lnytNameAndLearningtime.setVisibility(View.GONE);
            holder.lnytDetails.setVisibility(View.GONE);
            holder.rtlyActiveSource.setVisibility(View.VISIBLE);
            holder.tvActiveTime.setVisibility(View.GONE);
            // The creation time goes into the source text view, while the separate time view stays
            // hidden.
            holder.tvActiveSource.setText(CheckUtil.getString(itemMap, "creationTime"));
        } else {
            holder.tvTitle.setSingleLine(true);
            holder.rtlyActiveSource.setVisibility(View.GONE);
            holder.lnytNameAndLearningtime.setVisibility(View.VISIBLE);
            holder.lnytDetails.setVisibility(View.VISIBLE);
            holder.tvName.setText(CheckUtil.getString(itemMap, "author"));
            // The unit is appended even to a blank duration, which then shows only the unit.
            holder.tvLearningtime.setText(CheckUtil.getString(itemMap, "duration") + "学时");
            holder.tvSeeCount.setText(countText(CheckUtil.getString(itemMap, "readNum")));
            holder.tvOptCount.setText(countText(CheckUtil.getString(itemMap, "likeZanNum")));
            holder.tvApplyCount.setText(countText(CheckUtil.getString(itemMap, "selectNum")));
        }
        ImageLoaderHelper.setImageLoad(CheckUtil.getString(itemMap, "picture"), holder.imgvImage);
        return convertView;
    }

    /**
     * 直播：16:9卡片，标题、讲师、报名人数和直播状态
     */
    private View getLiveView(Map<String, Object> itemMap, View convertView) {
        ViewHolderLive holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_fragment_listview, null);
            // 宽为屏幕宽度，高按去掉左右内边距后的16:9
            int screenWidth = ScreenUtils.getScreenWidth((Activity) context);
            // The padding is read from the freshly inflated layout before the size is set.
            int padding = convertView.getPaddingLeft() + convertView.getPaddingRight();
            // Example: a 1080 px screen with 30 px padding on each side gives (1080 − 60) × 9 / 16
            // = 573 px, with integer division dropping the .75.
            convertView.setLayoutParams(new AbsListView.LayoutParams(screenWidth, (screenWidth - padding) * 9 / 16));
            holder = new ViewHolderLive(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderLive) convertView.getTag();
        }
        // These parts of the card layout are not used by live cards here.
        holder.tvSpecial.setVisibility(View.GONE);
        holder.tvPutinLessonlist.setVisibility(View.GONE);
        holder.lnytFragmentAItemDetails.setVisibility(View.GONE);
        holder.lnytDetailstime.setVisibility(View.GONE);

        holder.tvTitel.setText(CheckUtil.getString(itemMap, "title"));
        holder.tvDetailsName.setText(CheckUtil.getString(itemMap, "author"));
        // A blank count shows as "0人".
        holder.tvDetailsPerson.setText(countText(CheckUtil.getString(itemMap, "selectNum")) + "人");
        // Made visible first because the default case below hides it, and the view may come back
        // recycled.
        holder.tvDetailsSubject.setVisibility(View.VISIBLE);
        // States 1, 2 and 3 choose the label text and background; any other value hides the label.
        switch (CheckUtil.getInt1(itemMap, "courseState")) {
            case 1:
                holder.tvDetailsSubject.setText("  预告  ");
                holder.tvDetailsSubject.setBackgroundResource(R.drawable.my_shape_file_yellow);
                break;
            case 2:
                holder.tvDetailsSubject.setText("正在进行");
                holder.tvDetailsSubject.setBackgroundResource(R.drawable.my_shape_file_titlecolor);
                break;
            case 3:
                holder.tvDetailsSubject.setText("  回顾  ");
                holder.tvDetailsSubject.setBackgroundResource(R.drawable.my_shape_file_graylight);
                break;
            default:
                holder.tvDetailsSubject.setVisibility(View.GONE);
                break;
        }
        ImageLoaderHelper.setImageLoad(CheckUtil.getString(itemMap, "picture"), holder.imgvImage);
        return convertView;
    }

    private String countText(String count) {
        // A blank count becomes "0"; anything else, e.g. "12", passes through unchanged.
        return CheckUtil.isBlank(count) ? "0" : count;
    }

    /**
     * 更新数据：整体替换为新的分组数据
     */
    public void upData(Map<Integer, List<Map<String, Object>>> newDataList) {
        // The old map is no longer read; group count and order are rebuilt from the new keys.
        this.dataList = newDataList;
        notifyDataSetChanged();
    }

    public void setOnApplyListener(OnApplyListener listener) {
        this.applyListener = listener;
    }

    public void setOnUploadProduction(OnUploadProduction listener) {
        this.uploadProduction = listener;
    }

    /**
     * 报名成功回调，页面据此重新加载
     */
    public interface OnApplyListener {
        void onApplySucceed();
    }

    /**
     * 上传作品回调，页面据此打开作品管理
     */
    public interface OnUploadProduction {
        void onUploadProduction();
    }

    /**
     * 提交报名
     */
    private void applyActive(final View applyView) {
        // Disabled until a response or error arrives, so a second tap cannot post another sign-up
        // in the meantime.
        applyView.setEnabled(false);
        // Any earlier pending sign-up with the same tag is cancelled, so only the latest request
        // reports back.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("ActiveDetailsAdapter:applyActive()");
        StringRequest request = new StringRequest(Request.Method.POST, ApiClient.getActiveApplyURL(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logger.i("ActiveDetailsAdapter : applyActive() = " + response);
                        applyView.setEnabled(true);
                        // A body equal to this exact text counts as a failure and is not parsed.
                        if (response.equals("Error:null")) {
                            showToast("报名失败");
                        } else {
                            Map<String, Object> map = Converter.string2Map(response);
                            // Only code 1 counts as success; any other code shows the server's
                            // message.
                            if (CheckUtil.getInt1(map, "code") == 1) {
                                showToast("报名成功");
                                if (applyListener != null) {
                                    applyListener.onApplySucceed();
                                }
                            } else {
                                showToast("报名失败, " + CheckUtil.getString(map, "message"));
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                applyView.setEnabled(true);
                showToast("报名失败，请检查网络是否连接");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley builds these parameters when it sends the request, so the preference
                // values are read at send time.
                Map<String, String> params = new HashMap<>();
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                // userId carries the same preference value as _userId.
                params.put("userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("activityId", String.valueOf(activityId));
                return params;
            }
        };
        // This tag must stay equal to the string passed to cancelAll above, or earlier requests
        // are no longer cancelled.
        request.setTag("ActiveDetailsAdapter:applyActive()");
        NwMLearningApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * One toast is shared, so a new message cancels the one still showing instead of queueing
     * behind it.
     */
    Toast toast = null;

    private void showToast(String string) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
        toast.show();
    }

    class ApplyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The clicked view is passed so that applyActive can disable it while the request
            // runs.
            applyActive(view);
        }
    }

    class UploadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Does nothing when the page has not set a listener.
            if (uploadProduction != null) {
                uploadProduction.onUploadProduction();
            }
        }
    }

    /**
     * 相关动态的更多：活动资讯列表（类型2），带上活动id
     */
    class MoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            // ActiveMoreActivity sends activityId only when it comes from ActiveDetailsActivity.
            bundle.putSerializable("fromClass", ActiveDetailsActivity.class);
            bundle.putInt("whichInt", 2);
            bundle.putInt("id", activityId);
            Intent intent = new Intent(context, ActiveMoreActivity.class);
            intent.putExtras(bundle);
            // Starting an activity this way relies on context being an Activity; from any other
            // context the intent would need FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(intent);
        }
    }

    /**
     * Child view types; a recycled view only comes back to a child of the same type.
     */
    interface ChildType {
        /**
         * SYNOPSE also covers the vote group, which reuses the synopsis row.
         */
        int SYNOPSE = 0;
        int LIST = 1;
        int LIVE = 2;
        int COUNT = 3;
    }

    /**
     * Filled by hand with findViewById in getGroupView, unlike the child holders.
     */
    private class GroupHolder {
        TextView titleView;
        LinearLayout moreLayout;
    }

    static class ViewHolderSynopsis {
        @BindView(R.id.tv_active_details_synopsis_text)
        TextView tvText;
        @BindView(R.id.lnyt_active_details_synopsis_buttons)
        LinearLayout lnytButtons;
        @BindView(R.id.tv_active_details_synopsis_apply)
        TextView tvApply;
        @BindView(R.id.tv_active_details_synopsis_upload)
        TextView tvUpload;

        ViewHolderSynopsis(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Shared by dynamic and lesson rows; getListView shows or hides parts of it for each group.
     */
    static class ViewHolderList {
        @BindView(R.id.imgv_special_item_img)
        ImageView imgvImage;
        @BindView(R.id.tv_special_item_title)
        TextView tvTitle;
        @BindView(R.id.lnyt_special_item_nameAnd_learningtime)
        LinearLayout lnytNameAndLearningtime;
        @BindView(R.id.tv_special_item_name)
        TextView tvName;
        @BindView(R.id.tv_special_item_learningtime)
        TextView tvLearningtime;
        @BindView(R.id.lnyt_special_item_details)
        LinearLayout lnytDetails;
        @BindView(R.id.tv_special_item_see_count)
        TextView tvSeeCount;
        @BindView(R.id.tv_special_item_opt_count)
        TextView tvOptCount;
        @BindView(R.id.tv_special_item_apply_count)
        TextView tvApplyCount;
        @BindView(R.id.rtly_special_item_active_source)
        RelativeLayout rtlyActiveSource;
        @BindView(R.id.tv_special_item_active_source)
        TextView tvActiveSource;
        @BindView(R.id.tv_special_item_active_time)
        TextView tvActiveTime;
        @BindView(R.id.tv_special_item_learningstate)
        TextView tvLearningState;
        @BindView(R.id.view_line)
        View vLine;

        ViewHolderList(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The card layout has more views than live rows show; getLiveView hides four of them.
     */
    static class ViewHolderLive {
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

        ViewHolderLive(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
