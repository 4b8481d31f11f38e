/*
 * Shows the user's messages as a paged list fetched by POST, and opens a detail screen chosen by
 * each message's moduleId. onStart calls onRefresh, which resets to page 1, and a pull-up calls
 * onLoad, which moves to the next page unless lastPage is set. Both go through initServices, which
 * first cancels any pending request with this screen's tag and then queues a new one. Its reply
 * stops both spinners and shows the list; on failure it steps pageNumber back, and on success
 * parseMessages updates lastPage and hands the page to the adapter. pageNumber and lastPage are
 * the state shared by these paths.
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
import com.velleto.nwmlearning.adapter.MessageAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.base.BaseActivity;
import com.velleto.nwmlearning.ui.activity.JpushOfText;
import com.velleto.nwmlearning.ui.activity.active.ActiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.live.LiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.SchoolMatesDetailsActivity;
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
 * 消息
 */
public class MessageActivity extends BaseActivity
    implements SwipeRefreshLayout.OnRefreshListener, PullUpSwipeRefreshLayout.OnLoadListener {

  /**
   * These fields are not private so the generated MessageActivity$$ViewBinder in the same package
   * can assign and clear them.
   */
  @BindView(R.id.tv_actionbar_title) TextView tvTitle;
  @BindView(R.id.imgb_actionbar_back) ImageButton imgbBack;
  @BindView(R.id.imgb_actionbar_search) ImageButton imgbSearch;
  @BindView(R.id.imgb_actionbar_person) ImageButton imgbPerson;
  @BindView(R.id.listview) ListView mListview;
  @BindView(R.id.pullUpSwipeRefreshLayout) PullUpSwipeRefreshLayout mSwipeRefreshLayout;
  @BindView(R.id.rtly_loadprogress) RelativeLayout rtlyLoadprogress;

  private MessageAdapter adapter;
  /**
   * Starts empty and is given to the adapter in initData; later pages reach the adapter through
   * upData, not through this field.
   */
  private List<Map<String, Object>> items = new ArrayList<>();
  /**
   * The 1-based page sent as the pageNumber parameter: raised before a load-more and lowered again
   * when that request fails, so a retry asks for the same page.
   */
  private int pageNumber = 1;
  /**
   * Set from the server's lastPage flag, and forced to true when that flag cannot be read; while
   * true, onLoad fetches nothing.
   */
  private Boolean lastPage = false;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState, R.layout.activity_message);
  }

  @Override protected void initActionBar() {
    tvTitle.setText("消息");
    // INVISIBLE keeps the person button's space in the action bar, while GONE removes the search
    // button entirely.
    imgbPerson.setVisibility(View.INVISIBLE);
    imgbSearch.setVisibility(View.GONE);
  }

  @Override protected void findView() {
    mSwipeRefreshLayout.setOnLoadListener(this);
    mSwipeRefreshLayout.setOnRefreshListener(this);
    mListview.setDivider(new ColorDrawable(0xffd2d2d2));
    mListview.setDividerHeight(2);
    // The list stays hidden behind the progress view until the first reply or error arrives; both
    // callbacks reverse this.
    mListview.setVisibility(View.GONE);
    rtlyLoadprogress.setVisibility(View.VISIBLE);
  }

  @Override protected void initData() {
    adapter = new MessageAdapter(mContext, mListview, items);
    mListview.setAdapter(adapter);
  }

  @Override protected void addListener() {
    mListview.setOnItemClickListener(new MessageItemClickListener());
  }

  @OnClick(R.id.imgb_actionbar_back) public void onClick() {
    finish();
  }

  @Override protected void onStart() {
    super.onStart();
    // Runs on every start, not only the first, so coming back to this screen refetches from the
    // first page.
    onRefresh();
  }

  @Override public void onLoad() {
    // Example: after page 2 loaded with lastPage false, a pull-up sets pageNumber to 3 and
    // requests page 3. When lastPage is true, the else branch only clears the loading spinner,
    // which would otherwise keep spinning.
    if (!lastPage) {
      pageNumber++;
      initServices();
    } else {
      mSwipeRefreshLayout.setLoading(false);
    }
  }

  @Override public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("MessageActivity");
    MobclickAgent.onResume(this);
  }

  @Override public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("MessageActivity");
    MobclickAgent.onPause(this);
  }

  @Override public void onRefresh() {
    // A refresh always restarts at page 1 and clears lastPage, so paging can resume even after the
    // last page was reached.
    pageNumber = 1;
    lastPage = false;
    initServices();
  }

  private void initServices() {
    // Drops an earlier request with the same tag, so only the newest request's reply updates the
    // list and the page count.
    NwMLearningApplication.getInstance().getRequestQueue().cancelAll("MessageActivity");
    StringRequest request = new StringRequest(Request.Method.POST, ApiClient.getFindMessageByUseridURL(),
        new Response.Listener<String>() {
          @Override public void onResponse(String response) {
            handleResponse(response);
          }

          public void handleResponse(String response) {
            logger.i("MessageActivity : " + response);
            mListview.setVisibility(View.VISIBLE);
            rtlyLoadprogress.setVisibility(View.GONE);
            // Both spinners are stopped before the outcome is checked, whichever gesture started
            // the request.
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setLoading(false);
            // This exact body is treated as a failure even though the request itself succeeded.
            if (response.equals("Error:null")) {
              showToast("数据获取失败");
              // The guard keeps pageNumber at 1 or above; a failed refresh of page 1 leaves it at
              // 1.
              if (pageNumber > 1) pageNumber--;
            } else {
              Map<String, Object> map = Converter.string2Map(response);
              int code = CheckUtil.getInt1(map, "code");
              // Only code 1 counts as success; any other code shows the server's message text in
              // the toast.
              if (code == 1) {
                parseMessages(response);
              } else {
                showToast("获取数据失败：" + CheckUtil.getString(map, "message"));
                if (pageNumber > 1) pageNumber--;
              }
            }
          }
        },
        new Response.ErrorListener() {
          @Override public void onErrorResponse(VolleyError error) {
            showToast("获取数据失败，请检查网络是否连接");
            // A network error rolls back the page and resets the views just as a failed reply
            // does.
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
        requestMap.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance()
            .getPrefHelper().read("_userId")));
        requestMap.put("_token",
            CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
        requestMap.put("pageNumber", String.valueOf(pageNumber));
        return requestMap;
      }
    };
    // This tag must match the string given to cancelAll, or older requests would not be cancelled.
    request.setTag("MessageActivity");
    NwMLearningApplication.getInstance().getRequestQueue().add(request);
  }

  /**
   * 解析消息
   *
   * @param response
   */
  private void parseMessages(String response) {
    Map<String, Object> map1, map2;
    List<Map<String, Object>> mMessages;
    // Any failure reading data or lastPage marks the list as finished, so further pull-ups stop
    // asking the server.
    try {
      map1 = Converter.string2Map(CheckUtil.getString(Converter.string2Map(response), "data"));
      lastPage = Converter.object2Boolean(map1.get("lastPage"));
    } catch (Exception e) {
      e.printStackTrace();
      lastPage = true;
    }
    // The list is parsed again from the full response, independently of the lastPage step above.
    map1 = Converter.string2Map(response);
    map2 = Converter.string2Map(CheckUtil.getString(map1, "data"));
    mMessages = Converter.string2ListMap(CheckUtil.getString(map2, "list"));
    // Only a non-empty list reaches the adapter, passed together with the current pageNumber; an
    // empty or missing list leaves the adapter untouched.
    if (mMessages != null && mMessages.size() > 0) {
      adapter.upData(mMessages, pageNumber);
    }
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key finishes the activity, but the event is still passed on to the superclass.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finish();
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * 消息点击事件
   */
  class MessageItemClickListener implements AdapterView.OnItemClickListener {
    @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
      Map<String, Object> map = (Map<String, Object>) adapterView.getItemAtPosition(i);
      // The bundle carries this class under fromClass and the whole message map under data for the
      // detail screen.
      Bundle bundle = new Bundle();
      bundle.putSerializable("fromClass", MessageActivity.class);
      bundle.putSerializable("data", (Serializable) map);
      // moduleId selects the screen: 0 text, 1 lesson, 2 live, 3 activity, 4 schoolmates; for
      // example, 2 opens LiveDetailsActivity. Any other value opens nothing.
      switch (Converter.object2Integer(map.get("moduleId"))){
        case 0:
          startActivity(JpushOfText.class,bundle);
          break;
        case 1:
          startActivity(LessonDetailsActivity.class,bundle);
          break;
        case 2:
          startActivity(LiveDetailsActivity.class,bundle);
          break;
        case 3:
          startActivity(ActiveDetailsActivity.class,bundle);
          break;
        case 4:
          startActivity(SchoolMatesDetailsActivity.class,bundle);
          break;
      }
    }
  }
}
