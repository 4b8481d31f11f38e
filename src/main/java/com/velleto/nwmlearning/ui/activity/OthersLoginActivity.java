/*
 * Runs the account-login screen: it collects a username and password, posts them to the login URL
 * through the application's shared request queue, and on success stores the returned profile in
 * preferences and opens MainActivity. onStart skips the form whenever a "userName" preference
 * already exists. The login click chains validateInput, which trims the fields and replaces the
 * password with its MD5 hash, to sendLoginRequest, whose response listener parses the reply and
 * calls saveLoginInfo. The username and password fields carry values between these steps. Both the
 * success path and the early skip end in goToMainActivity.
 */
package com.velleto.nwmlearning.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.base.BaseActivity;
import com.velleto.nwmlearning.utils.AdLog;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.DialogUtil;
import com.velleto.nwmlearning.utils.MD5;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class OthersLoginActivity extends BaseActivity {

    @BindView(R.id.imgb_actionbar_back)
    ImageButton imgbActionbarBack;
    @BindView(R.id.tv_learning_maina)
    TextView tvLearningMaina;
    @BindView(R.id.tv_actionbar_title)
    TextView tvActionbarTitle;
    @BindView(R.id.imgb_actionbar_search)
    ImageButton imgbActionbarSearch;
    @BindView(R.id.imgb_actionbar_person)
    ImageButton imgbActionbarPerson;
    @BindView(R.id.et_username_other_login)
    EditText etUsernameOtherLogin;
    @BindView(R.id.et_password_other_login)
    EditText etPasswordOtherLogin;
    @BindView(R.id.bt_other_login)
    Button btOtherLogin;

    AdLog logger = AdLog.clog();
    private String username;
    private String password;
    private static final int REQUEST_CODE_LOGIN = 101;

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved, R.layout.activity_other_login);
        logger.i("OthersLoginActivity->onCreate");
    }

    @Override
    protected void initActionBar() {
    }

    @Override
    protected void findView() {
        // The title is set here rather than in initActionBar, which is left empty.
        tvActionbarTitle.setText("账号登录");
        tvActionbarTitle.setTextColor(Color.WHITE);
        imgbActionbarPerson.setVisibility(View.GONE);
        imgbActionbarSearch.setVisibility(View.GONE);
        tvLearningMaina.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        getIntent();

    }

    @Override
    protected void addListener() {


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked in onStart rather than onCreate, so a stored user skips the form each time the
        // screen becomes visible.
        if (NwMLearningApplication.getInstance().getPrefHelper().isExist("userName")) {
            goToMainActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is paired: onPageStart here and onPageEnd in onPause, under the same page
        // name.
        MobclickAgent.onPageStart("OthersLoginActivity");
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OthersLoginActivity");
        MobclickAgent.onPause(this);
    }

    // 点击手机返回键触发事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.imgb_actionbar_back, R.id.bt_other_login})
    public void onClick(View view) {
        // One handler serves both bound buttons and tells them apart by view id.
        switch (view.getId()) {
            case R.id.imgb_actionbar_back:
                finish();
                break;
            case R.id.bt_other_login:
                initServices();
                break;
            default:
                break;
        }
    }

    private void initServices() {
        // No request is sent and no dialog is shown unless both fields pass validation.
        if (validateInput()) {
            logger.i("非空验证成功，准备向服务器发送登录请求");
            sendLoginRequest();
        } else {
            logger.i("非空验证失败");
        }
    }

    private boolean validateInput() {
        // Starts false and becomes true only when both trimmed fields are non-empty.
        boolean isLessCode = false;
        username = etUsernameOtherLogin.getText().toString().trim();
        // The password is read only after the username passes, so an empty username returns false
        // without touching the password field.
        if (username.equals("")) {
            logger.i("用户名为空");
        } else {
            password = etPasswordOtherLogin.getText().toString().trim();
            if (password.equals("")) {
                logger.i("密码为空");
            } else {
                // The hash replaces the typed value in the field, so getParams sends the hash and
                // saveLoginInfo stores the hash, not the plain text.
                password = MD5.encrptMD5(password, "utf-8");
                isLessCode = true;
            }
        }
        return isLessCode;
    }

    private void sendLoginRequest() {
        // The dialog is dismissed in both the success listener and the error listener.
        DialogUtil.showProgressDialog(mContext, "正在登陆...");

        // Cancelling by the "Login" tag drops a login request still pending in the queue, so
        // repeated taps lead to one handled reply; the new request gets the same tag before it is
        // added.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("Login");
        StringRequest request;
        request = new StringRequest(
                Request.Method.POST, ApiClient.getLoginURL(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseStr) {
                        handleLoginResponse(responseStr);
                    }

                    private void handleLoginResponse(String responseStr) {
                        DialogUtil.disMissProgress();
                        // This exact reply string counts as a failed login and is not parsed.
                        if (responseStr.equals("Error:null")) {
                            showToast("登陆失败");
                        } else {
                            Map<String, Object> sMap = Converter.string2Map(responseStr);
                            logger.i("Login : responseMap keys = " + sMap.keySet().toString());
                            // A code of 1 means success; any other code shows the server's message
                            // as a toast.
                            int code = Converter.object2Integer(sMap.get("code"));
                            // 登录成功
                            if (code == 1) {
                                Map<String, Object> userInfoMap;
                                // The data entry is parsed into a second map, so the user fields
                                // come from a nested level, for example {code:1,
                                // data:{realname:..., token:...}}.
                                String dataStr = CheckUtil.reform(sMap.get("data"));
                                userInfoMap = Converter.string2Map(dataStr);
                                logger.i("Login : dataMap keys = " + userInfoMap.keySet().toString());
                                //用户信息存储
                                saveLoginInfo(userInfoMap);
                            } else {
                                showToast(sMap.get("message").toString());
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        DialogUtil.disMissProgress();
                        showToast("登陆失败，请检查网络是否连接");
                    }
                }
        ) {    //用来传递参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> maps = new HashMap<>();
                maps.put("username", username);
                maps.put("password", password);
                return maps;
            }
        };
        request.setTag("Login");

        NwMLearningApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * Username and the hashed password come from this activity's fields and the rest from dataMap;
     * role, id and deptId are turned into ints by object2Integer.
     */
    private void saveLoginInfo(Map<String, Object> dataMap) {
        String realname = CheckUtil.reform(dataMap.get("realname"));
        String token = CheckUtil.reform(dataMap.get("token"));
        String lastlogindate = CheckUtil.reform(dataMap.get("lastLoginDate"));
        String createDate = CheckUtil.reform(dataMap.get("createDate"));
        String title = CheckUtil.reform(dataMap.get("title"));
        int role = Converter.object2Integer(dataMap.get("role"));
        int memId = Converter.object2Integer(dataMap.get("id"));
        int deptId = Converter.object2Integer(dataMap.get("deptId"));
        String coursesCurrent = "-1";
        NwMLearningApplication.getInstance().getPrefHelper().writeUsers(realname, username, password, token,
                lastlogindate, createDate, role, memId, deptId, coursesCurrent);
        NwMLearningApplication.getInstance().getPrefHelper().writeUsersIfo(title);
        // 头像存储
        if (dataMap.containsKey("headImg")) {
            NwMLearningApplication.getInstance().getPrefHelper().changeHeadPortrait(dataMap.get("headImg").toString());
        }
        goToMainActivity();
    }

    private void goToMainActivity() {
        // The flag is written before MainActivity starts, and finish removes this screen so the
        // back key does not return to the login form.
        NwMLearningApplication.getInstance().getPrefHelper().writeBoolean("OtherLoginSuccess", true);
        startActivity(MainActivity.class);
        finish();
    }

}
