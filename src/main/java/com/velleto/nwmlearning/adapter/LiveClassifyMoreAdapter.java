/*
 * Feeds a ListView with live-session entries held as string-keyed maps, preceded by one header row
 * that shows how many entries there are. getCount adds one for the header, so getItem and getView
 * shift every data position down by one. The type split keeps header and card rows in separate
 * recycle pools. state, fixed at construction, picks the header wording, and upData replaces or
 * extends the list for page-wise loading and then asks the list view to redraw.
 */
package com.velleto.nwmlearning.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.velleto.nwmlearning.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiveClassifyMoreAdapter extends BaseAdapter {
	public interface ItemType {
		int ITEMTYPE_1 = 0;
		int ITEMTYPE_2 = 1;
		int ITEMTYPE_COUNT = 2;
	}
	
	private AdLog logger = AdLog.clog();
	private Context context;
	private List<Map<String, Object>> items = new ArrayList<>();
	/**
	 * Expected to be 1, 2 or 3, since any other value leaves the header text unset.
	 */
	private int state = 1;
	
	public LiveClassifyMoreAdapter(Context context, int state, List<Map<String, Object>> dataList) {
		this.context = context;
		this.items = dataList;
		this.state = state;
	}
	
	@Override
	public int getCount() {
		// The extra row is the header, so an empty list still yields one row with a count of zero.
		return items.size() + 1;
	}
	
	@Override
	public Object getItem(int position) {
		// The header has no backing item and returns null. Position p maps to items index p-1.
		return position == 0 ? null : items.get(position - 1);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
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
	
	@SuppressLint("SetTextI18n")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		switch (getItemViewType(position)) {
			case ItemType.ITEMTYPE_1:
				// Header row showing the number of items; data rows start at position 1
				view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_activated_1, null);
				TextView txt = (TextView) view.findViewById(android.R.id.text1);
				txt.setBackgroundColor(Color.parseColor("#fafafa"));
				txt.setGravity(Gravity.CENTER);
				// The header text is a fixed prefix per state plus the item count and a unit. For
				// example, 4 entries in state 2 read as the ongoing prefix, then 4, then the unit.
				switch (state) {
					case 1:
						txt.setText("预告：" + items.size() + "场");// 设置文本提示信息
						break;
					case 2:
						txt.setText("正在进行：" + items.size() + "场");
						break;
					case 3:
						txt.setText("回顾：" + items.size() + "场");
						break;
				}
				break;
			case ItemType.ITEMTYPE_2:
				if (view == null) {
					view = LayoutInflater.from(context).inflate(R.layout.item_tinylesson_special_list, null);
					// This first holder only sets the image size: the width is a third of the
					// screen and the height is width*3/12, so 1080px gives 360x270. context must
					// be an Activity for the cast.
					ViewHolder viewHolder = new ViewHolder(view);
					viewHolder.imgvImage.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth((Activity) context) / 3, ScreenUtils.getScreenWidth((Activity) context) * 3 / 12));
					
					// A second holder binds the same views, so the size set through the first one
					// still applies to the image this holder stores.
					holder = new ViewHolder(view);
					view.setTag(holder);
				} else {
					// Only card views reach this branch, because the type split keeps headers in
					// their own pool, so the tag is always a ViewHolder.
					holder = (ViewHolder) view.getTag();
				}
				holder.tvTitel.setText(CheckUtil.getString(items.get(position - 1), "title"));
				// Joins author and selectNum with a middle dot and adds a person-count suffix. For
				// example, author X and selectNum 12 give "X · 12" plus the suffix.
				holder.tvDetailsName.setText(CheckUtil.getString(items.get(position - 1), "author") + " · " + CheckUtil.getString(items.get(position - 1), "selectNum") + "人");
				// These views are hidden on every bind, so recycled cards never keep them visible.
				holder.lnytSpecialItemNameAndLearningtime.setVisibility(View.GONE);
				holder.viewLine.setVisibility(View.GONE);

				holder.tvDetailsSubject.setVisibility(View.GONE);
				holder.lnytSpecialItemDetails.setVisibility(View.GONE);
				// Card positions run from 1 to size, so only the last card hides the divider. With
				// 3 items, positions 1 and 2 show a line and position 3 does not.
				if (position < items.size()) {
					holder.viewLine.setVisibility(View.VISIBLE);
				}

				// Loading the picture value into the image view is left to ImageLoaderHelper.
				ImageLoaderHelper.setImageLoad(CheckUtil.getString(items.get(position - 1), "picture"), holder.imgvImage);
				break;
		}
		return view;
	}
	
	/**
	 * A pager value of 1 means a first page that replaces the list. Any other value appends
	 * newList's entries in order.
	 */
	public void upData(List<Map<String, Object>> newList, int pager) {
		if (pager == 1) {
			// Empties the list held until now, unless it is newList itself; it may be the caller's own list.
			if (items != newList) items.clear();
			items = newList;
		} else {
			// Appends into whichever list is held. After a page-1 call that is the caller's own
			// newList, so that list grows too.
			for (int i = 0; i < newList.size(); i++) {
				items.add(items.size(), newList.get(i));
			}
		}
		// The ListView re-queries getCount and redraws only after this, and the header count
		// updates with it.
		this.notifyDataSetChanged();
	}
	
	/**
	 * Being a non-static inner class, each holder keeps a reference to its adapter.
	 */
	class ViewHolder {
		@BindView(R.id.ll_lafa)
		LinearLayout llLafa;
		@BindView(R.id.imgv_special_item_img)
		ImageView imgvImage;
		@BindView(R.id.tv_special_item_title)
		TextView tvTitel;
		@BindView(R.id.lnyt_special_item_title)
		LinearLayout lnytSpecialItemTitle;
		@BindView(R.id.tv_special_item_name)
		TextView tvSpecialItemName;
		@BindView(R.id.tv_special_item_learningtime_line)
		TextView tvSpecialItemLearningtimeLine;
		@BindView(R.id.tv_special_item_learningtime)
		TextView tvSpecialItemLearningtime;
		@BindView(R.id.lnyt_special_item_nameAnd_learningtime)
		LinearLayout lnytSpecialItemNameAndLearningtime;
		@BindView(R.id.imgv_special_item_see)
		ImageView imgvSpecialItemSee;
		@BindView(R.id.tv_special_item_see_count)
		TextView tvSpecialItemSeeCount;
		@BindView(R.id.imgv_special_item_opt)
		ImageView imgvSpecialItemOpt;
		@BindView(R.id.tv_special_item_opt_count)
		TextView tvSpecialItemOptCount;
		@BindView(R.id.imgv_special_item_apply)
		ImageView imgvSpecialItemApply;
		@BindView(R.id.tv_special_item_apply_count)
		TextView tvSpecialItemApplyCount;
		@BindView(R.id.lnyt_special_item_details)
		LinearLayout lnytSpecialItemDetails;
		@BindView(R.id.tv_special_item_active_source)
		TextView tvDetailsName;
		@BindView(R.id.tv_special_item_active_time)
		TextView tvDetailsSubject;
		@BindView(R.id.rtly_special_item_active_source)
		RelativeLayout rtlySpecialItemActiveSource;
		@BindView(R.id.tv_special_item_learningstate)
		TextView tvSpecialItemLearningstate;
		@BindView(R.id.rtly_special_item_details_and_source)
		RelativeLayout rtlySpecialItemDetailsAndSource;
		@BindView(R.id.view_line)
		View viewLine;
		
		/**
		 * Fills every annotated field from view, though getView writes to only some of them.
		 */
		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
