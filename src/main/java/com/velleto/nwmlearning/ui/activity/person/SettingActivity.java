/*
 * Runs the account settings screen: it shows the cached real name, user name and head portrait
 * from preferences, and routes taps to back, change head portrait, change password, check for
 * update, share, about and log out. Password change, version check and head-portrait path update
 * are Volley POST requests on the application's queue. Each is tagged so that starting a new one
 * cancels a pending one of the same tag, and each reply is parsed with Converter.string2Map and
 * treated as success when code is 1. The head portrait flow chains activity results (camera or
 * gallery, then crop, then upload) and reports back through messageHandler. The update download
 * runs through DownloadManager, and the updatePending flag makes onPause and onRestart restart it
 * while it is unfinished.
 */
package com.velleto.nwmlearning.ui.activity.person;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.velleto.nwmlearning.downapk.DownloadListner;
import com.velleto.nwmlearning.downapk.DownloadManager;
import com.velleto.nwmlearning.downapk.FilePoint;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.help.UploadThread;
import com.velleto.nwmlearning.ui.activity.NewLoginActivity;
import com.velleto.nwmlearning.ui.view.MLImageView;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.DialogUtil;
import com.velleto.nwmlearning.utils.MD5;
import com.velleto.nwmlearning.utils.MyDialog;
import com.velleto.nwmlearning.utils.ScreenUtils;
import com.velleto.nwmlearning.utils.Utils;
import com.velleto.nwmlearning.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * @description 设置界面
 */
public class SettingActivity extends BaseActivity {

    /**
     * These are the what values messageHandler switches on. The head-portrait upload path sends 0,
     * 1 and -1, and ApkDownloadThread sends 3.
     */
    private static final int MSG_SHOW_PROGRESS = 0;//显示进度对话框
    private static final int MSG_UPDATE_FAILED = -1;//修改失败
    private static final int MSG_UPDATE_SUCCESS = 1;//修改成功
    private static final int MSG_NETWORK_ERROR = 2;//网络异常
    private static final int MSG_DOWNLOAD_FAILED = 3;// 下载失败

    private static final int MSG_ALT_UPDATE_SUCCESS = 1;
    private static final int MSG_ALT_NETWORK_ERROR = 2;
    private static final int MSG_ALT_DOWNLOAD_FAILED = 3;

    /**
     * The generated binder assigns these fields directly, so they must stay non-private; they are
     * null again after unbind.
     */
    @BindView(R.id.imgb_actionbar_back)
    ImageButton imgbBack;
    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;
    @BindView(R.id.imgb_actionbar_search)
    ImageButton imgbSearch;
    @BindView(R.id.imgb_actionbar_person)
    ImageButton imgbPerson;

    @BindView(R.id.imgb_setting_headportrait)
    MLImageView imgbHeadportrait;//头像
    @BindView(R.id.tv_setting_realname)
    TextView tvRealname;//真实姓名
    @BindView(R.id.tv_setting_username)
    TextView tvUsername;//用户名

    /**
     * showChangePasswordDialog builds all four anew on each call, and changePassword puts its
     * validation errors on these inputs.
     */
    AlertDialog passwordDialog;//修改密码dialog
    EditText oldPasswordInput;//修改密码界面-旧密码
    EditText newPasswordInput;//修改密码界面-新密码
    EditText confirmPasswordInput;//修改密码界面-确认新密码

    /**
     * Taken from data.build of the version reply. onFinished stores it under the preference
     * NewVersionDownLoadOver, and being static it is shared across instances of this screen.
     */
    private static int latestBuildNumber;
    /**
     * Null until downloadNewVersion runs. onPause and onRestart reach it only while updatePending
     * is true, and that flag is set just before downloadNewVersion assigns it.
     */
    DownloadManager downloadManager;
    private FilePoint downloadPoint;
    private String downloadUrl;

    private Map<String, Object> pendingParams = new HashMap<>();

