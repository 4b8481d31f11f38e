/*
 * Shows the user's collected items as a paged list fetched by POST, and opens a lesson or live
 * detail screen for each item. onStart calls onRefresh, which resets to page 1, and a pull-up
 * calls onLoad, which asks for the next page unless lastPage is set. initServices cancels earlier
 * requests with this screen's tag and queues a new one through the base class's request queue. Its
 * reply stops both spinners; on failure it steps pageNumber back, and on success parseCollects
 * sets lastPage and passes a non-empty page to the adapter.
 */
package com.velleto.nwmlearning.ui.activity.person;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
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
import com.velleto.nwmlearning.adapter.MyCollectAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.base.BaseActivity;
import com.velleto.nwmlearning.ui.activity.live.LiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsActivity;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseActivity
    implements SwipeRefreshLayout.OnRefreshListener, PullUpSwipeRefreshLayout.OnLoadListener {

  /**
   * These fields are not private so the generated MyCollectActivity$$ViewBinder in the same
   * package can assign and clear them.
   */
  @BindView(R.id.tv_actionbar_title) TextView tvTitle;
  @BindView(R.id.imgb_actionbar_back) ImageButton imgbBack;
  @BindView(R.id.imgb_actionbar_search) ImageButton imgbSearch;
  @BindView(R.id.imgb_actionbar_person) ImageButton imgbPerson;
  @BindView(R.id.listview) ListView mListview;
  @BindView(R.id.pullUpSwipeRefreshLayout) PullUpSwipeRefreshLayout mSwipeRefreshLayout;
  @BindView(R.id.rtly_loadprogress) RelativeLayout rtlyLoadprogress;

  private MyCollectAdapter adapter;
  private List<Map<String, Object>> items = new ArrayList<>();
  /**
   * The 1-based page sent with each request: raised before a load-more and lowered again when that
   * request fails.
   */
  private int pageNumber = 1;
  /**
   * True once the server reports the last page or the flag cannot be read; onLoad then fetches
   * nothing.
   */
  private Boolean lastPage = false;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState, R.layout.activity_mycollect);
  }

  @Override protected void initActionBar() {
    tvTitle.setText("我的收藏");
    imgbPerson.setVisibility(View.INVISIBLE);
    imgbSearch.setVisibility(View.GONE);
  }

  @Override protected void findView() {
    mSwipeRefreshLayout.setOnLoadListener(this);
    mSwipeRefreshLayout.setOnRefreshListener(this);
    mListview.setDivider(new ColorDrawable(0xffd2d2d2));
    mListview.setDividerHeight(2);
    // The list stays hidden behind the progress view until a reply or error arrives.
    mListview.setVisibility(View.GONE);
    rtlyLoadprogress.setVisibility(View.VISIBLE);
  }

  @Override protected void initData() {
    adapter = new MyCollectAdapter(mContext, mListview, items);
    mListview.setAdapter(adapter);
  }

  @Override protected void addListener() {
    mListview.setOnItemClickListener(new MyCollectItemClickListener());
  }

  @OnClick(R.id.imgb_actionbar_back) public void onClick() {
    finish();
  }

  @Override protected void onStart() {
    super.onStart();
    // Runs on every start, so returning here refetches from the first page.
    onRefresh();
  }

  @Override public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("MyCollectActivity");
    MobclickAgent.onResume(this);
  }

  @Override public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("MyCollectActivity");
    MobclickAgent.onPause(this);
  }

  @Override public void onLoad() {
    // Example: with pageNumber 1 and lastPage false, a pull-up requests page 2. When lastPage is
    // true, the else branch only stops the loading spinner.
    if (!lastPage) {
      pageNumber++;
      initServices();
    } else {
      mSwipeRefreshLayout.setLoading(false);
    }
  }

  @Override public void onRefresh() {
    pageNumber = 1;
    lastPage = false;
    initServices();
  }

  private void initServices() {
    // Cancels any pending request with this tag, so only the newest request's reply changes the
    // list and the page count.
    mRequestQueue.cancelAll("MyCollectActivity");
    StringRequest request = new StringRequest(Request.Method.POST,
        ApiClient.getFindCollectByUseridURL(), new Response.Listener<String>() {
      @Override public void onResponse(String response) {
        handleResponse(response);
      }

      public void handleResponse(String response) {
        logger.i("MyCollectActivity : " + response);
        mListview.setVisibility(View.VISIBLE);
        rtlyLoadprogress.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setLoading(false);
        // This exact body is treated as a failure, and pageNumber is rolled back without going
        // below 1.
        if (response.equals("Error:null")) {
          showToast("数据获取失败");
          if (pageNumber > 1) pageNumber--;
        } else {
          Map<String, Object> map = Converter.string2Map(response);
          int code = CheckUtil.getInt1(map, "code");
          // Code 1 is success; any other code shows the server's message in the toast.
          if (code == 1) {
            parseCollects(response);
          } else {
            showToast("获取数据失败：" + CheckUtil.getString(map, "message"));
            if (pageNumber > 1) pageNumber--;
          }
        }
      }
    }, new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError error) {
        showToast("获取数据失败，请检查网络是否连接");
        // A network error undoes a load-more's page step and resets the views, just as a failed
        // reply does.
        if (pageNumber > 1) pageNumber--;
        mListview.setVisibility(View.VISIBLE);
        rtlyLoadprogress.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setLoading(false);
      }
    }) {
      @Override
      protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("_userId", CheckUtil.reform(mPrefHelper.read("_userId")));
        requestMap.put("_token", CheckUtil.reform(mPrefHelper.read("_token")));
        requestMap.put("pageNumber", String.valueOf(pageNumber));
        return requestMap;
      }
    };
    // This tag must match the string used in cancelAll above.
    request.setTag("MyCollectActivity");
    mRequestQueue.add(request);
  }

  /**
   * 解析收藏内容
   *
   * @param response
   */
  private void parseCollects(String response) {
    Map<String, Object> map1, map2;
    List<Map<String, Object>> mCollects;
    // If data or lastPage cannot be read, the list is treated as finished so pull-ups stop asking
    // the server.
    try {
      map1 = Converter.string2Map(CheckUtil.getString(Converter.string2Map(response), "data"));
      lastPage = Converter.object2Boolean(map1.get("lastPage"));
    } catch (Exception e) {
      e.printStackTrace();
      lastPage = true;
    }
    map1 = Converter.string2Map(response);
    map2 = Converter.string2Map(CheckUtil.getString(map1, "data"));
    mCollects = Converter.string2ListMap(CheckUtil.getString(map2, "list"));
    // Only a non-empty list reaches the adapter, together with the page number it came from.
    if (mCollects != null && mCollects.size() > 0) {
      adapter.upData(mCollects, pageNumber);
    }
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key finishes the activity, and the event is still passed on to the superclass.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finish();
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * 我的收藏点击事件
   */
  class MyCollectItemClickListener implements AdapterView.OnItemClickListener {

    @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
      Map<String, Object> map = (Map<String, Object>) adapterView.getItemAtPosition(i);
      Bundle bundle = new Bundle();
      // Unlike the message screen, no fromClass entry is added; only the item map travels as data.
      bundle.putSerializable("data", (Serializable) map);
      // moduleTeam 1 opens the lesson screen and 2 the live screen; for example, 2 fails the first
      // test and matches the second. Other values open nothing.
      if (CheckUtil.getInt(map, "moduleTeam").intValue() == 1) {
        startActivity(LessonDetailsActivity.class, bundle);
      } else if (CheckUtil.getInt(map, "moduleTeam").intValue() == 2) {
        startActivity(LiveDetailsActivity.class, bundle);
      }
    }
  }
}
