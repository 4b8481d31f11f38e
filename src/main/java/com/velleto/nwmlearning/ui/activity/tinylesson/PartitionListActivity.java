/*
 * Shows the lessons of one division. It reads the division map passed in the intent under "data",
 * fills the title and a header with the division's picture and description, then loads the lesson
 * list page by page from the server with Volley. Pull-down refresh and onStart reset to page 1,
 * and pull-up loading advances pageNumber. Each request goes through initServices, which first
 * cancels any earlier request with the same tag. Successful responses go through parseLessons into
 * the adapter's single group, and tapping a child opens either a topic screen or a lesson detail
 * screen.
 */
package com.velleto.nwmlearning.ui.activity.tinylesson;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.velleto.nwmlearning.adapter.PartitionListAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.base.BaseActivity;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartitionListActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener,
		PullUpSwipeRefreshLayout.OnLoadListener{


	// ========================返回按钮============================
	@BindView(R.id.imgb_actionbar_back)
	ImageButton imgbBack;
	// ========================搜索按钮============================
	@BindView(R.id.imgb_actionbar_search)
	ImageButton imgbSearch;
	@BindView(R.id.tv_actionbar_title)
	TextView tvTitle;
	// ========================个人中心按钮============================
	@BindView(R.id.imgb_actionbar_person)
	ImageButton imgbPerson;
	//======================= 可展示一组元素 控件======================
	@BindView(R.id.expandableListview)
	UnClickGroupExpandableListView mExpandableListview;
	PartitionListAdapter partitionAdapter;
	//================部分的 头部布局控件====================================
	ImageView headImage;
	TextView headAboutText;
	//=================上拉下拉布局===========================
	@BindView(R.id.pullUpSwipeRefreshLayout)
	PullUpSwipeRefreshLayout mSwipeRefreshLayout;
	@BindView(R.id.rtly_loadprogress)
	RelativeLayout rtlyLoadprogress;//加载圈
	//=============标题  生成adapter 需要使用==========
	public String divisionId  ;//分区的id
	Map<String, Object> divisionData = new HashMap<String, Object>();//传过来的那个分区的详细数据
	String[] tabNames = new String[]{"最热课程"};//标题
	List<List<Map<String, Object>>> lessonGroups = new ArrayList<List<Map<String, Object>>>();
	//=========分页相关===========
	int pageNumber = 1;//当前页码
	/**
	 * Set from the server's lastPage flag in parseLessons, and while it is true onLoad only stops
	 * the loading indicator.
	 */
	Boolean lastPage = false;//最后一页
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_tinylesson_partitionlist);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PartitionListActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling by tag stops Volley from delivering a pending response, whose listeners would
		// otherwise touch the views of a destroyed activity.
		NwMLearningApplication.getInstance().getRequestQueue().cancelAll("PartitionListActivity");
		super.onDestroy();
		divisionId = null;
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PartitionListActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void initActionBar() {
		tvTitle.setText("分区");
		imgbSearch.setVisibility(View.GONE);
		imgbPerson.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void findView() {
//=======设置上拉加载和下拉刷新的监听========
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setOnLoadListener(this);
		//========初始化 部分的 头部布局布局控件=========
		View headView = LayoutInflater.from(mContext).inflate(R.layout.head_tinylesson_special,null);
		headImage = (ImageView) headView.findViewById(R.id.imgv_special_head_img);
		headAboutText = (TextView) headView.findViewById(R.id.tv_special_head_about);
		// The header height below is width*9/16 in integer math; for example a 1080-pixel-wide
		// screen gives 9720/16 = 607 pixels.
		mExpandableListview.addHeaderView(headView);
		//=====头部布局中的图片随着屏幕的宽度自适应 高度=====16:9
		headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ScreenUtils.getScreenWidth((Activity) mContext)*9/16));
		// The spinner stays visible and the list stays hidden until the first response or error
		// handler swaps them.
		rtlyLoadprogress.setVisibility(View.VISIBLE);//加载圈
		mExpandableListview.setVisibility(View.GONE);//list
	}

	@Override
	protected void initData() {
		// The cast expects the extra to be a Map; title, about, id and picture are all read from
		// it through CheckUtil.
		divisionData = (Map<String, Object>) getIntent().getSerializableExtra("data");

		tvTitle.setText(CheckUtil.getString(divisionData,"title"));
		headAboutText.setText(CheckUtil.getString(divisionData,"about"));
		divisionId = CheckUtil.getString(divisionData,"id");
		Log.d("DividActivity-->Part",divisionId);
		//创建adapter--设置--adapter
		partitionAdapter = new PartitionListAdapter(
				this,mExpandableListview,tabNames,lessonGroups,divisionId);
		mExpandableListview.setAdapter(partitionAdapter);
		ImageLoaderHelper.setImageLoad(CheckUtil.getString(divisionData,"picture"),headImage);
	}

	@Override
	protected void addListener() {
		//==================跳转监听=================
		mExpandableListview.setOnChildClickListener(new LessonClickListener());

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	// ==========ActionBar的按钮的点击监听==========
	@OnClick({R.id.imgb_actionbar_back,
			R.id.imgb_actionbar_person
	})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.imgb_actionbar_person:
				showToast("你点击了 ：搜索");
				break;
			case R.id.imgb_actionbar_back:
				this.finish();
				break;
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every start, so returning to the screen reloads the list from page 1.
		pageNumber = 1;
		initServices();
	}
	// 下拉刷新的处理
	@Override
	public void onRefresh() {
		// 将页码重置为第一页
		pageNumber = 1;
		// lastPage is cleared so that pull-up loading is allowed again until the new first page
		// reports otherwise.
		lastPage = false;
		initServices();
	}

	// 上拉加载更多的处理
	@Override
	public void onLoad() {
		if (!lastPage) {
			// The page advances before the request is sent, and the error paths in initServices
			// move it back.
			pageNumber++;
			initServices();
		} else {
			// With no more pages nothing is requested, but the loading indicator still has to be
			// turned off or it would keep spinning.
			mSwipeRefreshLayout.setLoading(false);
		}
	}
	/**
	 *
	 * 分区下的课程列表
	 * _userId
	 * _token
	 * parameter{
	 * divisionId
	 * pageNumber
	 *
	 * }
	 * */
	private void initServices() {

		// Only one request from this screen is in flight at a time: a new one drops any earlier
		// one with the same tag, and setTag below gives the new request that tag.
		NwMLearningApplication.getInstance().getRequestQueue().cancelAll("PartitionListActivity");
		final StringRequest stringRequest = new StringRequest(Request.Method.POST,
				ApiClient.getFindLessonByDivisionId(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String reponse) {
						handleResponse(reponse);
					}

					public void handleResponse(final String getRequestData) {
						// The same view resets run on success and on failure alike, so after any
						// delivered response the spinner, refresh and load-more indicators all
						// end.
						rtlyLoadprogress.setVisibility(View.GONE);
						mExpandableListview.setVisibility(View.VISIBLE);
						mSwipeRefreshLayout.setRefreshing(false);
						mSwipeRefreshLayout.setLoading(false);
						logger.i("PartitionListActivity : getRequestData = " + getRequestData);
						// A body equal to "Error:null" is treated as a failure before any parsing
						// is tried.
						if (getRequestData.equals("Error:null")) {
							// Undoes the increment from onLoad; for example a failed load from
							// page 3 moves pageNumber from 4 back to 3, while a failed first page
							// stays at 1.
							if (pageNumber > 1) pageNumber--;
							showToast("获取数据失败");
						} else {
							Map<String, Object> resultMap = Converter.string2Map(getRequestData);
							int code = CheckUtil.getInt1(resultMap, "code");
							// Only code 1 counts as success; any other code shows the server's
							// message and rolls the page back the same way as a network error.
							if (code == 1) {
								parseLessons(getRequestData);
							} else {
								if (pageNumber > 1) pageNumber--;
								showToast("获取数据失败：" + CheckUtil.getString(resultMap, "message"));
							}
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (pageNumber > 1) pageNumber--;
				showToast("获取数据失败，请检查网络是否连接");
				rtlyLoadprogress.setVisibility(View.GONE);
				mExpandableListview.setVisibility(View.VISIBLE);
				mSwipeRefreshLayout.setRefreshing(false);
				mSwipeRefreshLayout.setLoading(false);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("_userId",
						CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
				params.put("_token",
						CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
				params.put("pageNumber",String.valueOf(pageNumber));
				params.put("divisionId",divisionId);
				return params;
			}
		};
		stringRequest.setTag("PartitionListActivity");
		NwMLearningApplication.getInstance().getRequestQueue().add(stringRequest);

	}
	// 解析data数据.更新adapter,展示视图
	private void parseLessons(String result) {
		//判断最后一页
		try {
			// The lastPage flag is parsed in its own try block: any failure sets lastPage true,
			// which stops further pull-up loads but still lets the list below be shown.
			Map<String,Object> temp = Converter.string2Map(result);
			Map<String,Object> data = Converter.string2Map(CheckUtil.getString(temp,"data"));
			lastPage = Converter.object2Boolean(data.get("lastPage"));
		} catch (Exception e) {
			e.printStackTrace();
			lastPage = true;
		}
		//需要展示的数据
		List<List<Map<String, Object>>> childs = new ArrayList<List<Map<String, Object>>>();
		// The response is parsed again to reach data.list, and an empty or missing list leaves the
		// adapter unchanged.
		Map<String,Object> temp = Converter.string2Map(result);
		Map<String,Object> data = Converter.string2Map(CheckUtil.getString(temp,"data"));
		List<Map<String,Object>> list = Converter.string2ListMap(CheckUtil.getString(data,"list"));
		if(list!=null&&list.size()>0){
			// The single inner list matches the single entry of tabNames, and the current page
			// number is passed to the adapter along with the rows.
			childs.add(list);
			//刷新adapter
			partitionAdapter.upData(childs,this.pageNumber);
		}

	}

	/**
	 * 点击进入不同的界面
	 */
	class LessonClickListener implements ExpandableListView.OnChildClickListener{

		@Override
		public boolean onChildClick(ExpandableListView parent, View view, int groupPosision, int childPosision, long id) {

			ExpandableListAdapter adapter = parent.getExpandableListAdapter();
			// The child is a lesson map taken from the adapter, and it is passed on whole in the
			// Bundle under "data".
			Map<String, Object> lessons = (Map<String, Object>) adapter.getChild(groupPosision, childPosision);
			Bundle data = new Bundle();
			data.putSerializable("data",(Serializable)lessons);
			int stickTop = CheckUtil.getInt1(lessons,"stickTop");
			// A stickTop of 2 opens SpecialActivity; any other value, including whatever getInt1
			// returns for a missing key, opens LessonDetailsActivity.
			if(stickTop==2){//专题
				startActivity(SpecialActivity.class,data);
			}else{
				//单课程
				startActivity(LessonDetailsActivity.class,data);
			}

			// Returning true marks the child click as handled.
			return true;
		}
	}
}
