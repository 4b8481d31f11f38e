/*
 * Hosts a rich-text editor fragment for writing a titled post that is either image-based (type 1)
 * or video-based (type 2), then sends it to the server with Volley. The fragment is captured in
 * onAttachFragment and set up once it reports itself ready. The launching intent decides between
 * two cases: re-editing an existing work (fromClass is WebViewActivity, sent with workId) or
 * creating a new one for a course (sent with courseId). Picked media reach onActivityResult, are
 * inserted into the editor and are uploaded on a background thread. The returned URL lands in
 * pictureUrl or uploadedUrl, which publish reads later, and the publish button refuses to submit
 * while the content still holds upload placeholder markup.
 */
package com.velleto.nwmlearning.ui.activity;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.DragEvent;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.help.UploadThread;
import com.velleto.nwmlearning.utils.AdLog;
import com.velleto.nwmlearning.utils.BitmapUtil;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.velleto.nwmlearning.utils.DialogUtil;
import com.velleto.nwmlearning.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.wordpress.android.editor.EditorFragmentAbstract;
import org.wordpress.android.editor.EditorMediaUploadListener;
import org.wordpress.android.editor.ImageSettingsDialogFragment;
import org.wordpress.android.util.helpers.MediaFile;

/**
 * Serves as both editor listener interfaces. Most callbacks only log; the ones that drive
 * behaviour are onEditorFragmentInitialized, onMediaRetryClicked and the media result path.
 */
