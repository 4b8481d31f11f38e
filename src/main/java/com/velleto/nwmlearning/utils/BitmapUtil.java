/*
 * Two image helpers. geturi maps a picker result to a MediaStore Uri, and getBitmapFromScrollView
 * renders every child of a ScrollView into one bitmap by drawing the children stacked one below
 * another.
 */
package com.velleto.nwmlearning.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ScrollView;

/**
 * 图片相关工具
 */
public class BitmapUtil {

    private static final String MEDIA_DOCUMENTS = "com.android.providers.media.documents";

    /**
     * 取出选择图片/视频返回的 Uri。文档选择器返回的媒体文档 Uri
     * （如 content://com.android.providers.media.documents/document/video:12）
     * 转为媒体库 Uri（content://media/external/video/media/12），
     * 这样 Uri 中仍含 "image"/"video"，且 Utils.getRealPathFromURI 可以查到文件路径。
     */
    public static Uri geturi(Intent data, Context context) {
        Uri uri = data.getData();
        // Any Uri that is not a media-documents Uri is returned unchanged.
        if (DocumentsContract.isDocumentUri(context, uri) && MEDIA_DOCUMENTS.equals(uri.getAuthority())) {
            // The document id has the form type:id, so split[0] is the type and split[1] the row
            // id; for example, image:7 splits into "image" and "7".
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            Uri contentUri;
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else {
                // Any type other than image or video falls through to the audio collection.
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            // parseLong throws NumberFormatException if the id part is not numeric.
            return ContentUris.withAppendedId(contentUri, Long.parseLong(split[1]));
        }
        return uri;
    }

    /**
     * 把 ScrollView 的全部内容（包括需滚动才能看到的部分）画成一张图，失败时返回 null
     */
    public static Bitmap getBitmapFromScrollView(ScrollView scrollView) {
        int height = 0;
        // The total height adds up the children's laid-out heights. Before layout these are 0, so
        // null is returned.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        if (scrollView.getWidth() <= 0 || height <= 0) {
            return null;
        }
        try {
            // RGB_565 uses 2 bytes per pixel, so 1080 x 5000 needs about 10.8 MB. A new bitmap
            // starts black, hence the white fill for areas no child covers.
            Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            // 直接画子控件，ScrollView 本身只会画出当前可见的部分
            int top = 0;
            for (int i = 0; i < scrollView.getChildCount(); i++) {
                View child = scrollView.getChildAt(i);
                canvas.save();
                // Each child is placed at its own left and at the summed height of the children
                // before it, so the current scroll position plays no part.
                canvas.translate(child.getLeft(), top);
                child.draw(canvas);
                canvas.restore();
                top += child.getHeight();
            }
            return bitmap;
        } catch (OutOfMemoryError e) {
            // A failed bitmap allocation returns null, the same as an empty view.
            return null;
        }
    }
}
