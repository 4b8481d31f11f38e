/*
 * Handles taps on a grid whose items are maps. It packs the tapped map, plus MainActivity as the
 * origin, into a bundle and opens a screen chosen by the item's "channelType" value.
 */
package com.velleto.nwmlearning.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velleto.nwmlearning.ui.activity.MainActivity;
import com.velleto.nwmlearning.ui.activity.WebViewActivity;
import com.velleto.nwmlearning.ui.activity.active.ActiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.live.LiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.CollegeDetailsActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.SpecialActivity;
import com.velleto.nwmlearning.utils.AdLog;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MainAFGridOnClick implements AdapterView.OnItemClickListener {
	private AdLog log = AdLog.clog();
	/**
	 * Indexed by the adapter position, so this list must be in the same order as the grid's
	 * adapter data.
	 */
	List<Map<String, Object>> itemMap;
	Context context;

	public MainAFGridOnClick(List<Map<String, Object>> itemMap, Context context) {
		this.itemMap = itemMap;
		this.context = context;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// The cast needs the map implementation to be Serializable (a HashMap is), otherwise a
		// ClassCastException is thrown here.
		bundle.putSerializable("data", (Serializable) itemMap.get(position));
		bundle.putSerializable("fromClass", MainActivity.class);
		// The Object is cast straight to int, so "channelType" must hold an Integer; values other
		// than 1–5 fall to default and nothing opens.
		switch ((int) itemMap.get(position).get("channelType")) {
		case 1:// 到院校详情列表
			startActivity(CollegeDetailsActivity.class,bundle);
			break;
		case 2:// 到外链详情页
			startActivity(WebViewActivity.class,bundle);
			break;
		case 3://到活动，先根据externaurl的参数判断是否是活动，还是外链的活动文章

			String str = itemMap.get(position).get("externaurl").toString();
			if (str.contains("http")) {
				startActivity(WebViewActivity.class,bundle);
			}else{
				startActivity(ActiveDetailsActivity.class,bundle);
			}
			break;
		case 4:// 到直播详情列表
			startActivity(LiveDetailsActivity.class,bundle);
			break;
		case 5:// 到微精品
			startActivity(SpecialActivity.class,bundle);
			break;
		default:
			break;
		}
	}

	protected void startActivity(Class<?> toClass, Bundle bundle) {
		Intent intent = new Intent(context, toClass);
		// With a null bundle the target screen starts without any extras.
		if (bundle != null)
			intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
