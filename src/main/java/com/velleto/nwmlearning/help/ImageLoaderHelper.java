package com.velleto.nwmlearning.help;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.velleto.nwmlearning.R;

/**
 * 图片加载：通过 Universal Image Loader（在 NwMLearningApplication 中初始化）显示网络图片。
 */
public class ImageLoaderHelper {

    /**
     * 加载中、地址为空、加载失败时都显示默认图；图片缓存到内存和磁盘
     */
    private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.icon_default)
            .showImageForEmptyUri(R.drawable.icon_default)
            .showImageOnFail(R.drawable.icon_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * @param uri  图片地址。A decimal number is a drawable resource id (the carousels' local
     *             placeholder pictures); "" shows the default picture.
     * @param view 显示图片的控件
     */
    public static void setImageLoad(String uri, ImageView view) {
        if (!TextUtils.isEmpty(uri) && TextUtils.isDigitsOnly(uri)) {
            uri = ImageDownloader.Scheme.DRAWABLE.wrap(uri);
        }
        ImageLoader.getInstance().displayImage(uri, view, options);
    }
}
