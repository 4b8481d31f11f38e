// Replacement for the WordPress Android editor: how the host reports a media upload to the editor.
// Callable from any thread.
package org.wordpress.android.editor;

import org.wordpress.android.util.helpers.MediaFile;

public interface EditorMediaUploadListener {

    /** The upload of localMediaId finished; mediaFile.getFileURL() is where it now is. */
    void onMediaUploadSucceeded(String localMediaId, MediaFile mediaFile);

    void onMediaUploadFailed(String localMediaId, String errorMessage);
}
