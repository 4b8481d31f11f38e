/*
 * Feeds a ListView from a list of string-keyed maps, drawing each row in one of two layouts chosen
 * by a fixed list type. Type 1 inflates a wide image card sized to a 16:9 strip and fills a
 * ViewHolder2; types 0 and 2 inflate a thumbnail row filled through a ViewHolder1 and differ only
 * in which text views they show. Each row's holder is built once and stored as the view's tag, so
 * recycled rows skip inflation and lookups. Every shown value is read from the row's map through
 * CheckUtil.getString by key.
 */
package com.velleto.nwmlearning.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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

/**
 * List adapter with three layouts chosen by the list type (0, 1 or 2).
 */
public class ActiveMoreAdapter extends BaseAdapter {
	private ListView listView;
	private Context context;
	/**
	 * Set only in the constructor, so every row uses the same layout and a recycled view always
	 * carries the matching holder class.
	 */
	private int listType;
	/**
	 * The constructor replaces this empty list with the caller's list, keeping it by reference.
	 */
	private List<Map<String, Object>> dataList=new ArrayList<Map<String, Object>>();
	private AdLog logger = AdLog.clog();

	public ActiveMoreAdapter(Context context, int whichInt,ListView listView,
			List<Map<String, Object>> dataList) {
		this.context = context;
		this.listType = whichInt;
		this.listView=listView;
		this.dataList=dataList;
	}
	
	@Override
	public int getCount() {
		
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id belongs to a slot, not to a data item.
		return position;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		// No recycled row is available, so a layout is inflated and its holder is created and
		// stored as the tag.
		if (convertView == null) {
			if (listType == 1) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_main_fragment_listview, null);
				// The context must be an Activity for this cast to succeed.
				int screenWidth = ScreenUtils.getScreenWidth((Activity) context);
				int padding = convertView.getPaddingLeft() + convertView.getPaddingRight();
				// Height follows a 16:9 ratio of the width inside the padding: with a 1080-pixel
				// screen and 40 pixels of side padding, (1080 - 40) * 9 / 16 = 585. The row itself
				// is set to full screen width.
				int height = (screenWidth - padding) * 9 / 16;
				convertView.setLayoutParams(new AbsListView.LayoutParams(screenWidth, height));
				holder2 = new ViewHolder2(convertView);
				
				convertView.setTag(holder2);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_tinylesson_special_list, null);
				holder1 = new ViewHolder1(convertView);
				// The thumbnail is a third of the screen wide and a quarter of it tall, a 4:3 box:
				// on a 1080-pixel screen, 1080 / 3 = 360 by 1080 * 3 / 12 = 270.
				holder1.imgvImage.setLayoutParams(new LinearLayout.LayoutParams(
						ScreenUtils.getScreenWidth(((Activity) context)) / 3, 
						ScreenUtils.getScreenWidth(((Activity) context))*3 / 12));
				convertView.setTag(holder1);
			}
		} else {
			// A recycled row carries the holder stored when it was created; the cast matches
			// because listType is the same for every row.
			if (listType == 1) {
				holder2 = (ViewHolder2) convertView.getTag();
			} else {
				holder1 = (ViewHolder1) convertView.getTag();
			}
		}

		// Type 0 hides the detail rows and the divider, lets the title wrap over several lines,
		// and shows a labelled source next to the creation time.
		if (listType == 0) {
			
			holder1.lnytDetails.setVisibility(View.GONE);
			holder1.lnytNameAndLearningtime.setVisibility(View.GONE);
			holder1.vLine.setVisibility(View.GONE);
			holder1.tvTitle.setText(CheckUtil.getString(dataList.get(position), "title"));
			holder1.tvTitle.setSingleLine(false);
			holder1.tvActiveSource.setText("来源：" + CheckUtil.getString(dataList.get(position), "HuoDiaoTi"));
			holder1.tvActiveTime.setText(CheckUtil.getString(dataList.get(position), "creationTime"));
			
			// Reads "picture" through CheckUtil, as type 1 does.
			ImageLoaderHelper.setImageLoad(CheckUtil.getString(dataList.get(position), "picture"), holder1.imgvImage);
			
		} else if(listType == 2){
			
			// Type 2 uses the same thumbnail row but hides the time view and writes the creation
			// time, without a label, into the source view.
			holder1.lnytDetails.setVisibility(View.GONE);
			holder1.lnytNameAndLearningtime.setVisibility(View.GONE);
			holder1.vLine.setVisibility(View.GONE);
			holder1.tvTitle.setText(CheckUtil.getString(dataList.get(position), "title"));
			holder1.tvTitle.setSingleLine(false);
			holder1.tvActiveTime.setVisibility(View.GONE);
			holder1.tvActiveSource.setText(CheckUtil.getString(dataList.get(position), "creationTime"));
			
			ImageLoaderHelper.setImageLoad(CheckUtil.getString(dataList.get(position), "picture"), holder1.imgvImage);
			
		}else {
			
			// The wide card hides five of its views, leaving the image, the title and a fixed
			// label with a time range.
			holder2.tvSpecial.setVisibility(View.GONE);
			holder2.tvPutinLessonlist.setVisibility(View.GONE);
			holder2.lnytFragmentAItemDetails.setVisibility(View.GONE);
			holder2.tvDetailsPerson.setVisibility(View.GONE);
			holder2.tvDetailsSubject.setVisibility(View.GONE);
			
			holder2.tvTitel.setText(CheckUtil.getString(dataList.get(position), "title"));
			holder2.tvDetailsName.setText("时间");
			// The range joins startTime and endTime with a tilde, so a start of 9:00 and an end of
			// 11:00 show as 9:00~11:00.
			holder2.tvDetailsTime.setText(CheckUtil.getString(dataList.get(position), "startTime")+ "~"+
										  CheckUtil.getString(dataList.get(position), "endTime"));
			
			ImageLoaderHelper.setImageLoad(CheckUtil.getString(dataList.get(position), "picture"), holder2.imgvImage);
		}

		return convertView;
	}
	
	
	/**
	 * Views of the thumbnail row, found by the annotated ids when the constructor calls
	 * ButterKnife.bind on the given view.
	 */
	static class ViewHolder1{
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
		
		ViewHolder1(View view) {
			ButterKnife.bind(this, view);
		}
	}
	/**
	 * Views of the wide card used by type 1, bound the same way from the row passed to the
	 * constructor.
	 */
	static class ViewHolder2{
		@BindView(R.id.main_fragment_item_special) 
		TextView tvSpecial;
		@BindView(R.id.main_fragment_item_putin_lessonlist)
		TextView tvPutinLessonlist;
		@BindView(R.id.main_fragment_item_imgv)
		ImageView imgvImage;
		@BindView(R.id.main_fragment_item_titel)
		TextView tvTitel;
		@BindView(R.id.main_fragment_a_listview_item_details)
		LinearLayout lnytFragmentAItemDetails;
		@BindView(R.id.main_fragment_item_details_person)
		TextView tvDetailsPerson;
		@BindView(R.id.main_fragment_item_details_name)
		TextView tvDetailsName;
		@BindView(R.id.main_fragment_item_details_time)
		TextView tvDetailsTime;
		@BindView(R.id.main_fragment_item_details_subject)
		TextView tvDetailsSubject;

		public ViewHolder2(View view) {
			ButterKnife.bind(this, view);
		}
	}
	
}
