// Replacement for the WordPress Android editor: the editor fragment as its host sees it (title,
// HTML content, media insertion) and the callbacks it makes to the host activity.
package org.wordpress.android.editor;

import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import android.text.Spanned;
import android.view.DragEvent;

import com.android.volley.toolbox.ImageLoader;

import org.wordpress.android.util.helpers.MediaFile;

import java.util.ArrayList;

public abstract class EditorFragmentAbstract extends Fragment {

    public abstract void setTitle(CharSequence text);

    public abstract void setContent(CharSequence text);

    public abstract CharSequence getTitle();

    /** The content as HTML. */
    public abstract CharSequence getContent();

    public abstract Spanned getSpannedContent();

    /** Inserts a picked image or video; a local one stays a placeholder until its upload ends. */
    public abstract void appendMediaFile(MediaFile mediaFile, String imageUrl, ImageLoader imageLoader);

    public abstract void setTitlePlaceholder(CharSequence text);

    public abstract void setContentPlaceholder(CharSequence text);

    protected EditorFragmentListener mEditorFragmentListener;
    protected EditorDragAndDropListener mEditorDragAndDropListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof EditorFragmentListener)) {
            throw new ClassCastException(activity.toString() + " must implement EditorFragmentListener");
        }
        mEditorFragmentListener = (EditorFragmentListener) activity;
        if (activity instanceof EditorDragAndDropListener) {
            mEditorDragAndDropListener = (EditorDragAndDropListener) activity;
        }
    }

    // editor settings: this editor has no featured image, image sizing, debug view or draft
    // handling, so they change nothing

    public void setFeaturedImageSupported(boolean featuredImageSupported) {
    }

    public void setBlogSettingMaxImageWidth(String blogSettingMaxImageWidth) {
    }

    public void setDebugModeEnabled(boolean debugModeEnabled) {
    }

    public void setLocalDraft(boolean isLocalDraft) {
    }

    /** What the editor tells its host activity. */
    public interface EditorFragmentListener {

        void onEditorFragmentInitialized();

        void onSettingsClicked();

        void onAddMediaClicked();

        void onMediaRetryClicked(String mediaId);

        void onMediaUploadCancelClicked(String mediaId, boolean delete);

        void onFeaturedImageChanged(long mediaId);

        void onVideoPressInfoRequested(String videoId);

        String onAuthHeaderRequested(String url);

        void saveMediaFile(MediaFile mediaFile);

        void onTrackableEvent(TrackableEvent event);
    }

    /** Media dragged into the editor. */
    public interface EditorDragAndDropListener {

        void onMediaDropped(ArrayList<Uri> mediaUri);

        void onRequestDragAndDropPermissions(DragEvent dragEvent);
    }

    public enum TrackableEvent {
        MEDIA_BUTTON_TAPPED,
        MEDIA_RETRY_TAPPED
    }
}
