/*
 * Feeds a ListView with rows for collected items, each a map keyed by names such as title, author,
 * duration and picture, and picks one of three row styles from its moduleTeam value. getView
 * inflates a row only when no recycled view is offered and keeps its child views in a ViewHolder
 * tag. It then resets the shared views and fills them for the current map. upData either swaps in
 * a first page or appends a later page to the held list, then asks the ListView to redraw.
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
import android.widget.RelativeLayout;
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

public class MyCollectAdapter extends BaseAdapter {
	private AdLog log = AdLog.clog();

	/**
	 * Values compared against moduleTeam in getView; anything other than 1 or 2 falls into the
	 * final branch.
	 */
	private interface ModuleType {
		/**课程 */
		int COURSE = 1;
		/** 直播课程*/
		int LIVE = 2;
		/**其他*/
		int OTHER = 3;
	}

	private Context context;
	private ListView listView;
	/**
	 * The constructor replaces this empty list with the caller's list object itself, so later
	 * changes through upData act on that same object.
	 */
	private List<Map<String, Object>> data = new ArrayList<>();

	public MyCollectAdapter(Context context, ListView listView, List<Map<String, Object>> dataList) {
		this.context = context;
		this.listView = listView;
		this.data=dataList;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when upData replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tinylesson_special_list, null);
			holder = new ViewHolder(convertView);
			// The picture is sized from the screen width: a third wide and a quarter high. For
			// example, 1080 px gives 360 by 270, since 1080*3/12 is 270. The cast requires context
			// to be an Activity, and this runs only on first inflation because recycled rows keep
			// these params.
			holder.imgvImage.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth((Activity) context) / 3,
					ScreenUtils.getScreenWidth((Activity) context) * 3 / 12));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled rows keep whatever the previous item set, so these views are reset on every
		// call before the branch adjusts them. Without the reset, a row last used by the final
		// branch would keep its type label hidden.
		holder.rtlyActiveSource.setVisibility(View.GONE);
		holder.tvItemType.setVisibility(View.VISIBLE);
		holder.vLine.setVisibility(View.GONE);
		holder.tvTitle.setText(CheckUtil.getString(data.get(position), "title"));

		//课程类型 1:课程 2：直播 3：其它
		if (CheckUtil.getInt(data.get(position),"moduleTeam")==ModuleType.COURSE) {
			holder.tvTitle.setSingleLine(true);
			holder.lnytDetails.setVisibility(View.VISIBLE);
			holder.lnytLearningTime.setVisibility(View.VISIBLE);
			holder.tvName.setText(CheckUtil.getString(data.get(position),"author"));
			holder.tvLearningtime.setText(CheckUtil.getString(data.get(position),"duration"));
			holder.tvSeeCount.setText(CheckUtil.getString(data.get(position),"readNum"));
			holder.tvOptCount.setText(CheckUtil.getString(data.get(position),"likeZanNum"));
			holder.tvApplyCount.setText(CheckUtil.getString(data.get(position),"selectNum"));
			holder.tvItemType.setText("课程");
		}else if (CheckUtil.getInt(data.get(position),"moduleTeam")==ModuleType.LIVE) {
			// Live titles may wrap over several lines, unlike the other two styles, which force
			// one line.
			holder.tvTitle.setSingleLine(false);
			// INVISIBLE hides the details strip but keeps its space, while GONE removes the
			// learning-time strip from the layout entirely.
			holder.lnytDetails.setVisibility(View.INVISIBLE);
			holder.lnytLearningTime.setVisibility(View.GONE);
			holder.tvItemType.setText("LIVE");
		}else {
			// Any other type shows its own details and hides the type label.
			holder.tvTitle.setSingleLine(true);
			holder.lnytDetails.setVisibility(View.VISIBLE);
			holder.lnytLearningTime.setVisibility(View.VISIBLE);
			holder.tvName.setText(CheckUtil.getString(data.get(position),"author"));
			holder.tvLearningtime.setText(CheckUtil.getString(data.get(position),"duration"));
			holder.tvSeeCount.setText(CheckUtil.getString(data.get(position),"readNum"));
			holder.tvOptCount.setText(CheckUtil.getString(data.get(position),"likeZanNum"));
			holder.tvApplyCount.setText(CheckUtil.getString(data.get(position),"selectNum"));
			holder.tvItemType.setVisibility(View.GONE);
		}
		// Runs for every row, so a recycled ImageView is pointed at the current item's picture
		// rather than the previous one's.
		ImageLoaderHelper.setImageLoad(CheckUtil.getString(data.get(position),"picture"), holder.imgvImage);
		return convertView;
	}

	/**
	 * Page 1 makes newList the adapter's data. The identity check matters: if newList is already
	 * the held list, clearing it would empty the new data too. Any other page number appends. For
	 * example, 10 rows followed by pager 2 with 10 more gives 20 rows in order.
	 */
	public void upData(List<Map<String, Object>> newList, int pager) {
		if (pager == 1) {
			if (data != newList) data.clear();
			data = newList;
		} else {
			for (int i = 0; i < newList.size(); i++) {
				// Inserting at data.size() appends, keeping earlier pages ahead of the new items.
				data.add(data.size(), newList.get(i));
			}
		}
		// Without this the ListView keeps its old count and rows.
		notifyDataSetChanged();
	}

	/**
	 * Fields are package-private so the binder class in this package can assign and clear them
	 * directly.
	 */
	static class ViewHolder {
		@BindView(R.id.imgv_special_item_img)
		ImageView imgvImage;
		@BindView(R.id.tv_special_item_title)
		TextView tvTitle;
		@BindView(R.id.tv_special_item_name)
		TextView tvName;
		@BindView(R.id.tv_special_item_learningtime)
		TextView tvLearningtime;
		@BindView(R.id.lnyt_special_item_nameAnd_learningtime)
		LinearLayout lnytLearningTime;
		@BindView(R.id.tv_special_item_see_count)
		TextView tvSeeCount;
		@BindView(R.id.tv_special_item_opt_count)
		TextView tvOptCount;
		@BindView(R.id.tv_special_item_apply_count)
		TextView tvApplyCount;
		@BindView(R.id.rtly_special_item_active_source)
		RelativeLayout rtlyActiveSource;
		@BindView(R.id.tv_special_item_learningstate)
		TextView tvItemType;
		@BindView(R.id.lnyt_special_item_details)
		LinearLayout lnytDetails;
		@BindView(R.id.view_line)
		View vLine;


		ViewHolder(View view) {
			// Fills every annotated field from the row view; the returned Unbinder is not kept, so
			// the fields stay set for the holder's life.
			ButterKnife.bind(this, view);
		}
	}
}
