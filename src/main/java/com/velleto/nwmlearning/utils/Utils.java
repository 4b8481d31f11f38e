/*
 * Unrelated static helpers: cache and external-storage folders, the versionCode, a Uri's file
 * path, a timestamp for file names, screen height, starting the home carousel, and sizing a nested
 * ListView to its rows. They share no state. The named external-storage folder builds on the
 * no-argument one, which supplies and creates the base folder.
 */
package com.velleto.nwmlearning.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jallanor.circlelibrary.ImageCycleView;
import com.velleto.nwmlearning.help.ImageLoaderHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具：存储目录、版本号、文件路径、轮播图、列表高度等
 */
public class Utils {

    /**
     * 外部存储上应用自己的文件夹名
     */
    private static final String SDCARD_DIR_NAME = "nwmlearning";

    /**
     * 缓存目录下的 uniqueName 文件夹：有外部存储时用外部缓存目录，否则用内部缓存目录
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = null;
        // The external cache is tried only while storage is mounted. getExternalCacheDir can still
        // return null, which the next check covers.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        // The uniqueName folder itself is not created here; callers must make it before writing
        // into it.
        return new File(cacheDir, uniqueName);
    }

    /**
     * 外部存储上应用的文件夹（<外部存储>/nwmlearning），不存在时创建
     */
    public static File getDiskSDCardDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), SDCARD_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 外部存储上应用文件夹下的子文件夹，不存在时创建
     */
    public static File getDiskSDCardDir(String name) {
        // Calls the no-argument version first so the parent exists. For example, name "img" gives
        // <external storage>/nwmlearning/img.
        File dir = new File(getDiskSDCardDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 当前版本号（versionCode），取不到时为0
     */
    public static int getAppVersionCode(Context context) {
        try {
            // Flags 0 asks for no extra package details; only versionCode is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup yields 0 instead of an exception.
            return 0;
        }
    }

    /**
     * 由 Uri 得到文件路径：file 的 Uri 直接取路径，content 的 Uri 从媒体库查询，查不到时返回 null
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        // A file Uri already holds the path, so no query is needed. Every other scheme goes to the
        // content resolver.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.MediaColumns.DATA};
        // Only the DATA column is projected. query can return null, which leaves the result null.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws IllegalArgumentException when the provider has
                    // no DATA column, instead of returning -1.
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            } finally {
                // Closed in finally so the cursor is released even if reading the column throws.
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 当前时间，用作文件名，如 20170615093012
     */
    public static String getNowTime() {
        // A new formatter per call, because SimpleDateFormat is not thread-safe. Precision is one
        // second, so two calls within the same second give the same name.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
    }

    /**
     * 屏幕高度（px）
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 显示本地默认图片的轮播图（imageUrls 为 drawable 资源 id 的文字）。
     * 高度为屏幕宽度的一半；点击不做任何事。
     */
    public static void initCarsuelView(Context context, ImageCycleView cycleView,
                                       ArrayList<String> titles, ArrayList<String> imageUrls) {
        // Height is half the screen width; for example, 1080 px wide gives a 540 px carousel.
        // LinearLayout params require the view's parent to be a LinearLayout.
        cycleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.getScreenWidth(context) / 2));
        // Titles and image strings pass through as given; the listener decides how each slide is
        // drawn and what a tap does.
        cycleView.setImageResources(titles, imageUrls, new ImageCycleView.ImageCycleViewListener() {
            @Override
            public void onImageClick(int position, View imageView) {
            }

            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                // Each slide's image string goes to ImageLoaderHelper, which loads it into that
                // slide's ImageView.
                ImageLoaderHelper.setImageLoad(imageURL, imageView);
            }
        });
        // Automatic cycling starts once the images and listener are in place.
        cycleView.startImageCycle();
    }

    /**
     * 嵌在列表项中的 ListView 按所有行的高度设置自身高度，使其全部显示
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Without an adapter there are no rows to measure, so the height is left as it is.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // 已有宽度时按该宽度测量，多行文字的行高才准确
        int widthSpec = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh row view per position, with no convertView, so each measurement stands
            // alone. Every row is inflated once, so the cost grows with the row count.
            View item = adapter.getView(i, null, listView);
            // The height is unconstrained so each row reports its full natural height.
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count-1, and max keeps it 0 for an empty list. For
        // example, 3 rows of 100 px, 2 px dividers and 10 px padding on each side give 300+4+20 =
        // 324.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        // Setting the params again requests a layout with the new height.
        listView.setLayoutParams(params);
    }
}
