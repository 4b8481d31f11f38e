/*
 * Signs the user in through the EIM SDK: a tap sends an AuthReq, the returned auth code is posted
 * to the server's 企信 login URL, and a successful reply is stored in mPrefHelper before the screen
 * leaves. The account control opens OthersLoginActivity instead. fromLean, read once from the
 * intent, decides both whether onStart skips ahead to MainActivity and where saveLoginInfo goes
 * afterward. The EIM API object is made in initData and released in onDestroy, where any login
 * request still tagged QiXinLogin is also cancelled.
 */
package com.velleto.nwmlearning.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garvabex.eim.sdk.EimApiFactory;
import com.garvabex.eim.sdk.IEimApi;
import com.garvabex.eim.sdk.IRespListener;
import com.garvabex.eim.sdk.auth.model.AuthReq;
import com.garvabex.eim.sdk.model.BaseResp;
import com.garvabex.eim.sdk.model.ErrorInfo;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.base.BaseActivity;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.DialogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页：企信登录，或进入账号登录(OthersLoginActivity)。
 * With the extra FROMLEAN (from CollegeDetailsActivity, to switch to the 企信 user) it does not
 * skip a stored login, and after the 企信 login it goes back to that screen.
 */
public class NewLoginActivity extends BaseActivity {

    /** 企信应用ID，与AuthActivity的scheme "eimnwmlearning" 对应 */
    private static final String EIM_APP_ID = "nwmlearning";
    /** 企信授权范围 */
    private static final String EIM_AUTH_SCOPE = "user_info";

    /**
     * Package-private rather than private because the generated binder assigns these fields
     * directly.
     */
    @BindView(R.id.bt_qixin_login)
    Button btQixinLogin;
    @BindView(R.id.tv_account_login)
    TextView tvAccountLogin;

    private String fromLean;
    private IEimApi eimApi;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        // Null on the normal entry; any non-null value, even an empty string, counts as the
        // switch-user case.
        fromLean = getIntent().getStringExtra("FROMLEAN");
        super.onCreate(savedInstanceState, R.layout.activity_new_login);
    }

    @Override
    protected void initActionBar() {
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void initData() {
        // Created with the same app id that sendEimAuthReq puts in its AuthReq; eimApi must exist
        // before the button is used.
        eimApi = EimApiFactory.createEimApi(mContext, EIM_APP_ID);
    }

    @Override
    protected void addListener() {
    }

    @Override
    protected void onStart() {
        // onStart runs each time the screen becomes visible, not only at launch, so a userName
        // found on any return also moves on to MainActivity.
        super.onStart();
        // 已登录时直接进入首页；切换企信用户时除外
        if (fromLean == null && mPrefHelper.isExist("userName")) {
            goToMainActivity();
        }
    }

    @OnClick({R.id.bt_qixin_login, R.id.tv_account_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_qixin_login:
                sendEimAuthReq();
                break;
            case R.id.tv_account_login:
                startActivity(OthersLoginActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 企信授权，成功后用授权码登录
     */
    private void sendEimAuthReq() {
        AuthReq req = new AuthReq();
        req.appId = EIM_APP_ID;
        req.authScope = EIM_AUTH_SCOPE;
        // onComplete hands resp.code to requestQiXinLogin unchecked; onError stays silent when the
        // user cancelled and shows the SDK message otherwise.
        eimApi.sendReq(req, new IRespListener() {
            @Override
            public void onComplete(BaseResp resp) {
                logger.i("NewLoginActivity : eim auth code = " + resp.code);
                requestQiXinLogin(resp.code);
            }

            @Override
            public void onError(ErrorInfo info) {
                logger.i("NewLoginActivity : eim auth error " + info.code + " " + info.msg);
                if (info.code != ErrorInfo.ErrorCode.ERR_USER_CANCEL) {
                    showToast("企信授权失败：" + info.msg);
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void requestQiXinLogin(final String authCode) {
        DialogUtil.showProgressDialog(mContext, "正在登陆...");
        // Dropping any earlier request with this tag keeps a single login in flight, so two quick
        // authorizations do not both save and navigate.
        mRequestQueue.cancelAll("QiXinLogin");
        StringRequest request = new StringRequest(Request.Method.POST, ApiClient.getQiXinLoginURL(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logger.i("NewLoginActivity : " + response);
                        DialogUtil.disMissProgress();
                        // The literal reply "Error:null" counts as a failed login before any
                        // parsing is tried.
                        if (response.equals("Error:null")) {
                            showToast("登陆失败");
                        } else {
                            Map<String, Object> responseMap = Converter.string2Map(response);
                            // Only code 1 counts as success; data arrives as a string, so it is
                            // converted a second time into the map saveLoginInfo reads.
                            if (CheckUtil.getInt1(responseMap, "code") == 1) {
                                saveLoginInfo(Converter.string2Map(CheckUtil.getString(responseMap, "data")));
                            } else {
                                showToast(CheckUtil.getString(responseMap, "message"));
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogUtil.disMissProgress();
                showToast("登陆失败，请检查网络是否连接");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Volley calls getParams when it builds the body, sending the auth code as the
                // form field code.
                params.put("code", authCode);
                return params;
            }
        };
        request.setTag("QiXinLogin");
        mRequestQueue.add(request);
    }

    /**
     * 与账号登录相同地保存用户信息(没有密码)，另存企信用户ID
     */
    private void saveLoginInfo(Map<String, Object> dataMap) {
        mPrefHelper.writeUsers(CheckUtil.reform(dataMap.get("realname")),
                CheckUtil.reform(dataMap.get("username")), "",
                CheckUtil.reform(dataMap.get("token")),
                CheckUtil.reform(dataMap.get("lastLoginDate")),
                CheckUtil.reform(dataMap.get("createDate")),
                Converter.object2Integer(dataMap.get("role")),
                Converter.object2Integer(dataMap.get("id")),
                Converter.object2Integer(dataMap.get("deptId")), "-1");
        mPrefHelper.writeUsersIfo(CheckUtil.reform(dataMap.get("title")));
        // 头像存储
        if (dataMap.containsKey("headImg")) {
            // Written only when the key exists, so a reply without headImg leaves the stored
            // avatar unchanged.
            mPrefHelper.changeHeadPortrait(CheckUtil.reform(dataMap.get("headImg")));
        }
        mPrefHelper.writeString("qiXinUserId", CheckUtil.reform(dataMap.get("qiXinUserId")));
        // A non-null fromLean means the calling screen is still underneath, so finishing returns
        // to it with the new user already stored.
        if (fromLean != null) {
            // 回到切换用户前的班级页
            finish();
        } else {
            goToMainActivity();
        }
    }

    private void goToMainActivity() {
        startActivity(MainActivity.class);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps a late reply from saving data or navigating after the activity is
        // gone.
        eimApi.destroy();
        mRequestQueue.cancelAll("QiXinLogin");
        super.onDestroy();
    }
}
