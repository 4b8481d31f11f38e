/*
 * Holds storage paths as constants. The cache paths sit under the app's external cache directory
 * and are computed when the class first loads, so the application instance must exist by then. The
 * offline download paths sit under external storage in an app-named folder.
 */
package com.velleto.nwmlearning.ui.activity;

import android.os.Environment;

import com.velleto.nwmlearning.application.NwMLearningApplication;

public class Config {

	// 软件外部缓存路径
	public static final String BASE_CACHE_PATH = NwMLearningApplication
			.getInstance().getBaseContext().getExternalCacheDir()
			.getAbsolutePath();
	public static final String CACHE_DATA_PATH = BASE_CACHE_PATH + "/datas/";
	public static final String CACHE_PHOTO_PATH = BASE_CACHE_PATH + "/images/";

	// 离线数据存储目录
	public static final String BASE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()+"/com.velleto.nwmlearning";
	public static final String DOENLOADER_PATH = BASE_PATH + "/Downloader/";
	public static final String DOENLOADER_VEDIO_PATH = DOENLOADER_PATH + "/vedios/";
	public static final String DOENLOADER_AUDIO_PATH = DOENLOADER_PATH + "/audios/";
}