    /**
     * Created by downLoadApk; the two download cases in messageHandler dismiss it.
     */
    ProgressDialog downloadProgressDialog;
    AlertDialog headPortraitDialog;
    /**
     * Each path field calls getDiskSDCardDir("images") again, so the camera output and the crop
     * output land in the same folder as imageDir.
     */
    File imageDir = Utils.getDiskSDCardDir("images");//用于存储头像的文件夹
    String headPortraitFileName = "headportrait.png";
    /**
     * The crop step writes its PNG here and uploadHeadPortrait reads the same file; takePhotoPath
     * is where the camera writes, and it is read back in onActivityResult case 1.
     */
    String headPortraitPath = Utils.getDiskSDCardDir("images").getPath() + "/" + headPortraitFileName;
    String takePhotoFileName = "takephoto.png";
    String takePhotoPath = Utils.getDiskSDCardDir("images").getPath() + "/" + takePhotoFileName;

    // 用户确认更新后为true，离开或回到该界面时据此继续下载升级包
    private Boolean updatePending = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,R.layout.activity_setting);
        // Creates the images folder up front so the camera and crop steps have a place to write
        // their files.
        if (!imageDir.exists())
            imageDir.mkdirs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SettingActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SettingActivity");
        MobclickAgent.onPause(this);
        // When the user confirmed an update that has not finished, leaving the screen restarts the
        // download of downloadUrl. isDownloading keeps a second transfer of the same URL from
        // starting.
        if (updatePending && !downloadManager.isDownloading(downloadUrl)) {
            downloadManager.download(downloadUrl);
        }
    }

    @Override
    protected void initActionBar() {
        tvTitle.setText("设置");
        // INVISIBLE keeps the person button's space in the action bar, while GONE removes the
        // search button's space entirely.
        imgbPerson.setVisibility(View.INVISIBLE);
        imgbSearch.setVisibility(View.GONE);
    }

    @Override
    protected void findView() {
        // The result of read is dereferenced directly, so realName and userName must already be
        // stored before this screen opens.
        tvRealname.setText(NwMLearningApplication.getInstance().getPrefHelper().read("realName").toString());
        tvUsername.setText(NwMLearningApplication.getInstance().getPrefHelper().read("userName").toString());
        loadHeadPortrait();
    }
    private void loadHeadPortrait(){
        // Loads only when a cached headPortrait value exists; otherwise the view keeps its layout
        // default. messageHandler calls this again after a successful change.
        String cacheHeadportrait = (String)NwMLearningApplication.getInstance().getPrefHelper().read("headPortrait");
        if(cacheHeadportrait!=null){
            ImageLoaderHelper.setImageLoad(cacheHeadportrait,imgbHeadportrait);
        }
    }
    @Override
    protected void initData() {
    }
    @Override
    protected void addListener() {
    }

    @OnClick({R.id.rtly_setting_headportrait,R.id.rtly_setting_changepwd, R.id.rtly_setting_update,
            R.id.rtly_setting_recommend, R.id.rtly_setting_about, R.id.rtly_setting_exit,R.id.imgb_actionbar_back}) public void onClick(View v) {
        // Each case matches one of the seven ids wired by the generated binder, and any other id
        // falls through doing nothing.
        switch (v.getId()) {
            case R.id.imgb_actionbar_back:
                finish();
                break;
            case R.id.rtly_setting_headportrait: //修改头像
                showHeadPortraitDialog();
                break;
            case R.id.rtly_setting_changepwd:
                showChangePasswordDialog(); //显示修改密码对话框
                break;
            case R.id.rtly_setting_update://检查新版本，是否升级
                checkNewVersion();
                break;
            //推荐给朋友
            case R.id.rtly_setting_recommend:
                // Opens the share panel limited to the two listed targets, with a web link to
                // ApiClient.SHARE_SETTING, a title, a description and a thumbnail from
                // R.mipmap.weixinshare; the outcome is reported to shareListener.
                new ShareAction(this).setDisplayList( SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(
                        new UMWeb(ApiClient.SHARE_SETTING, "学习助手", "学习助手，易学难忘", new UMImage(mContext, R.mipmap.weixinshare))
                ).setCallback(shareListener).open();

                break;
            case R.id.rtly_setting_about:  //关于界面
                startActivity(AboutActivity.class);
                break;
            case R.id.rtly_setting_exit: //直接退出登陆
                showLogoutDialog();
                break;
        }
    }
    /**
     * @description 退出登陆
     */
    private void logout() {
        //1.清空个人信息
        NwMLearningApplication.getInstance().getPrefHelper().clear();
        //2.清空CACHE
        NwMLearningApplication.getInstance().getACache().clear();
        //3.跳转登陆界面
        startActivity(new Intent(mContext, NewLoginActivity.class));
        //4.退出程序
        NwMLearningApplication.getInstance().exit();
        //5.销毁当前界面
        finish();
    }
    /**
     * @description 显示退出登陆对话框
     */
    private void showLogoutDialog() {
        // The cancel button has a null listener and so only closes the dialog. The confirm button
        // signs the analytics profile off before logout clears local state.
        new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("是否退出当前账号？")
                .setNegativeButton("取消", null)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //友盟账号退出
                        MobclickAgent.onProfileSignOff();
                        // logout clears preferences and the cache, opens the login screen, calls
                        // the application's exit and then finishes this activity.
                        logout();
                    }
                }).create().show();
    }
    /**
     * @description 显示修改密码对话框
     */
    private void showChangePasswordDialog() {
        // A new view is inflated on every call, so the three input fields always point at the
        // dialog currently on screen.
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_change_password, null);
        oldPasswordInput = (EditText) v.findViewById(R.id.et_dialog_oldpwd);
        newPasswordInput = (EditText) v.findViewById(R.id.et_dialog_newpwd);
        confirmPasswordInput = (EditText) v.findViewById(R.id.et_dialog_newpwdSure);
        //创建修改密码对话框
        passwordDialog =  new AlertDialog.Builder(mContext)
                .setTitle("修改密码")
                .setView(v)
                .setNegativeButton("取消", null)
                .setPositiveButton("提交", null)
                .create();
        // The dialog has to be shown before getButton returns its buttons. -1 is
        // DialogInterface.BUTTON_POSITIVE, and replacing its click listener removes the automatic
        // dismiss, so the dialog stays open on validation errors and closes only on success.
        passwordDialog.show();
        //防止对话框提前消失
        passwordDialog.getButton(-1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword(oldPasswordInput.getText().toString(), newPasswordInput.getText().toString(),
                        confirmPasswordInput.getText().toString());
            }
        });
    }
    /**
     * @description 修改密码
     */
    private void changePassword(String oldPassword, final String newPassword, String confirmPassword) {
        // Checks run in order and only the first failure is marked. For example, old "a", new "b"
        // and confirm "c" set the mismatch error on the confirm field. The old-equals-new check is
        // reached only after new and confirm match.
        if (CheckUtil.isBlank(oldPassword)) {
            oldPasswordInput.setError("请填写旧密码");
        } else if (CheckUtil.isBlank(newPassword)) {
            newPasswordInput.setError("请填写新密码");
        } else if (CheckUtil.isBlank(confirmPassword)) {
            confirmPasswordInput.setError("请确认新密码");
        } else if (!CheckUtil.equal(newPassword, confirmPassword)) {
            confirmPasswordInput.setError("两次新密码输入不一致");
        } else if (CheckUtil.equal(oldPassword, newPassword)) {
            newPasswordInput.setError("新、旧密码不能相同");
        } else {
            // cancelAll with the changePwd tag drops an earlier password request still in the
            // queue, so only the latest submission gets a reply.
            DialogUtil.showProgressDialog(mContext, "正在修改...");
            NwMLearningApplication.getInstance().getRequestQueue().cancelAll("changePwd");
            final StringRequest request = new StringRequest(
                    Request.Method.POST,
                    ApiClient.getChangePasswordURL(),
                    //修改密码结果回调
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            onChangePasswordResult(s);
                        }

                        public void onChangePasswordResult(String s) {
                            logger.i("SettingActivity : ChangePwd = " + s);
                            DialogUtil.disMissProgress();
                            // The literal body "Error:null" is handled as a failure without
                            // parsing; any other body is parsed as a map.
                            if (s.equals("Error:null")) {
                                showToast("修改密码失败，请稍后再试");
                            } else {
                                Map<String, Object> resultMap = Converter.string2Map(s);
                                // On code 1 the dialog closes, the new password is stored through
                                // the preference helper, and logout forces a new login. Any other
                                // code shows the server's message field.
                                if (CheckUtil.getInt1(resultMap, "code") == 1) {
                                    showToast("修改密码成功");
                                    passwordDialog.dismiss();
                                    NwMLearningApplication.getInstance().getPrefHelper().changePassWord(newPassword);
                                    logout();
                                }else{
                                    showToast("修改密码失败，"+CheckUtil.getString(resultMap,"message"));
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            DialogUtil.disMissProgress();
                            showToast("修改密码失败，请检查网络是否连接");
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley calls getParams when it builds the request body, so _userId and
                    // _token are read from preferences at send time, while the three passwords
                    // come from this call's arguments.
                    Map<String, String> map = new HashMap<>();
                    map.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                    map.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                    map.put("password", oldPassword);
                    map.put("newpassword", newPassword);
                    map.put("confirmpassword", confirmPassword);
                    return map;
                }
            };
            // The tag matches the cancelAll above, which is what lets a later submission cancel
            // this one.
            request.setTag("changePwd");
            NwMLearningApplication.getInstance().getRequestQueue().add(request);
        }
    }
    /**
     * @param s 需要加密的字符串
     * @description 将一个字符串用MD5加密
     */
    private String md5Encrypt(String s) {
        return MD5.encrptMD5(s, "utf-8");
    }
    /**
     * @description 检查新版本
     */
    private void checkNewVersion() {
        DialogUtil.showProgressDialog(mContext, "正在获取最新版本信息...");
        // Cancels any version check still queued under the same tag before this one is added.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("VersionRenewal");
        StringRequest request = new StringRequest(
                Request.Method.POST,
                ApiClient.getVersionRenewalURL(),
                //检查新版本结果回调
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        onVersionResponse(s);
                    }

                    public void onVersionResponse(String s) {
                        logger.i("VersionRenewal : response = " + s);
                        DialogUtil.disMissProgress();
                        // "Error:null" or a network error both end with the same failure toast,
                        // and the progress dialog is dismissed first in every outcome.
                        if (s.equals("Error:null")) {
                            showToast("检查新版本失败");
                        } else {
                            Map<String, Object> map = Converter.string2Map(s);
                            // The update path runs only when both CheckUtil.getInt1 and
                            // CheckUtil.getInt read code as 1. A code that getInt1 does not read
                            // as 1 shows the already-latest toast.
                            if (CheckUtil.getInt1(map, "code") == 1) {
                                if (CheckUtil.getInt(map, "code") == 1) {

                                    // Records in preferences, under isUpVersion, that a newer
                                    // version was offered.
                                    NwMLearningApplication.getInstance().getPrefHelper().writeBoolean("isUpVersion", true);
                                    //获取版本号
                                    Map m = Converter.string2Map(CheckUtil.getString(Converter.string2Map(s), "data"));

                                    // data is parsed a second time from the raw reply string to
                                    // read its build number.
                                    latestBuildNumber = CheckUtil.getInt(m, "build");
                                    String tokenPass = "";
                                    // On a connection other than WiFi the title gets the extra
                                    // mobile-data question appended.
                                    if (!NetworkUtils.isWifi(getApplication()))
                                        tokenPass = ":当前是非WiFi的情况下,是否更新?";
                                    //对话框提示
                                    final Map<String, Object> result = Converter.string2Map(CheckUtil.reform(map.get("data")));
                                    final Dialog prompt = new android.app.AlertDialog.Builder(mContext)
                                            .setTitle("提示" + tokenPass)
                                            .setMessage(map.get("message").toString())
                                            .setNegativeButton("取消", null)
                                            .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // updatePending is set before the download starts,
                                                    // so onPause and onRestart can restart it if the
                                                    // transfer is interrupted.
                                                    updatePending = true;
                                                    downloadNewVersion(result);
                                                }
                                            })
                                            .create();
                                    //如果已经存在需要更新的最新包
                                    if (NwMLearningApplication.getInstance().getPrefHelper().isExist("NewVersionDownLoadOver")) {
                                        // The stored value is the String written by String.valueOf
                                        // in onFinished, so the cast and parseInt match that
                                        // format.
                                        if (Integer.parseInt((String) NwMLearningApplication.getInstance().getPrefHelper().read("NewVersionDownLoadOver")) == latestBuildNumber) {
                                            //移除上一版本的更新包
                                            File aboutPackage = new File(Utils.getDiskSDCardDir(), "nwmlearning" + (latestBuildNumber - 1) + ".apk");
                                            if (aboutPackage.exists())
                                                aboutPackage.delete();

                                            // Uses the same path rule as onFinished: the external
                                            // storage root, then icheny, then the last segment of
                                            // the url. A url ending in /x/app.apk maps to
                                            // icheny/app.apk.
                                            File apkFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                                    + File.separator + "icheny" + File.separator + result.get("url").toString().substring(result.get("url").toString().lastIndexOf("/") + 1));
                                            if (apkFile.exists()) {
                                                promptInstall(apkFile);
                                            } else {
                                                prompt.show();
                                            }
                                        } else {
                                            prompt.show();
                                        }
                                    } else {
                                        prompt.show();
                                    }
                                }

                            } else {
                                showToast("当前已是最新版本");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        DialogUtil.disMissProgress();
                        showToast("检查新版本失败");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The server receives the user id, the token, the installed version code and a
                // fixed platform name to compare builds.
                map.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                map.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                map.put("build", String.valueOf(Utils.getAppVersionCode(NwMLearningApplication.getInstance())));
                map.put("platform", "android");
                return map;
            }
        };
        request.setTag("VersionRenewal");
        NwMLearningApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * @param result 新版本信息
     * @description 下载最新版本
     */
    private void downloadNewVersion(final Map<String, Object> result) {
        //版本下载地址
        final String url = result.get("url").toString();
        // Kept in a field so onPause and onRestart can restart this URL later.
        downloadUrl = url;
        LayoutInflater inflater = LayoutInflater.from(this);

        LinearLayout download = (LinearLayout) inflater.inflate(R.layout.down_load_dialog, null);
        // The progress dialog cannot be cancelled and stays up until onFinished dismisses it.
        final MyDialog d = new MyDialog(this);
        d.setCancelable(false);
        d.show();
        // The content view is replaced only after show, when the dialog window exists.
        d.getWindow().setContentView(download);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = d.getWindow().getAttributes();
        // The width is four fifths of the display; a 1080-pixel-wide display gives 864.
        lp.width = display.getWidth() * 4 / 5;
        d.getWindow().setAttributes(lp);


        final TextView textView = (TextView) download.findViewById(R.id.tv_progress1);
        final ProgressBar progressBar = (ProgressBar) download.findViewById(R.id.pb_progress1);
        // getInstance returns the shared manager, and add registers this listener for the url
        // before any download is started.
        downloadManager = DownloadManager.getInstance();
        downloadManager.add(url, new DownloadListner() {
            // Clears updatePending first so later pauses or restarts do not start another
            // download, then records the build for the already-downloaded check in the version
            // reply.
            public void onFinished() {
                d.dismiss();
                updatePending = false;
                //记录更新包的版本号
                NwMLearningApplication.getInstance().getPrefHelper().writeString("NewVersionDownLoadOver", String.valueOf(latestBuildNumber));
                // The file name is the url after its last slash, matching the path checked in the
                // version reply handler.
                File apk = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + "icheny" + File.separator + url.substring(url.lastIndexOf("/") + 1));
                //check sdcard,如果下载成功
                if (apk.exists()) {
                    promptInstall(apk);
                } else {
                    showToast("文件不存在");
                }

            }

            @Override
            public void onProgress(float progress) {
                // The progress is handled as a fraction: 0.4567 sets the bar to 45 and the text to
                // 45.67%.
                progressBar.setProgress((int) (progress * 100));
                textView.setText(String.format("%.2f", progress * 100) + "%");
            }

            @Override
            public void onPause() {
                showToast("暂停了!");
            }

            @Override
            public void onCancel() {
                // A cancel resets both the bar and the text to zero so a restarted download begins
                // from an empty display.
                textView.setText("0%");
                progressBar.setProgress(0);
                showToast("下载已取消!");
            }
        });
        // Starts the transfer only if this url is not already downloading, for example when a
        // previous attempt is still running.
        if (!downloadManager.isDownloading(url))
            downloadManager.download(url);


    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the screen restarts an unfinished confirmed update, with the same guard as
        // onPause.
        if (updatePending && !downloadManager.isDownloading(downloadUrl)) {
            downloadManager.download(downloadUrl);
        }
    }

    /**
     * @param v 下载完成的apk文件
     * @description 弹出安装apk提示对话框
     */
    private void promptInstall(final File v) {
        //对话框提示
        new android.app.AlertDialog.Builder(mContext)
                .setTitle("是否安装..")
                .setMessage("已下载完成apk,是否安装?")
                .setNegativeButton("取消", null)
                .setPositiveButton("安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Installation is started and this screen is then finished.
                        installApk(v);
                        finish();
                    }
                })
                .create().show();
    }

    /**
     * @description 弹出版本更新进度对话框
     */
    protected void downLoadApk(String apkUrl) {
        // A horizontal, non-cancellable progress dialog tracks the transfer in kilobytes while
        // ApkDownloadThread downloads on a background thread.
        downloadProgressDialog = new ProgressDialog(mContext);
        downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadProgressDialog.setMessage("正在下载更新");
        downloadProgressDialog.setCancelable(false);
        downloadProgressDialog.show();
        new SettingActivity.ApkDownloadThread(apkUrl, downloadProgressDialog).start();  //启动下载线程，从服务端apk到手机

    }

    /**
     * @description 升级版本更新下载线程。apk-->手机
     */
    private class ApkDownloadThread extends Thread {
        private String url;
        private ProgressDialog progressDialog;

        public ApkDownloadThread(String param, ProgressDialog pd) {
            url = param;
            progressDialog = pd;
        }

        /**
         * Downloads and then installs. Any exception posts MSG_DOWNLOAD_FAILED to messageHandler,
         * and finally closes the progress dialog whether the download succeeded or failed.
         */
        public void run() {
            try {
                File file = getFileFromServer(url, progressDialog); //从后台获取文件
                SettingActivity.this.installApk(file);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = MSG_DOWNLOAD_FAILED;
                SettingActivity.this.messageHandler.sendMessage(msg);
                e.printStackTrace();
            } finally {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Downloads only when external storage reports MEDIA_MOUNTED, writing nwmlearning.apk into the
     * disk directory. Both maximum and progress are in kilobytes: a 5242880-byte file sets the
     * maximum to 5120, and progress rises by integer division as bytes arrive.
     */
    public File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(15000);
            //获取到文件的大小
            pd.setMax(conn.getContentLength() / 1024);
            InputStream is = conn.getInputStream();
            File file = new File(Utils.getDiskSDCardDir(), "nwmlearning.apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            // Each read copies at most 32 bytes, and the progress is updated after every write.
            byte[] buffer = new byte[32];
            int len;
            int total = 0;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                //获取当前下载量
                pd.setProgress(total / 1024);
            }
            fos.close();
            bis.close();
            is.close();
            return file;
        } else {
            showToast("当前SD卡不可用");
            // Without mounted storage the method shows a toast and returns null instead of
            // throwing.
            return null;
        }

    }

    /**
     * @description 安装下载的版本更新文件
     */
    private void installApk(File file) {
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // The installer is started with FLAG_ACTIVITY_NEW_TASK so it opens as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 24 a file URI cannot be handed to another app, so a FileProvider content URI
        // with a read grant is used. The authority string must match a provider registered under
        // that name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(getApplication(), "com.velleto.nwmlearning", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //执行的数据类型
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            //执行的数据类型
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    private void showHeadPortraitDialog(){
        // Wires the three buttons to one HeadPortraitClickListener, which switches on the view id.
        View headPortraitView = LayoutInflater.from(mContext).inflate(R.layout.headportrait_dialog, null);
        Button takePhoto = (Button) headPortraitView.findViewById(R.id.takePhoto);
        Button choosePhoto = (Button) headPortraitView.findViewById(R.id.choosePhoto);
        Button cancel = (Button) headPortraitView.findViewById(R.id.cancel);
        SettingActivity.HeadPortraitClickListener listener = new SettingActivity.HeadPortraitClickListener();
        takePhoto.setOnClickListener(listener);
        choosePhoto.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
        headPortraitDialog = new AlertDialog.Builder(mContext).create();
        headPortraitDialog.show();
        // The content and window attributes are set after show, because that is when the dialog
        // window is ready.
        headPortraitDialog.getWindow().setContentView(headPortraitView);
        Window win = headPortraitDialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        win.setWindowAnimations(R.style.Theme_headPortrait_dialogAnimation); //设置窗口弹出动画
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The sheet is full width, anchored to the bottom, and a third of the screen high; on a
        // 1920-pixel-high screen that is 640.
        lp.height = ScreenUtils.getScreenHeight((Activity) mContext) / 3;
        win.setAttributes(lp);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored entirely, including the call to super. Code 1
        // is the camera, which crops takePhotoPath; code 2 is the gallery, which crops the
        // returned Uri; code 3 is the finished crop, which starts the upload.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Crops to a square of 480 by 480 pixels.
                    cropImage(Uri.fromFile(new File(takePhotoPath)), 480);
                    break;
                case 2:
                    // The gallery may return no Intent, and in that case no crop is started.
                    if (data != null) {
                        cropImage(data.getData(), 480);
                    }
                    break;
                case 3:
                    uploadHeadPortrait();
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    private void cropImage(Uri uri, int size) {
        // Requests a 1:1 crop as a size-by-size PNG written to headPortraitPath. return-data is
        // false so the image comes back as that file, not in the result Intent, and the result
        // arrives under request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.fromFile(new File(headPortraitPath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 3);
    }
    /**
     * @description 上传头像
     */
    private void uploadHeadPortrait() {
        // The upload sends the user id and token as fields, with headPortraitPath as the part
        // named file.
        Map<String,String> params = new HashMap<>();
        params.put("_userId",CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
        params.put("_token",CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
        Map<String,File> files = new HashMap<>();
        files.put("file",new File(headPortraitPath));
        // The callbacks do their UI work by sending messages to messageHandler rather than
        // touching views directly.
        new UploadThread(ApiClient.getUploadPersonHeadportraitURL(), params,files, new UploadThread.FileUploadListener() {
            @Override
            public void UploadStart() {
                logger.i("UpLoad : 开始");
                messageHandler.sendMessage(messageHandler.obtainMessage(MSG_SHOW_PROGRESS));
            }
            @Override
            public void UploadSucceed(String response) {
                logger.i("UpLoad : 成功 = "+response);
                // The data value of the upload reply becomes the headImg parameter of the
                // follow-up request in changeHeadPortrait.
                Map<String,Object> uploadResponse = Converter.string2Map(response);
                changeHeadPortrait(uploadResponse);
            }
            @Override
            public void UploadFail() {
                logger.i("UpLoad : 失败");
                messageHandler.sendMessage(messageHandler.obtainMessage(MSG_UPDATE_FAILED));
            }
        }).start();
    }
    /**
     * @description 上传完个人头像后，发送请求改变服务器端头像路径
     */
    private void changeHeadPortrait(final Map<String,Object> uploadResponse) {
        // Cancels a path-update request still queued under the same tag, so only the newest upload
        // updates the server.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("PersonActivity:changeHeadPortrait()");
        StringRequest request=new StringRequest(Request.Method.POST, ApiClient.getChangePersonHeadportraitURL(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        onChangeHeadPortraitResult(s);
                    }
                    public void onChangeHeadPortraitResult(String s){
                        logger.i("PersonActivity :changeHeadPortrait() = "+s);
                        // The literal "Error:null" body and a code other than 1 both end as
                        // MSG_UPDATE_FAILED.
                        if (s.equals("Error:null")) {
                            messageHandler.sendMessage(messageHandler.obtainMessage(MSG_UPDATE_FAILED));
                        } else {
                            Map<String, Object> result = Converter.string2Map(s);
                            if (CheckUtil.getInt1(result, "code")==1){
                                // data.headImg is stored through the preference helper before
                                // MSG_UPDATE_SUCCESS, whose handler calls loadHeadPortrait to show
                                // the new image.
                                Map<String,Object> map = Converter.string2Map(CheckUtil.reform(result.get("data")));
                                String headPortrait = map.get("headImg").toString();
                                NwMLearningApplication.getInstance().getPrefHelper().changeHeadPortrait(headPortrait);
                                messageHandler.sendMessage(messageHandler.obtainMessage(MSG_UPDATE_SUCCESS));
                            } else {
                                messageHandler.sendMessage(messageHandler.obtainMessage(MSG_UPDATE_FAILED));
                                logger.i("PersonActivity :changeHeadPortrait() = "+"失败");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        logger.i("PersonActivity :changeHeadPortrait() = "+"失败");
                        messageHandler.sendMessage(messageHandler.obtainMessage(MSG_UPDATE_FAILED));
                    }
                }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError{
                Map<String,String> map=new HashMap<String,String>();
                map.put("_userId",CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                map.put("_token",CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                // uploadResponse is captured from the upload callback, so headImg is whatever that
                // reply's data held.
                map.put("headImg",CheckUtil.reform(uploadResponse.get("data")));
                return map;
            }
        };
        request.setTag("PersonActivity:changeHeadPortrait()");
        NwMLearningApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * Created without a Looper argument, this Handler uses the looper of the thread that
     * constructs the activity, and the message cases here run there.
     */
    final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_PROGRESS://显示进度对话框
                    // The progress and toast calls are routed through this handler because the
                    // upload path reports from UploadThread.
                    DialogUtil.showProgressDialog(mContext, "正在修改头像...");
                    break;
                case MSG_UPDATE_SUCCESS://修改成功
                    showToast("修改头像成功");
                    DialogUtil.disMissProgress();
                    loadHeadPortrait();
                    break;
                case MSG_UPDATE_FAILED://修改失败
                    DialogUtil.disMissProgress();
                    showToast("修改头像失败");
                    break;
                case MSG_NETWORK_ERROR:
                    showToast("网络故障，请重试");
                    // Both download cases dismiss downloadProgressDialog, which downLoadApk
                    // assigns.
                    downloadProgressDialog.dismiss();
                    break;
                case MSG_DOWNLOAD_FAILED:
                    showToast("下载新版本失败，请稍候重试");
                    downloadProgressDialog.dismiss();
                    break;
            }
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. finish is called and the event is still passed on to super.
        if (keyCode == 4) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Serves the three buttons of the head portrait sheet. The camera writes to takePhotoPath
     * under request 1, the gallery pick uses request 2, and the sheet is dismissed after each
     * launch.
     */
    class HeadPortraitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.cancel :  //取消选项
                    headPortraitDialog.dismiss();
                    break;
                case R.id.takePhoto : //点击拍照按钮
                    final Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera is given a file URI for takePhotoPath; onActivityResult case 1
                    // reads that same path.
                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(takePhotoPath)));
                    startActivityForResult(takePhotoIntent, 1);
                    headPortraitDialog.dismiss();
                    break;
                case R.id.choosePhoto : //点击从已有头像中选择按钮
                    Intent choosePhotoIntent = new Intent(Intent.ACTION_PICK, null);
                    choosePhotoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(choosePhotoIntent, 2);
                    headPortraitDialog.dismiss();
                    break;
                default : break;
            }
        }
    }

    //分享结果回调
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Logs which target reported success.
            logger.i("plat : platform"+platform);

            // The enum name tells a saved favorite apart from a share and picks the matching
            // toast.
            if(platform.name().equals("WEIXIN_FAVORITE")){
                Toast.makeText(mContext,"收藏成功",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(mContext,"分享成功",Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The failure toast always shows, and the cause is logged only when a Throwable is
            // present.
            Toast.makeText(mContext," 分享失败",Toast.LENGTH_SHORT).show();
            if(t!=null){
                logger.i("plat : throw:"+t.getMessage());
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

}
