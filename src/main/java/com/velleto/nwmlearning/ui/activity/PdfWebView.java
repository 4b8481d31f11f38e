/*
 * Shows a PDF chosen by the launching screen. loadPdf reads the source class and data map from the
 * intent, picks the keys that hold the title and URL, downloads the file while showing progress,
 * and then opens it in the PDF view. Leaving by the back button or the back key posts a
 * learning-state update only after a PDF has been shown; otherwise the activity simply finishes,
 * and in both cases the tagged download is cancelled. uploadLearningState finishes the activity on
 * success and otherwise opens a retry dialog that can call it again. pdfLoaded is the state shared
 * between the download callbacks and this exit path.
 */
package com.velleto.nwmlearning.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.ui.activity.person.MessageActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.SchoolMatesDetailsActivity;
import com.velleto.nwmlearning.utils.AdLog;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.DialogUtil;
import com.velleto.nwmlearning.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class PdfWebView extends AppCompatActivity implements OnPageChangeListener {

    @BindView(R.id.imgb_actionbar_back101)
    ImageButton imgbActionbarBack101;// 返回
    @BindView(R.id.imgb_actionbar_search101)
    ImageButton imgbActionbarSearch101;// 消息按钮
    @BindView(R.id.imgb_actionbar_person101)
    ImageButton imgbActionbarPerson101;// 个人中心
    @BindView(R.id.tv_actionbar_title101)
    TextView tvActionbarTitle101; // 导航条标题
    @BindView(R.id.pdfview)
    PDFView pdfview;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.lnyt_pdf_loadprogress)
    LinearLayout lnytPdfLoadprogress;
    // PDF下载的进度，以百分比强度
    int downloadProgress;
    // pdf文件下载地址
    String pdfUrl;
    @BindView(R.id.tv_pdf_dwon)
    TextView tvPdfDwon;
    // 数据源
    Map<String, Object> dataMap = new HashMap<String, Object>();
    protected AdLog logger = AdLog.clog();
    /**
     * Screen that started this activity, read from the "fromClass" extra. loadPdf and onDestroy
     * both branch on it to decide which data keys hold the title and URL.
     */
    Class<?> sourceClass;
    // pdfview是否有显示出来，防止在下载pdf文件还未完成时点击返回按钮
    // 因此需要判断pdfview是否在显示pdf中，来选择是否更新学习进度（一旦pdf被显示，则必定下载到文件）
    /**
     * pdf文件是否加载出来
     */
    Boolean pdfLoaded = false;
    /**
     * Last toast shown by showToast, kept so that the next call can cancel it before showing a new
     * one.
     */
    private Toast toast = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdfview);
        // Binding must run before loadPdf, which writes straight to the bound title, buttons and
        // progress views.
        ButterKnife.bind(this);
        loadPdf();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PdfWebView");// 统计页面
        MobclickAgent.onResume(this);          // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PdfWebView");// 保证 onPageEnd 在onPause 之前调用,因为 onPause中会保存信息
        MobclickAgent.onPause(this);
    }

    private void loadPdf() {

        // 首先获取传递过来的参数：1、来自哪个页面；2、服务器数据源
        sourceClass = (Class<?>) getIntent().getSerializableExtra("fromClass");
        dataMap = (Map<String, Object>) getIntent().getSerializableExtra("data");
        // Only these two source classes read the URL from "linkAddress". Any other class,
        // including a null one when the extra is absent, falls to the else branch and uses
        // "content".
        if (sourceClass == MessageActivity.class) {// 消息页面
            tvActionbarTitle101.setText(CheckUtil.getString(dataMap, "title"));
            pdfUrl = CheckUtil.getString(dataMap, "linkAddress");
        } else if (sourceClass == SchoolMatesDetailsActivity.class) {//学员风采
            tvActionbarTitle101.setText(CheckUtil.getString(dataMap, "headline"));
            pdfUrl = CheckUtil.getString(dataMap, "linkAddress");
        } else {// 学习首页模块
            tvActionbarTitle101.setText(CheckUtil.getString(dataMap, "title"));
            pdfUrl = CheckUtil.getString(dataMap, "content");
        }

        // The search and person buttons are hidden on this screen, and the progress layout stays
        // visible until showFile hides it.
        imgbActionbarSearch101.setVisibility(View.GONE);
        imgbActionbarPerson101.setVisibility(View.GONE);
        lnytPdfLoadprogress.setVisibility(View.VISIBLE);
        String fileName = "";
        // For a URL ending in "docs/a.pdf", lastIndexOf finds the last slash and substring keeps
        // it, giving "/a.pdf". That value is appended to the storage directory path with no extra
        // separator.
        if (pdfUrl.contains("/")) {
            int idx = pdfUrl.lastIndexOf("/");
            fileName = pdfUrl.substring(idx);//substring(startindex)没有end参数时，默认从指定的 startindex 索引位置开始,   本例中为idx;
            Log.d("pdfwebview", fileName);
            Log.d("pdfwebview", pdfUrl);
        }
        // This is the path the external-storage branch below writes to, so any file already there
        // is removed before the new download starts.
        final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + fileName);//getExternalStorageDirectory获取外部存储目录，getAbsolutePath获取文件的绝对路径
        if (file.exists()) {
            file.delete();
        }
        // When external storage is mounted the file is saved there; otherwise the else branch
        // saves it in the app's private files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 检测手机存储卡是否存在
            // The request is tagged with this activity so that cancelTag in onClick and onKeyDown
            // can stop it.
            OkHttpUtils//
                    .get()//
                    .url(pdfUrl)//
                    .tag(this)//
                    .build()//
                    .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), fileName)
                    {
                        @Override
                        public void onResponse(File f, int id) {
                            showFile(f, id);
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            // progress is a fraction from 0 to 1 and is scaled to a whole percent
                            // for the bar, the label and downloadProgress; for example, 0.5
                            // becomes 50.
                            progressBar.setProgress((int) (100 * progress));
                            tvPdfDwon.setText("PDF文件正在加载" + (int) (100 * progress) + "%");
                            downloadProgress = (int) (100 * progress);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d("ERROR", String.valueOf(e.getMessage()));
                            // On failure the progress layout stays visible and pdfLoaded stays
                            // false, so leaving the screen only finishes it.
                            showToast("下载失败,请重新下载!");
                        }

                        public void showFile(File f, int id) {
                            lnytPdfLoadprogress.setVisibility(View.GONE);
                            // pdfLoaded is set before the view loads, so from this point a back
                            // press uploads the learning state instead of finishing at once.
                            if (f.exists()) {
                                pdfLoaded = true;

                                // Opens the file at page 1 with swiping on, vertical swipe and no
                                // minimap.
                                pdfview//
                                        .fromFile(f)//
                                        .defaultPage(1)//
                                        .enableSwipe(true)//
                                        .showMinimap(false)//
                                        .swipeVertical(true)//
                                        .load();
                            } else {
                                pdfLoaded = false;
                                f.delete();
                            }
                        }
                    });
        } else {//没有SD卡
            // After the toast, the same download runs into the private files directory with the
            // same callbacks.
            ToastUtils.showToast("检测你手机不存在SD卡");
            OkHttpUtils//
                    .get()//
                    .url(pdfUrl)//
                    .tag(this)//
                    .build()//
                    .execute(new FileCallBack(getApplicationContext().getFilesDir().getAbsolutePath(), fileName)
                    {
                        @Override
                        public void onResponse(File f, int id) {
                            showFile(f, id);
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            progressBar.setProgress((int) (100 * progress));
                            tvPdfDwon.setText("PDF文件正在加载" + (int) (100 * progress) + "%");
                            downloadProgress = (int) (100 * progress);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d("ERROR", String.valueOf(e.getMessage()));
                            showToast("下载失败,请重新下载!");
                        }

                        public void showFile(File f, int id) {
                            lnytPdfLoadprogress.setVisibility(View.GONE);
                            if (f.exists()) {
                                pdfLoaded = true;

                                // Same as the external branch, except that vertical swipe is not
                                // set here.
                                pdfview//
                                        .fromFile(f)//
                                        .defaultPage(1)//
                                        .enableSwipe(true)//
                                        .showMinimap(false)//
                                        .load();
                            } else {
                                pdfLoaded = false;
                                f.delete();
                            }
                        }
                    });
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The file name is derived again with the same key choice as loadPdf.
        String fileName = "";
        if (sourceClass == MessageActivity.class) {// 消息页面
            fileName = CheckUtil.getString(dataMap, "linkAddress");
        } else if (sourceClass == SchoolMatesDetailsActivity.class) {//学员风采
            fileName = CheckUtil.getString(dataMap, "linkAddress");
        } else {// 学习首页模块
            fileName = CheckUtil.getString(dataMap, "content");
        }
        // A file is deleted only when the value contains a slash, and the path is always built
        // under external storage. A copy saved to the private files directory by the no-card
        // branch is not touched here.
        if (fileName.contains("/")) {
            int idx = fileName.lastIndexOf("/");
            fileName = fileName.substring(idx);//substring(startindex)没有end参数时，默认从指定的 startindex 索引位置开始,   本例中为idx;
            final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + fileName);//getExternalStorageDirectory获取外部存储目录，getAbsolutePath获取文件的绝对路径
            if (file.exists()) {
                file.delete();
            }
        }

    }

    /**
     * Page changes are not acted on.
     */
    @Override
    public void onPageChanged(int i, int i1) {
    }
    protected void showToast(String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.show();
    }
    /**
     * The learning state is sent only if a PDF was displayed. The download request is cancelled
     * in every case; the activity finishes at once only when no PDF was displayed.
     */
    @OnClick(R.id.imgb_actionbar_back)
    public void onClick() {
        if (pdfLoaded) {
            uploadLearningState();
        } else {
            finish();
        }
        // The upload goes through a separate request queue, so cancelling the download tag here
        // leaves any upload that was just queued running.
        OkHttpUtils.getInstance().cancelTag(this);
    }
    /**
     * A handled back key returns false. Every other key goes to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key super is skipped, so the default back handling does not run and the
        // upload result decides when the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (pdfLoaded) {
                uploadLearningState();
            } else {
                finish();
            }
            OkHttpUtils.getInstance().cancelTag(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 上传学习进度
     */
    private void uploadLearningState() {
        // 把添加到请求队列的请求去掉
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("PdfWebView");
        // 如果网络请求不成功，则提示用户重试，用户可以选择重试或者放弃
        StringRequest uploadSS = new StringRequest(Request.Method.POST, ApiClient.getChangeLearningState(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                logger.i("PdfWebView : " + response);
                // 关闭progressdialog
                DialogUtil.disMissProgress();
                // The literal "Error:null" response is treated as a network or timeout failure.
                // Any other body is parsed, and only a code of 1 finishes the activity; a code of
                // 0, for example, opens the retry dialog.
                if (response.equals("Error:null")) {// 断网或超时错误
                    showRetryDialog();
                } else {
                    Map<String, Object> responseMap = Converter.string2Map(response);
                    int code = CheckUtil.getInt1(responseMap, "code");
                    if (code == 1) {// 状态更改成功
                        finish();
                    } else {// 未知错误
                        showRetryDialog();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logger.i("PdfWebView : 未知错误");
                // A request error dismisses the progress dialog and offers a retry, just as an
                // unsuccessful code does.
                DialogUtil.disMissProgress();
                showRetryDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The user id and token come from stored preferences, and the ware, course and
                // train ids come from the intent's data map. The request builds its body from
                // these when it is sent.
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                params.put("wareId", CheckUtil.getString(dataMap, "id"));
                params.put("courseId", CheckUtil.getString(dataMap, "courseId"));
                params.put("trainId", CheckUtil.getString(dataMap, "trainId"));
                return params;
            }
        };
        // Set the tag on the request.
        uploadSS.setTag("PdfWebView");
        // The request is added under the same "PdfWebView" tag that is cancelled at the start of
        // this method. A repeated back press or a retry therefore replaces a pending upload
        // instead of adding another.
        NwMLearningApplication.getInstance().getRequestQueue().add(uploadSS);
    }
    /**
     * 弹出上传失败重试提示框
     */
    private void showRetryDialog() {
        // Cancel finishes the activity and drops the learning state. Retry calls
        // uploadLearningState again, whose failure paths can reopen this dialog, so the loop ends
        // only on success or on cancel.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alr = builder.setTitle("提示")//
                .setMessage("学习进度上传失败，是否重新上传？点击“取消”将丢失学习进度并退出此页面")//
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })//
                .setPositiveButton("重新上传", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This progress dialog is dismissed by either the response callback or the
                        // error callback of the new upload.
                        DialogUtil.showProgressDialog(getApplication(), "正在上传学习进度...");
                        uploadLearningState();
                    }
                })//
                .create();
        alr.show();
    }
}
