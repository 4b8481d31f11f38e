/*
 * Shows the user's personal centre: name, title, avatar, course count, rank, points and a daily
 * sign-in button, plus rows and action-bar buttons that open other screens. findView first fills
 * name, title and avatar from stored preferences and sets the sign-in label from the locally saved
 * sign-in date. Each onStart posts a user-info request whose reply updates the counts and may
 * replace the stored avatar. Pressing sign-in saves today's date and posts a sign-in request; on
 * success a full-screen dialog opens, closed by its close icon or, after three seconds, by a Timer
 * that posts message 6 to the main-thread handler. Both requests carry the tag "PersonActivity".
 */
package com.velleto.nwmlearning.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.base.BaseActivity;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.ui.activity.person.IntegralActivity;
import com.velleto.nwmlearning.ui.activity.person.LeaveListActivity;
import com.velleto.nwmlearning.ui.activity.person.MessageActivity;
import com.velleto.nwmlearning.ui.activity.person.MyCollectActivity;
import com.velleto.nwmlearning.ui.activity.person.SettingActivity;
import com.velleto.nwmlearning.ui.activity.person.TopActivity;
import com.velleto.nwmlearning.ui.view.MLImageView;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.MyDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 个人中心
 */
public class PersonActivity extends BaseActivity {

    /**
     * These fields are filled by the generated view binder and are null once it unbinds.
     */
    @BindView(R.id.btn_person_signin)
    Button btnSignin;
    @BindView(R.id.imgb_actionbar_back)
    ImageButton imgbBack;
    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;
    @BindView(R.id.imgb_actionbar_search)
    ImageButton imgbSearch;
    @BindView(R.id.imgb_actionbar_person)
    ImageButton imgbPerson;
    @BindView(R.id.imgb_person_headportrait)
    MLImageView imgbHeadportrait;
    @BindView(R.id.tv_person_name)
    TextView tvName;
    @BindView(R.id.tv_person_title)
    TextView tvPersonTitle;
    @BindView(R.id.tv_person_integral)
    TextView tvIntegral;
    @BindView(R.id.tv_person_classes_count)
    TextView tvClassesCount;
    @BindView(R.id.tv_person_ranking_count)
    TextView tvRankingCount;
    @BindView(R.id.lnyt_person_ranking)
    LinearLayout lnytRanking;
    @BindView(R.id.lnyt_person_tinylesson)
    LinearLayout lnytTinyLesson;
    @BindView(R.id.lnyt_person_live)
    LinearLayout lnytLive;
    @BindView(R.id.lnyt_person_classes)
    LinearLayout lnytClasses;
    @BindView(R.id.lnyt_person_project)
    LinearLayout lnytProject;
    @BindView(R.id.lnyt_person_integral)
    LinearLayout lnytIntegral;
    @BindView(R.id.lnyt_person_collect)
    LinearLayout lnytCollect;


    /**
     * Starts as an empty map so that opening settings before the user-info reply still passes a
     * map; each successful reply replaces it whole.
     */
    private Map<String, Object> userInfo = new HashMap<>();
    /**
     * The timer and its task are both null whenever no auto-close is pending; startTimer and
     * stopTimer create and clear them together.
     */
    Timer timer;
    TimerTask timerTask;

