/*
 * Shows one course's details: it fetches the course by id, fills the header, counters and footbar
 * states, builds two or three tab fragments, and lets the user like, collect, add to the lesson
 * list, rate, comment and share. The course id comes first from a scanned QR result, then from a
 * courseId extra, and otherwise from a field of the intent's data map chosen by the calling class.
 * Each request rebuilds this choice inside its getParams, and the comment upload uses its own last
 * fallback. All network work goes through the shared Volley queue, with a tag per purpose so that
 * a new request cancels a queued one of the same kind. showLessonDetails runs only after a
 * successful details response and sets courseMap and courseLoaded, which the talk, share and
 * evaluate actions read.
 */
package com.velleto.nwmlearning.ui.activity.tinylesson;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.velleto.nwmlearning.adapter.FragmentPagerAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.base.BaseActivity;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.ui.activity.AdvertisingActivity;
import com.velleto.nwmlearning.ui.activity.NewLoginActivity;
import com.velleto.nwmlearning.ui.activity.person.MessageActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.CollegeDetailsActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.SchoolMatesDetailsActivity;
import com.velleto.nwmlearning.ui.fragment.learning.LearningCFragment;
import com.velleto.nwmlearning.ui.fragment.tinylesson.lessondetails.LessonDetailsAFragment;
import com.velleto.nwmlearning.ui.fragment.tinylesson.lessondetails.LessonDetailsBFragment;
import com.velleto.nwmlearning.ui.fragment.tinylesson.lessondetails.LessonDetailsCFragment;
import com.velleto.nwmlearning.ui.view.BounceScrollView;
import com.velleto.nwmlearning.ui.view.ViewPagerIndicator;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.DialogUtil;
import com.velleto.nwmlearning.utils.ScreenUtils;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小课详情页面
 */
@MLinkRouter(keys = "findCourseById")
public class LessonDetailsActivity extends BaseActivity {

    /**
     * Keys double as the "genre" value sent to the like/collect endpoint and as the flag names
     * read from the details response. type_add (1) applies the action and type_cutdown (2) undoes it; a
     * success reply with type 1 sets the matching view to selected, type 2 clears it.
     */
    public interface Which {
        String likeZanNum = "likeZanNum";
        String collectNum = "collectNum";
        String selectNum = "selectNum";
        /**
         * readNum has no toast or view state in the toggle handler; it is only sent as the read
         * report after details load.
         */
        String readNum = "readNum";
        int type_add = 1;
        int type_cutdown = 2;
    }

    @BindView(R.id.imgb_actionbar_back)
    ImageButton imgbBack;
    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;
    @BindView(R.id.imgb_actionbar_search)
    ImageButton imgbSearch;
    @BindView(R.id.imgb_actionbar_person)
    ImageButton imgbShare;

    @BindView(R.id.imgv_head_tinylesson_lessondetails_image)
    ImageView imgvHeadImage;
    @BindView(R.id.tv_head_tinylesson_lessondetails_titel)
    TextView tvHeadTitel;
    @BindView(R.id.tv_head_tinylesson_lessondetails_putin_lessonlist)
    TextView tvHeadPutinLessonlist;
    @BindView(R.id.main_fragment_a_item_name)
    TextView tvHeadName;
    @BindView(R.id.main_fragment_a_item_see_count)
    TextView tvHeadSeeCount;
    @BindView(R.id.main_fragment_a_item_opt_count)
    TextView tvHeadOptCount;
    @BindView(R.id.main_fragment_a_item_apply_count)
    TextView tvHeadApplyCount;

    @BindView(R.id.id_indicator)
    ViewPagerIndicator mIndicator;
    @BindView(R.id.id_scrollview)
    BounceScrollView mScrollview;
    @BindView(R.id.id_vp)
    ViewPager mViewPager;

    @BindView(R.id.imgv_lesson_details_footbar_evaluate)
    ImageView imgvFootbarEvaluate;
    @BindView(R.id.rtly_lesson_details_footbar_evaluate)
    RelativeLayout rtlyFootbarEvaluate;

    @BindView(R.id.imgv_lesson_details_footbar_opt)
    ImageView imgvFootbarOpt;
    @BindView(R.id.rtly_lesson_details_footbar_opt)
    RelativeLayout rtlyFootbarOpt;

    @BindView(R.id.imgv_lesson_details_footbar_collect)
    ImageView imgvFootbarCollect;
    @BindView(R.id.rtly_lesson_details_footbar_collect)
    RelativeLayout rtlyFootbarCollect;

    @BindView(R.id.imgv_lesson_details_footbar_talk)
    ImageView imgvFootbarTalk;
    @BindView(R.id.rtly_lesson_details_footbar_talk)
    RelativeLayout rtlyFootbarTalk;

