/*
 * Shows a live course's details and lets the user apply, enter the classroom, like, collect, rate
 * and share it. onCreate takes a course id from QR or share extras; findView builds two list
 * headers and the two-tab adapter; initData reads the source class and data map for in-app entries
 * and sets placeholder texts. onStart and pull-to-refresh call initServices, whose response feeds
 * bindDetails, which fills liveInfo and courseMap and sets joined and hasCourse. Those fields gate
 * the apply button and footbar actions, and every request picks its courseId from the QR result,
 * the share id, or an entry-specific key of dataMap.
 */
package com.velleto.nwmlearning.ui.activity.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.LiveDetailsAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.base.BaseActivity;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.ui.activity.AdvertisingActivity;
import com.velleto.nwmlearning.ui.activity.MainActivity;
import com.velleto.nwmlearning.ui.activity.NewLoginActivity;
import com.velleto.nwmlearning.ui.activity.active.ActiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.person.MessageActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.IdealFaithActivity;
import com.velleto.nwmlearning.ui.fragment.learning.LearningCFragment;
import com.velleto.nwmlearning.ui.fragment.main.MainAFragment;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.DialogUtil;
import com.velleto.nwmlearning.utils.ScreenUtils;
import com.velleto.nwmlearning.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zxinsight.mlink.annotation.MLinkRouter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * LIVE 详情
 */
