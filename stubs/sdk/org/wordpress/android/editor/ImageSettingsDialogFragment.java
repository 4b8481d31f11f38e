// Replacement for the WordPress Android editor: the image settings dialog. This editor opens no
// image settings; the class is here so a host can find the dialog (tag "image-settings") and close it.
package org.wordpress.android.editor;

import android.app.DialogFragment;

public class ImageSettingsDialogFragment extends DialogFragment {

    public void dismissFragment() {
        dismiss();
    }
}