    @BindView(R.id.lnyt_loadprogress)
    LinearLayout lnytLoadprogress;

    @BindView(R.id.rtly_lessondetails_head)
    RelativeLayout rtlyLessondetailsHead;

    @BindView(R.id.tv_num_discuss)
    TextView tvNumDiscuss;

    /**
     * Default titles; showLessonDetails replaces the list with two or three entries depending on
     * fromClass, and the count must match the fragments handed to the pager.
     */
    private List<String> tabTitles = Arrays.asList(
            "课程简介",
            "课程目录",
            "课程推荐"
    );

    /**
     * Recreated by every showEvaluateDialog call; the dialog's click listener cancels whichever
     * instance is current.
     */
    private Dialog evaluateDialog;

    /**
     * Course id from the "courseId" extra; it comes second after qrCourseId when each request
     * picks the id.
     */
    private String courseIdExtra;
    /**
     * The calling screen, compared by identity. It picks which data-map field holds the id,
     * decides whether leaving opens the login screen, and decides whether the recommendation tab
     * is shown. It stays null on the QR path, because initData reads it only when there is no QR
     * result.
     */
    Class<?> fromClass;
    private List<Fragment> fragments;
    private FragmentPagerAdapter pagerAdapter;

    /**
     * Views of the current evaluate dialog, set in showEvaluateDialog and read by
     * EvaluateDialogClickListener.
     */
    private RatingBar evaluateRatingBar;
    private EditText evaluateEditText;
    /**
     * The previous rating text and star count, copied from courseMap each time the dialog opens.
     * Non-null content together with a non-zero star count counts as already rated: that locks the
     * bar and blocks a new submission.
     */
    private String assessContent;
    private Integer starNum;
    /**
     * Set after a submission in this activity instance, so a second submission is refused even
     * though courseMap is not refreshed; nothing in this class resets it.
     */
    private boolean hasCommented = false;
    /**
     * Course id from a QR scan; when it is present it takes priority over every other id source in
     * the requests.
     */
    private String qrCourseId;

    /**
     * The caller's data map, replaced in initData on the non-QR path; on the QR path it stays this
     * empty map.
     */
    Map<String, Object> intentData = new HashMap<String, Object>();
    /**
     * The parsed "data" object of the details response, holding the like, collect and select
     * flags; showLessonDetails later adds trainId before passing it to the fragments.
     */
    Map<String, Object> responseData;
    Map<String, Object> courseMap;

    /**
     * Turns true once courseMap is parsed from the response; the talk and share clicks check it
     * before using courseMap.
     */
    Boolean courseLoaded = false;

