/*
 * Hosts the app's main screen: a four-tab pager with an indicator, action-bar buttons that open
 * other screens, a QR scan that routes the decoded text to a detail screen, and an in-app update
 * flow. On creation it registers the push alias for the stored user id and queues a version check.
 * A positive reply offers a download, which DownloadManager runs while a dialog shows progress,
 * and the finished APK is handed to the system installer. The downloaded build number is saved
 * under NewVersionDownLoadOver, so a later check can offer to install the file already on disk. A
 * second download path, ApkDownloadThread with getFileFromServer, streams the APK itself and
 * reports failure through errorHandler.
 */
package com.velleto.nwmlearning.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.FragmentPagerAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.base.BaseActivity;
import com.velleto.nwmlearning.downapk.DownloadListner;
import com.velleto.nwmlearning.downapk.DownloadManager;
import com.velleto.nwmlearning.downapk.FilePoint;
import com.velleto.nwmlearning.ui.activity.active.ActiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.live.LiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.IdealFaithActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.SchoolMatesDetailsActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsActivity;
import com.velleto.nwmlearning.ui.fragment.main.MainAFragment;
import com.velleto.nwmlearning.ui.fragment.main.MainBFragment;
import com.velleto.nwmlearning.ui.fragment.main.MainCFragment;
import com.velleto.nwmlearning.ui.fragment.main.MainDFragment;
import com.velleto.nwmlearning.ui.view.BadgeView;
import com.velleto.nwmlearning.ui.view.BounceScrollView;
import com.velleto.nwmlearning.ui.view.ViewPagerIndicator;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.DensityUtil;
import com.velleto.nwmlearning.utils.MyDialog;
import com.velleto.nwmlearning.utils.Utils;
import com.velleto.nwmlearning.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;
import com.zxinsight.mlink.annotation.MLinkDefaultRouter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页面
 */

@MLinkDefaultRouter
public class MainActivity extends BaseActivity {

    /**
     * Fields annotated with BindView are assigned by MainActivity$$ViewBinder and set back to null
     * by its unbind.
     */
    @BindView(R.id.imgb_actionbar_back)
    ImageButton imgbLeaning;
    @BindView(R.id.imgb_actionbar_back101)
    ImageButton imgbLeaning2;
    @BindView(R.id.imgb_actionbar_search101)
    ImageButton imgbSearch;
    @BindView(R.id.imgb_actionbar_person101)
    ImageButton imgbPerson;
    @BindView(R.id.tv_actionbar_title101)
    TextView tvTitle;
    @BindView(R.id.id_indicator)
    ViewPagerIndicator mIndicator;
    @BindView(R.id.id_scrollview)
    BounceScrollView mScroll;
    @BindView(R.id.id_vp)
    ViewPager mViewPage;
    private FragmentPagerAdapter pagerAdapter;
    @BindView(R.id.tv_learning_maina101)
    TextView mLearningMainA;

    private BadgeView leaningBadge;
    private BadgeView personBadge;
    @BindView(R.id.rv_new_scan_mainactivity)
    RelativeLayout imgbActionbarScan;
    /**
     * Request code passed to startActivityForResult for the scanner; onActivityResult matches on
     * it.
     */
    private static final int REQUEST_SCAN = 8;//二维码扫描
    /**
     * Set to true once the user accepts an update. From then on, onPause and onRestart restart the
     * download whenever it is not running.
     */
    private Boolean installPending = false;

    private FilePoint filePoint;

    /**
     * Tab titles, in the same order as the fragments added in initViewPager.
     */
    private List<String> tabTitles = Arrays.asList("导学", "崇学", "LIVE", "PARTY");
    private List<Fragment> fragments = new ArrayList<>();

    private final int fallbackId = 0;

