/*
 * Shows one web page in a ProgressWebView, choosing its URL, its title and whether a share button
 * appears from the Intent's "fromClass" class, its "data" map and its "which" number. onCreate
 * binds the views and then runs setup in a fixed order: initActionBar sets defaults that initData
 * may override, and addListener marks pageFinished. The back button and the back key both walk the
 * web history first. At the start of the history, some sources with a courseId POST learning
 * progress, and the activity finishes only on server code 1 or when the user gives up. The share
 * button first loads a picture, then opens a Umeng share panel, and a share can be reported to the
 * server.
 */
package com.velleto.nwmlearning.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.help.SharedPrefHelper;
import com.velleto.nwmlearning.ui.activity.active.ActiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.active.ActiveWorkManager;
import com.velleto.nwmlearning.ui.activity.person.MessageActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.SchoolMatesDetailsActivity;
import com.velleto.nwmlearning.ui.fragment.learning.LearningAFragment;
import com.velleto.nwmlearning.ui.fragment.learning.LearningCFragment;
import com.velleto.nwmlearning.ui.fragment.learning.LearningDFragment;
import com.velleto.nwmlearning.ui.fragment.main.MainAFragment;
import com.velleto.nwmlearning.ui.fragment.main.MainDFragment;
import com.velleto.nwmlearning.ui.fragment.tinylesson.lessondetails.LessonDetailsBFragment;
import com.velleto.nwmlearning.ui.view.ProgressWebView;
import com.velleto.nwmlearning.utils.AdLog;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.DialogUtil;
import com.velleto.nwmlearning.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends AppCompatActivity {

    /**
     * The fields bound to views are filled by WebViewActivity$$ViewBinder during ButterKnife.bind
     * in onCreate.
     */
    @BindView(R.id.imgb_actionbar_back)
    ImageButton imgbActionbarBack;
    @BindView(R.id.tv_learning_maina)
    TextView tvLearningMaina;
    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;
    @BindView(R.id.imgb_actionbar_search)
    ImageButton imgbSearch;
    @BindView(R.id.imgb_actionbar_person)
    ImageButton imgbShare;
    @BindView(R.id.webView)
    ProgressWebView mWebView;
    @BindView(R.id.editor_works)
    TextView editorWorks;
    /**
     * Set to this activity in initServices and used for dialogs, toasts and share media.
     */
    protected Context mContext;
    protected SharedPrefHelper mPrefHelper;
    protected RequestQueue mRequestQueue;
    /**
     * The Class passed as the "fromClass" extra. initData, onClick and handleBack compare it by
     * identity to choose their behaviour.
     */
    Class<?> sourceClass;
    private String pendingTitle;
    protected AdLog logger = AdLog.clog();
    /**
     * Set only when the activity is opened from MessageActivity with which 1. While it is
     * non-null, a successful non-favourite share calls reportShareIntegral.
     */
    String wallId;
    /**
     * The int extra "which", 0 when absent. It selects sub-cases per source and, in shareWeb,
     * which 4 leaves the URL unchanged.
     */
    int which;
    /**
     * Read from the data map. A non-null courseId together with pageFinished is what sends the
     * back action through handleBack instead of finish.
     */
    String courseId;
    String trainId;
    /**
     * This initial empty map is replaced in initData by the "data" extra.
     */
    Map<String, Object> extraData = new HashMap<>();
    /**
     * Set to true the first time any page finishes loading and never reset, so a later redirect or
     * link still counts as finished.
     */
    Boolean pageFinished = false;
    /**
     * When className and externalUrl are both non-null, initData loads externalUrl and the title
     * follows the page's own title.
     */
    private String className;
    private String externalUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("huibuhuizouzheyiduan","webview超链接返回后onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Must run before any bound field is used; mWebView is touched on the next line.
        ButterKnife.bind(this);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Order matters: initServices sets mContext and the queue, initActionBar sets the
        // defaults, initData then overrides the title and share visibility and starts loading, and
        // addListener installs the WebViewClient last.
        initServices();
        initActionBar();
        findView();
        initData();
        addListener();
    }

    private void initServices() {
        mContext = this;
        // The application-wide Volley queue; requests are tagged so that a repeated call cancels
        // its earlier pending copy.
        mRequestQueue = NwMLearningApplication.getInstance().getRequestQueue();
        mPrefHelper = NwMLearningApplication.getInstance().getPrefHelper();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng page start and end calls are paired across onResume and onPause.
        MobclickAgent.onPageStart("WebViewActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WebViewActivity");
        MobclickAgent.onPause(this);
    }

    protected void initActionBar() {
        // Default title "网页" (web page), which most initData branches replace.
        tvTitle.setText("网页");
        // INVISIBLE keeps the share button's layout space so that initData can show it without
        // shifting the title; search is GONE for good.
        imgbShare.setVisibility(View.INVISIBLE);
        imgbSearch.setVisibility(View.GONE);
    }

    protected void findView() {
        // Because JavaScript and DOM storage are enabled, pages that depend on scripts and local
        // storage work inside this view.
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true); //自适应手机屏幕，多余部分隐藏
        mWebView.getSettings().setAppCacheEnabled(true); //开启缓存机制
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); //设置缓存模式
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.setVerticalScrollBarEnabled(false); //隐藏垂直滚动条
        mWebView.setVerticalScrollbarOverlay(false);
        mWebView.setHorizontalScrollBarEnabled(false); //隐藏水平滚动条
        mWebView.setHorizontalScrollbarOverlay(false);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Maps screen density to a zoom: low gives CLOSE, medium gives MEDIUM, high gives FAR, and
        // any other density, for example 320 dpi, keeps the MEDIUM default.
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomdensity = WebSettings.ZoomDensity.MEDIUM; //设置缩放模式
        if (densityDpi == DisplayMetrics.DENSITY_LOW) {
            zoomdensity = WebSettings.ZoomDensity.CLOSE;
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            zoomdensity = WebSettings.ZoomDensity.MEDIUM;
        } else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            zoomdensity = WebSettings.ZoomDensity.FAR;
        }
        mWebView.getSettings().setDefaultZoom(zoomdensity);
    }

    protected void initData() {

        // The caller passes its own Class object; it is compared by identity below.
        sourceClass = (Class<?>) getIntent().getSerializableExtra("fromClass");

        // Unchecked cast of the "data" extra; every later CheckUtil lookup reads from this map.
        extraData = (Map) getIntent().getSerializableExtra("data");
        courseId = CheckUtil.getString(extraData, "courseId");
        trainId = CheckUtil.getString(extraData, "trainId");
        // getInt returns 0 when "which" is missing, so a missing value behaves like which 0.
        which = getIntent().getExtras().getInt("which");
        className = getIntent().getStringExtra("className");
        externalUrl = getIntent().getStringExtra("externaurl");
        // The branches are tested in order and the first match wins. For example, MainActivity
        // with a non-null "externaurl" key in the map skips the branch that loads "itemId" and
        // takes the one that loads "externaurl".
        if (sourceClass == ActiveDetailsActivity.class) {
            // Both which 1 and which 2 show the share button, but onClick has its own case only
            // for which 2. which 1 falls to the default share that builds an activityDetail URL
            // from "id".
            if (which == 1 || which == 2) {
                imgbShare.setVisibility(View.VISIBLE);
                imgbShare.setImageResource(R.mipmap.actionbar_share);
            }
            tvTitle.setText(CheckUtil.getString(extraData, "title"));
            mWebView.loadUrl(CheckUtil.getString(extraData, "url"));
        } else if (sourceClass == MainDFragment.class) {
            tvTitle.setText(CheckUtil.getString(extraData, "title"));
            // urlIsInContent equal to 1 means the page address is stored under "content" instead
            // of "url".
            int urlIsInContent = getIntent().getExtras().getInt("urlIsInContent");
            logger.i("web : urlIsInContent = " + urlIsInContent);
            if (urlIsInContent == 1) {
                logger.i("web : content = " + CheckUtil.getString(extraData, "content"));
                mWebView.loadUrl(CheckUtil.getString(extraData, "content"));
            } else {
                mWebView.loadUrl(CheckUtil.getString(extraData, "url"));
            }
        } else if (sourceClass == LearningCFragment.class) {
            tvTitle.setText(CheckUtil.getString(extraData, "title"));
            mWebView.loadUrl(CheckUtil.getString(extraData, "content"));
        } else if (sourceClass == MessageActivity.class) {
            if (which == 1) {
                imgbShare.setVisibility(View.VISIBLE);
                imgbShare.setImageResource(R.mipmap.actionbar_share);
                // The only place wallId is set.
                wallId = CheckUtil.getString(extraData, "id");
                // "&userId=…" is appended as it is, so the stored address must already contain a
                // query string. For example, "…/wall?id=5" becomes "…/wall?id=5&userId=42".
                mWebView.loadUrl(
                        CheckUtil.getString(extraData, "contents") + "&userId=" + NwMLearningApplication.getInstance().getPrefHelper().read("_userId").toString());
            } else if (which == 6) {
                imgbShare.setVisibility(View.INVISIBLE);
                mWebView.loadUrl(CheckUtil.getString(extraData, "contents"));
            } else {
                imgbShare.setVisibility(View.VISIBLE);
                imgbShare.setImageResource(R.mipmap.actionbar_share);
                mWebView.loadUrl(CheckUtil.getString(extraData, "linkAddress"));
            }
            // All three which cases take their title from "headline", not "title".
            tvTitle.setText(CheckUtil.getString(extraData, "headline"));
        } else if (sourceClass == MainAFragment.class) {
            tvTitle.setText(CheckUtil.getString(extraData, "title"));
            mWebView.loadUrl(
                    CheckUtil.getString(extraData, "linkAddress") + "&userId=" + NwMLearningApplication.getInstance().getPrefHelper().read("_userId").toString());
        } else if (sourceClass == LessonDetailsBFragment.class) {
            imgbShare.setVisibility(View.VISIBLE);
            imgbShare.setImageResource(R.mipmap.actionbar_share);
            tvTitle.setText(CheckUtil.getString(extraData, "title"));
            mWebView.loadUrl(CheckUtil.getString(extraData, "content"));
        } else if (sourceClass == MainActivity.class && extraData.get("externaurl") == null) {
            // A missing itemTitle shows as an empty title instead of null.
            tvTitle.setText(CheckUtil.getString(extraData, "itemTitle") == null ? "" : CheckUtil.getString(extraData, "itemTitle"));
            // Here "itemId" holds the address prefix, not an id.
            mWebView.loadUrl(
                    CheckUtil.getString(extraData, "itemId") + "&userId=" + NwMLearningApplication.getInstance().getPrefHelper().read("_userId").toString());
        } else if (sourceClass == MainActivity.class && extraData.get("externaurl") != null) {
            imgbShare.setVisibility(View.VISIBLE);
            imgbShare.setImageResource(R.mipmap.actionbar_share);
            tvTitle.setText(CheckUtil.getString(extraData, "itemTitle"));
            mWebView.loadUrl(CheckUtil.getString(extraData, "externaurl"));
        } else if (externalUrl != null && className != null) {
            mWebView.loadUrl(externalUrl);
        } else if (sourceClass == ActiveWorkManager.class) {
            // Only this branch shows the editor button, whose click goes to onViewClicked.
            editorWorks.setVisibility(View.VISIBLE);
            String Id = CheckUtil.getString(extraData, "id");
            tvTitle.setText(CheckUtil.getString(extraData, "title"));
            // The id is appended directly to the preview base URL.
            mWebView.loadUrl(ApiClient.getPreviewWorkByIdURL() + Id);
        } else {
            tvTitle.setText(CheckUtil.getString(extraData, "title"));
            mWebView.loadUrl(CheckUtil.getString(extraData, "content"));
        }
        //扫码后使用
        String link = getIntent().getStringExtra("QR_CODE_RESULT");
        // The QR scan result is handled after the source branches, so its loadUrl replaces
        // whatever page a branch above started loading.
        if (link != null) {
            //更新标题
            WebChromeClient wvcc = new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    tvTitle.setText(title);
                }
            };
            mWebView.setWebChromeClient(wvcc);
            // String.replace swaps every occurrence of "type=1", not just the one after "&". For
            // example, "…?a=b&type=1" becomes "…?a=b&userId=42".
            if (link.contains("&type=1")) {
                String linkLast = link.replace("type=1", "userId=" + NwMLearningApplication.getInstance().getPrefHelper().read("_userId").toString());
                mWebView.loadUrl(linkLast);
            } else {
                mWebView.loadUrl(link);
            }
        }
        // For external links the action bar title follows the title the page itself reports.
        if (externalUrl != null && className != null) {
            WebChromeClient wvcc = new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    tvTitle.setText(title);
                }
            };
            mWebView.setWebChromeClient(wvcc);
        }
    }

    protected void addListener() {
        // Only onPageFinished is overridden. With a WebViewClient installed, followed links load
        // inside this WebView instead of an outside browser.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                pageFinished = true;
            }
        });
    }

    @OnClick({ R.id.imgb_actionbar_back, R.id.imgb_actionbar_person })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgb_actionbar_back:
                // Same logic as the back key in onKeyDown: web history first, then either the
                // progress upload path or finish.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    Log.d("huibuhuizouzheyiduan","webview超链接返回后goBack");
                } else {
                    // The upload path runs only after a page has finished loading and a courseId
                    // exists; otherwise the activity closes at once.
                    if (pageFinished && courseId != null) {
                        handleBack();
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.imgb_actionbar_person:
                String title;
                String desc;
                String url;
                String imgUrl;
                // Each source supplies a title, a description, an address to share and a picture
                // URL; sources without their own case use the default case at the end.
                if (sourceClass == MessageActivity.class) {
                    desc = CheckUtil.getString(extraData, "headline");
                    imgUrl = CheckUtil.getString(extraData, "picture");
                    // which 1 shares the raw "contents" address, without the userId that initData
                    // appended for viewing.
                    if (which == 1) {
                        url = CheckUtil.getString(extraData, "contents");
                    } else {
                        url = CheckUtil.getString(extraData, "linkAddress");
                    }
                    title = desc;
                } else if (sourceClass == LessonDetailsBFragment.class) {
                    // No picture URL here, so the share can end up with the default icon if the
                    // image load fails.
                    imgUrl = "";
                    desc = CheckUtil.getString(extraData, "title");
                    url = CheckUtil.getString(extraData, "content");
                    title = desc;
                } else if (sourceClass == ActiveDetailsActivity.class && which == 2) {
                    imgUrl = CheckUtil.getString(extraData, "picture");
                    desc = CheckUtil.getString(extraData, "title");
                    url = CheckUtil.getString(extraData, "url");
                    title = desc;
                } else if (sourceClass == MainActivity.class && extraData.get("externaurl") != null) {
                    desc = CheckUtil.getString(extraData, "itemTitle");
                    title = CheckUtil.getString(extraData, "itemTitle");
                    imgUrl = CheckUtil.getString(extraData, "itemPic");
                    url = CheckUtil.getString(extraData, "externaurl");
                    // Reported when the button is tapped, before the share panel opens and
                    // whatever the share outcome turns out to be.
                    reportPureOnlineShare();
                } else {
                    // Default share target: the activity detail page addressed by the map's "id".
                    title = CheckUtil.getString(extraData, "title");
                    desc = CheckUtil.getString(extraData, "courseRefer");
                    imgUrl = CheckUtil.getString(extraData, "picture");
                    url = "http://learning.example/mobileLearn/wx/weixin/activityDetail?activityId="
                            + CheckUtil.getString(extraData, "id");
                }
                // Final copies, so the anonymous image listener can capture the values chosen
                // above.
                final String mUrl = url;
                final String mTitle = title;
                final String mDesc = desc;
                // The picture is loaded before sharing. A successful load shares with the bitmap,
                // a failed load shares without it, and a cancelled load only closes the progress
                // dialog and shares nothing.
                ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        DialogUtil.showProgressDialog(mContext, "请稍候...");
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        DialogUtil.disMissProgress();
                        shareWeb(mUrl, mTitle, mDesc, null);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        DialogUtil.disMissProgress();
                        shareWeb(mUrl, mTitle, mDesc, bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        DialogUtil.disMissProgress();
                    }
                });
                break;
        }
    }

    //标题或描述为空时用全角空格代替
    private void shareWeb(String url, String title, String desc, Bitmap bitmap) {
        // A null bitmap falls back to the bundled default icon, so the share card always has an
        // image.
        UMImage umImage ;
        if(bitmap == null){
            umImage =  new UMImage(mContext, R.drawable.icon_default);
        }else{
            umImage =  new UMImage(mContext, bitmap);
        }
        // which 4 shares the address unchanged. LessonDetailsBFragment appends its "typeParam", or
        // "&type=1" when that is empty. Every other case appends "&type=1", so "…?activityId=7"
        // becomes "…?activityId=7&type=1", the same marker initData looks for in a scanned QR
        // link.
        if (which == 4)
        {
            ShareAction shareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
            String titleWx = !CheckUtil.isBlank(title) ? title : "\u3000";
            String descWx = !CheckUtil.isBlank(desc) ? desc : "\u3000";
            UMWeb umWeb = new UMWeb(url, titleWx, descWx, umImage);
            shareAction.withMedia(umWeb)
                    .setCallback(shareListener)
                    .open();
        } else if (sourceClass == LessonDetailsBFragment.class) {
            // The map's "typeParam" must include its own leading "&", because it is concatenated
            // straight onto the address.
            String typeParam =
                    !CheckUtil.isEmpty(extraData, "typeParam") ? CheckUtil.getString(extraData,
                            "typeParam") : "&type=1";
            ShareAction shareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
            String urlWx = url + typeParam;
            String titleWx = !CheckUtil.isBlank(title) ? title : "\u3000";
            String descWx = !CheckUtil.isBlank(desc) ? desc : "\u3000";
            UMWeb umWeb = new UMWeb(urlWx, titleWx, descWx, umImage);
            shareAction.withMedia(umWeb)
                    .setCallback(shareListener)
                    .open();

        } else {
            ShareAction shareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
            String urlWx = url + "&type=1";
            String titleWx = !CheckUtil.isBlank(title) ? title : "\u3000";
            String descWx = !CheckUtil.isBlank(desc) ? desc : "\u3000";
            UMWeb umWeb = new UMWeb(urlWx, titleWx, descWx, umImage);
            shareAction.withMedia(umWeb)
                    .setCallback(shareListener)
                    .open();
        }
    }

    /**
     * Created with the activity and passed to every ShareAction. onStart and onCancel do nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            logger.i("plat : platform" + platform);
            // The platform is compared by enum name. A WEIXIN_FAVORITE result shows "收藏成功" (saved)
            // and never reports points; any other success shows "分享成功" (shared).
            if (platform.name().equals("WEIXIN_FAVORITE")) {

                Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).
                        show();
            } else {
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).
                        show();
                // Points are reported only for a culture wall item opened from MessageActivity
                // with which 1, the only case that sets wallId.
                if (wallId != null) {
                    logger.i("plat : platformshareIntegralId分享成功");
                    reportShareIntegral();
                }
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext, " 分享失败", Toast.LENGTH_SHORT).
                    show();
            if (t != null) {
                logger.i("plat : throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    @Override
    protected void onDestroy() {
        // Teardown: the WebView is detached from its parent, stopped, emptied and then destroyed.
        // Any Throwable from destroy is ignored, and in that case mWebView is left non-null.
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
                mWebView = null;
            } catch (Throwable ex) {

            }

        }
        super.onDestroy();
    }

    private void reportShareIntegral() {
        // Cancelling by tag first means a repeated share leaves only the newest points report
        // pending.
        mRequestQueue.cancelAll("getShareCultureWallData");
        StringRequest request = new StringRequest(Request.Method.POST, ApiClient.getShareCultureWallData(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                logger.i("getShareCultureWallData : " + response);
                // The literal response "Error:null" counts as a failure; any other body is parsed
                // as a map.
                if (response.equals("Error:null")) {

                    ToastUtils.showToast("获取数据失败");
                } else {
                    Map<String, Object> data = Converter.string2Map(response);

                    // code 1 shows the points from "data"; for example, data "5" gives "分享成功积分+5".
                    // Other codes show the server's "message".
                    int code = CheckUtil.getInt1(data, "code");
                    if (code == 1) {
                        ToastUtils.showToast("分享成功积分+" + CheckUtil.getString(data, "data"));
                    } else {
                        ToastUtils.showToast(CheckUtil.getString(data, "message"));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast("获取数据失败，请检查网络是否连接");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("_userId", CheckUtil.reform(mPrefHelper.read("_userId")));
                params.put("_token", CheckUtil.reform(mPrefHelper.read("_token")));
                // Non-null here, because this request is only built when wallId is set.
                params.put("wallId", wallId);
                return params;
            }
        };
        request.setTag("getShareCultureWallData");
        mRequestQueue.add(request);

    }

    /**
     * Posts the user id and token to record a share from the external MainActivity page. Apart
     * from logging, only failures show a toast.
     */
    private void reportPureOnlineShare() {
        mRequestQueue.cancelAll("sharePureOnline");
        StringRequest request = new StringRequest(Request.Method.POST, ApiClient.sharePureOnline(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                logger.i("sharePureOnline : " + response);
                if (response.equals("Error:null")) {
                    ToastUtils.showToast("获取数据失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast("获取数据失败，请检查网络是否连接");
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
        request.setTag("sharePureOnline");
        mRequestQueue.add(request);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the Umeng share SDK, which opened the platform screens
        // during shareWeb.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        logger.i("plat : onActivityResult");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is always consumed (returns true), so the default back handling never runs
        // here.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                if (pageFinished && courseId != null) {
                    handleBack();
                } else {
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleBack() {
        // Only these five sources upload learning progress; any other source just finishes.
        if (sourceClass == LearningAFragment.class ||
                sourceClass == LearningCFragment.class ||
                sourceClass == LearningDFragment.class ||
                sourceClass == SchoolMatesDetailsActivity.class ||
                sourceClass == LessonDetailsBFragment.class)
        {
            uploadLearningProgress();
        } else {
            finish();
        }
    }

    private void uploadLearningProgress() {
        // The progress dialog is shown before the check, so it is already up when
        // requestLearningState starts.
        DialogUtil.showProgressDialog(mContext, "正在上传学习进度...");
        // The mere presence of a "wareId" key skips the upload and closes the page.
        if (extraData.get("wareId") != null) {
            finish();
        } else {
            requestLearningState();
        }
    }

    private void requestLearningState() {
        // Cancels any pending request with the same tag, so a retry from the dialog replaces an
        // earlier attempt that is still waiting.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("VideoActivity");
        StringRequest request = new StringRequest(Request.Method.POST, ApiClient.getChangeLearningState(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                logger.i("VideoActivity : " + response);
                DialogUtil.disMissProgress();
                // Only code 1 finishes the activity. "Error:null", any other code or a network
                // error all lead to the retry dialog.
                if (response.equals("Error:null")) {
                    showUploadFailedDialog();
                } else {
                    Map<String, Object> data = Converter.string2Map(response);
                    int code = CheckUtil.getInt1(data, "code");
                    if (code == 1) {
                        finish();
                    } else {
                        showUploadFailedDialog();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logger.i("VideoActivity : 未知错误");
                DialogUtil.disMissProgress();
                showUploadFailedDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                // The server's wareId parameter is taken from the map's "id" key, not from
                // "wareId".
                params.put("wareId", CheckUtil.getString(extraData, "id"));
                params.put("courseId", courseId);
                params.put("trainId", trainId);
                return params;
            }
        };
        request.setTag("VideoActivity");
        NwMLearningApplication.getInstance().getRequestQueue().add(request);
    }

    private void showUploadFailedDialog() {
        // "取消" (cancel) closes the page and loses the progress. "重新上传" (upload again) shows the
        // progress dialog and retries, which can loop until an upload succeeds or the user
        // cancels.
        new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("学习进度上传失败，是否重新上传？点击“取消”将丢失学习进度并退出此页面")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setPositiveButton("重新上传", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        DialogUtil.showProgressDialog(mContext, "正在上传学习进度...");
                        requestLearningState();
                    }
                })
                .create()
                .show();
    }

    @OnClick(R.id.editor_works)
    public void onViewClicked() {
        // Passes the same data map on to EditorExampleActivity, with this class as "fromClass".
        Bundle bundle = new Bundle();
        bundle.putSerializable("fromClass", WebViewActivity.class);
        bundle.putSerializable("data", (Serializable) extraData);
        // The Java literal "\\\"" is the two characters backslash and quote, so each escaped quote
        // becomes a single quote. For example, a=\"b\" becomes a='b'.
        String replace = CheckUtil.getString(extraData, "contents").replace("\\\"", "'");
        logger.i("replace = " + replace);
        bundle.putString("contents", replace);
        bundle.putString("title", CheckUtil.getString(extraData, "title"));
        startActivity(EditorExampleActivity.class, bundle);
    }

    protected void startActivity(Class<?> toClass, Bundle bundle) {
        Intent intent = new Intent(this, toClass);
        // A null bundle starts the target with no extras instead of failing.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
