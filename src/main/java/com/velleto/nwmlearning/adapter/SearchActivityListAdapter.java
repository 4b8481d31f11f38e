/*
 * Drives one list in two modes fixed at construction: state 1 shows history rows followed by a
 * single clear row, and any other state shows result rows. getCount, getItemViewType and isEnabled
 * all follow one rule, that a position below dataList.size() is a data row, so they must change
 * together. Rows reuse recycled views per type through holders kept in the view tag. Delete and
 * clear buttons forward their clicks to one listener, which tells them apart by the clicked view;
 * the delete button's tag is its row position.
 */
package com.velleto.nwmlearning.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.utils.AdLog;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索列表：state 1 为搜索历史（每行可删除，末尾一行“清空历史记录”），state 2 为搜索结果。
 * Row taps are handled by the search screens; delete and clear go to the OnClearClickListener,
 * the delete button carrying its row position as an Integer tag.
 */
public class SearchActivityListAdapter extends BaseAdapter {
    /**
     * 行类型：历史、清空、结果
     */
    private static final int TYPE_HISTORY = 0;
    private static final int TYPE_CLEAR = 1;
    private static final int TYPE_RESULT = 2;

    private AdLog logger = AdLog.clog();
    private Context context;
    /**
     * Any value other than 1 is treated as results by every state check in this adapter.
     */
    private int state;
    /**
     * The adapter keeps the caller's list reference, not a copy, both here and in upData.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private OnClearClickListener clearClickListener;

    /**
     * @param state 1 历史记录，2 搜索结果
     */
    public SearchActivityListAdapter(Context context, int state, List<Map<String, Object>> dataList) {
        this.context = context;
        this.state = state;
        // The list must not be null, since getCount calls size() on it.
        this.dataList = dataList;
    }

    /**
     * 设置删除、清空的点击监听
     */
    public void OnClearClickListener(OnClearClickListener listener) {
        // Only stores the listener; clicks that arrive before it is set are dropped by
        // ClearClickListener.
        this.clearClickListener = listener;
    }

    public List<Map<String, Object>> getDataList() {
        return dataList;
    }

    /**
     * 用新数据替换并刷新
     */
    public void upData(List<Map<String, Object>> newList) {
        // Swaps in the new list reference and then redraws; in state 1 an empty list also removes
        // the clear row.
        this.dataList = newList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // 有历史记录时在末尾多一行“清空”
        if (state == 1) {
            // For example, 3 history entries give 4 rows: positions 0 to 2 are history and
            // position 3 is the clear row. With no history the count is 0, so the clear row never
            // shows on its own.
            return dataList.size() > 0 ? dataList.size() + 1 : 0;
        }
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // 清空行没有数据
        return position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Three types let the list view recycle a history row only into another history row, and
        // the same for clear and result rows, which keeps the holder casts in getView valid.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (state == 1) {
            return position < dataList.size() ? TYPE_HISTORY : TYPE_CLEAR;
        }
        return TYPE_RESULT;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // In history mode the clear row is disabled, so not every item is enabled.
        return state != 1;
    }

    /**
     * The clear row takes no list clicks; only its button acts.
     */
    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_CLEAR;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because convertView comes from the pool of the same type, each branch can cast the tag
        // to its own holder.
        switch (getItemViewType(position)) {
            case TYPE_HISTORY: {
                HistoryHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_search_activity_list, null);
                    holder = new HistoryHolder(convertView);
                    // The delete and clear buttons each get a ClearClickListener once, at
                    // inflation, and it is not replaced when the row is reused.
                    holder.imgbDelete.setOnClickListener(new ClearClickListener());
                    convertView.setTag(holder);
                } else {
                    holder = (HistoryHolder) convertView.getTag();
                }
                holder.tvHistory.setText(CheckUtil.getString(dataList.get(position), "history"));
                // 标签为行号（Integer），删除时据此移除
                holder.imgbDelete.setTag(position);
                break;
            }
            case TYPE_CLEAR: {
                ClearHolder holder;
                // The clear row shows no data, so a recycled one is returned untouched and needs
                // no else branch.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_search_activity_list_clear, null);
                    holder = new ClearHolder(convertView);
                    holder.btnClear.setOnClickListener(new ClearClickListener());
                    convertView.setTag(holder);
                }
                break;
            }
            default: {
                ResultHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_tinylesson_special_list, null);
                    // The image uses the same 1/3-by-1/4 screen-width sizing as the partition
                    // list, and the cast requires the context to be an Activity.
                    holder = new ResultHolder(convertView);
                    // 图片宽为屏幕的 1/3，高为 1/4（4:3）
                    holder.imgvImage.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth((Activity) context) / 3,
                            ScreenUtils.getScreenWidth((Activity) context) * 3 / 12));
                    convertView.setTag(holder);
                } else {
                    holder = (ResultHolder) convertView.getTag();
                }
                // 结果行：标题、来源、日期、图片（与 SearchLoadMoreAdapter 相同）
                holder.lnytDetails.setVisibility(View.GONE);
                // Both course blocks are hidden for every result, which leaves only the title,
                // source, date and image.
                holder.lnytNameAndLearningtime.setVisibility(View.GONE);
                holder.tvTitle.setText(CheckUtil.getString(dataList.get(position), "title"));
                // The title may span several lines, so long result titles wrap rather than being
                // cut to one line.
                holder.tvTitle.setSingleLine(false);
                String author = CheckUtil.getString(dataList.get(position), "author");
                // An author that CheckUtil.isBlank judges blank is shown as 来源：不详; any other
                // author string follows the 来源： prefix as it is.
                holder.tvActiveSource.setText("来源：" + (CheckUtil.isBlank(author) ? "不详" : author));
                holder.tvActiveTime.setText(CheckUtil.getString(dataList.get(position), "createDate"));
                ImageLoaderHelper.setImageLoad(CheckUtil.getString(dataList.get(position), "picture"), holder.imgvImage);
                break;
            }
        }
        return convertView;
    }

    /**
     * 删除、清空的点击回调；删除按钮的标签为行号
     */
    public interface OnClearClickListener {
        /**
         * Receives the clicked view: either the delete ImageButton, tagged with its Integer row
         * position, or the clear Button.
         */
        void OnClearClickListener(View v);
    }

    class ClearClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Clicks are ignored until a listener has been registered.
            if (clearClickListener != null) {
                clearClickListener.OnClearClickListener(v);
            }
        }
    }

    static class HistoryHolder {
        @BindView(R.id.tv_search_list_item_history)
        TextView tvHistory;
        @BindView(R.id.imgb_search_list_item_delete)
        ImageButton imgbDelete;

        HistoryHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class ClearHolder {
        @BindView(R.id.btn_search_list_item_clear)
        Button btnClear;

        ClearHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds the result row's image and title, the two course blocks that getView hides, and the
     * source and date texts.
     */
    static class ResultHolder {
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

        ResultHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