    private final int fallbackIndex = 1;
    DownloadManager downloadManager;
    ProgressDialog progressDialog;

    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_CHECK_VERSION = 1002;
    /**
     * Static so that ApkDownloadThread, a static nested class, can read it. It is set from the
     * version-check reply and is used both to name the downloaded file and to record which build
     * finished downloading.
     */
    private static int latestBuild;
    /**
     * Handles messages on the thread that created the activity. MSG_SET_ALIAS carries the user id
     * as obj, and MSG_CHECK_VERSION reruns checkVersion.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // String.valueOf turns a null obj into the text "null" rather than throwing.
                    JPushInterface.setAliasAndTags(getApplicationContext(), String.valueOf(msg.obj), null, aliasCallback);
                    break;
                case MSG_CHECK_VERSION:
                    checkVersion();
                    break;
            }
        }
    };
    private String downloadUrl;

    // tagAlias别名回调接口
    private final TagAliasCallback aliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int responseCode, String alias, Set<String> tags) {
            String codeDescription;
            switch (responseCode) {
                case 0:
                    codeDescription = "调用成功";
                    break;
                case 6001:
                    codeDescription = "无效的设置，tag/alias 不应参数都为 null";
                    break;
                case 6002:
                    codeDescription = "设置超时";
                    messageHandler.sendMessage(messageHandler.obtainMessage(MSG_SET_ALIAS, NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                    break;
                case 6003:
                    codeDescription = "alias 字符串不合法";
                    break;
                case 6004:
                    codeDescription = "alias超长。最多 40个字节";
                    break;
                case 6005:
                    codeDescription = "某一个 tag 字符串不合法";
                    break;
                case 6006:
                    codeDescription = "某一个 tag 超长。一个 tag 最多 40个字节";
                    break;
                case 6007:
                    codeDescription = "tags 数量超出限制。最多 100个";
                    break;
                case 6008:
                    codeDescription = "tag/alias 超出总长度限制。总长度最多 1K 字节";
                    break;
                case 6011:
                    codeDescription = "6011\t10s内设置tag或alias大于3次";
                    break;
                default:
                    codeDescription = "未知错误";
                    break;
            }
            logger.d("-----------------------------------------------");
            logger.d("responseCode    = " + responseCode);
            logger.d("codeDescription = " + codeDescription);
            logger.d("alias           = " + alias);
            logger.d("------------------------------------------------");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is passed to the base class. The views must be bound by the time it returns,
        // since imgbLeaning is used right after.
        super.onCreate(savedInstanceState, R.layout.activity_main);
        NwMLearningApplication.getInstance().addActivity(this);
        messageHandler.sendMessage(messageHandler.obtainMessage(MSG_SET_ALIAS, NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
        // checkVersion only queues a request. The reset of isUpVersion below runs first, and a
        // code 1 reply, delivered later on the main thread, sets it back to true.
        checkVersion();
        imgbLeaning.setVisibility(View.VISIBLE);
        imgbLeaning2.setVisibility(View.INVISIBLE);
        NwMLearningApplication.getInstance().getPrefHelper().writeBoolean("isUpVersion", false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // downloadManager is assigned only in startApkDownload, which runs right after
        // installPending becomes true. The short-circuit therefore keeps it from being used while
        // still null.
        if (installPending && !downloadManager.isDownloading(downloadUrl)) {
            downloadManager.download(downloadUrl);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void initActionBar() {
        //actionbar设置
        tvTitle.setText(getString(R.string.app_name));
        imgbLeaning.setImageResource(R.mipmap.newlearing);
        imgbActionbarScan.setVisibility(View.VISIBLE);
    }

    @Override
    protected void findView() {
        leaningBadge = new BadgeView(this, imgbLeaning);
        leaningBadge.setText("5");
        leaningBadge.setTextSize(10);
        leaningBadge.setBadgePosition(2);

        // The person badge has no text, only a 10dp by 10dp size converted to pixels for the
        // current screen density.
        personBadge = new BadgeView(this, imgbPerson);
        personBadge.setHeight(DensityUtil.dp2px(mContext, 10));
        personBadge.setWidth(DensityUtil.dp2px(mContext, 10));
        personBadge.setBadgePosition(2);

    }

    @Override
    protected void initData() {
        initViewPager();
    }

    @Override
    protected void addListener() {
    }

    /**
     * 初始化视图分页滑动
     */
    private void initViewPager() {
        // Fragment order must match tabTitles: index 0 is MainAFragment under the first title, and
        // so on through index 3.
        fragments.add(new MainAFragment());
        fragments.add(new MainBFragment());
        fragments.add(new MainCFragment());
        fragments.add(new MainDFragment());
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mIndicator.setTabItemTitles(tabTitles);
        mViewPage.setAdapter(pagerAdapter);
        // 绑定
        mIndicator.setViewPager(mViewPage, mScroll, 0);
    }

