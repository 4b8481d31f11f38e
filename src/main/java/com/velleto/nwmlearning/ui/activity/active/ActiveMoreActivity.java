/*
 * Shows a paged list of activity entries fetched with Volley. listType, taken from the intent,
 * chooses the title, the endpoint, the divider style and the screen an item opens. Pull-down
 * refresh resets pageNumber to 1 and pull-up load advances it. Both go through initServices, which
 * posts the page number and passes a successful body to handleResponse to grow dataList.
 * pageNumber and lastPage are the shared paging state: failures roll pageNumber back, and lastPage
 * stops further loads.
 */
package com.velleto.nwmlearning.ui.activity.active;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.ActiveMoreAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.base.BaseActivity;
import com.velleto.nwmlearning.ui.activity.WebViewActivity;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动更多界面
 * 
 */
public class ActiveMoreActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, PullUpSwipeRefreshLayout.OnLoadListener {
	@BindView(R.id.imgb_actionbar_back)
	ImageButton imgbBack;
	@BindView(R.id.tv_actionbar_title)
	TextView tvTitle;
	@BindView(R.id.imgb_actionbar_search)
	ImageButton imgbSearch;
	@BindView(R.id.imgb_actionbar_person)
	ImageButton imgbPerson;
	@BindView(R.id.listview)
	ListView mListview;
	@BindView(R.id.pullUpSwipeRefreshLayout)
	PullUpSwipeRefreshLayout mSwipeRefreshLayout;
	@BindView(R.id.rtly_loadprogress)
	RelativeLayout rtlyLoadprogress;

