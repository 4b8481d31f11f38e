/*
 * Feeds a ListView with rows built from a list of string-keyed maps, and picks one of two row
 * layouts at construction. When which is 0, each row uses the special-list layout with a
 * ViewHolder1 and shows a title, a source, a creation date and a picture. Any other which uses the
 * main-fragment layout with a ViewHolder2 and shows a title, a start-to-end time range and a
 * picture. Holders are created only when a view is inflated and are cached in its tag, so recycled
 * views skip the lookups. moduleTeam only changes how the source line is written.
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

public class SearchLoadMoreAdapter extends BaseAdapter {

    private List<Map<String, Object>> dataList = new ArrayList<>();
    private Context context;
    /**
     * Never changed after construction. getView depends on this, because it casts a recycled
     * view's tag to the holder class for the current which.
     */
    private int which;
    private ListView listView;
    /**
     * Compared only with 3, when writing the source line of which-0 rows.
     */
    private int moduleTeam;

    private AdLog adLog = AdLog.clog();


    public SearchLoadMoreAdapter(Context context, int which, ListView listView, List<Map<String, Object>> dataList,
            int moduleTeam) {
        this.context = context;
        this.which = which;
        this.listView = listView;
        this.dataList = dataList;
        this.moduleTeam = moduleTeam;

    }


    @Override
    public int getCount() {
        // dataList must not be null, because size is called on it.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {

        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the slot, not the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;

        // Only a fresh view gets a new holder; a recycled one supplies its holder through the tag.
        if (convertView == null) {
            if (which == 0) {
                // Only this mode resizes its image, and it casts context to Activity to do so. On
                // a 720-pixel wide screen the image becomes 720/3 = 240 wide and 720*3/12 = 180
                // high.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_tinylesson_special_list, null);
                holder1 = new ViewHolder1(convertView);

                //重新 计算   imgv的长宽
                holder1.imgvImage.setLayoutParams(
                        new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth((Activity) context) / 3,
                                ScreenUtils.getScreenWidth((Activity) context) * 3 / 12));
                convertView.setTag(holder1);
            } else {
                // This layout keeps the image size it declares.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_main_fragment_listview, null);
                holder2 = new ViewHolder2(convertView);
                convertView.setTag(holder2);
            }
        } else {
            // The cast matches only because the view was inflated under the same which.
            if (which == 0) {
                holder1 = (ViewHolder1) convertView.getTag();
            } else {
                holder2 = (ViewHolder2) convertView.getTag();
            }

        }
        // Each row hides the sections it does not use every time it is bound, so a recycled view
        // looks the same whatever row it showed before.
        if (which == 0) {
            holder1.lnytDetails.setVisibility(View.GONE);
            holder1.lnytNameAndLearningtime.setVisibility(View.GONE);
            holder1.vLine.setVisibility(View.GONE);

            // Only a non-blank title is written, and it may wrap. For a blank one the row's
            // text is cleared.
            String title = CheckUtil.getString(dataList.get(position), "title");
            //titel
            if (!CheckUtil.isBlank(title)) {
                holder1.tvTitle.setText(title);
                holder1.tvTitle.setSingleLine(false);
            } else {
                holder1.tvTitle.setText("");
            }
            // When moduleTeam is not 3, the author is appended to the label as read, so an author
            // of abc gives 来源：abc.
            String author = CheckUtil.getString(dataList.get(position), "author");
            //		        	来源
            if (moduleTeam != 3) {
                holder1.tvActiveSource.setText("来源：" + author);
            } else {
                // moduleTeam 为 3 时 来源 写 不详
                holder1.tvActiveSource.setText("来源：不详");
            }

            // The creation date is shown exactly as stored in the map, with no formatting.
            String createDate = CheckUtil.getString(dataList.get(position), "createDate");
            holder1.tvActiveTime.setText(createDate);

            ImageLoaderHelper.setImageLoad(CheckUtil.getString(dataList.get(position), "picture"), holder1.imgvImage);
        } else {

            holder2.tvSpecial.setVisibility(View.GONE);
            holder2.tvPutinLessonlist.setVisibility(View.GONE);
            holder2.lnytFragmentAItemDetails.setVisibility(View.GONE);
            holder2.tvDetailsPerson.setVisibility(View.GONE);
            holder2.tvDetailsSubject.setVisibility(View.GONE);

            holder2.tvTitel.setText(CheckUtil.getString(dataList.get(position), "title"));
            // The label is fixed; only the value beside it comes from the row data.
            holder2.tvDetailsName.setText("时间");
            // Start and end are joined with a tilde, so 09:00 and 10:30 give 09:00~10:30.
            holder2.tvDetailsTime.setText(CheckUtil.getString(dataList.get(position), "startTime") +
                    "~" + CheckUtil.getString(dataList.get(position), "endTime"));

            ImageLoaderHelper.setImageLoad(CheckUtil.getString(dataList.get(position), "picture"), holder2.imgvImage);
        }

        return convertView;
    }


    /**
     * Views of the special-list layout used when which is 0.
     */
    static class ViewHolder1 {
        @BindView(R.id.imgv_special_item_img)
        ImageView imgvImage;
        @BindView(R.id.tv_special_item_title)
        TextView  tvTitle;
        @BindView(R.id.lnyt_special_item_nameAnd_learningtime)
        LinearLayout lnytNameAndLearningtime;
        @BindView(R.id.lnyt_special_item_details)
        LinearLayout lnytDetails;
        @BindView(R.id.tv_special_item_active_source)
        TextView  tvActiveSource;
        @BindView(R.id.tv_special_item_active_time)
        TextView  tvActiveTime;
        @BindView(R.id.view_line)
        View      vLine;

        ViewHolder1(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Views of the main-fragment layout used for any other which.
     */
    static class ViewHolder2 {
        @BindView(R.id.main_fragment_item_imgv)
        ImageView imgvImage;
        @BindView(R.id.main_fragment_item_special)
        TextView  tvSpecial;
        @BindView(R.id.main_fragment_item_titel)
        TextView  tvTitel;
        @BindView(R.id.main_fragment_item_putin_lessonlist)
        TextView  tvPutinLessonlist;
        @BindView(R.id.main_fragment_a_listview_item_details)
        LinearLayout lnytFragmentAItemDetails;
        @BindView(R.id.main_fragment_item_details_name)
        TextView  tvDetailsName;
        @BindView(R.id.main_fragment_item_details_time)
        TextView  tvDetailsTime;
        @BindView(R.id.main_fragment_item_details_person)
        TextView  tvDetailsPerson;
        @BindView(R.id.main_fragment_item_details_subject)
        TextView  tvDetailsSubject;

        public ViewHolder2(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