    /**
     * Only these three ids reach this method. The scan button goes to the no-argument onClick
     * instead.
     */
    @OnClick({R.id.imgb_actionbar_back, R.id.imgb_actionbar_search101, R.id.imgb_actionbar_person101})
    public void onClick(View v) {
        switch (v.getId()) {
            //学习按钮左
            case R.id.imgb_actionbar_back: {
                Bundle bundle = new Bundle();
                bundle.putInt("whichIndex", 2);
                startActivity(LearningActivity.class, bundle);
                break;
            }

            //搜索
            case R.id.imgb_actionbar_search101:
                startActivity(NewSearchActivity.class);
                break;

            //个人
            case R.id.imgb_actionbar_person101:
                startActivity(PersonActivity.class);
                break;

            default:
                break;
        }
    }

    /**
     * 判断版本是否更新并提示更新
     */
    private void checkVersion() {

        // Cancels any earlier request with the same tag, which is set at the end of this method,
        // so at most one version check is pending.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("VersionRenewal");
        StringRequest request = new StringRequest(StringRequest.Method.POST, ApiClient.getVersionRenewalURL(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                handleVersionResponse(s);
            }

            public void handleVersionResponse(String response) {
                logger.i("VersionRenewal : response = " + response);
                // A reply equal to the literal Error:null is ignored, as is any reply whose code
                // is missing or not 1. Only code 1 leads to the update dialog or the install
                // prompt.
                if (!response.equals("Error:null")) {
                    Map<String, Object> resultMap = Converter.string2Map(response);
                    if (CheckUtil.getInt(resultMap, "code") != null && CheckUtil.getInt(resultMap, "code") == 1) {
                        NwMLearningApplication.getInstance().getPrefHelper().writeBoolean("isUpVersion", true);
                        Map<String, Object> dataMap = Converter.string2Map(response);
                        // The data field is parsed again as a map to read build. latestBuild then
                        // names the downloaded file and is compared with the recorded build below.
                        latestBuild = CheckUtil.getInt(Converter.string2Map(CheckUtil.getString(dataMap, "data")), "build");
                        String isWIFI = "";
                        // On a non-WiFi network, a question is appended to the dialog title.
                        if (!NetworkUtils.isWifi(getApplication())) {
                            isWIFI = ":当前是非WiFi的情况下,是否更新?";
                        }

                        final Map<String, Object> apkData = Converter.string2Map(CheckUtil.reform(resultMap.get("data")));
                        AlertDialog versionRenewalDialog = new AlertDialog.Builder(mContext)
                                .setTitle("提示" + isWIFI)
                                .setMessage(resultMap.get("message").toString())
                                .setNegativeButton("取消", null)
                                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        installPending = true;
                                        startApkDownload(apkData);
                                    }
                                })
                                .create();

                        // If the build recorded as downloaded equals latestBuild, the previous
                        // build's file is deleted (nwmlearning41.apk when latestBuild is 42). The
                        // install prompt then replaces the update dialog when the APK is still on
                        // disk. In every other case, the update dialog is shown.
                        if (NwMLearningApplication.getInstance().getPrefHelper().isExist("NewVersionDownLoadOver")) {
                            if (Integer.parseInt((String) NwMLearningApplication.getInstance().getPrefHelper().read("NewVersionDownLoadOver")) == latestBuild) {
                                File oldurl = new File(Utils.getDiskSDCardDir(), "nwmlearning" + (latestBuild - 1) + ".apk");
                                if (oldurl.exists()) {
                                    oldurl.delete();
                                }
                                // The file name is the text after the last slash in the url, in
                                // the same folder that onFinished checks, so a file saved by
                                // startApkDownload is found here.
                                File url = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "icheny" + File.separator
                                        + apkData.get("url").toString().substring(apkData.get("url").toString().lastIndexOf("/") + 1));
                                if (url.exists()) {
                                    confirmInstall(url);
                                } else {
                                    versionRenewalDialog.show();
                                }
                            } else {
                                versionRenewalDialog.show();
                            }
                        } else {
                            versionRenewalDialog.show();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Posts the stored user id and token, the installed version code as build, and the
                // platform name.
                map.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                map.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                logger.i("111223 : _userId = " + CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                map.put("build", String.valueOf(Utils.getAppVersionCode(NwMLearningApplication.getInstance())));
                map.put("platform", "android");
                return map;
            }
        };
        request.setTag("VersionRenewal");
        NwMLearningApplication.getInstance().getRequestQueue().add(request);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Same rule as onPause: a pending install restarts a download that is not running.
        if (installPending && !downloadManager.isDownloading(downloadUrl)) {
            downloadManager.download(downloadUrl);
        }
    }