@MLinkRouter(keys = { "findLiveById" })
public class LiveDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * 点击事件类型
     */
    public interface Which {
        /**
         * Sent as the "genre" parameter of sendLikeOrCollect and compared against in its handlers;
         * the same string is the liveInfo key bindDetails reads for the initial like state.
         */
        String likeZanNum = "likeZanNum"; // 点赞类型

        String collectNum = "collectNum"; // 收藏类型

        /**
         * Sent as the "type" parameter through String.valueOf, so add goes out as "1" and cancel
         * as "2".
         */
        int type_add = 1; // 添加

        int type_cutdown = 2; // 取消
    }

    @BindView(R.id.imgb_actionbar_back)
    ImageButton imgbBack;

    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;

    @BindView(R.id.imgb_actionbar_search)
    ImageButton imgbSearch;

    @BindView(R.id.imgb_actionbar_person)
    ImageButton imgbShare;

    // Shown during the first load and hidden, with the list made visible, in both the success and
    // error handlers of initServices.
    @BindView(R.id.rtly_loadprogress)
    RelativeLayout rtlyLoadprogress; // 进度圈

    @BindView(R.id.pullUpSwipeRefreshLayout)
    PullUpSwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.expandableListview)
    UnClickGroupExpandableListView mExpandableListview; // 二级列表

    @BindView(R.id.imgv_lesson_details_footbar_evaluate)
    ImageView imgvFootbarEvaluate; // 底部bar评价

    // Its selected state mirrors whether the user has liked the live: set from likeZanNum in
    // bindDetails, changed only on a code 1 reply, and read by onClick to choose add or cancel.
    @BindView(R.id.imgv_lesson_details_footbar_opt)
    ImageView imgvFootbarOpt; // 底部bar点赞

    // Follows the same selected-state protocol as imgvFootbarOpt, driven by collectNum.
    @BindView(R.id.imgv_lesson_details_footbar_collect)
    ImageView imgvFootbarCollect; // 底部bar收藏

    @BindView(R.id.imgv_lesson_details_footbar_talk)
    ImageView imgvFootbarTalk; // 底部bar进入

    private ImageView coverImage; // 封面图

    private TextView titleView; // 标题

    private TextView stateView; // 状态

    private TextView teacherView; // 讲授老师

    private TextView timeView; // 时间

    private TextView applyCountView; // 报名人数

    private TextView applyButton; // 报名按钮

    private RatingBar headRatingBar; // head 评分

    private LinearLayout speakerLayout; // 主讲人布局

    private TextView evaluationCountView; // 评价人数

    private TextView authorView; // author

    // Handed to the adapter at construction; later content reaches the adapter through upData in
    // bindDetails, not through this list.
    private List<List<Map<String, Object>>> childItems = new ArrayList<>(); // 二级列表child数据

    private LiveDetailsAdapter detailsAdapter; // 二级列表adapter

    // Null for share-link and QR entries, because initData reads it only when both courseId and
    // qrCodeResult are null.
    private Class<?> sourceClass; // 源acticity的class

    // Stays an empty map for share and QR entries; otherwise the request builders read itemId,
    // sendId, linkAddress or id from it depending on sourceClass.
    private Map<String, Object> dataMap = new HashMap<>(); // 传入的数据

    // Parsed from the "course" string of the detail response; holds title, picture, scores,
    // teacher and refer texts, and is passed whole to the classroom screen.
    private Map<String, Object> courseMap = new HashMap<>(); // 请求后的数据

    // The whole "data" object of the last detail response; uploadComment reads daFenRenNum from
    // it.
    private Map<String, Object> liveInfo = new HashMap<>();

    // Two group titles; bindDetails builds exactly two child groups to match, group 0 with
    // teacherRefer and group 1 with courseRefer.
    private String[] tabTitles = new String[] { "讲师介绍", "LIVE简介" }; // tab标题

    private String qrCodeResult; // 扫描二维码结果

    private Dialog evaluateDialog;

    private String assessContent; // 评价内容

    private Integer starNum; // 评价星级

    private EditText evaluateEditText; // 评论Edittext

    private RatingBar evaluateRatingBar; // 评论RatingBar

    private String courseId; // 课程id

    // Set true by bindDetails when joinLive is 1 or by a successful applyLive; nothing in this
    // class sets it back to false.
    private Boolean joined = false; //是否报名过

    // Set once courseMap parses non-null; until then the header apply button and share do nothing
    // and the footbar enter action only warns.
    private Boolean hasCourse = false; //是否有课程详情

    // Becomes true once a comment has been queued from the dialog and blocks further submissions
    // for the life of this activity.
    private boolean commented = false;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        // 获取扫描二维码结果
        qrCodeResult = getIntent().getStringExtra("QR_CODE_RESULT");
        // String concatenation logs "null" when the extra is absent.
        Log.d("LiveDetailsActivity", qrCodeResult + "-->onCreate");
        // qrCodeResult is read before this call so it is already set for any setup the base class
        // performs; courseId is read only after it.
        super.onCreate(savedInstanceState, R.layout.activity_live_livedetails);
        Intent intent = getIntent();
        //是否为分享进来
        if (intent != null) {
            // A non-null courseId marks a share-link entry and outranks the dataMap lookups in the
            // request builders.
            courseId = intent.getStringExtra("courseId");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟数据统计_StartPage_页面开始_统计页面ID
        MobclickAgent.onPageStart("LiveDetailsActivity");
        // 友盟数据统计_应用会话关联数据统计
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟数据统计_EndPage_页面结束_统计页面ID
        MobclickAgent.onPageEnd("LiveDetailsActivity");
        // 友盟数据统计_应用会话关联数据统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initActionBar() {
        tvTitle.setText("LIVE详情");
        imgbSearch.setVisibility(View.GONE);
        // The "person" button is reused for sharing; onClick handles its id in the share case.
        imgbShare.setImageResource(R.mipmap.actionbar_share);
    }

    @Override
    protected void findView() {
        // 设置顶部下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Inflated without a parent so it can be a list header; its layout params are replaced
        // below with AbsListView params.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.head_tinylesson_lessondetails, null);
        coverImage = (ImageView) headView.findViewById(R.id.imgv_head_tinylesson_lessondetails_image);
        titleView = (TextView) headView.findViewById(R.id.tv_head_tinylesson_lessondetails_titel);
        stateView = (TextView) headView.findViewById(R.id.tv_head_tinylesson_lessondetails_putin_lessonlist);
        // Hides a details element of the shared head layout that this screen does not fill.
        headView.findViewById(R.id.main_fragment_a_listview_item_details).setVisibility(View.GONE);
        mExpandableListview.addHeaderView(headView, null, true);

        //二级列表头视图
        View head_view = LayoutInflater.from(mContext).inflate(R.layout.head_live_livedetails_header2, null);
        teacherView = (TextView) head_view.findViewById(R.id.tv_livedetails_head2_name);
        authorView = (TextView) head_view.findViewById(R.id.tv_livedetails_head2_name2);
        timeView = (TextView) head_view.findViewById(R.id.tv_livedetails_head2_time);
        applyCountView = (TextView) head_view.findViewById(R.id.tv_livedetails_head2_apply_count);
        applyButton = (TextView) head_view.findViewById(R.id.tv_livedetails_head2_apply);
        evaluationCountView = (TextView) head_view.findViewById(R.id.tv_livedetails_head2_evaluationcount);
        headRatingBar = (RatingBar) head_view.findViewById(R.id.rb_livedetails_head2_evaluation);
        speakerLayout = (LinearLayout) head_view.findViewById(R.id.ll_zhujiangren);
        //加入二级列表
        mExpandableListview.addHeaderView(head_view, null, true);

        //二级列表自定义适配器并设置适配器
        detailsAdapter = new LiveDetailsAdapter(mContext, mExpandableListview, tabTitles, childItems);
        // Both headers are added before setAdapter, the order ListView requires on platform
        // versions before 4.4.
        mExpandableListview.setAdapter(detailsAdapter);

        //第一个listview设置高度
        int h = ScreenUtils.getScreenWidth((Activity) mContext) * 9 / 16;
        headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
        //第二个listview设置高度
        int count = 1;
        // With count 1 the info header is a quarter plus an eighth of the screen height, e.g. 1920
        // gives 480 + 240 = 720 px; each term is truncated separately.
        int h2 = Utils.getScreenHeight(mContext) / 4 * count + Utils.getScreenHeight(mContext) / 4 / 2;
        head_view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h2));

        // listview加载
        rtlyLoadprogress.setVisibility(View.VISIBLE);
        mExpandableListview.setVisibility(View.GONE);
        speakerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        //不是分享进来的
        if (courseId == null && qrCodeResult == null) {
            // 获取传递数据和源class
            sourceClass = (Class<?>) getIntent().getSerializableExtra("fromClass");
            // The extra must be a serializable map, since the request builders read string keys
            // from it.
            dataMap = (Map<String, Object>) getIntent().getSerializableExtra("data");
        }

        //设置默认值
        titleView.setText("");
        // Placeholders shown until bindDetails overwrites them; stateView keeps this in-progress
        // look if courseState is a number other than 1, 2 or 3.
        stateView.setBackgroundResource(R.drawable.my_shape_file_titlecolor);
        stateView.setText("正在进行");
        teacherView.setText("");
        timeView.setText("");
        applyCountView.setText("0");
        applyButton.setText("报名");
    }


    @Override
    protected void addListener() {
        // The apply button lives in an inflated header, not the bound layout, so it gets its own
        // listener instead of the annotated onClick.
        applyButton.setOnClickListener(new EnterOrApplyClickListener());
    }

    /**
     * 根据不同状态进入报名或进入LIVE
     */
    class EnterOrApplyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //有课程详情
            if (hasCourse && joined) {
                // 获取传递的数据和设置请求类型
                Bundle bundle = new Bundle();
                // The header button passes WhichWindow 0, while the footbar enter action passes 2
                // with the same course data.
                bundle.putSerializable("data", (Serializable) courseMap);
                bundle.putInt("WhichWindow", 0);
                // 跳转到直播教室
                startActivity(LiveClassroomActivity.class, bundle);
            } else if (hasCourse && !joined) {
                // With no course details loaded neither branch runs, so the click is ignored.
                applyLive();
            }
        }
    }


    // The ids listed here are the ones the view binder wires to this method; each click dispatches
    // on the view id below.
    @OnClick({R.id.imgb_actionbar_back, R.id.imgb_actionbar_person,
            R.id.rtly_lesson_details_footbar_evaluate, R.id.rtly_lesson_details_footbar_collect,
            R.id.rtly_lesson_details_footbar_opt, R.id.rtly_lesson_details_footbar_talk})
    public void onClick(View v) {
        switch (v.getId()) {
            // 评价
            case R.id.rtly_lesson_details_footbar_evaluate:
                showEvaluateDialog();
                break;
            // 点赞
            case R.id.rtly_lesson_details_footbar_opt:
                // The current selected state picks the request type, e.g. an unselected like icon
                // sends type 1 with genre likeZanNum; the icon changes only when the server
                // answers with code 1.
                if (!imgvFootbarOpt.isSelected()) {
                    sendLikeOrCollect(Which.type_add, Which.likeZanNum);
                } else {
                    sendLikeOrCollect(Which.type_cutdown, Which.likeZanNum);
                }
                break;
            // 收藏
            case R.id.rtly_lesson_details_footbar_collect:
                if (!imgvFootbarCollect.isSelected()) {
                    sendLikeOrCollect(Which.type_add, Which.collectNum);
                } else {
                    sendLikeOrCollect(Which.type_cutdown, Which.collectNum);
                }
                break;
            // 进入
            case R.id.rtly_lesson_details_footbar_talk:
                //有课程详情，已报名
                if (hasCourse && joined) {
                    Bundle bundle = new Bundle();
                    // Unlike the header button, this path warns whenever either flag is false,
                    // including when details have not loaded.
                    bundle.putSerializable("data", (Serializable) courseMap);
                    bundle.putInt("WhichWindow", 2);
                    startActivity(LiveClassroomActivity.class, bundle);
                } else {
                    showToast("您还未报名，请先报名");
                }
                break;
            // 返回
            case R.id.imgb_actionbar_back:
                // When the screen was opened from AdvertisingActivity, back also launches
                // NewLoginActivity before finishing; onKeyDown applies the same rule to the
                // hardware back key.
                if (sourceClass == AdvertisingActivity.class) {
                    startActivity(new Intent(this, NewLoginActivity.class));
                }
                finish();
                break;
            // 分享
            case R.id.imgb_actionbar_person:
                // Sharing is ignored until course details have loaded.
                if (hasCourse) {
                    //获取课程图片路径
                    final String pictureURL = CheckUtil.getString(courseMap, "picture");
                    // The cover bitmap is loaded first so it can be attached to the share card;
                    // the progress dialog spans the load.
                    ImageLoader.getInstance().loadImage(pictureURL, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            DialogUtil.showProgressDialog(mContext, "请稍候...");
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            DialogUtil.disMissProgress();
                            // A failed load still shares, and shareLive substitutes the default
                            // icon for the null bitmap.
                            shareLive(null);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            DialogUtil.disMissProgress();
                            shareLive(bitmap);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            // A cancelled load dismisses the dialog without sharing.
                            DialogUtil.disMissProgress();
                        }
                    });
                }

                break;
        }
    }


    /**
     * 分享live
     */
    private void shareLive(Bitmap image) {
        // 获取课程标题和推荐词
        String title_course = CheckUtil.getString(courseMap, "title");
        String refer_course = CheckUtil.getString(courseMap, "courseRefer");
        //处理加载不到图片的情况
        UMImage umImage;
        // A null image means the load failed; the share card then uses the bundled default icon.
        if (image == null) {
            umImage = new UMImage(mContext, R.drawable.icon_default);
        } else {
            umImage = new UMImage(mContext, image);
        }
        // 微信分享
        ShareAction shareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
        // 标题栏判空
        title_course = CheckUtil.isBlank(title_course) ? "　" : title_course;
        // 推荐词判空
        refer_course = CheckUtil.isBlank(refer_course) ? "　" : refer_course;
        // 准备 weburl
        UMWeb web = new UMWeb("http://learning.example/mobileLearn/wx/findLiveById?courseId=" + CheckUtil.getString(courseMap, "id"), title_course, refer_course, umImage);
        // Results arrive in shareListener; onActivityResult forwards activity results to
        // UMShareAPI so these callbacks can be delivered.
        shareAction.withMedia(web).setCallback(shareListener).open();
    }

    /**
     * 友盟分享回调监听
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            logger.i("plat : platform" + platform);
            // The favorites target reports a collect success; every other platform reports a share
            // success.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * 分享失败的回调
         * @param platform 平台类型
         * @param t  错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The toast shows for every failure; the cause is logged only when a throwable is
            // present.
            Toast.makeText(mContext, " 分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                logger.i("plat : throw:" + t.getMessage());
            }
        }

        /**
         * 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share SDK after the base handling, whatever the request
        // code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        logger.i("plat : onActivityResult");
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh re-runs the detail request, whose handlers also stop the refreshing
        // spinner.
        initServices();
    }

    @Override
    protected void onStart() {
        super.onStart();
        logger.i("123321 = " + sourceClass);
        Log.d("LiveDetailsActivity", qrCodeResult + "-->onStart");
        // Runs on every start, so the details are fetched again each time the screen becomes
        // visible, e.g. after returning from the classroom.
        initServices();
    }

    /**
     * 获取请求的数据
     */
    private void initServices() {
        // 根据源进入的acitity选择显示哪些参数
        mRequestQueue.cancelAll("LiveDetailsActivity");
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, ApiClient.getFindClassdetailsByLessonid(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                logger.i("LiveDetailsActivity : getRequestData() = " + response);
                // Both the refresh and load-more indicators of the custom layout are stopped; the
                // error path stops only refreshing.
                mSwipeRefreshLayout.setRefreshing(false);
                rtlyLoadprogress.setVisibility(View.GONE);
                mExpandableListview.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setLoading(false);
                // A body equal to "Error:null" is treated as a failed fetch before any parsing.
                if (response.equals("Error:null")) {
                    showToast("数据获取失败");
                } else {
                    Map<String, Object> responseMap = Converter.string2Map(response);
                    // An unparsable or empty body shows no message and leaves the previous data on
                    // screen.
                    if (responseMap != null && responseMap.size() > 0) {
                        int code = CheckUtil.getInt1(responseMap, "code");
                        if (code == 1) {
                            // This local dataMap shadows the field; the intent data in the field
                            // is untouched and only the response's "data" object is bound.
                            Map<String, Object> dataMap = Converter.string2Map(CheckUtil.getString(responseMap, "data"));
                            if (dataMap != null && dataMap.size() > 0) {
                                //绑定数据
                                bindDetails(dataMap);
                            }
                        } else {
                            showToast("数据获取失败");
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("数据获取失败，请检查网络是否连接");
                mSwipeRefreshLayout.setRefreshing(false);
                rtlyLoadprogress.setVisibility(View.GONE);
                mExpandableListview.setVisibility(View.VISIBLE);

            }
        }) {
            // Volley calls this when it builds the request body, so it reads the fields as they
            // are at send time.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("_userId", CheckUtil.reform(mPrefHelper.read("_userId")));
                params.put("_token", CheckUtil.reform(mPrefHelper.read("_token")));
                //扫描二维码进来
                if (qrCodeResult != null) {
                    params.put("courseId", qrCodeResult);
                //分享进来
                } else if (courseId != null) {
                    params.put("courseId", courseId);
                } else if (sourceClass == MainActivity.class) {
                    params.put("courseId", CheckUtil.getString(dataMap, "itemId"));
                } else if (sourceClass == MessageActivity.class) {
                    params.put("courseId", CheckUtil.getString(dataMap, "sendId"));
                } else if (sourceClass == LearningCFragment.class || sourceClass == IdealFaithActivity.class
                        || sourceClass == ActiveDetailsActivity.class
                        || sourceClass == MainAFragment.class) {
                    params.put("courseId", CheckUtil.getString(dataMap, "linkAddress"));
                } else if (sourceClass == AdvertisingActivity.class) {
                    // The advertising entry passes the course id in a separate ADVERTIS extra
                    // instead of in dataMap.
                    params.put("courseId", (String) getIntent().getSerializableExtra("ADVERTIS"));
                }
                else {
                    params.put("courseId", CheckUtil.getString(dataMap, "id"));
                }
                return params;
            }
        };
        mStringRequest.setTag("LiveDetailsActivity");
        mRequestQueue.add(mStringRequest);

    }

    /**
     * 绑定数据
     */
    private void bindDetails(Map<String, Object> dataMap) {
        // Kept whole for uploadComment, which reads daFenRenNum from it.
        liveInfo = dataMap;
        //取得评价人数
        if (CheckUtil.getInt(liveInfo, "daFenRenNum") != null) {
            // e.g. daFenRenNum 12 shows "(12份评价)"; a missing value shows "(0份评价)".
            evaluationCountView.setText("("
                    + CheckUtil.getInt(liveInfo, "daFenRenNum")
                    + "份评价)");
        } else {
            evaluationCountView.setText("(0份评价)");
        }

        //是否点赞
        if (CheckUtil.getInt1(liveInfo, "likeZanNum") == 1) {
            imgvFootbarOpt.setSelected(true);
        } else {
            imgvFootbarOpt.setSelected(false);
        }

        //是否收藏
        if (CheckUtil.getInt1(liveInfo, "collectNum") == 1) {
            imgvFootbarCollect.setSelected(true);
        } else {
            imgvFootbarCollect.setSelected(false);
        }

        //取得报名人数
        if (CheckUtil.getInt(liveInfo, "userNum") != null) {
            applyCountView.setText(CheckUtil.getString(liveInfo, "userNum"));
        } else {
            applyCountView.setText("0");
        }

        //是否报名
        if (CheckUtil.getInt1(liveInfo, "joinLive") == 1) {
            // joined is only raised here, so once true the apply button keeps leading into the
            // classroom on later refreshes.
            applyButton.setText("进入LIVE");
            joined = true;
        } else {
            applyButton.setText("立即报名");
        }


        //取得course信息
        courseMap = Converter.string2Map(CheckUtil.getString(dataMap, "course"));
        if (courseMap != null) {
            hasCourse = true;
            //设置评分
            try {
                // A missing or non-numeric zhScore makes parseFloat throw, and the catch falls
                // back to a zero rating.
                headRatingBar.setRating(Float.parseFloat(CheckUtil.getString(courseMap, "zhScore")));
            } catch (Exception e) {
                e.printStackTrace();
                headRatingBar.setRating(Float.parseFloat("0"));
            }
            // Replaces the fixed "LIVE详情" action bar title with the course title.
            tvTitle.setText(CheckUtil.getString(courseMap, "title"));
            //设置课程名称
            titleView.setText(CheckUtil.getString(courseMap, "title"));
            //加载图片
            ImageLoaderHelper.setImageLoad(CheckUtil.getString(courseMap, "picture"), coverImage);
            //设置课程状态
            if (CheckUtil.getInt(courseMap, "courseState") == null) {
                stateView.setBackgroundResource(R.drawable.my_shape_file_graylight);
                stateView.setText("未知错误");
            } else {
                switch (CheckUtil.getInt1(courseMap, "courseState")) {
                    //预告
                    case 1:
                        //未开始
                        stateView.setBackgroundResource(R.drawable.my_shape_file_yellow);
                        stateView.setText("预告");
                        break;
                    //直播
                    case 2:
                        // 正在直播
                        stateView.setBackgroundResource(R.drawable.my_shape_file_titlecolor);
                        stateView.setText("正在进行");
                        break;
                    //回顾
                    case 3:
                        //已经结束
                        stateView.setBackgroundResource(R.drawable.my_shape_file_graylight);
                        stateView.setText("回顾");
                        break;
                }
            }

            // 讲授老师
            teacherView.setText(CheckUtil.getString(courseMap, "teacher"));
            // 时间
            timeView.setText(CheckUtil.getString(courseMap, "startTime"));
            // Author
            authorView.setText(CheckUtil.getString(courseMap, "author"));

            //绑定tab数据
            List<List<Map<String, Object>>> mapList = new ArrayList<>();
            // Builds two child groups in tab order, each a one-item list holding one key, matching
            // the two tabTitles.
            for (int i = 0; i < 2; i++) {
                List<Map<String, Object>> list_info = new ArrayList<>();
                Map<String, Object> map_info = new HashMap<>();
                if (i == 0) {
                    map_info.put("teacherRefer", CheckUtil.getString(courseMap, "teacherRefer"));
                } else {
                    map_info.put("courseRefer", CheckUtil.getString(courseMap, "courseRefer"));
                }
                list_info.add(map_info);
                mapList.add(i, list_info);
            }
            // Hands the adapter new data instead of changing childItems.
            detailsAdapter.upData(mapList, 1);
        }
    }


    /**
     * 提交报名
     */
    private void applyLive() {
        //弹出progressdialog
        DialogUtil.showProgressDialog(mContext, "正在报名...");
        // Cancelling by this tag keeps only the newest apply request alive if the button is
        // pressed again.
        mRequestQueue.cancelAll("LiveDetailsActivity:applyLive()");
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, ApiClient.getLiveApplyURL(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                logger.i("LiveDetailsActivity : applyLive() = " + response);
                DialogUtil.disMissProgress();
                mSwipeRefreshLayout.setLoading(false);

                if (response.equals("Error:null")) {
                    showToast("报名失败");
                } else {
                    Map<String, Object> map = Converter.string2Map(response);
                    int code = CheckUtil.getInt1(map, "code");
                    // Only code 1 counts as success; the button text and joined then change
                    // locally without reloading details, so the next header click enters the
                    // classroom.
                    switch (code) {
                        case 1:
                            showToast("报名成功");
                            applyButton.setText("进入LIVE");
                            joined = true;
                            break;
                        default:
                            showToast("报名失败, " + CheckUtil.getString(map, "message"));
                            break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("报名失败，请检查网络是否连接");
                DialogUtil.disMissProgress();
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("_userId", CheckUtil.reform(mPrefHelper.read("_userId")));
                params.put("_token", CheckUtil.reform(mPrefHelper.read("_token")));
                // userId repeats the stored _userId as the applicant.
                params.put("userId", CheckUtil.reform(mPrefHelper.read("_userId")));

                // Priority: a MessageActivity or list-type source first, then share courseId,
                // MainActivity, advertising, else dataMap's id; the QR check below overwrites
                // whatever was chosen.
                if (sourceClass != null && sourceClass == MessageActivity.class) {
                    params.put("courseId", CheckUtil.getString(dataMap, "sendId"));
                } else if (sourceClass == LearningCFragment.class || sourceClass == IdealFaithActivity.class
                        || sourceClass == ActiveDetailsActivity.class
                        || sourceClass == MainAFragment.class) {
                    params.put("courseId", CheckUtil.getString(dataMap, "linkAddress"));
                } else {
                    if (courseId != null) {
                        params.put("courseId", courseId);
                    } else if (sourceClass == MainActivity.class) {
                        params.put("courseId", CheckUtil.getString(dataMap, "itemId"));
                    } else if (sourceClass == AdvertisingActivity.class) {
                        params.put("courseId", (String) getIntent().getSerializableExtra("ADVERTIS"));
                    } else {
                        params.put("courseId", CheckUtil.getString(dataMap, "id"));
                    }
                }
                // Runs after the chain, so a QR result always wins; e.g. QR "X" with sourceClass
                // MessageActivity still sends courseId "X".
                if (qrCodeResult != null) {
                    params.put("courseId", qrCodeResult);
                }
                return params;
            }
        };
        mStringRequest.setTag("LiveDetailsActivity:applyLive()");
        mRequestQueue.add(mStringRequest);
    }

    /**
     * 点赞，收藏，取消点赞，取消收藏
     */
    private void sendLikeOrCollect(final int type, final String genre) {

        // Like and collect share one tag, so a like click cancels an in-flight collect request and
        // vice versa.
        mRequestQueue.cancelAll("LiveDetailsActivity:upLoadLikeAndCollect()");
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, ApiClient.getLiveLikeAndCollect(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                logger.i("LiveDetailsActivity : upLoadLikeAndCollect = " + response);
                // Every failure branch only shows a toast; the icon keeps its state, so the next
                // click repeats the same type.
                if (response.equals("Error:null")) {
                    if (genre.equals(Which.likeZanNum)) {
                        if (type == Which.type_add) {
                            showToast("点赞失败");
                        } else {
                            showToast("取消点赞失败");
                        }
                    }
                    if (genre.equals(Which.collectNum)) {
                        if (type == Which.type_add) {
                            showToast("收藏失败");
                        } else {
                            showToast("取消收藏失败");
                        }
                    }
                } else {
                    Map<String, Object> map = Converter.string2Map(response);
                    int code = CheckUtil.getInt1(map, "code");
                    // On code 1 the icon matching genre takes the new state: type_add selects it
                    // and type_cutdown clears it.
                    if (code == 1) {
                        if (genre.equals(Which.likeZanNum)) {
                            if (type == Which.type_add) {
                                imgvFootbarOpt.setSelected(true);
                                showToast("点赞成功");
                            } else {
                                imgvFootbarOpt.setSelected(false);
                                showToast("取消点赞成功");
                            }
                        }
                        if (genre.equals(Which.collectNum)) {
                            if (type == Which.type_add) {
                                imgvFootbarCollect.setSelected(true);
                                showToast("收藏成功");
                            } else {
                                imgvFootbarCollect.setSelected(false);
                                showToast("取消收藏成功");
                            }
                        }
                    } else {
                        if (genre.equals(Which.likeZanNum)) {
                            if (type == Which.type_add) {
                                showToast("点赞失败");
                            } else {
                                showToast("取消点赞失败");
                            }
                        }
                        if (genre.equals(Which.collectNum)) {
                            if (type == Which.type_add) {
                                showToast("收藏失败");
                            } else {
                                showToast("取消收藏失败");
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logger.i("未知错误");
                if (genre.equals(Which.likeZanNum)) {
                    if (type == Which.type_add) {
                        showToast("点赞失败, 请检查网络是否连接");
                    } else {
                        showToast("取消点赞失败, 请检查网络是否连接");
                    }
                }
                if (genre.equals(Which.collectNum)) {
                    if (type == Which.type_add) {
                        showToast("收藏失败, 请检查网络是否连接");
                    } else {
                        showToast("取消收藏失败, 请检查网络是否连接");
                    }
                }
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("_userId", CheckUtil.reform(mPrefHelper.read("_userId")));
                params.put("_token", CheckUtil.reform(mPrefHelper.read("_token")));
                // Same id priority as applyLive: source-specific key, then share courseId,
                // MainActivity, advertising, dataMap's id, with a QR result overriding at the end.
                if (sourceClass == MessageActivity.class) {
                    params.put("courseId", CheckUtil.getString(dataMap, "sendId"));
                } else if (sourceClass == LearningCFragment.class || sourceClass == IdealFaithActivity.class
                        || sourceClass == ActiveDetailsActivity.class
                        || sourceClass == MainAFragment.class) {
                    params.put("courseId", CheckUtil.getString(dataMap, "linkAddress"));
                } else {
                    if (courseId != null) {
                        params.put("courseId", courseId);
                    } else if (sourceClass == MainActivity.class) {
                        params.put("courseId", CheckUtil.getString(dataMap, "itemId"));
                    } else if (sourceClass == AdvertisingActivity.class) {
                        params.put("courseId", (String) getIntent().getSerializableExtra("ADVERTIS"));
                    } else {
                        params.put("courseId", CheckUtil.getString(dataMap, "id"));
                    }
                }
                if (qrCodeResult != null) {
                    params.put("courseId", qrCodeResult);
                }


                params.put("type", String.valueOf(type));
                params.put("genre", genre);

                logger.i("courseId = " + CheckUtil.getString(dataMap, "id"));
                logger.i("type = " + type);
                logger.i("genre = " + genre);
                return params;
            }
        };
        mStringRequest.setTag("LiveDetailsActivity:upLoadLikeAndCollect()");
        mRequestQueue.add(mStringRequest);
    }

    /**
     * 显示评价信息
     */
    private void showEvaluateDialog() {
        // A prior evaluation exists when assessContent is non-null and starNum is non-zero; that
        // pair decides both whether the bar is locked and whether submitting is allowed.
        assessContent = CheckUtil.getString(courseMap, "assessContent");
        starNum = CheckUtil.getInt(courseMap, "starNum");
        // A missing starNum becomes 0, which counts as not yet rated.
        if (starNum == null) {
            starNum = 0;
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.evaluate_dialog, null);

        evaluateRatingBar = (RatingBar) view.findViewById(R.id.rtb_evaluate_dialog);
        evaluateEditText = (EditText) view.findViewById(R.id.et_evaluate_dialog);
        Button cancel = (Button) view.findViewById(R.id.btn_evaluate_dialog_cancel);
        Button sure = (Button) view.findViewById(R.id.btn_evaluate_dialog_sure);

        // With a prior evaluation the bar shows the earlier stars, and RatingChangeListener snaps
        // any change back to them.
        if (assessContent != null && starNum != 0) {
            evaluateRatingBar.setRating(starNum);
        }
        evaluateRatingBar.setOnRatingBarChangeListener(new RatingChangeListener());
        // A new dialog is built on every evaluate click; the field holds the latest so the buttons
        // can close it.
        evaluateDialog = new Dialog(mContext);
        // 设置无标题
        evaluateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        evaluateDialog.show();
        evaluateDialog.getWindow().setContentView(view);
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        WindowManager.LayoutParams params = evaluateDialog.getWindow().getAttributes();

        // 设置宽度
        params.width = size.x;
        evaluateDialog.getWindow().setAttributes(params);
        // 取消按钮
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluateDialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击评论后进行向服务器发送评论内容
                if (assessContent == null || starNum == 0) {
                    if (!commented) {
                        //判断评价内容是否为空
                        if (evaluateEditText.getText().toString().trim().equals("")) {
                            showToast("评分或评价内容不能为空");
                        } else {
                            // The rating is read at submit time; a locked bar never reaches here,
                            // because a prior evaluation takes the outer else branch.
                            uploadComment(evaluateRatingBar.getRating(), evaluateEditText.getText().toString().trim());
                            evaluateDialog.cancel();
                            // Set right after queueing, without waiting for the reply, so a failed
                            // upload also blocks a second attempt until the activity is recreated.
                            commented = true;
                        }
                    } else {
                        showToast("您已评价过");
                    }
                } else {
                    showToast("您已评价过,请移步讨论区");
                }
            }
        });
    }

    /**
     * 评论
     */
    private void uploadComment(final float rating, final String assressContent) {
        // Cancels an earlier comment request with this tag that is still in flight.
        mRequestQueue.cancelAll("LiveDetailsActivity:upLoadComment()");
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, ApiClient.getLiveUploadComment(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                logger.i("LiveDetailsActivity : upLoadComment = " + response);

                if (response.equals("Error:null")) {
                    showToast("评价失败");
                } else {
                    Map<String, Object> map = Converter.string2Map(response);
                    int code = CheckUtil.getInt1(map, "code");
                    if (code == 1) {
                        showToast("评价成功");
                    } else {
                        showToast("评价失败");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("评价失败, 请检查网络是否连接");
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("_userId", CheckUtil.reform(mPrefHelper.read("_userId")));
                params.put("_token", CheckUtil.reform(mPrefHelper.read("_token")));
                params.put("userId", CheckUtil.reform(mPrefHelper.read("_userId")));
                //扫描二维码进来
                if (qrCodeResult != null) {
                    params.put("courseId", qrCodeResult);
                } else if (sourceClass == MainAFragment.class) {
                    params.put("courseId", CheckUtil.getString(dataMap, "linkAddress"));
                } else if (courseId != null) {
                    params.put("courseId", courseId);
                } else if (sourceClass == MainActivity.class) {
                    params.put("courseId", CheckUtil.getString(dataMap, "itemId"));
                } else if (sourceClass == AdvertisingActivity.class) {
                    params.put("courseId", (String) getIntent().getSerializableExtra("ADVERTIS"));
                } else {
                    params.put("courseId", CheckUtil.getString(courseMap, "id"));
                }
                params.put("contents", assressContent);
                // A zero rating sends only the text; a positive one adds graded, truncated toward
                // zero (e.g. 4.5 gives "4"), plus the current zhScore and daFenRenNum.
                if (rating > 0) {
                    logger.i("graded > 0 : 进来了 = " + rating);
                    params.put("graded", String.valueOf((int) rating));
                    params.put("Zhscore", CheckUtil.getString(courseMap, "zhScore"));
                    params.put("pinLnumber", CheckUtil.getString(liveInfo, "daFenRenNum"));
                }
                return params;
            }
        };
        mStringRequest.setTag("LiveDetailsActivity:upLoadComment()");
        mRequestQueue.add(mStringRequest);
    }

    /**
     * 设置评分改变
     */
    class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // Locks the bar: while a prior evaluation exists, every change is reset to starNum.
            if (assessContent != null && starNum != 0) {
                ratingBar.setRating(starNum);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as the action bar back button, and the event
        // still goes on to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (sourceClass == AdvertisingActivity.class) {
                startActivity(new Intent(this, NewLoginActivity.class));
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
