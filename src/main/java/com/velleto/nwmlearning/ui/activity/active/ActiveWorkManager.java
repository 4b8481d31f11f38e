/*
 * Lists the works that belong to one activity id and lets the user open, delete or add works.
 * Works come from the server one page at a time through Volley POST requests. Pull-to-refresh
 * resets to page 1, and pull-up asks for the next page while the server has not reported the last
 * page. pageNumber, lastPage, dataList, allData and the adapter are shared by the request
 * callbacks and the list listeners. Deletion asks for confirmation first, and the add button opens
 * a bottom dialog that picks the editor type.
 */
package com.velleto.nwmlearning.ui.activity.active;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.ActiveWorkManagerAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.ui.activity.EditorExampleActivity;
import com.velleto.nwmlearning.ui.activity.WebViewActivity;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;
import com.velleto.nwmlearning.utils.AdLog;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.DensityUtil;
import com.velleto.nwmlearning.utils.ScreenUtils;
import com.velleto.nwmlearning.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The refresh and load callbacks from PullUpSwipeRefreshLayout drive the paging through onRefresh
 * and onLoad.
 */
public class ActiveWorkManager extends AppCompatActivity implements  SwipeRefreshLayout.OnRefreshListener,
        PullUpSwipeRefreshLayout.OnLoadListener {

    protected AdLog logger = AdLog.clog();
    @BindView(R.id.imgb_actionbar_back)
    ImageButton imgbActionbarBack;
    @BindView(R.id.tv_actionbar_title101)
    TextView tvActionbarTitle101;
    @BindView(R.id.imgb_actionbar_search101)
    ImageButton imgbActionbarSearch101;
    @BindView(R.id.add_works)
    TextView addWorks;
    @BindView(R.id.imgb_actionbar_person101)
    ImageButton imgbActionbarPerson101;

    @BindView(R.id.imgb_actionbar_back101)
    ImageButton imgbActionbarBack101;
    @BindView(R.id.tv_learning_maina101)
    TextView tvLearningMaina101;
    @BindView(R.id.imgb_actionbar_scan)
    ImageButton imgbActionbarScan;
    @BindView(R.id.rv_new_scan_mainactivity)
    RelativeLayout rvNewScanMainactivity;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.rtly_swip_loadprogress)
    RelativeLayout rtlyLoadprogress;
    @BindView(R.id.swip_listview)
    SwipeMenuListView mListView;
    @BindView(R.id.pullUpSwipeRefreshLayout)
    PullUpSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Read from the launch intent, and -1 when the extra is absent. It is sent as activityId when
     * listing works and passed as courseId to the editor.
     */
    int activityId;
    private ActiveWorkManagerAdapter adapter;


    /**
     * The page the next list request asks for, counted from 1. onLoad raises it before the
     * request, and each failure path lowers it again, but never below 1. Example: on page 2 a
     * pull-up sets it to 3; if that request fails it returns to 2, so the next pull-up retries
     * page 3.
     */
    int pageNumber = 1;
    /**
     * Taken from the server's lastPage flag. While true, onLoad sends no request.
     */
    private Boolean lastPage = false;
    private List<Map<String, Object>> dataList = new ArrayList<>();
    /**
     * The list the swipe-menu handler indexes by row position.
     */
    private List<Map<String, Object>> allData = new ArrayList<>();

    AlertDialog editorTypeDialog;
    /**
     * Gives every row one swipe item with a red background, 100 dp wide, showing the delete icon.
     */
    SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem openItem = new SwipeMenuItem(
                    ActiveWorkManager.this);
            openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                    0x3F, 0x25)));
            openItem.setWidth(DensityUtil.dp2px(ActiveWorkManager.this, 100));
            openItem.setIcon(R.drawable.delete);
            menu.addMenuItem(openItem);
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_manager);
        // Must follow setContentView, because the binder looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        activityId = intent.getIntExtra("activityId", -1);

        // findView creates the adapter, so it must run before initData starts a request whose
        // response calls adapter.upData.
        findView();
        initData();
    }

    protected void findView() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setOnLoadListener(this);
        mListView.setDivider(new ColorDrawable(0x00ffffff));
        mListView.setDividerHeight(DensityUtil.dp2px(this, 10));
        imgbActionbarSearch101.setVisibility(View.GONE);
        tvActionbarTitle101.setText("作品管理");
        // The list stays hidden behind the loading layout until the first response or error
        // arrives; both callbacks swap them back.
        mListView.setVisibility(View.GONE);
        rtlyLoadprogress.setVisibility(View.VISIBLE);
        imgbActionbarSearch101.setVisibility(View.GONE);
        imgbActionbarPerson101.setVisibility(View.GONE);
        addWorks.setVisibility(View.VISIBLE);
        tvActionbarTitle101.setText("作品管理");
        mListView.setOnItemClickListener(new ItemClickListener());
        mListView.setOnItemLongClickListener(new ItemLongClickListener());
        mListView.setOnMenuItemClickListener(new MenuItemClickListener());
        mListView.setMenuCreator(swipeMenuCreator);
        mListView.setDivider(new ColorDrawable(0xffD2D2D2));
        mListView.setDividerHeight(2);
        // parseWorks later reassigns dataList, so new pages reach the adapter through upData, not
        // through this list reference.
        adapter = new ActiveWorkManagerAdapter(this, dataList);
        mListView.setAdapter(adapter);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking: onPageStart here pairs with onPageEnd in onPause under the same
        // page name.
        MobclickAgent.onPageStart("ActiveWorkManager");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ActiveWorkManager");
        MobclickAgent.onPause(this);
    }

    protected void initData() {
        loadWorks();

    }


    /**
     * Sends one list request for the current pageNumber and activityId. The response callback
     * parses it or rolls back the page number.
     */
    private void loadWorks() {

        // Cancels any list request still queued under this tag, so only the newest page request
        // delivers its response.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("ActiveWorkManager");

        StringRequest getWorksRequest = new StringRequest(Request.Method.POST, ApiClient.getAllWorksURL(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleWorksResponse(response);
            }

            public void handleWorksResponse(String response) {
                logger.i("ActiveWorkManager : "+response);
                // Every response, good or bad, first hides the loading layout and stops both the
                // refresh and the load spinners.
                rtlyLoadprogress.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setLoading(false);
                // A reply equal to "Error:null" counts as a failure. Stepping pageNumber back lets
                // the next pull-up request the same page again.
                if (response.equals("Error:null")) {
                    ToastUtils.showToast("数据获取失败");
                    if (pageNumber > 1) pageNumber--;
                    return;
                }
                Map<String, Object> map = Converter.string2Map(response);
                // Only a code of 1 leads to parsing; any other code shows the failure toast and
                // rolls back the page.
                if (CheckUtil.getInt1(map, "code") == 1) {
                    parseWorks(response);
                } else {
                    ToastUtils.showToast("数据获取失败");
                    if (pageNumber > 1) pageNumber--;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                ToastUtils.showToast("数据获取失败，请检查网络是否连接");
                if (pageNumber > 1) pageNumber--;
                rtlyLoadprogress.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setLoading(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Each request carries the stored user id and token, plus the page number and
                // activity id below.
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));

                params.put("pageNumber", String.valueOf(pageNumber));
                params.put("activityId", String.valueOf(activityId));

                return params;
            }
        };
        // The tag is what cancelAll matches at the start of the next loadWorks.
        getWorksRequest.setTag("ActiveWorkManager");
        NwMLearningApplication.getInstance().getRequestQueue().add(getWorksRequest);
    }

    /**
     * Reads the "data" field as a string, parses that again as a map, then takes lastPage and the
     * "list" field from it.
     */
    private void parseWorks(String response) {

        Map<String, Object> map1 = Converter.string2Map(response);
        Map<String, Object> map = Converter.string2Map(CheckUtil.getString(map1, "data"));
        if (map != null) {
            try {
                lastPage = Converter.object2Boolean(map.get("lastPage"));
            } catch (Exception e) {
                e.printStackTrace();
                // If the flag cannot be read, the list is treated as finished, so pull-up stops
                // requesting.
                lastPage = true;
            }
            dataList = Converter.string2ListMap(CheckUtil.getString(map, "list"));
            // lastPage is already updated at this point, even when the list fails to parse and the
            // adapter is left unchanged.
            if (dataList == null) {return;}
            // An empty list skips upData after page 1. On page 1, the adapter and allData both
            // become that list, even when it is empty.
            if (dataList.size() > 0 || pageNumber == 1) {
                adapter.upData(dataList, pageNumber);
            }
            if (pageNumber == 1) {
                // On page 1 allData is the same list object as dataList, which upData also
                // appends later pages to.
                allData = dataList;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the activity, but the key event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRefresh() {
        // Resetting lastPage lets pull-up load pages again after a refresh reached the end.
        pageNumber = 1;
        lastPage = false;
        loadWorks();
    }


    @Override
    public void onLoad() {
        // At the last page, only the load spinner is stopped and no request is sent.
        if (!lastPage) {
            pageNumber++;
            loadWorks();
        } else {
            mSwipeRefreshLayout.setLoading(false);
        }
    }
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            // The row's map comes from the adapter, and the whole map is passed as Serializable to
            // WebViewActivity, together with this class as fromClass.
            Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
            String workId = CheckUtil.getString(map, "id");

            Bundle bundle = new Bundle();
            bundle.putSerializable("fromClass", ActiveWorkManager.class);
            bundle.putSerializable("data", (Serializable) map);
            startActivity(WebViewActivity.class, bundle);
        }
    }

    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            // Position and workId are captured as finals for the confirm callback, and deletion
            // starts only after "确认" is pressed.
            Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);

            final String workId = CheckUtil.getString(map, "id");
            new AlertDialog.Builder(ActiveWorkManager.this).setTitle("提示:").setMessage("是否删除此作品?")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteWork(position, workId);
                        }
                    }).create().show();
            // Returning true consumes the long press, so releasing does not also open the work.
            return true;
        }
    }

    class MenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
            // Unlike the long press, which asks the adapter, the swipe menu looks the work up in
            // allData by row position.
            Map<String, Object> map = allData.get(position);
            final String workId = CheckUtil.getString(map, "id");
            new AlertDialog.Builder(ActiveWorkManager.this).setTitle("提示:").setMessage("是否删除此作品?")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteWork(position, workId);
                        }
                    }).create().show();


            // In SwipeMenuListView, returning false closes the swipe menu once the item is
            // clicked.
            return false;
        }
    }

    /**
     * Both ids are wired to this method by the generated binder's debouncing listeners.
     */
    @OnClick({R.id.imgb_actionbar_back, R.id.add_works})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgb_actionbar_back:
                finish();
                break;
            case R.id.add_works:
                showEditorTypeDialog();
                break;
        }
    }

    /**
     * Shared by all three dialog buttons. Type 1 opens the text-and-photo editor, type 2 the video
     * editor, and both pass activityId as courseId. Each choice dismisses editorTypeDialog, which
     * showEditorTypeDialog assigns before any button can be pressed.
     */
    class EditorTypeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putInt("courseId", activityId);
            switch (view.getId()) {

                case R.id.btn_editor_dialog_textPhoto: {
                    bundle.putInt("type", 1);
                    startActivity(EditorExampleActivity.class, bundle);
                    editorTypeDialog.dismiss();
                }
                break;
                case R.id.btn_editor_dialog_video: {
                    bundle.putInt("type", 2);
                    startActivity(EditorExampleActivity.class, bundle);
                    editorTypeDialog.dismiss();
                }
                break;
                case R.id.btn_editor_dialog_cancel: {
                    editorTypeDialog.dismiss();
                }
                break;


            }
        }
    }


    private void showEditorTypeDialog() {

        // Inflated with no parent, because the layout is installed straight into the dialog window
        // below.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.editor_type_dialog, null);
        dialogView.findViewById(R.id.btn_editor_dialog_textPhoto).setOnClickListener(new EditorTypeClickListener());
        dialogView.findViewById(R.id.btn_editor_dialog_video).setOnClickListener(new EditorTypeClickListener());
        dialogView.findViewById(R.id.btn_editor_dialog_cancel).setOnClickListener(new EditorTypeClickListener());


        editorTypeDialog = new AlertDialog.Builder(this).create();
        // An AlertDialog builds its own content on show, so the custom view is set on the window
        // only after show; set earlier it would be replaced.
        editorTypeDialog.show();
        editorTypeDialog.getWindow().setContentView(dialogView);

        Window window = editorTypeDialog.getWindow();
        //设置窗口出现的位置
        window.setGravity(Gravity.BOTTOM);
        //设置窗口背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置窗口动画
        window.setWindowAnimations(R.style.Theme_headPortrait_dialogAnimation);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The dialog spans the full width and three-sevenths of the screen height, using integer
        // division: a 1920 px screen gives 1920 * 3 / 7 = 822 px.
        params.height = ScreenUtils.getScreenHeight(this) * 3 / 7;
        window.setAttributes(params);
    }

    /**
     * Asks the server to delete one work. On success the row at position is removed locally
     * through adapter.delItem, with no list reload; on failure only a toast is shown.
     */
    private void deleteWork(final int position, final String workId) {
        // Cancels any pending delete under this tag before adding the new one.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("DelActiveWorkManager");
        StringRequest getWorksRequest = new StringRequest(Request.Method.POST, ApiClient.getDelWorkByIdURL(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleDeleteResponse(response);
            }

            public void handleDeleteResponse(String response) {
                if (response.equals("Error:null")) {
                    ToastUtils.showToast("删除失败");
                    return;
                }
                Map<String, Object> map = Converter.string2Map(response);
                if (CheckUtil.getInt1(map, "code") == 1) {
                    adapter.delItem(position);
                } else {
                    ToastUtils.showToast("删除失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                ToastUtils.showToast("删除失败，请检查网络是否连接");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                // The work is identified only by its id; position is used only locally after
                // success.
                params.put("workId", workId);
                return params;
            }
        };
        // Uses a separate tag so that deletes and list loads do not cancel each other.
        getWorksRequest.setTag("DelActiveWorkManager");
        NwMLearningApplication.getInstance().getRequestQueue().add(getWorksRequest);
    }

    /*
            * 启动Activity的跳转方法
            */
    protected void startActivity(Class<?> toClass, Bundle bundle) {
        // Overload of the framework startActivity that wraps the target class in an Intent. A null
        // bundle starts it with no extras.
        Intent mIntent = new Intent(this, toClass);
        if (bundle != null)
            mIntent.putExtras(bundle);
        startActivity(mIntent);
    }
}