    /**
     * Starts courseMap and responseData as empty maps, so lookups made before the details response
     * read an empty map rather than null.
     */
    public LessonDetailsActivity() {
        this.fragments = new ArrayList<Fragment>();
        this.responseData = new HashMap<String, Object>();
        this.courseMap = new HashMap<String, Object>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // qrCourseId is read before the base onCreate call, while courseIdExtra is read after it;
        // the request getParams methods read both only when Volley builds the request body.
        qrCourseId = getIntent().getStringExtra("QR_CODE_RESULT");
        super.onCreate(savedInstanceState,R.layout.activity_tinylesson_lessondetails);
        Intent intent = getIntent();
        if (intent != null) {
            courseIdExtra = intent.getStringExtra("courseId");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics agent sees when this screen starts and
        // stops being visible.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initActionBar() {
        tvTitle.setText("课程详情");
        imgbSearch.setVisibility(View.GONE);
        imgbShare.setImageResource(R.mipmap.actionbar_share);
        // Stays hidden but keeps its space until the details allow sharing; showLessonDetails
        // shows it unless blockShare is "1".
        imgbShare.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void findView() {
        lnytLoadprogress.setVisibility(View.VISIBLE);

        // Sizes the header to a 16:9 box at full screen width. For example, a 1080-pixel-wide
        // screen gives 1080 by 607, because 9720 / 16 = 607.5 and integer division drops the
        // fraction.
        rtlyLessondetailsHead.setLayoutParams(
                new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth((Activity) mContext),
                ScreenUtils.getScreenWidth((Activity) mContext) * 9 / 16));
    }

    @Override
    protected void initData() {
        // Only the non-QR path reads fromClass and the data map from the intent; both paths
        // request details, and the course id is chosen later inside getParams.
        if (qrCourseId == null){
            fromClass = (Class<?>) getIntent().getSerializableExtra("fromClass");
            // The "data" extra is cast to a map without a check; the MessageActivity case and the
            // default case later read "sendId" or "id" from it.
            intentData = (Map<String, Object>) getIntent().getSerializableExtra("data");
            requestLessonDetails(intentData);
        }else{
            requestLessonDetails(intentData);
        }

    }

    @Override
    protected void addListener() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, a screen opened from AdvertisingActivity starts NewLoginActivity before
        // finishing; the key event is still handed to the superclass afterward.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (fromClass == AdvertisingActivity.class) {
                    startActivity(new Intent(this, NewLoginActivity.class));
                }
                finish();
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The view binder wires these seven ids to this method through debouncing listeners; the
     * switch below handles the same ids.
     */
    @OnClick({
            R.id.rtly_lesson_details_footbar_evaluate,
            R.id.rtly_lesson_details_footbar_opt,
            R.id.imgb_actionbar_back,
            R.id.rtly_lesson_details_footbar_collect,
            R.id.rtly_lesson_details_footbar_talk,
            R.id.tv_head_tinylesson_lessondetails_putin_lessonlist,
            R.id.imgb_actionbar_person}
    )
    public void onClick(View view) {
        // Each toggle reads its view's selected state to choose between applying and undoing. The
        // state itself changes only when the server confirms, in the success path of
        // uploadLikeOrCollect.
        switch (view.getId()) {
            case R.id.rtly_lesson_details_footbar_evaluate:
                showEvaluateDialog();
                break;
            case R.id.rtly_lesson_details_footbar_opt:
                if (!imgvFootbarOpt.isSelected()) {
                    uploadLikeOrCollect(Which.type_add, Which.likeZanNum);
                } else {
                    uploadLikeOrCollect(Which.type_cutdown, Which.likeZanNum);
                }
                break;
            case R.id.rtly_lesson_details_footbar_collect:
                if (!imgvFootbarCollect.isSelected()) {
                    uploadLikeOrCollect(Which.type_add, Which.collectNum);
                } else {
                    uploadLikeOrCollect(Which.type_cutdown, Which.collectNum);
                }
                break;
            case R.id.rtly_lesson_details_footbar_talk:
                // The comment screen needs the parsed course id and comment count, so it is
                // refused until the details have loaded.
                if (courseLoaded) {
                    Bundle bundle = new Bundle();
                    bundle.putString("courseId", CheckUtil.getString(courseMap, "id"));
                    bundle.putInt("cmtNum", CheckUtil.getInt(courseMap, "cmtNum"));
                    startActivity(LessonDetailsCommentActivity.class, bundle);
                } else {
                    showToast("数据获取失败");
                }
                break;

            case R.id.tv_head_tinylesson_lessondetails_putin_lessonlist:
                if (!tvHeadPutinLessonlist.isSelected()) {
                    uploadLikeOrCollect(Which.type_add, Which.selectNum);
                } else {
                    uploadLikeOrCollect(Which.type_cutdown, Which.selectNum);
                }
                break;
            // Uses the same exit rule as the back key: an advertising launch goes to login before
            // finishing.
            case R.id.imgb_actionbar_back:
                if (fromClass == AdvertisingActivity.class) {
                    startActivity(new Intent(this, NewLoginActivity.class));
                }
                finish();
                break;
            case R.id.imgb_actionbar_person:
                // Loads the course picture first so the share card can carry it. If the load
                // fails, sharing still opens with the default icon, but a cancelled load opens no
                // share panel.
                if (courseLoaded) {
                    String imageUrl = CheckUtil.getString(courseMap, "picture");
                    ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            //加载开始
                            DialogUtil.showProgressDialog(mContext, "请稍候...");
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            //加载失败
                            DialogUtil.disMissProgress();    //关闭进度框
                            shareWithImage(null);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            //加载完成
                            DialogUtil.disMissProgress();    //关闭进度框
                            shareWithImage(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            //加载取消
                            DialogUtil.disMissProgress();    //关闭进度框
                        }
                    });
                    // Sent right after the image load starts, so the share report goes out whether
                    // or not the user finishes sharing.
                    requestShareLesson(intentData);
                }
                break;
        }
    }

    /**
     * Posts for the course details. When the reply has code 1, it parses the nested "data" string
     * into a map and passes it to showLessonDetails. The loading indicator is hidden on every
     * outcome: the failure marker, a non-1 code, a successful reply and a network error.
     */
    private void requestLessonDetails(final Map<String, Object> intentData) {

        // Cancels any details request still queued under the same tag, so only the newest response
        // updates the screen.
        mRequestQueue.cancelAll("LessonDetailsActivity");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ApiClient.getFindDetailsByLessonIdURL(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleDetailsResponse(response);
                    }

                    public void handleDetailsResponse(String getRequestData) {
                        logger.i("LessonDetailsActivity : getRequestData = " + getRequestData);
                        lnytLoadprogress.setVisibility(View.GONE);
                        Map<String, Object> responseMap;

                        // The whole body "Error:null" is treated as a failure marker and checked
                        // before any parsing.
                        if (getRequestData.equals("Error:null")) {
                            showToast("数据获取失败");
                        } else {
                            responseMap = Converter.string2Map(getRequestData);
                            // In the reply envelope, code 1 means success, and "data" holds a JSON
                            // string that is parsed a second time. A null result from that parse
                            // leaves the screen without details and courseLoaded false.
                            if (CheckUtil.getInt1(responseMap, "code") == 1) {
                                //成功时对数据进行处理
                                responseMap = Converter.string2Map(CheckUtil.getString(responseMap, "data"));
                                if (responseMap != null) {
                                    showLessonDetails(responseMap);
                                }
                            } else {
                                showToast("获取数据失败：" + CheckUtil.getString(responseMap, "message"));
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        showToast("获取数据失败，请检查网络是否连接");
                        lnytLoadprogress.setVisibility(View.GONE);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> getParamsMap = new HashMap<String, String>();
                // The user id and token are read from stored preferences and passed through
                // CheckUtil.reform before sending; the other requests build them the same way.
                getParamsMap.put("_userId", CheckUtil.reform(mPrefHelper.read("_userId")));
                getParamsMap.put("_token", CheckUtil.reform(mPrefHelper.read("_token")));
                if (qrCourseId != null){
                    getParamsMap.put("courseId", qrCourseId);
                }else {
                    if (courseIdExtra != null) {
                        getParamsMap.put("courseId", courseIdExtra);
                    } else if (fromClass == AdvertisingActivity.class) {
                        getParamsMap.put("courseId", (String) getIntent().getSerializableExtra("ADVERTIS"));
                    } else if (fromClass == MessageActivity.class) {
                        getParamsMap.put("courseId", CheckUtil.getString(intentData, "sendId"));
                    } else {
                        getParamsMap.put("courseId", CheckUtil.getString(intentData, "id"));
                    }
                }
                return getParamsMap;
            }
        };
        stringRequest.setTag("LessonDetailsActivity");
        mRequestQueue.add(stringRequest);
    }

    /**
     * Applies the response in a set order. First it sets the footbar and lesson-list flags from
     * responseData. Then it parses "course" into courseMap and returns early if that fails, which
     * leaves the counts, title and tabs unset. On success it fills the header, builds the tab
     * pager and finally reports a read.
     */
    private void showLessonDetails(Map<String, Object> responseMap) {
        responseData = responseMap;
        // A flag of 1 means already liked, collected or listed; any other value, including a
        // missing one, clears the selection.
        if (CheckUtil.getInt1(responseData, "likeZanNum") == 1) {
            imgvFootbarOpt.setSelected(true);
        } else {
            imgvFootbarOpt.setSelected(false);
        }

        if (CheckUtil.getInt1(responseData, "collectNum") == 1) {
            imgvFootbarCollect.setSelected(true);
        } else {
            imgvFootbarCollect.setSelected(false);
        }

        if (CheckUtil.getInt1(responseData, "selectNum") == 1) {
            tvHeadPutinLessonlist.setSelected(true);
            // The button text names its next action: selected means the course is already in the
            // list, so the button offers removal.
            tvHeadPutinLessonlist.setText("取消课单");
        } else {
            tvHeadPutinLessonlist.setSelected(false);
            tvHeadPutinLessonlist.setText("加入课单");
        }

        courseMap = Converter.string2Map(CheckUtil.getString(responseData, "course"));
        if (courseMap == null) {
            courseMap = new HashMap<String, Object>();
            return;
        }
        logger.i("LessonDetailsActivity : setView responseMap = " + Converter.map2String(responseData));
        logger.i("LessonDetailsActivity : setView courseMap = " + Converter.map2String(courseMap));

        if (courseMap != null) {
            courseLoaded = true;
        }

        // The author comes from courseMap, but the duration comes from the caller's intentData, so
        // this part of the header depends on the caller's map rather than on the response.
        tvHeadName.setText(CheckUtil.getString(courseMap, "author") + " | " + CheckUtil.getString(intentData, "duration") + "学时");
        tvTitle.setText(CheckUtil.getString(courseMap, "title"));
        tvHeadTitel.setText(CheckUtil.getString(courseMap, "title"));

        if (CheckUtil.getString(courseMap, "blockShare").equals("1")) {
            imgbShare.setVisibility(View.INVISIBLE);
        } else {
            imgbShare.setVisibility(View.VISIBLE);
        }

        // The badge is hidden for zero; counts below 99 show as digits and anything higher shows
        // "99+". For example, 98 shows "98" and 99 shows "99+".
        if (!CheckUtil.isEmpty(courseMap, "cmtNum")) {
            if (CheckUtil.getInt(courseMap, "cmtNum") == 0) {
                tvNumDiscuss.setVisibility(View.GONE);
            } else {
                tvNumDiscuss.setVisibility(View.VISIBLE);

                Integer cmtCount = CheckUtil.getInt(courseMap, "cmtNum");
                if (cmtCount < 99) {
                    tvNumDiscuss.setText(cmtCount + "");
                } else {
                    tvNumDiscuss.setText("99+");
                }
            }
        }

        // Each counter checks the integer form for null but displays the string form; a missing
        // count shows "0".
        if (CheckUtil.getInt(courseMap, "readNum") != null) {
            tvHeadSeeCount.setText(CheckUtil.getString(courseMap, "readNum"));
        } else {
            tvHeadSeeCount.setText("0");
        }

        if (CheckUtil.getInt(courseMap, "likeZanNum") != null) {
            tvHeadOptCount.setText(CheckUtil.getString(courseMap, "likeZanNum"));
        } else {
            tvHeadOptCount.setText("0");
        }

        if (CheckUtil.getInt(courseMap, "selectNum") != null) {
            tvHeadApplyCount.setText(CheckUtil.getString(courseMap, "selectNum"));
        } else {
            tvHeadApplyCount.setText("0");
        }
        imgvHeadImage.setTag(CheckUtil.getString(courseMap, "picture"));
        ImageLoaderHelper.setImageLoad(CheckUtil.getString(courseMap, "picture"), imgvHeadImage);

        // 1、"课程简介", 2、"课程目录", 3、"课程推荐"
        Bundle bundle = new Bundle();
        // trainId is copied from the caller's data into both maps before they are serialized. One
        // Bundle instance is given to all three fragments, so they all see the same values.
        courseMap.put("trainId", CheckUtil.getString(intentData, "trainId"));
        bundle.putSerializable("courseMap", (Serializable) courseMap);
        responseData.put("trainId", CheckUtil.getString(intentData, "trainId"));
        bundle.putSerializable("dataMap", (Serializable) responseData);
        bundle.putSerializable("fromClass", fromClass);
        LessonDetailsAFragment lessonAFragment = new LessonDetailsAFragment();
        lessonAFragment.setArguments(bundle);
        LessonDetailsBFragment lessonBFragment = new LessonDetailsBFragment();
        lessonBFragment.setArguments(bundle);
        LessonDetailsCFragment lessonCFragment = new LessonDetailsCFragment();
        lessonCFragment.setArguments(bundle);
        // Fragments are appended to the list built in the constructor; the first two are always
        // added, and the third only in the three-tab case.
        fragments.add(lessonAFragment);
        fragments.add(lessonBFragment);

        int vp_3 = 3;
        // Callers from LearningCFragment, SchoolMatesDetailsActivity or CollegeDetailsActivity get
        // two tabs without recommendations. Any other caller, including a QR launch where
        // fromClass is null, gets three tabs.
        if (fromClass == LearningCFragment.class ||
                fromClass == SchoolMatesDetailsActivity.class ||
                fromClass == CollegeDetailsActivity.class) {
            tabTitles = Arrays.asList(
                    "课程简介",
                    "课程目录"
            );
            vp_3 = 2;

        } else {
            tabTitles = Arrays.asList(
                    "课程简介",
                    "课程目录",
                    "课程推荐"
            );
            fragments.add(lessonCFragment);
        }
        pagerAdapter
                = new FragmentPagerAdapter(getSupportFragmentManager(), fragments);

        mIndicator.setVisibleTabCount(vp_3);
        mIndicator.setTabItemTitles(tabTitles);

        mViewPager.setAdapter(pagerAdapter);
        // An offscreen limit of 3 keeps every tab's fragment alive while the user switches between
        // them, whether there are two tabs or three.
        mViewPager.setOffscreenPageLimit(3);
        // Ties the indicator to both the pager and the scroll view so its tabs follow page
        // changes.
        mIndicator.setViewPager(mViewPager, mScrollview, 1);
        // Every successful details load also reports a read through the like/collect endpoint with
        // genre "readNum". The reply shows no toast, because no branch of the handler matches
        // readNum.
        uploadLikeOrCollect(Which.type_add, Which.readNum);
    }

    /**
     * Submission rules come in order. A prior server rating (non-null content and a non-zero star
     * count) blocks it first, then hasCommented blocks a second local submit, and otherwise either
     * text or at least one whole star is required. The rating is cut to an int only for this
     * check; for example, a half-star with empty text gives graded 0 and is rejected, while
     * uploadComment still receives the float.
     */
    class EvaluateDialogClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_evaluate_dialog_cancel:
                    evaluateDialog.cancel();
                    break;
                case R.id.btn_evaluate_dialog_sure:
                    int graded = (int) evaluateRatingBar.getRating();
                    if (assessContent != null && starNum != null && starNum != 0) {
                        showToast("您已评价过,请移步讨论区");
                    } else {
                        if (!hasCommented) {
                            if (!evaluateEditText.getText().toString().trim().equals("") || graded != 0) {
                                uploadComment(evaluateRatingBar.getRating(), evaluateEditText.getText().toString().trim());
                                // The dialog closes and hasCommented is set before the server
                                // answers, so the outcome is reported only by the upload's toast.
                                evaluateDialog.cancel();
                                hasCommented = true;
                            } else {
                                showToast("评分或评价内容不能为空");
                            }
                        } else {
                            showToast("您已评价过");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Receives share outcomes from the share library. A result whose platform name is
     * WEIXIN_FAVORITE is reported as a save and any other platform as a share; start and cancel do
     * nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            logger.i("plat : platform" + platform);
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext, " 分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                logger.i("plat : throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /**
     * Builds a fresh dialog and views on each call, and first refreshes assessContent and starNum
     * from courseMap so both listeners see current values. A prior rating fills in the bar and the
     * text only when the content exists and the star count is non-zero.
     */
    private void showEvaluateDialog() {
        assessContent = CheckUtil.getString(courseMap, "assessContent");
        starNum = CheckUtil.getInt(courseMap, "starNum");
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.evaluate_dialog, null);
        evaluateRatingBar = (RatingBar) view.findViewById(R.id.rtb_evaluate_dialog);
        evaluateEditText = (EditText) view.findViewById(R.id.et_evaluate_dialog);
        Button cancel = (Button) view.findViewById(R.id.btn_evaluate_dialog_cancel);
        Button sure = (Button) view.findViewById(R.id.btn_evaluate_dialog_sure);
        cancel.setOnClickListener(new EvaluateDialogClickListener());
        sure.setOnClickListener(new EvaluateDialogClickListener());
        if (assessContent != null) {
            if (starNum != null && starNum != 0) {
                evaluateRatingBar.setRating(starNum);
                evaluateEditText.setText(assessContent);
            }
        }
        // 已评价过时锁定评分
        evaluateRatingBar.setOnRatingBarChangeListener(new RatingLockListener());

        // The content view is set after show, and the window width is then widened to the display
        // width.
        evaluateDialog = new Dialog(mContext);
        evaluateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        evaluateDialog.show();
        evaluateDialog.getWindow().setContentView(view);

        Display display = this.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // For example, on a display 720 pixels wide the dialog's width becomes 720.
        WindowManager.LayoutParams layoutParams = evaluateDialog.getWindow().getAttributes();
        layoutParams.width = size.x;

        evaluateDialog.getWindow().setAttributes(layoutParams);

    }

    /**
     * When a prior rating exists, snaps the bar back to starNum after any change, which makes the
     * bar read-only in effect; with no prior rating it leaves the user's value alone.
     */
    class RatingLockListener implements RatingBar.OnRatingBarChangeListener {

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            if (assessContent != null) {
                if (starNum != null && starNum != 0) {
                    ratingBar.setRating(starNum);
                }
            }
        }
    }


    /**
     * Posts one toggle: type 1 applies it, type 2 undoes it, and key names what is toggled. Only a
     * success reply changes view state, while the failure paths only show toasts. Sharing one
     * cancel tag means a quick second toggle, or a toggle right after load, drops any earlier
     * toggle or read report still in the queue.
     */
    private void uploadLikeOrCollect(final int type, final String key) {
        mRequestQueue.cancelAll("LessonDetailsActivity:upLoadLikeAndCollect()");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ApiClient.getTinylessonLessondetailsLikeAndCollect(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleLikeOrCollectResponse(response);
                    }

                    public void handleLikeOrCollectResponse(String getRequestData) {
                        logger.i("LessonDetailsActivity : upLoadLikeAndCollect = " + getRequestData);
                        Map<String, Object> responseMap;
                        // The failure marker and a non-1 code show the same messages; only the
                        // network error path adds a hint to check the connection.
                        if (getRequestData.equals("Error:null")) {
                            if (key.equals(Which.likeZanNum)) {
                                if (type == Which.type_add) {
                                    showToast("点赞失败");
                                } else {
                                    showToast("取消点赞失败");
                                }
                            }
                            if (key.equals(Which.collectNum)) {
                                if (type == Which.type_add) {
                                    showToast("收藏失败");
                                } else {
                                    showToast("取消收藏失败");
                                }

                            }
                            if (key.equals(Which.selectNum)) {
                                if (type == Which.type_add) {
                                    showToast("加入课单失败");
                                } else {
                                    showToast("取消课单失败");
                                }
                            }
                        } else {
                            responseMap = Converter.string2Map(getRequestData);
                            if (CheckUtil.getInt1(responseMap, "code") == 1) {
                                if (key.equals(Which.likeZanNum)) {
                                    if (type == Which.type_add) {
                                        imgvFootbarOpt.setSelected(true);
                                        showToast("点赞成功");
                                    } else {
                                        imgvFootbarOpt.setSelected(false);
                                        showToast("取消点赞成功");
                                    }
                                }
                                if (key.equals(Which.collectNum)) {
                                    if (type == Which.type_add) {
                                        imgvFootbarCollect.setSelected(true);
                                        showToast("收藏成功");
                                    } else {
                                        imgvFootbarCollect.setSelected(false);
                                        showToast("取消收藏成功");
                                    }

                                }
                                if (key.equals(Which.selectNum)) {
                                    if (type == Which.type_add) {
                                        tvHeadPutinLessonlist.setText("取消课单");
                                        tvHeadPutinLessonlist.setSelected(true);
                                        showToast("加入课单成功");
                                    } else {
                                        tvHeadPutinLessonlist.setText("加入课单");
                                        tvHeadPutinLessonlist.setSelected(false);
                                        showToast("取消课单成功");
                                    }
                                }
                            } else {
                                if (key.equals(Which.likeZanNum)) {
                                    if (type == Which.type_add) {
                                        showToast("点赞失败");
                                    } else {
                                        showToast("取消点赞失败");
                                    }
                                }
                                if (key.equals(Which.collectNum)) {
                                    if (type == Which.type_add) {
                                        showToast("收藏失败");
                                    } else {
                                        showToast("取消收藏失败");
                                    }

                                }
                                if (key.equals(Which.selectNum)) {
                                    if (type == Which.type_add) {
                                        showToast("加入课单失败");
                                    } else {
                                        showToast("取消课单失败");
                                    }
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        logger.i("未知错误");
                        if (key.equals(Which.likeZanNum)) {
                            if (type == Which.type_add) {
                                showToast("点赞失败, 请检查网络是否连接");
                            } else {
                                showToast("取消点赞失败, 请检查网络是否连接");
                            }
                        }
                        if (key.equals(Which.collectNum)) {
                            if (type == Which.type_add) {
                                showToast("收藏失败, 请检查网络是否连接");
                            } else {
                                showToast("取消收藏失败, 请检查网络是否连接");
                            }
                        }
                        if (key.equals(Which.selectNum)) {
                            if (type == Which.type_add) {
                                showToast("加入课单失败, 请检查网络是否连接");
                            } else {
                                showToast("取消课单失败, 请检查网络是否连接");
                            }
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> getParamsMap = new HashMap<String, String>();
                getParamsMap.put("_userId", CheckUtil.reform(mPrefHelper.read("_userId")));
                getParamsMap.put("_token", CheckUtil.reform(mPrefHelper.read("_token")));
                if (qrCourseId != null){
                    getParamsMap.put("courseId", qrCourseId);
                }else {
                    if (courseIdExtra != null) {
                        getParamsMap.put("courseId", courseIdExtra);
                    } else if (fromClass == AdvertisingActivity.class) {
                        getParamsMap.put("courseId", (String) getIntent().getSerializableExtra("ADVERTIS"));
                    } else if (fromClass == MessageActivity.class) {
                        getParamsMap.put("courseId", CheckUtil.getString(intentData, "sendId"));
                    } else {
                        getParamsMap.put("courseId", CheckUtil.getString(intentData, "id"));
                    }
                }
                // The body adds type and genre to the fields the details request sends. For
                // example, undoing a collect sends type "2" and genre "collectNum".
                getParamsMap.put("type", String.valueOf(type));
                getParamsMap.put("genre", key);
                return getParamsMap;
            }
        };
        stringRequest.setTag("LessonDetailsActivity:upLoadLikeAndCollect()");
        mRequestQueue.add(stringRequest);
    }

    /**
     * Sends the trimmed text, and only when the rating is above zero also the whole-star score,
     * the course's zhScore and the response's daFenRenNum; a text-only comment omits all three.
     * Replies only show toasts, and courseMap is not updated, so reopening the dialog shows the
     * same prior-rating state as before.
     */
    private void uploadComment(final float graded, final String comment) {
        mRequestQueue.cancelAll("LessonDetailsActivity:upLoadComment()");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ApiClient.getTinylessonLessondetailsUploadComment(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleCommentResponse(response);
                    }

                    public void handleCommentResponse(String getRequestData) {
                        logger.i("LessonDetailsActivity : upLoadComment = " + getRequestData);
                        Map<String, Object> responseMap;

                        if (getRequestData.equals("Error:null")) {
                            showToast("评价失败");
                        } else {
                            responseMap = Converter.string2Map(getRequestData);
                            if (CheckUtil.getInt1(responseMap, "code") == 1) {
                                showToast("评价成功");
                            } else {
                                showToast("评价失败");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        showToast("评价失败, 请检查网络是否连接");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> getParamsMap = new HashMap<String, String>();
                getParamsMap.put("_userId", CheckUtil.reform(mPrefHelper.read("_userId")));
                getParamsMap.put("_token", CheckUtil.reform(mPrefHelper.read("_token")));
                // The id choice differs from the other requests: after the QR result, the courseId
                // extra and the advertising case, it falls back to the loaded course's id instead
                // of the caller's data map.
                if (qrCourseId != null){
                    getParamsMap.put("courseId", qrCourseId);
                }else {
                    if (courseIdExtra != null) {
                        getParamsMap.put("courseId", courseIdExtra);
                    } else if (fromClass == AdvertisingActivity.class) {
                        getParamsMap.put("courseId", (String) getIntent().getSerializableExtra("ADVERTIS"));
                    } else {
                        getParamsMap.put("courseId", CheckUtil.getString(courseMap, "id"));
                    }
                }
                getParamsMap.put("contents", comment);
                if (graded > 0) {
                    logger.i("graded > 0 : 进来了 = " + graded);
                    // The float rating is truncated, so for example a 3.5 rating is sent as graded
                    // "3".
                    getParamsMap.put("graded", String.valueOf((int) graded));
                    getParamsMap.put("Zhscore", CheckUtil.getString(courseMap, "zhScore"));
                    getParamsMap.put("pinLnumber", CheckUtil.getString(responseData, "daFenRenNum"));
                }
                return getParamsMap;
            }
        };
        stringRequest.setTag("LessonDetailsActivity:upLoadComment()");
        mRequestQueue.add(stringRequest);
    }

    /**
     * Builds a web link card from the course id, the title and courseRefer, using the loaded
     * bitmap or, when there is none, the default icon. A blank title or text is replaced with one
     * full-width space character.
     */
    private void shareWithImage(Bitmap bitmap) {
        String title = CheckUtil.getString(courseMap, "title");
        String text = CheckUtil.getString(courseMap, "courseRefer");
        UMImage image;
        if (bitmap == null) {
            image = new UMImage(mContext, R.drawable.icon_default);
        } else {
            image = new UMImage(mContext, bitmap);
        }
        // 链接、标题、描述、缩略图
        UMWeb web = new UMWeb("http://learning.example/mobileLearn/wx/findCourseById?courseId="
                + CheckUtil.getString(courseMap, "id"),
                CheckUtil.isBlank(title) ? "　" : title,
                CheckUtil.isBlank(text) ? "　" : text,
                image);
        // Offers only the two WeChat targets; results come back through shareListener, which shows
        // the toasts.
        new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web)
                .setCallback(shareListener).open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so the share library can finish its flow and
        // call shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        logger.i("plat : onActivityResult");
    }
    /**
     * 上报课程分享
     */
    private void requestShareLesson(final Map<String, Object> intentDataMap) {

        // The report reply is only logged; neither success nor failure changes the screen. The id
        // choice matches the details request but reads the passed map, which onClick supplies as
        // intentData.
        mRequestQueue.cancelAll("ShareLessonDetails");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ApiClient.shareLesson(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleShareResponse(response);
                    }

                    public void handleShareResponse(String getRequestData) {
                        logger.i("LessonDetailsActivity : ShareLessonDetails = " + getRequestData);
                        if (getRequestData.equals("Error:null")) {
                        } else {
                            if (CheckUtil.getInt1(Converter.string2Map(getRequestData), "code") == 1) {
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> getParamsMap = new HashMap<String, String>();
                getParamsMap.put("_userId", CheckUtil.reform(mPrefHelper.read("_userId")));
                getParamsMap.put("_token", CheckUtil.reform(mPrefHelper.read("_token")));
                if (qrCourseId != null){
                  getParamsMap.put("courseId", qrCourseId);
                }else {
                    if (courseIdExtra != null) {
                        getParamsMap.put("courseId", courseIdExtra);
                    } else if (fromClass == AdvertisingActivity.class) {
                        getParamsMap.put("courseId", (String) getIntent().getSerializableExtra("ADVERTIS"));
                    } else if (fromClass == MessageActivity.class) {
                        getParamsMap.put("courseId", CheckUtil.getString(intentDataMap, "sendId"));
                    } else {
                        getParamsMap.put("courseId", CheckUtil.getString(intentDataMap, "id"));
                    }
                }
                return getParamsMap;
            }
        };
        stringRequest.setTag("ShareLessonDetails");
        mRequestQueue.add(stringRequest);
    }

}
