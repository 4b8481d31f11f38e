// Replacement for the WordPress Android editor: a title field and an HTML content field built in
// code. A local image or video is inserted as an upload placeholder <span id="<local id>" ...></span>;
// when the host reports the upload done it becomes <img src="..." /> or [video src="..."][/video].
// Each pending upload shows a line while it uploads; a failed one shows the host's message and
// asks the host to retry when tapped. The media button asks the host for media (its context menu).
package org.wordpress.android.editor;

import android.content.ClipData;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import org.wordpress.android.util.helpers.MediaFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditorFragment extends EditorFragmentAbstract implements EditorMediaUploadListener {

    private static final String CLASS_UPLOADING = "uploading";
    private static final String CLASS_FAILED = "failed";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CharSequence title = "";
    private CharSequence content = "";
    private CharSequence titlePlaceholder = "";
    private CharSequence contentPlaceholder = "";

    private EditText titleView;
    private EditText contentView;
    private LinearLayout uploadsView;

    /** local media id -> whether it is a video, for the uploads not finished yet */
    private final Map<String, Boolean> pendingUploads = new LinkedHashMap<>();
    /** local media id -> the line showing its upload */
    private final Map<String, View> uploadLines = new LinkedHashMap<>();

    /**
     * The WordPress editor edits the post in a WebView with a formatting bar; this stub uses plain
     * EditText fields instead, so the content field shows the raw HTML text, including the upload
     * placeholder spans.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        float dp = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * dp);

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        titleView = new EditText(getActivity());
        titleView.setSingleLine(true);
        titleView.setTextSize(18);
        titleView.setText(title);
        titleView.setHint(titlePlaceholder);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scroll = new ScrollView(getActivity());
        LinearLayout body = new LinearLayout(getActivity());
        body.setOrientation(LinearLayout.VERTICAL);
        contentView = new EditText(getActivity());
        contentView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        contentView.setSingleLine(false);
        contentView.setGravity(Gravity.TOP | Gravity.START);
        contentView.setMinLines(8);
        contentView.setText(content);
        contentView.setHint(contentPlaceholder);
        contentView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                return onMediaDrag(event);
            }
        });
        body.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        uploadsView = new LinearLayout(getActivity());
        uploadsView.setOrientation(LinearLayout.VERTICAL);
        body.addView(uploadsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scroll.addView(body);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        final Button mediaButton = new Button(getActivity());
        mediaButton.setText("添加图片/视频");
        getActivity().registerForContextMenu(mediaButton);
        mediaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditorFragmentListener.onTrackableEvent(TrackableEvent.MEDIA_BUTTON_TAPPED);
                mEditorFragmentListener.onAddMediaClicked();
                getActivity().openContextMenu(mediaButton);
            }
        });
        root.addView(mediaButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * The host hears that the editor is ready as soon as the activity is created here; the
     * WordPress editor reports it only after its WebView page has loaded.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mEditorFragmentListener.onEditorFragmentInitialized();
    }

    @Override
    public void onDestroyView() {
        // keep what was typed for a later view
        title = getTitle();
        content = getContent();
        titleView = null;
        contentView = null;
        uploadsView = null;
        uploadLines.clear();
        super.onDestroyView();
    }

    @Override
    public void setTitle(CharSequence text) {
        title = text == null ? "" : text;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setContent(CharSequence text) {
        content = text == null ? "" : text;
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    @Override
    public CharSequence getTitle() {
        return titleView != null ? titleView.getText().toString() : title.toString();
    }

    @Override
    public CharSequence getContent() {
        return contentView != null ? contentView.getText().toString() : content.toString();
    }

    @Override
    public Spanned getSpannedContent() {
        return Html.fromHtml(getContent().toString());
    }

    @Override
    public void setTitlePlaceholder(CharSequence text) {
        titlePlaceholder = text;
        if (titleView != null) {
            titleView.setHint(text);
        }
    }

    @Override
    public void setContentPlaceholder(CharSequence text) {
        contentPlaceholder = text;
        if (contentView != null) {
            contentView.setHint(text);
        }
    }

    @Override
    public void appendMediaFile(MediaFile mediaFile, String mediaUrl, ImageLoader imageLoader) {
        String id = mediaFile.getMediaId();
        boolean video = mediaFile.isVideo();
        if (mediaUrl.startsWith("http://") || mediaUrl.startsWith("https://")) {
            // already on the server
            setContent(getContent() + finalTag(video, mediaUrl));
            return;
        }
        setContent(getContent() + placeholder(id, video, CLASS_UPLOADING, mediaUrl));
        pendingUploads.put(id, video);
        showUploadLine(id, "上传中...", false);
    }

    // --- upload reports from the host (any thread) ---

    @Override
    public void onMediaUploadSucceeded(final String localMediaId, final MediaFile mediaFile) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Boolean video = pendingUploads.remove(localMediaId);
                if (video == null) {
                    return;
                }
                replacePlaceholder(localMediaId, finalTag(video, mediaFile.getFileURL()));
                removeUploadLine(localMediaId);
                mEditorFragmentListener.saveMediaFile(mediaFile);
            }
        });
    }

    @Override
    public void onMediaUploadFailed(final String localMediaId, final String errorMessage) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Boolean video = pendingUploads.get(localMediaId);
                if (video == null) {
                    return;
                }
                setPlaceholderClass(localMediaId, video, CLASS_FAILED);
                showUploadLine(localMediaId, errorMessage, true);
            }
        });
    }

    private void retry(String localMediaId) {
        Boolean video = pendingUploads.get(localMediaId);
        if (video == null) {
            return;
        }
        setPlaceholderClass(localMediaId, video, CLASS_UPLOADING);
        showUploadLine(localMediaId, "上传中...", false);
        mEditorFragmentListener.onTrackableEvent(TrackableEvent.MEDIA_RETRY_TAPPED);
        mEditorFragmentListener.onMediaRetryClicked(localMediaId);
    }

    // --- the HTML ---

    private static String placeholder(String id, boolean video, String state, String src) {
        return "<span id=\"" + id + "\" class=\"" + (video ? "video_" : "img_") + state
                + "\" data-src=\"" + src + "\"></span>";
    }

    private static String finalTag(boolean video, String url) {
        return video ? "[video src=\"" + url + "\"][/video]" : "<img src=\"" + url + "\" alt=\"\" />";
    }

    private static Pattern placeholderPattern(String id) {
        return Pattern.compile("<span id=\"" + Pattern.quote(id) + "\"[^>]*></span>");
    }

    /** Swaps the media's placeholder for html; nothing if the user deleted it. */
    private void replacePlaceholder(String id, String html) {
        Matcher m = placeholderPattern(id).matcher(getContent());
        if (m.find()) {
            setContent(m.replaceFirst(Matcher.quoteReplacement(html)));
        }
    }

    private void setPlaceholderClass(String id, boolean video, String state) {
        Matcher m = placeholderPattern(id).matcher(getContent());
        if (m.find()) {
            Matcher src = Pattern.compile("data-src=\"([^\"]*)\"").matcher(m.group());
            String url = src.find() ? src.group(1) : "";
            setContent(m.replaceFirst(Matcher.quoteReplacement(placeholder(id, video, state, url))));
        }
    }

    // --- the upload lines under the content ---

    private void showUploadLine(final String id, String text, boolean failed) {
        if (uploadsView == null) {
            return;
        }
        removeUploadLine(id);
        View line;
        if (failed) {
            Button retry = new Button(getActivity());
            retry.setText(text);
            retry.setTextColor(Color.RED);
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retry(id);
                }
            });
            line = retry;
        } else {
            TextView progress = new TextView(getActivity());
            progress.setText(text);
            progress.setTextColor(Color.GRAY);
            line = progress;
        }
        uploadsView.addView(line);
        uploadLines.put(id, line);
    }

    private void removeUploadLine(String id) {
        View line = uploadLines.remove(id);
        if (line != null && uploadsView != null) {
            uploadsView.removeView(line);
        }
    }

    // --- media dragged in ---

    private boolean onMediaDrag(DragEvent event) {
        if (mEditorDragAndDropListener == null) {
            return false;
        }
        if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
            return true;
        }
        if (event.getAction() != DragEvent.ACTION_DROP) {
            return false;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = event.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        if (uris.isEmpty()) {
            return false;
        }
        mEditorDragAndDropListener.onRequestDragAndDropPermissions(event);
        mEditorDragAndDropListener.onMediaDropped(uris);
        return true;
    }
}