    private void startApkDownload(Map<String, Object> map) {
        final String url = map.get("url").toString();
        // Stored so that onPause and onRestart can resume the same download.
        downloadUrl = url;
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.down_load_dialog, null);
        final MyDialog dialog = new MyDialog(this);
        // The dialog cannot be cancelled, so it stays up until onFinished dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(layout);
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // The width is four fifths of the screen, for example 864 px on a 1080 px screen.
        // Multiplying before dividing keeps integer math from losing more than the final fraction.
        p.width = d.getWidth() * 4 / 5; // 宽度设置为屏幕的0.8
        dialog.getWindow().setAttributes(p);

        final TextView txt1 = (TextView) layout.findViewById(R.id.tv_progress1);
        final ProgressBar pBar1 = (ProgressBar) layout.findViewById(R.id.pb_progress1);
        downloadManager = DownloadManager.getInstance();
        // The listener is registered for this url before download is started below.
        downloadManager.add(url, new DownloadListner() {
            @Override
            public void onFinished() {
                dialog.dismiss();
                // Records which build finished, so that checkVersion can skip the download next
                // time and offer this file directly.
                NwMLearningApplication.getInstance().getPrefHelper().writeString("NewVersionDownLoadOver", String.valueOf(latestBuild));
                final File apkFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "icheny"
                        + File.separator + url.substring(url.lastIndexOf("/") + 1));
                if (apkFile.exists()) {
                    confirmInstall(apkFile);//确认安装
                } else {
                    showToast("文件不存在");
                }
            }

            @Override
            public void onProgress(float progress) {
                // progress is a fraction: 0.4567 sets the bar to 45, because the cast truncates,
                // and the text to 45.67%.
                pBar1.setProgress((int) (progress * 100));
                txt1.setText(String.format("%.2f", progress * 100) + "%");
            }

            @Override
            public void onPause() {
                showToast("暂停了!");
            }

            @Override
            public void onCancel() {
                txt1.setText(0 + "%");
                pBar1.setProgress(0);
                showToast("下载已取消!");
            }
        });
        if (!downloadManager.isDownloading(url)) {
            downloadManager.download(url);
        }

    }

    private void confirmInstall(final File apkFile) {
        AlertDialog downloadDialog = new AlertDialog.Builder(mContext)
                .setTitle("是否安装..")
                .setMessage("已下载完成apk,是否安装?")
                .setNegativeButton("取消", null)
                .setPositiveButton("安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity finishes right after the installer is launched.
                        installApk(apkFile);
                        finish();
                    }
                })
                .create();
        downloadDialog.show();
    }

    protected void downLoadApk(final String url) {
        // The dialog's max and progress are in kilobytes; getFileFromServer sets them while the
        // thread reads.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载更新");
        progressDialog.setCancelable(false);
        progressDialog.show();
        new ApkDownloadThread(url, progressDialog, this).start();
    }

    /**
     * Holds the activity weakly, so a running download does not keep it in memory. If the
     * reference is already cleared at start, the thread ends without downloading.
     */
    static class ApkDownloadThread extends Thread {
        private String url;
        private ProgressDialog dialog;

        private WeakReference<MainActivity> activityRef;

        public ApkDownloadThread(String url, ProgressDialog dialog, MainActivity activity) {
            this.url = url;
            this.dialog = dialog;
            this.activityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void run() {
            try {
                MainActivity activity = activityRef.get();
                if (activity == null) {
                    return;
                }

                File file = activity.getFileFromServer(url, dialog);
                // Saves the build number as downloaded, as onFinished does for the DownloadManager
                // path, then installs and closes the activity.
                NwMLearningApplication.getInstance().getPrefHelper().writeString("NewVersionDownLoadOver", String.valueOf(latestBuild));
                activity.installApk(file);
                activity.finish();
            } catch (Exception e) {
                MainActivity activity = activityRef.get();
                // what 1 makes errorHandler show the download-failed message and dismiss
                // progressDialog.
                Message msg = new Message();
                msg.what = 1;
                activity.getHandler().sendMessage(msg);
                e.printStackTrace();
            } finally {
                // The dialog passed in is dismissed on both success and failure.
                dialog.dismiss();
            }
        }
    }

    /**
     * what 0 shows the network-failure message and what 1 the download failure. Both dismiss
     * progressDialog, so that field must already be set, as downLoadApk does.
     */
    private Handler errorHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showToast("网络故障，请重试");
                    progressDialog.dismiss();
                    break;
                case 1:
                    showToast("下载新版本失败，请稍候重试");
                    progressDialog.dismiss();
                    break;
            }
        }

    };

    @OnClick(R.id.imgb_actionbar_scan)
    public void onClick() {
        Intent intent = new Intent(this, NewCaptureActivity.class);
        startActivityForResult(intent, REQUEST_SCAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SCAN:
                if (data != null) {
                    Bundle b = data.getExtras();
                    if (b != null) {
                        // result_type 1 carries decoded text in result_string, and result_type 2
                        // signals a decode failure. Any other value does nothing.
                        if (b.getInt("result_type") == 1) {
                            String result = b.getString("result_string");
                            // Each known path passes the text after the first '=' to its screen;
                            // for example, /mobileLearn/wx/findCourseById?id=12 gives 12. With
                            // more '=' signs, only the piece between the first and second is
                            // passed. A path match with no '=' falls through to the web view with
                            // the full text.
                            if (result.contains("/mobileLearn/wx/findCourseById") && result.split("=").length > 1) {
                                Intent intent1 = new Intent(this, LessonDetailsActivity.class);
                                intent1.putExtra("QR_CODE_RESULT", result.split("=")[1]);
                                startActivity(intent1);
                            } else if (result.contains("/mobileLearn/wx/findLiveById") && result.split("=").length > 1) {
                                Intent intent2 = new Intent(this, LiveDetailsActivity.class);
                                intent2.putExtra("QR_CODE_RESULT", result.split("=")[1]);
                                startActivity(intent2);

                            } else if (result.contains("/mobileLearn/wx/findActivityById") && result.split("=").length > 1) {
                                //findActivityById
                                Intent intent3 = new Intent(this, ActiveDetailsActivity.class);
                                intent3.putExtra("QR_CODE_RESULT", result.split("=")[1]);
                                startActivity(intent3);
                            } else if (result.contains("/mobileLearn/wx/findTrainById") && result.split("=").length > 1) {
                                //findTrainById
                                Intent intent4 = new Intent(this, SchoolMatesDetailsActivity.class);
                                intent4.putExtra("QR_CODE_RESULT", result.split("=")[1]);
                                startActivity(intent4);
                            } else if (result.contains("/mobileLearn/wx/findLxxnTrainById") && result.split("=").length > 1) {
                                //findLxxnTrainById
                                Intent intent5 = new Intent(this, IdealFaithActivity.class);
                                intent5.putExtra("QR_CODE_RESULT", result.split("=")[1]);
                                startActivity(intent5);
                            } else {
                                // Any text matching no known path, or lacking the '=' part, opens
                                // in WebViewActivity unchanged.
                                Intent intent6 = new Intent(this, WebViewActivity.class);
                                intent6.putExtra("QR_CODE_RESULT", result);
                                startActivity(intent6);
                            }


                        } else if (b.getInt("result_type") == 2) {
                            Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
                break;

        }
    }


    /**
     * 获取一个Handler对象
     */
    public Handler getHandler() {
        return errorHandler != null ? errorHandler : null;
    }


    /**
     * 从服务器获取APK文件
     *
     * @param path APK文件下载路径
     * @param pd   进度条对话框
     * @return 下载的文件，SD卡不可用时为 null
     * @throws Exception
     */
    public File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        // Returns null after a toast when external storage is not mounted. Otherwise it streams
        // the url into nwmlearning<latestBuild>.apk in the SD-card folder, the name that
        // checkVersion later deletes for an older build.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                conn.setConnectTimeout(15000);
                // Max is set in kilobytes; a 5,242,880-byte body gives 5120. When no length is
                // sent, getContentLength returns -1 and integer division makes the max 0.
                pd.setMax(conn.getContentLength() / 1024);
                InputStream is = conn.getInputStream();
                try {
                    File file = new File(Utils.getDiskSDCardDir(), "nwmlearning" + latestBuild + ".apk");
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        BufferedInputStream bis = new BufferedInputStream(is);
                        // 1024 / 32 is a 32-byte buffer, so each loop pass reads at most 32 bytes.
                        byte[] buffer = new byte[1024 / 32];
                        int len;
                        int total = 0;
                        while ((len = bis.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                            total += len;
                            // Progress is the byte total in whole kilobytes, on the same scale as
                            // the max set above.
                            pd.setProgress(total / 1024);
                        }
                    } finally {
                        // The nested finally blocks close the file, then the input stream, then
                        // disconnect, even if reading throws.
                        fos.close();
                    }
                    return file;
                } finally {
                    is.close();
                }
            } finally {
                conn.disconnect();
            }
        } else {
            showToast("当前SD卡不可用");
            return null;
        }
    }

    /**
     * 安装APK文件
     */
    private void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK starts the installer in its own task. Both callers finish the activity right
        // after this returns.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android N a file URI cannot be handed to another app, so a FileProvider content URI
        // is used with read permission granted. The authority string must match the provider
        // declared in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(getApplication(), "com.velleto.nwmlearning", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//授权
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    private boolean exitPending = false;

    @Override
    public void onBackPressed() {
        exitOnDoubleBack();
    }

    private void exitOnDoubleBack() {
        // The first press sets exitPending, and a timer clears it after 1500 ms. A second press
        // inside that window finishes the activity and ends the process.
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(getApplicationContext(), R.string.exit_for_double_click, Toast.LENGTH_SHORT).show();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 1500);
        } else {
            finish();
            // Killing the process after finish also ends the app's other activities and its
            // threads.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

}