public class EditorExampleActivity extends AppCompatActivity
        implements EditorFragmentAbstract.EditorDragAndDropListener, EditorFragmentAbstract.EditorFragmentListener {

    /**
     * Request code for the gallery image picker opened for type 1 posts.
     */
    public static final int PHOTO_REQUEST_GALLERY = 0;
    private EditorFragmentAbstract editorFragment;
    /**
     * Request code for the video chooser opened for type 2 posts.
     */
    public static final int ADD_MEDIA_ACTIVITY_REQUEST_CODE = 1;
    public static final String MEDIA_REMOTE_ID_SAMPLE = "123";
    /**
     * Maps a local media id (a millisecond timestamp string) to the media's local URL so a failed
     * upload can be retried. The entry is removed once the upload succeeds.
     */
    private Map<String, String> mediaUrls;
    private AdLog logger = AdLog.clog();
    private String contents;
    private String title;
    private int courseId;
    /**
     * 1 means an image post and 2 a video post. It selects the picker, the publish checks and
     * which form fields are sent.
     */
    private int type;
    private Class<?> fromClass;
    private int workId;
    private String linkAddress;
    /**
     * Server URL of the uploaded video, set only when type is 2 and sent as contents for video
     * posts.
     */
    private String uploadedUrl = "";
    /**
     * Server URL from the most recent successful upload of any kind, sent as picture for type 1.
     * Each upload overwrites it, so only the latest one survives.
     */
    private String pictureUrl = "";
    /**
     * Endpoint chosen in onEditorFragmentInitialized: re-edit an existing work, or upload a new
     * production.
     */
    String apiUrl;
    /**
     * Replaced by the map carried in the intent's "data" extra once the editor is ready.
     */
    Map<String, Object> data = new HashMap<>();

    /**
     * The last toast shown, kept so showToast can cancel it before showing the next.
     */
    private Toast toast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_editor);
        // Both buttons share one listener class, which branches on the clicked view's id.
        findViewById(R.id.btn_editor_close).setOnClickListener(new EditorClickListener());
        findViewById(R.id.btn_editor_publish).setOnClickListener(new EditorClickListener());
        mediaUrls = new HashMap<>();
    }

    @Override
    public void onEditorFragmentInitialized() {
        logger.i("EditorExampleActivity : onEditorFragmentInitialized()");
        // The caller passes its own class as an extra, and the re-edit path is taken only when
        // that class is WebViewActivity.
        fromClass = (Class<?>) getIntent().getSerializableExtra("fromClass");
        data = (Map<String, Object>) getIntent().getSerializableExtra("data");
        if (fromClass == WebViewActivity.class) {
            apiUrl = ApiClient.getReEditorWorkByIdURL();
            workId = CheckUtil.getInt(data, "id");
            linkAddress = CheckUtil.getString(data, "linkAddress");
            // A non-empty linkAddress on the existing work marks it as a video work. For example,
            // linkAddress "" gives type 1 and any other value gives type 2.
            if (!linkAddress.equals("")) {
                type = 2;
            } else {
                type = 1;
            }

        } else {
            apiUrl = ApiClient.getActiveUploadProduction();
            // New-work path: courseId and type come straight from the extras, and the data map is
            // not consulted.
            courseId = getIntent().getExtras().getInt("courseId");
            type = getIntent().getExtras().getInt("type");
        }
        contents = getIntent().getStringExtra("contents");
        title = getIntent().getStringExtra("title");
        editorFragment.setFeaturedImageSupported(true);
        editorFragment.setBlogSettingMaxImageWidth("600");
        editorFragment.setDebugModeEnabled(true);
        // Prefilling needs both extras. If either is null, the editor starts blank with
        // placeholders and any single value that was passed is discarded.
        if (contents == null || title == null) {
            editorFragment.setTitle("");
            editorFragment.setContent("");
            editorFragment.setTitlePlaceholder("请输入标题");
            editorFragment.setContentPlaceholder("请输入内容");
            editorFragment.setLocalDraft(true);
        } else {
            logger.i("contents = " + contents);
            editorFragment.setTitle(title);
            editorFragment.setContent(contents);
            editorFragment.setLocalDraft(true);
        }
    }

    /**
     * Asks before leaving. The negative button just closes the dialog, and the positive one
     * finishes the activity without saving anything.
     */
    private void showDiscardDialog() {
        new AlertDialog.Builder(this)
                .setTitle("放弃编辑")
                .setMessage("若放弃编辑，则此次编辑的内容将会丢失，是否放弃？")
                .setNegativeButton("取消", null)
                .setPositiveButton("放弃",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                finish();
                            }
                        }
                )
                .create()
                .show();
    }

    class EditorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_editor_close:
                    // Leaves at once only when both title and content are empty strings; any text
                    // in either triggers the confirmation.
                    if (editorFragment.getTitle().equals("") && editorFragment.getContent().equals("")) {
                        finish();
                    } else {
                        showDiscardDialog();
                    }
                    break;
                case R.id.btn_editor_publish:
                    logger.i("EditorExampleActivity : getTitle = " + editorFragment.getTitle());
                    logger.i("EditorExampleActivity : getSpannedContent = " + editorFragment.getSpannedContent());
                    logger.i("EditorExampleActivity : getContent = " + editorFragment.getContent());
                    // Checks run in a fixed order: title, then content, then type-specific media
                    // checks. The first failure shows a toast, and break leaves the switch without
                    // publishing.
                    if (editorFragment.getTitle().equals("")) {
                        showToast("请添加标题");
                    } else if (editorFragment.getContent().equals("")) {
                        showToast("请添加内容");
                    } else {
                        if (type == 2) {
                            // For video posts, the content passes as soon as any one of the four
                            // markers appears: a placeholder span or a video shortcode. Only when
                            // all four are absent is the user asked to add a video.
                            if (!editorFragment.getContent().toString().contains("<span id=\"") && !editorFragment.getContent().toString().contains("></span>") && !editorFragment.getContent().toString().contains("[video src=\"") && !editorFragment.getContent().toString().contains("][/video]")) {
                                showToast("请添加视频");
                                break;
                            }
                            // A remaining placeholder span means the video upload has not yet been
                            // replaced by its final markup, so publishing waits.
                            if (editorFragment.getContent().toString().contains("<span id=\"") && editorFragment.getContent().toString().contains("></span>")) {
                                showToast("视频正在上传");
                                break;
                            }
                        }
                        // Same placeholder check for image posts, so the text is never sent while
                        // an image is still uploading.
                        if (type == 1 && editorFragment.getContent().toString().contains("<span id=\"") && editorFragment.getContent().toString().contains("></span>")) {
                            showToast("有图片正在上传");
                            break;
                        }
                        publish();
                    }
                    break;
            }
        }
    }

    /**
     * Shows a progress dialog, drops any earlier publish request and queues a form POST. A literal
     * "Error:null" response or a code other than 1 shows a failure toast, with the server's
     * message in the second case. Code 1 shows success and finishes; a network error only shows a
     * toast.
     */
    private void publish() {
        DialogUtil.showProgressDialog(this, "正在上传...");
        // Uses the same tag set on the request below, so a repeated tap replaces a queued publish
        // instead of sending a second one.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("EditorExampleActivity:upLoadroduction()");
        StringRequest jsonRequest = new StringRequest(Request.Method.POST, apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logger.i("EditorExampleActivity : upLoadroduction = " + response);
                        DialogUtil.disMissProgress();
                        if (response.equals("Error:null")) {
                            showToast("发布失败");
                        } else {
                            Map<String, Object> data = Converter.string2Map(response);
                            // The response is parsed as a map, and a "code" of 1 is the only
                            // success case.
                            if (CheckUtil.getInt1(data, "code") == 1) {
                                Toast.makeText(EditorExampleActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                showToast("发布失败，" + CheckUtil.getString(data, "message"));
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogUtil.disMissProgress();
                showToast("发布失败，请检查网络是否连接");

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                map.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                map.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                // Mirrors the branch in onEditorFragmentInitialized: re-edits identify the work,
                // new posts identify the course.
                if (fromClass == WebViewActivity.class) {
                    map.put("workId", String.valueOf(workId));
                } else {
                    map.put("courseId", String.valueOf(courseId));
                }
                map.put("title", editorFragment.getTitle().toString());
                // Type 1 sends the editor HTML plus the picture URL, and type 2 sends only the
                // uploaded video URL as contents. Any other type sends no contents at all.
                if (type == 1) {
                    map.put("contents", editorFragment.getContent().toString());
                    map.put("picture", pictureUrl);
                } else if (type == 2) {
                    map.put("contents", uploadedUrl);
                }
                map.put("types", String.valueOf(type));
                return map;
            }
        };

        jsonRequest.setTag("EditorExampleActivity:upLoadroduction()");
        NwMLearningApplication.getInstance().getRequestQueue().add(jsonRequest);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        if (fragment instanceof EditorFragmentAbstract) {
            editorFragment = (EditorFragmentAbstract) fragment;
        }
    }

    @Override
    public void onBackPressed() {
        Fragment imageSettingsDialog = getFragmentManager().findFragmentByTag("image-settings");

        // Back first closes a visible image-settings dialog, and only a later press considers
        // leaving the editor.
        if (imageSettingsDialog != null && imageSettingsDialog.isVisible()) {
            ((ImageSettingsDialogFragment) imageSettingsDialog).dismissFragment();
        } else {
            // Same emptiness rule as the close button.
            if (editorFragment.getTitle().equals("") && editorFragment.getContent().equals("")) {
                super.onBackPressed();
            } else {
                showDiscardDialog();
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (type == 1) {
            Intent intent1 = new Intent(Intent.ACTION_PICK, null);
            intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent1, PHOTO_REQUEST_GALLERY);
        } else if (type == 2) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("video/*");
            startActivityForResult(Intent.createChooser(intent, "选择视频"), ADD_MEDIA_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * 从 Uri 查询文件路径
     */
    private String getPathFromUri(Uri uri) {
        // Queries only the DATA column and returns its value from the first row of the result.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        return actualimagecursor.getString(actual_image_column_index);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // check if it is media and insert into the visual editor
        if (data != null) {
            Uri uri = data.getData();
            String url;
            // file: URIs are used as they are; other URIs are first resolved through
            // BitmapUtil.geturi.
            if (uri.toString().startsWith("file")) {
                url = uri.toString();
            } else {
                uri = BitmapUtil.geturi(data, this);
                url = uri.toString();
                logger.i("普通路径" + uri.toString());
            }
            // The timestamp string ties the editor placeholder, the mediaUrls entry and the upload
            // callbacks together.
            String mediaId = String.valueOf(System.currentTimeMillis());
            Boolean isVideo = url.contains("video");
            Boolean isImage = url.contains("image");
            MediaFile mf = new MediaFile();
            mf.setMediaId(mediaId);
            if (uri.toString().startsWith("file")) {
                // A file: path rarely contains "video", so an .mp4 ending also marks it as one.
                if (uri.toString().endsWith(".mp4")) {
                    isVideo = true;
                }
            }
            mf.setVideo(isVideo);
            logger.i("123321111 : isVideo = " + isVideo + " ,isImage = " + isImage);
            // Video posts accept only a video, and only one: a second pick is refused while a
            // video shortcode or upload placeholder is still in the content.
            if (type == 2) {
                if (isVideo) {
                    if ((editorFragment.getContent().toString().contains("[video src=\"") && editorFragment.getContent().toString().contains("][/video]")) || (editorFragment.getContent().toString().contains("<span id=\"") && editorFragment.getContent().toString().contains("></span>"))) {
                        showToast("已添加有视频了,请将已添加的视频删除再重新添加视频");
                    } else {
                        // Inserts first, then records the URL for retries, then uploads, but only
                        // if the fragment can receive upload results.
                        editorFragment.appendMediaFile(mf, url, null);
                        mediaUrls.put(mediaId, url);
                        if (editorFragment instanceof EditorMediaUploadListener) {
                            uploadMedia(mediaId, url);
                        }
                    }
                } else {
                    showToast("请不要选择图片文件");
                }
            } else if (type == 1) {
                // Image posts take the picked file without checking its kind.
                editorFragment.appendMediaFile(mf, url, null);
                mediaUrls.put(mediaId, url);
                if (editorFragment instanceof EditorMediaUploadListener) {
                    uploadMedia(mediaId, url);
                }
            }
        }
    }

    /**
     * 上传图片或视频
     */
    private void uploadMedia(final String mediaId, final String url) {
        // Runs on a new thread: resolves the local file, then starts an UploadThread that posts it
        // as "file" with the user id and token. The listener methods report the outcome back to
        // the editor by the same mediaId.
        new Thread() {
            @Override
            public void run() {

                Map<String, File> map = new HashMap<String, File>();
                File file;
                // file: URIs give the path directly; other URIs go through
                // Utils.getRealPathFromURI.
                if (url.startsWith("file")) {
                    String strings = Uri.parse(url).getPath();
                    file = new File(strings);
                } else {
                    file = new File(Utils.getRealPathFromURI(EditorExampleActivity.this, Uri.parse(url)));
                }
                map.put("file", file);
                Map<String, String> params = new HashMap<String, String>();
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                UploadThread uploadThread = new UploadThread(ApiClient.getAddLiveClassroomByPictureAndVideo(), params, map, new UploadThread.FileUploadListener() {
                    @Override
                    public void UploadStart() {
                        logger.i("EditorExampleActivity UpLoad : 开始");
                    }

                    @Override
                    public void UploadSucceed(String s) {
                        Map<String, Object> map1 = Converter.string2Map(s);
                        // The response's "data" entry is itself a string and is parsed a second
                        // time; its "imgSrc" holds the uploaded file's URL.
                        Map<String, Object> map2 = Converter.string2Map(CheckUtil.getString(map1, "data"));
                        logger.i("EditorExampleActivity UpLoad : 成功 = " + (map2 != null ? map2.toString() : null));
                        MediaFile mediaFile = new MediaFile();
                        // The uploaded file gets this fixed id, while the local mediaId tells the
                        // fragment which placeholder to replace.
                        mediaFile.setMediaId(MEDIA_REMOTE_ID_SAMPLE);
                        mediaFile.setFileURL(CheckUtil.getString(map2, "imgSrc"));
                        pictureUrl = CheckUtil.getString(map2, "imgSrc");
                        ((EditorMediaUploadListener) editorFragment).onMediaUploadSucceeded(mediaId, mediaFile);
                        if (type == 2) {
                            uploadedUrl = CheckUtil.getString(map2, "imgSrc");
                        }
                        // Removing the entry means a later retry for this id does nothing.
                        if (mediaUrls.containsKey(mediaId)) {
                            mediaUrls.remove(mediaId);
                        }
                    }

                    @Override
                    public void UploadFail() {
                        // On failure the fragment shows a retry prompt, and the mediaUrls entry is
                        // kept so onMediaRetryClicked can upload it again.
                        logger.i("EditorExampleActivity UpLoad : 失败");
                        ((EditorMediaUploadListener) editorFragment).onMediaUploadFailed(mediaId, getString(R.string.tap_to_try_again));
                    }
                });
                uploadThread.start();
            }

        }.start();
    }

    @Override
    public void onMediaRetryClicked(String mediaId) {
        logger.i("EditorExampleActivity : onMediaRetryClicked() mediaId = " + mediaId);
        // Only ids still in mediaUrls, meaning not yet uploaded successfully, are re-sent.
        if (mediaUrls.containsKey(mediaId)) {
            uploadMedia(mediaId, mediaUrls.get(mediaId));
        }
    }

    @Override
    public void onSettingsClicked() {
        logger.i("EditorExampleActivity : onSettingsClicked()");
    }

    @Override
    public void onAddMediaClicked() {

        logger.i("EditorExampleActivity : onAddMediaClicked()");
    }

    @Override
    public void onMediaUploadCancelClicked(String mediaId, boolean delete) {
        logger.i("EditorExampleActivity : onMediaUploadCancelClicked() mediaId" + mediaId + " delete = " + delete);
    }

    @Override
    public void onFeaturedImageChanged(long mediaId) {
        logger.i("EditorExampleActivity : onFeaturedImageChanged() mediaId = " + mediaId);
    }

    @Override
    public void onVideoPressInfoRequested(String videoId) {
        logger.i("EditorExampleActivity : onVideoPressInfoRequested() videoId = " + videoId);
    }

    @Override
    public String onAuthHeaderRequested(String url) {
        logger.i("EditorExampleActivity : onAuthHeaderRequested() url = " + url);
        // No auth header is supplied for any URL.
        return "";
    }

    @Override
    public void saveMediaFile(MediaFile mf) {
        logger.i("EditorExampleActivity : saveMediaFile() mediaFile.getFileURL = " + mf.getFileURL());
    }

    @Override
    public void onTrackableEvent(EditorFragmentAbstract.TrackableEvent event) {
        logger.i("EditorExampleActivity : onTrackableEvent() event = " + event.toString());
    }

    @Override
    public void onMediaDropped(ArrayList<Uri> mediaUris) {
        // Indexes the dropped URIs as "0", "1", … only so they can be logged; nothing is inserted
        // into the editor.
        Map<String, Object> map = new HashMap<>();
        int index = 0;
        for (Uri uri : mediaUris) {
            map.put(String.valueOf(index), uri);
            index++;
        }
        logger.i("EditorExampleActivity : onMediaDropped() mediaUris = " + map.toString());
    }

    @Override
    public void onRequestDragAndDropPermissions(DragEvent dragEvent) {
        logger.i("EditorExampleActivity : onRequestDragAndDropPermissions() dragEvent = " + dragEvent.toString());
    }

    protected void showToast(String info) {
        // Cancelling the previous toast makes rapid validation messages replace each other instead
        // of queueing.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(EditorExampleActivity.this, info, Toast.LENGTH_SHORT);
        toast.show();
    }

}