	private ActiveMoreAdapter adapter;
	/**
	 * Holds the rows of every page loaded so far, in page order. handleResponse replaces it rather
	 * than appending to it.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<>();
	private Map<String, Object> extraData = new HashMap<>();

	private int listType;// 列表类型：活动动态（0）、全部活动（1）、活动资讯（其他）
	private int pageNumber = 1;// 当前页码
	private Boolean lastPage = false;// 是否为尾页
	private String url = "";
	private Class<?> fromClass;// 从哪个Activity传递过来
	private int activityId;// 活动ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_activemore);
	}

	@Override
	protected void initActionBar() {
		// findView and initData branch on listType, so this must run before them. An intent
		// launched without extras throws at getExtras().
		fromClass = (Class<?>) getIntent().getSerializableExtra("fromClass");
		listType = getIntent().getExtras().getInt("whichInt");
		activityId = getIntent().getExtras().getInt("id");
		if (listType == 0) {
			tvTitle.setText("活动动态");
		} else if(listType == 1) {
			tvTitle.setText("全部活动");
		} else {
			tvTitle.setText("活动资讯");
		}
		imgbPerson.setVisibility(View.INVISIBLE);
		imgbSearch.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ActiveMoreActivity");
		MobclickAgent.onResume(ActiveMoreActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ActiveMoreActivity");
		MobclickAgent.onPause(ActiveMoreActivity.this);
	}

	@Override
	protected void findView() {
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setOnLoadListener(this);
		// In the full list (type 1), rows are separated by 10dp white gaps. The 1px non-selectable
		// header puts one such gap above the first row.
		if(listType == 1) {
			mListview.setDivider(new ColorDrawable(Color.WHITE));  //设置ListView的分隔线为白色
			mListview.setDividerHeight(DensityUtil.dp2px(mContext, 10));  //设置ListView的分隔线的高度
			View view = new View(mContext); //设置ListView的头部
            view.setLayoutParams(new AbsListView.LayoutParams(-1, 1));
            mListview.addHeaderView(view, null, false);
		} else {
			mListview.setDivider(new ColorDrawable(0xffd2d2d2));
			mListview.setDividerHeight(2);
		}
		// The list stays hidden behind the progress panel until the first response or error
		// arrives.
		mListview.setVisibility(View.GONE);
		rtlyLoadprogress.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		extraData = (Map<String, Object>) getIntent().getSerializableExtra("data");
		if (listType == 0) {
			url = ApiClient.getActiveDynamicURL();
		} else {
			if (listType == 1) {
				url = ApiClient.getActiveURL();
			} else {
				url = ApiClient.getActiveDynamicList();
			}
		}
		this.initServices();
	}

	@Override
	protected void addListener() {
		mListview.setOnItemClickListener(new ItemClickListener());
	}

	@OnClick(R.id.imgb_actionbar_back)
	public void onClick() { finish(); }

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// getItemAtPosition goes through the list's own adapter, so even with the type 1
			// header the position maps to the clicked row's map.
			Map<String, Object> data = (Map<String, Object>) parent.getItemAtPosition(position);
			Bundle bundle = new Bundle();
			bundle.putSerializable("fromClass", fromClass);
			bundle.putSerializable("data", (Serializable) data);
			bundle.putInt("which", listType);
			// Types 0 and 2 open the web view, and every other type, including 1, opens the detail
			// screen. The bundle also passes the type as "which".
			if(listType == 0){
				startActivity(WebViewActivity.class, bundle); // 活动动态跳转至H5
			} else {
				if(listType == 2) {
					startActivity(WebViewActivity.class, bundle);// 活动资讯跳转至H5
				} else {
					startActivity(ActiveDetailsActivity.class, bundle);
				}
			}
		}
	}

	@Override
	public void onLoad() {
		// On the last page, only the load spinner is stopped and no request is sent.
		if (!lastPage) {
			this.pageNumber++;
			initServices();
		} else {
			mSwipeRefreshLayout.setLoading(false);
		}
	}

	@Override
	public void onRefresh() {
		// Resetting lastPage lets loading resume after a refresh, even if the old list had reached
		// its end.
		this.pageNumber = 1;
		lastPage = false;
		initServices();
	}

	private void initServices() {
		// Cancelling every request with this tag first leaves only the newest page request able to
		// deliver. For example, a refresh made during a pending load drops that load's response.
		NwMLearningApplication.getInstance().getRequestQueue().cancelAll("ActiveMoreActivity");
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				logger.i("ActiveMoreActivity : " + s);
				rtlyLoadprogress.setVisibility(View.GONE);
				mListview.setVisibility(View.VISIBLE);
				mSwipeRefreshLayout.setRefreshing(false);
				mSwipeRefreshLayout.setLoading(false);
				// A body equal to this literal is treated as a failed fetch, the same as a non-1
				// code.
				if (s.equals("Error:null")) {
					// Rolling back undoes onLoad's increment. A failed load of page 3 returns
					// pageNumber to 2, so the next pull-up asks for page 3 again. Page 1 is never
					// lowered.
					if (pageNumber > 1) pageNumber--;
					showToast("数据获取失败");
				} else {
					Map<String, Object> map = Converter.string2Map(s);
					int code = CheckUtil.getInt1(map, "code");
					if (code == 1) {
						handleResponse(s);
					} else {
						if (pageNumber > 1) pageNumber--;
						showToast("数据获取失败");
					}					
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// A network error also clears both spinners and reveals the list, so the screen
				// does not stay stuck on the progress panel.
				if (pageNumber > 1) pageNumber--;
				showToast("数据获取失败，请检查网络是否连接");
				rtlyLoadprogress.setVisibility(View.GONE);
				mListview.setVisibility(View.VISIBLE);
				mSwipeRefreshLayout.setRefreshing(false);
				mSwipeRefreshLayout.setLoading(false);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// The user id and token are read from stored preferences each time the request
				// builds its body.
				params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
				params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
				params.put("pageNumber", String.valueOf(ActiveMoreActivity.this.pageNumber));
				// activityId is sent only when the screen was opened from ActiveDetailsActivity.
				if (fromClass == ActiveDetailsActivity.class) {
					params.put("activityId", String.valueOf(activityId));
				}
				return params;
			}
		};
		stringRequest.setTag("ActiveMoreActivity");
		NwMLearningApplication.getInstance().getRequestQueue().add(stringRequest);
	}

	private void handleResponse(String response) {
		Map<String, Object> map = Converter.string2Map(response);
		String data = CheckUtil.getString(map, "data");
		Map<String, Object> dataMap = Converter.string2Map(data);
		if (dataMap != null) {
			try {
				// If converting lastPage throws, lastPage is forced to true, so onLoad stops
				// asking for more pages.
				lastPage = Converter.object2Boolean(dataMap.get("lastPage"));
			} catch (Exception e) {
				e.printStackTrace();
				lastPage = true;
			}
			String list = CheckUtil.getString(dataMap, "list");
			// The list and adapter are rebuilt, a later page after the rows already shown. When
			// list is missing, the adapter already set stays in place.
			List<Map<String, Object>> pageList = Converter.string2ListMap(list);
			if (pageList != null) {
				// Example: with 20 rows shown and page 2 returning 20, the new list holds the old
				// 20 followed by the new 20. On page 1 the old rows are dropped, which is how a
				// refresh replaces the list.
				if (pageNumber > 1) pageList.addAll(0, dataList);
				dataList = pageList;
				// Because setAdapter is given a new adapter on every page, the list is rebuilt
				// from dataList each time.
				adapter = new ActiveMoreAdapter(mContext, listType, mListview, dataList);
				mListview.setAdapter(adapter);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen here, and the key event is still passed on to the base handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
