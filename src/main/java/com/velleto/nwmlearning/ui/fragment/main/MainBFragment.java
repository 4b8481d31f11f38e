/*
 * Shows the tiny-lesson screen: a grid of divisions sits as a header above an expandable list, and
 * each part is fed by its own POST endpoint. On first visibility each part is drawn from its
 * cached response string if one exists, and otherwise fetched; pull-to-refresh fetches both again.
 * Responses with code 1 are cached for 900 seconds under their URL, then parsed by showHeadData or
 * showListData, which read data.division into the adapters. A loading overlay hides the list until
 * the list request ends or cached list data is shown. Tapping the grid opens one partition, or the
 * full partition screen for the appended last cell.
 */
package com.velleto.nwmlearning.ui.fragment.main;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.FragmentBHeadGridViewAdapter;
import com.velleto.nwmlearning.adapter.FragmentBListGridAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.base.BaseLazyFragment;
import com.velleto.nwmlearning.ui.activity.tinylesson.AllPartitionActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.PartitionListActivity;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * @description 微课
 */
public class MainBFragment extends BaseLazyFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	private PullUpSwipeRefreshLayout pullUpRefreshLayout;
	private RelativeLayout loadProgressLayout;

	private UnClickGroupExpandableListView listView;
	private GridView headGridView;

	private FragmentBHeadGridViewAdapter headGridAdapter;
	private FragmentBListGridAdapter listGridAdapter;

	/**
	 * Backing lists handed to the adapters in initData; later content reaches the adapters through
	 * upData rather than by editing these fields.
	 */
	private List<Map<String, Object>> headItems = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.main_fragment_b;
	}

	@Override
	protected void initViewsAndEvents(View rootView) {
		this.pullUpRefreshLayout = (PullUpSwipeRefreshLayout) rootView.findViewById(R.id.pullUpSwipeRefreshLayout);
		this.pullUpRefreshLayout.setOnRefreshListener(this);

		this.listView = (UnClickGroupExpandableListView) rootView.findViewById(R.id.expandableListview);
		// The grid is inflated as a separate view with no parent so it can be attached to the list
		// as a non-selectable header.
		View headactivityGridView = LayoutInflater.from(getContext()).inflate(R.layout.my_gridview, null);

		this.headGridView = (GridView) headactivityGridView.findViewById(R.id.main_fragment_b_gridview);
		// The header is attached here, while the adapter is set in initData; on older Android
		// versions a header must be added before setAdapter.
		this.listView.addHeaderView(headactivityGridView, null, false);

		this.headGridView.setOnItemClickListener(new ItemClickListener());
		this.loadProgressLayout = (RelativeLayout) rootView.findViewById(R.id.rtly_loadprogress);

		// Starts with the overlay shown and the list hidden; only the list request's callbacks or
		// showListData reverse this, so the head request alone never reveals the list.
		this.loadProgressLayout.setVisibility(View.VISIBLE);
		this.listView.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		this.headGridAdapter = new FragmentBHeadGridViewAdapter(this.getContext(), this.headItems);
		this.headGridView.setAdapter(this.headGridAdapter);

		this.listGridAdapter = new FragmentBListGridAdapter(this.getContext(), this.listView, this.listItems);
		this.listView.setAdapter(this.listGridAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainBFragment"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainBFragment");
	}

	@Override
	protected void onFirstUserVisible() {
		//---------- 头部数据 ----------
		Object headObject = NwMLearningApplication.getInstance().getACache().getAsString(ApiClient.getTinyLessonHeadURL());
		// A null cache read means the string was never stored or has expired, so the head is
		// fetched instead of shown.
		if (headObject == null) {
			this.initServices();
		} else {
			this.showHeadData(headObject.toString());
		}

		//---------- 列表数据 ----------
		Object listObject = NwMLearningApplication.getInstance().getACache().getAsString(ApiClient.getTinyLessonURL());
		// The list part is checked on its own, so a cached head and a missing list (or the
		// reverse) is handled as one cached part plus one request.
		if (listObject == null) {
			this.notifyFirstUserVisible();
		} else {
			this.showListData(listObject.toString());
		}
	}

	@Override
	protected void onUserVisible() {
	}

	@Override
	protected void onUserInvisible() {
	}

	@Override
	protected void DetoryViewAndThing() {
	}

	@Override
	public void onRefresh() {
		// Both requests share one refresh spinner; whichever callback arrives first turns it off.
		this.initServices(); // 头部专区请求
		this.notifyFirstUserVisible(); // 列表请求
	}

	private void initServices() {
		// Cancels any pending head request with the same tag, so repeated refreshes do not stack
		// duplicate requests.
		NwMLearningApplication.getInstance().getRequestQueue().cancelAll("MainDFragmentHead");

		StringRequest headRequest = new StringRequest(Request.Method.POST, ApiClient.getTinyLessonHeadURL(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String responseData) {
						// The spinner is stopped before any checks, so every response outcome
						// clears it, including the error-string and bad-code branches.
						MainBFragment.this.pullUpRefreshLayout.setRefreshing(false);
						MainBFragment.this.logger.i("MainBFragment : getHeadRequestData = " + responseData);

						// A body of exactly "Error:null" is treated as a failure and is neither
						// parsed nor cached.
						if (responseData.equals("Error:null")) {
							MainBFragment.this.showToast("专区获取失败");
							return;
						}

						Map rootMap = Converter.string2Map(responseData);
						int code = CheckUtil.getInt1(rootMap, "code");
						if (code == 1) {
							// The raw body is cached, so showHeadData parses the same format
							// whether the data comes from the network or from the cache on a later
							// first-visible call.
							NwMLearningApplication.getInstance().getACache().put(ApiClient.getTinyLessonHeadURL(), responseData, 900); // 缓存15分钟[900秒]
							MainBFragment.this.showHeadData(responseData);
						} else {
                             MainBFragment.this.showToast("专区获取失败：" + CheckUtil.getString(rootMap, "message"));
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MainBFragment.this.showToast("专区获取失败，请检查网络是否连接");
                        MainBFragment.this.pullUpRefreshLayout.setRefreshing(false);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Credentials are read from preferences when the request builds its body, so the
				// values current at send time are used.
				map.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
				map.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
				return map;
			}
		};
		headRequest.setTag("MainDFragmentHead");
		NwMLearningApplication.getInstance().getRequestQueue().add(headRequest);
	}

	private void notifyFirstUserVisible() {
		// Uses a different tag from the head request, so cancelling one never cancels the other.
		NwMLearningApplication.getInstance().getRequestQueue().cancelAll("MainBFragment");

		StringRequest listRequest = new StringRequest(Request.Method.POST, ApiClient.getTinyLessonURL(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String responseData) {
						// The overlay is cleared on every response, before the error checks, so a
						// failed body still shows the list, holding whatever data it had before.
						MainBFragment.this.loadProgressLayout.setVisibility(View.GONE);
						MainBFragment.this.listView.setVisibility(View.VISIBLE);
						MainBFragment.this.pullUpRefreshLayout.setRefreshing(false);

						MainBFragment.this.logger.i("MainBFragment : getRequestData = " + responseData);
						if (responseData.equals("Error:null")) {
							MainBFragment.this.showToast("专区内容获取失败");
							return;
						}

						Map rootMap = Converter.string2Map(responseData);
						int code = CheckUtil.getInt1(rootMap, "code");
						if (code == 1) {
							NwMLearningApplication.getInstance().getACache().put(ApiClient.getTinyLessonURL(), responseData, 900); // 缓存15分钟[900秒]
							MainBFragment.this.showListData(responseData);
						} else {
							MainBFragment.this.showToast("专区内容获取失败：" + CheckUtil.getString(rootMap, "message"));
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MainBFragment.this.showToast("专区内容获取失败，请检查网络是否连接");
						MainBFragment.this.loadProgressLayout.setVisibility(View.GONE);
						MainBFragment.this.listView.setVisibility(View.VISIBLE);
						MainBFragment.this.pullUpRefreshLayout.setRefreshing(false);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
				map.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
				return map;
			}
		};
		listRequest.setTag("MainBFragment");
		NwMLearningApplication.getInstance().getRequestQueue().add(listRequest);
	}

	private void showHeadData(String responseData) {
		Map<String, Object> tempMap = Converter.string2Map(responseData);
		// The data field is itself read as a string and parsed again to reach its division list.
		tempMap = Converter.string2Map(CheckUtil.getString(tempMap, "data"));

		List<Map<String, Object>> tempList = Converter.string2ListMap(CheckUtil.getString(tempMap, "division"));
		// A missing or unparsable division list becomes empty, so the grid still shows the more
		// cell on its own.
		if (tempList == null) {
			tempList = new ArrayList<Map<String, Object>>();
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("picture", R.mipmap.tinycourse_more);
		map.put("title", "更多");
		// The more cell must stay last: the click listener tells it apart only by position. With
		// three divisions the grid holds four cells, and the more cell sits at index 3.
		tempList.add(tempList.size(), map); // 末尾追加“更多”按钮

		this.headGridAdapter.upData(tempList);
	}

	private void showListData(String responseData) {
		// Called for cached data too, so showing the cached list also removes the overlay without
		// any request.
		this.loadProgressLayout.setVisibility(View.GONE);
		this.listView.setVisibility(View.VISIBLE);
		Map<String, Object> tempMap = Converter.string2Map(responseData);
		tempMap = Converter.string2Map(CheckUtil.getString(tempMap, "data"));

		List<Map<String, Object>> tempList = Converter.string2ListMap(CheckUtil.getString(tempMap, "division"));
		// A null or empty division list leaves the adapter unchanged, so the previously shown
		// content stays on screen.
		if (tempList != null && tempList.size() > 0) {
			this.listGridAdapter.upData(tempList);
		}
	}

	/**
	 * Handles taps on the header grid only; the whole tapped map, including the more cell's
	 * picture and title, is passed on under the key data.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			Map<String, Object> map = (Map<String, Object>) parent
					.getItemAtPosition(position);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", (Serializable) map);

			// With four cells getCount() is 4, so position 3 opens AllPartitionActivity and
			// positions 0 to 2 open PartitionListActivity.
			if (position == parent.getCount() - 1) { // 更多
				MainBFragment.this.startActivity(AllPartitionActivity.class, bundle);
			} else {
				MainBFragment.this.startActivity(PartitionListActivity.class, bundle);
			}
		}
	}
}
