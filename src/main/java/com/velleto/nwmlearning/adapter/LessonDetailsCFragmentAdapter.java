/*
 * Feeds a ListView from a list of string-keyed maps. Position 0 is drawn as a 5dp blank spacer and
 * every later position as a lesson card. getItemViewType and getViewTypeCount split rows into
 * these two kinds, so a recycled view reaches getView only for its own kind. getView fills card
 * views through a ViewHolder kept in the view's tag. The list is held by reference, not copied.
 */
package com.velleto.nwmlearning.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.utils.AdLog;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.DensityUtil;
import com.velleto.nwmlearning.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LessonDetailsCFragmentAdapter extends BaseAdapter {
	public interface ItemType {
		int ITEMTYPE_1 = 0;
		int ITEMTYPE_2 = 1;
		int ITEMTYPE_COUNT = 2;
	}
	
	AdLog logger = AdLog.clog();
	Context context;
	/**
	 * The constructor replaces this empty default with the caller's list.
	 */
	List<Map<String, Object>> items = new ArrayList<>();
	
	public LessonDetailsCFragmentAdapter(Context context, List<Map<String, Object>> dataList) {
		this.context = context;
		// getCount and getView read this list directly, so a null dataList fails on first use.
		this.items = dataList;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Position 0 always renders as the spacer, so the map at index 0 is logged but never
		// shown. Cards read items.get(position) from index 1 on.
		if (position == 0) {
			return ItemType.ITEMTYPE_1;
		} else {
			return ItemType.ITEMTYPE_2;
		}
	}
	
	@Override
	public int getViewTypeCount() {
		return ItemType.ITEMTYPE_COUNT;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		logger.i("LessonDetailsCFragmentAdapter : position = " + position);
		// items is read before the switch, so position must be a valid index even for the spacer
		// row.
		logger.i("LessonDetailsCFragmentAdapter : dataList = " + items.get(position));
		ViewHolder holder = null;
		switch (getItemViewType(position)) {
			case ItemType.ITEMTYPE_1:
				// The first row is only a 5dp spacer
				view = new View(context);
				// A new view is built on every call and any recycled one is ignored. dp2px turns
				// 5dp into pixels for the screen density.
				view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 5f)));
				break;
			case ItemType.ITEMTYPE_2:
				if (view == null) {
					view = LayoutInflater.from(context).inflate(R.layout.item_tinylesson_special_list, null);
					holder = new ViewHolder(view);
					// Sizing runs once per inflated view: the width is a third of the screen and
					// the height is width*3/12, so a 1080px screen gives 360x270. context must be
					// an Activity or the cast throws.
					holder.imgvImage.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth((Activity) context) / 3, ScreenUtils.getScreenWidth((Activity) context) * 3 / 12));
					view.setTag(holder);
				} else {
					// The type split means only card views, each tagged above, are recycled into
					// this branch, so the cast holds.
					holder = (ViewHolder) view.getTag();
				}
				// These views are hidden on every bind, so a recycled card never shows them.
				holder.rtlyActiveSource.setVisibility(View.GONE);
				
				holder.vLine.setVisibility(View.GONE);
				holder.tvTitle.setText(CheckUtil.getString(items.get(position), "title"));
				holder.tvName.setText(CheckUtil.getString(items.get(position), "author"));
				// The duration value is shown with a fixed unit suffix appended.
				holder.tvLearningtime.setText(CheckUtil.getString(items.get(position), "duration") + "学时");
				holder.tvSeeCount.setText(CheckUtil.getString(items.get(position), "readNum"));
				holder.tvOptCount.setText(CheckUtil.getString(items.get(position), "likeZanNum"));
				holder.tvApplyCount.setText(CheckUtil.getString(items.get(position), "selectNum"));
				// Loading the picture value into the image view is left to ImageLoaderHelper.
				ImageLoaderHelper.setImageLoad(CheckUtil.getString(items.get(position), "picture"), holder.imgvImage);
				break;
		}
		return view;
	}
	
	static class ViewHolder {
		@BindView(R.id.imgv_special_item_img)
		ImageView imgvImage;
		@BindView(R.id.tv_special_item_title)
		TextView tvTitle;
		@BindView(R.id.tv_special_item_name)
		TextView tvName;
		@BindView(R.id.tv_special_item_learningtime)
		TextView tvLearningtime;
		@BindView(R.id.tv_special_item_see_count)
		TextView tvSeeCount;
		@BindView(R.id.tv_special_item_opt_count)
		TextView tvOptCount;
		@BindView(R.id.tv_special_item_apply_count)
		TextView tvApplyCount;
		@BindView(R.id.rtly_special_item_active_source)
		RelativeLayout rtlyActiveSource;
		@BindView(R.id.view_line)
		View vLine;
		
		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