    /**
     * Today's date as a year-month-day string built in initSignInButton; the sign-in click saves
     * it so a later visit on the same day can show the signed-in label.
     */
    private String signInDate;
    private MyDialog signInDialog;
    /**
     * The avatar address last read from preferences; showUserInfo compares it with the server's
     * headImg to decide whether to reload the image.
     */
    String headPortraitUrl;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity's overload takes the layout id; the lint suppression covers not calling the
        // plain onCreate(Bundle) directly.
        super.onCreate(savedInstanceState, R.layout.activity_main_person);
        NwMLearningApplication.getInstance().addActivity(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The page start and resume calls are paired with the page end and pause calls in onPause,
        // so time on this screen is counted.
        MobclickAgent.onPageStart("PersonActivity"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any pending auto-close before leaving, so the timer task does not keep running
        // while the screen is paused.
        stopTimer();
        MobclickAgent.onPageEnd("PersonActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initActionBar() {
        // The shared action bar is reused: the search button gets a settings icon and the person
        // button an alert icon, and onClick routes them to settings and messages.
        tvTitle.setText("我的");
        imgbSearch.setImageResource(R.mipmap.actionbar_setting);
        imgbPerson.setImageResource(R.mipmap.actionbar_alert);
    }

    @Override
    protected void findView() {
        initServices();
        // Shows the cached name and title at once, before the user-info reply arrives.
        tvName.setText(NwMLearningApplication.getInstance().getPrefHelper().read("realName").toString());
        tvPersonTitle.setText(NwMLearningApplication.getInstance().getPrefHelper().read("title").toString());
        // Sets the sign-in label from the locally stored date only; the server's checkIn flag can
        // overwrite it later in showUserInfo.
        initSignInButton();
    }


    private void initServices() {
        // Reads the stored avatar address and loads it into the round image view; it runs again
        // after showUserInfo saves a new address.
        headPortraitUrl = CheckUtil.reform(mPrefHelper.read("headPortrait"));
        if (headPortraitUrl != null) {
            ImageLoaderHelper.setImageLoad(headPortraitUrl, imgbHeadportrait);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void addListener() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Asking in onStart refreshes counts and avatar each time the screen becomes visible, such
        // as after returning from settings.
        requestUserInfo();
    }

    /**
     * 获取用户信息
     */
    private void requestUserInfo() {
        // Cancels every pending request with this tag, an unfinished sign-in included, so only the
        // newest user-info request can update the screen.
        mRequestQueue.cancelAll("PersonActivity");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiClient.getFindUserinfoByUseridURL(), new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                logger.i("PersonActivity : " + result);
                // The literal "Error:null" reply is treated as a failure before any parsing is
                // tried.
                if (result.equals("Error:null")) {
                    showToast("获取数据失败");
                    return;
                }
                Map<String, Object> objectMap = Converter.string2Map(result);
                Integer code = CheckUtil.getInt1(objectMap, "code");
                // Code 1 means success; any other code shows the server's message.
                if (code == 1) {
                    // The data field holds its own JSON text, so it is parsed a second time into
                    // the user-info map.
                    userInfo = Converter.string2Map(CheckUtil.getString(objectMap, "data"));
                    showUserInfo();
                } else {
                    showToast("获取数据失败：" + CheckUtil.getString(objectMap, "message"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("获取数据失败，请检查网络是否连接");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // User id and token are read from preferences each time the request body is built
                // and sent as form fields.
                params.put("_userId", CheckUtil.reform(mPrefHelper.read("_userId")));
                params.put("_token", CheckUtil.reform(mPrefHelper.read("_token")));
                return params;
            }
        };
        stringRequest.setTag("PersonActivity");
        mRequestQueue.add(stringRequest);
    }


    /**
     * 显示用户数据
     */
    @SuppressLint("SetTextI18n")
    private void showUserInfo() {
        // The course count is shown with the unit suffix; the rest of the fields come from the
        // nested userDao object below.
        tvClassesCount.setText(CheckUtil.getString(userInfo, "courseNum")+"门");

        // userDao is another JSON string inside data, parsed again; rank, points, headImg and
        // checkIn are read from this inner map.
        Map<String, Object> map = Converter.string2Map(CheckUtil.getString(userInfo, "userDao"));
        // The name stays taken from preferences, not from the reply.
        tvName.setText(NwMLearningApplication.getInstance().getPrefHelper().read("realName").toString());
        tvRankingCount.setText(CheckUtil.getInt(map, "rank")+"");
        tvIntegral.setText(CheckUtil.getInt(map, "integral")+"");

        String headPortrait = CheckUtil.getString(map, "headImg");
        // A new avatar is saved and reloaded only when the server sends a non-empty value that
        // differs from the cached address or when nothing was cached; an equal address causes no
        // reload.
        if (!CheckUtil.isEmptyForJson(headPortrait)) {
            if (headPortraitUrl != null) {
                if (!headPortrait.equals(headPortraitUrl)) {
                    mPrefHelper.changeHeadPortrait(headPortrait);
                    initServices();
                }
            } else {
                mPrefHelper.changeHeadPortrait(headPortrait);
                initServices();
            }
        }

        // With checkIn present, 1 shows the signed-in label and any other value the sign-in label;
        // without it the label from initSignInButton stays.
        if (!CheckUtil.isEmpty(map, "checkIn")) {
            if (CheckUtil.getInt(map, "checkIn") == 1) {
                btnSignin.setText("已签到");
            } else {
                btnSignin.setText("签到");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity and then still passes the event to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @OnClick({R.id.imgb_person_headportrait, R.id.imgb_actionbar_back, R.id.imgb_actionbar_person, R.id.lnyt_person_tinylesson,
            R.id.lnyt_person_live, R.id.lnyt_person_classes, R.id.lnyt_person_project, R.id.lnyt_person_integral,
            R.id.lnyt_person_collect, R.id.btn_person_signin, R.id.imgb_actionbar_search, R.id.lnyt_person_ranking, R.id.lnyt_person_leave})
    public void onClick(View view) {
        // Every destination that receives the bundle gets fromClass; the message, ranking, points,
        // collect and leave screens are started without it.
        Bundle bundle = new Bundle();
        bundle.putSerializable("fromClass", PersonActivity.class);
        switch (view.getId()) {
            case R.id.imgb_actionbar_back:
                finish();
                break;
            // The avatar and the settings icon both open settings with the current user-info map.
            case R.id.imgb_person_headportrait:
            case R.id.imgb_actionbar_search:  //设置
                bundle.putSerializable("data", (Serializable) userInfo);
                startActivity(SettingActivity.class, bundle);
                break;
            case R.id.imgb_actionbar_person:   //消息
                startActivity(MessageActivity.class);
                break;
            case R.id.btn_person_signin:  //签到
                // Today's date is saved before the request result is known, so a later visit the
                // same day shows the signed-in label even if this request fails.
                NwMLearningApplication.getInstance().getPrefHelper().writeString("isSignIn", signInDate);
                requestSignIn();
                break;
            case R.id.lnyt_person_ranking:  //排名
                startActivity(TopActivity.class);
                break;
            case R.id.lnyt_person_tinylesson:  //微课
                // whichIndex selects the section LearningActivity opens: 0, 1, 2 and 3 for the
                // tiny lesson, live, classes and project rows.
                bundle.putInt("whichIndex", 0);
                startActivity(LearningActivity.class, bundle);
                break;
            case R.id.lnyt_person_live:  //直播
                bundle.putInt("whichIndex", 1);
                startActivity(LearningActivity.class, bundle);
                break;
            case R.id.lnyt_person_classes:
                bundle.putInt("whichIndex", 2);
                startActivity(LearningActivity.class, bundle);
                break;
            case R.id.lnyt_person_project:
                bundle.putInt("whichIndex", 3);
                startActivity(LearningActivity.class, bundle);
                break;
            case R.id.lnyt_person_integral:  //我的积分
                startActivity(IntegralActivity.class);
                break;
            case R.id.lnyt_person_collect:  //我的收藏
                startActivity(MyCollectActivity.class);
                break;
            case R.id.lnyt_person_leave:
                startActivity(LeaveListActivity.class);
                break;
        }
    }

    //请求签到
    private void requestSignIn() {
        // Cancels only an earlier sign-in request, matched by tag and URL, leaving a pending
        // user-info request alone.
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return "PersonActivity".equals(request.getTag()) && ApiClient.getSignInData().equals(request.getUrl());
            }
        });
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiClient.getSignInData(), new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                logger.i("PersonActivity : " + result);
                if (result.equals("Error:null")) {
                    showToast("获取数据失败");
                    return;
                }
                Map<String, Object> objectMap = Converter.string2Map(result);
                Integer code = CheckUtil.getInt1(objectMap, "code");
                // Both branches mark the button as signed in; only code 1 shows the dialog with
                // the returned points, otherwise the server's message is shown.
                if (code == 1) {
                    String signNum = CheckUtil.getString(objectMap, "data");
                    showSignInDialog(signNum);
                    btnSignin.setText("已签到");
                } else {
                    btnSignin.setText("已签到");
                    showToast(CheckUtil.getString(objectMap, "message"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("获取数据失败，请检查网络是否连接");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("_userId", CheckUtil.reform(mPrefHelper.read("_userId")));
                params.put("_token", CheckUtil.reform(mPrefHelper.read("_token")));
                return params;
            }
        };
        stringRequest.setTag("PersonActivity");
        mRequestQueue.add(stringRequest);
    }


    /**
     * 签到成功以后弹框
     *
     * @param signNum 积分
     */
    private void showSignInDialog(String signNum) {
        // Inflated with no parent because the layout becomes the dialog window's whole content
        // below.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_sign_in, null);
        signInDialog = new MyDialog(this);
        signInDialog.setCancelable(false);
        // The dialog is shown first; its window content and attributes are then replaced with the
        // inflated layout and the screen size.
        signInDialog.show();
        // 将布局设置给Dialog
        signInDialog.getWindow().setContentView(view);
        //获取对话框所在的窗体
        Window dialogWindow = signInDialog.getWindow();
        //获取屏幕尺寸
        Display d = getWindowManager().getDefaultDisplay();
        //获取对话框当前的参值
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Width and height come from the default display, so the dialog covers the whole screen.
        p.width = d.getWidth();// 宽度为屏幕宽度
        p.height = d.getHeight(); // 高度为屏幕高度
        // 将属性设置给窗体
        dialogWindow.setAttributes(p);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_miss);
        TextView tvSignNum = (TextView) view.findViewById(R.id.tv_sign_num);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the timer first keeps the pending task from sending message 6 for a
                // dialog already dismissed.
                stopTimer();
                signInDialog.dismiss();
            }
        });
        // signNum is the reply's data field, shown with a plus sign.
        tvSignNum.setText("+" + signNum);
        // Starts the auto-close that dismisses the dialog after three seconds.
        startTimer();
    }

    private void startTimer() {
        // Created only when missing; stopTimer nulls both after cancelling, because a cancelled
        // Timer cannot schedule again.
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    sendMessage(6);
                }
            };
        }

        // The task repeats every three seconds after a three-second delay, but the first message 6
        // stops the timer, so in practice it fires once.
        if (timer != null && timerTask != null)
            timer.schedule(timerTask, 3000, 3000);
    }

    /**
     * Runs on the timer's thread and hands the code to the handler so the dialog is touched on the
     * main thread.
     */
    public void sendMessage(final int what) {
        if (handler == null)
            return;
        Message msg = Message.obtain(handler, what);
        handler.sendMessage(msg);
    }

    /**
     * Cancels and nulls both objects so the next startTimer builds fresh ones; safe to call when
     * nothing is scheduled.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }


    /**
     * Created on the main thread with the no-argument constructor, so it handles messages on the
     * main thread's looper.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 6:   //关闭计时
                    // Message 6 is the auto-close: it dismisses the sign-in dialog and then stops
                    // the timer.
                    signInDialog.dismiss();
                    stopTimer();
                    break;
            }
        }

    };

    private void initSignInButton() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the plus one; the string carries day precision
        // only, so a new day no longer matches the stored value.
        signInDate = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
        // The signed-in label appears only when a stored date exists and equals today's string; a
        // missing or older date shows the sign-in label.
        if (NwMLearningApplication.getInstance().getPrefHelper().isExist("isSignIn")) {
            if (((String) NwMLearningApplication.getInstance().getPrefHelper().read("isSignIn")).equals(signInDate)) {
                btnSignin.setText("已签到");
            } else {
                btnSignin.setText("签到");
            }
        } else {
            btnSignin.setText("签到");
        }
    }

}
