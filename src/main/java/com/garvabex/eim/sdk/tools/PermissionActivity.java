/*
 * A translucent activity that asks for the runtime permissions named in its Intent and reports the
 * answer to a Serializable callback. onCreate reads the callback and the permission array. A
 * missing or empty array shows a toast and finishes without asking. The system result goes first
 * to onPermissionsResult, then to onPermissionsDenied if any entry is not granted, and otherwise
 * to onPermissionsGranted. The activity finishes afterwards.
 */
package com.garvabex.eim.sdk.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import java.io.Serializable;

public class PermissionActivity extends Activity {
	public static String permissionListExtra = "FLAG_PERMISSION_LIST";
	public static String callbackExtra = "callback";
	public static int requestCode16 = 16;
	public static int requestCode17 = 17;
	public static int requestCode18 = 18;
	public static int requestCode19 = 19;
	public static int requestCode20 = 20;
	public static int requestCode21 = 21;
	public static int requestCode22 = 22;
	public static int requestCode23 = 23;
	public static int requestCode24 = 24;
	/**
	 * This is the request code passed to requestPermissions. onRequestPermissionsResult does not
	 * compare it.
	 */
	public static int permissionRequestCode = 25;
	public static int requestCode32 = 32;
	private String[] permissions;
	private PermissionCallback permissionCallback;

	@SuppressLint("NewApi")
	private void askPermissions() {
		ActivityCompat.requestPermissions(this, permissions,
				permissionRequestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies to the window being created.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		Intent params = getIntent();
		Serializable callback = params.getSerializableExtra(callbackExtra);
		// A missing extra, or one of another type, falls back to the shared callback from
		// DisplayUtils, so permissionCallback is non-null after this line.
		permissionCallback = callback instanceof PermissionCallback
				? (PermissionCallback) callback : DisplayUtils.getNoOpCallback();
		permissions = params.getStringArrayExtra(permissionListExtra);
		if (permissions == null || permissions.length == 0) {
			Toast.makeText(this, "申请权限失败，权限不能为空", Toast.LENGTH_SHORT).show();
			this.finish();
			return;
		}
		askPermissions();
	}

	@SuppressLint({ "NewApi", "Override" })
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (permissionCallback != null) {
			permissionCallback.onPermissionsResult(permissions, grantResults);
			// A single denied entry is enough: onPermissionsDenied fires once and the loop stops.
			// Granted is reported only when every entry is granted, and an empty grantResults also
			// ends in granted.
			for (int per : grantResults) {
				if (per != PackageManager.PERMISSION_GRANTED) {
					permissionCallback.onPermissionsDenied();
					this.finish();
					return;
				}
			}
			permissionCallback.onPermissionsGranted();
			this.finish();
		} else {
			this.finish();
		}
	}

	/**
	 * The callback must be Serializable because it travels as an Intent extra. onPermissionsResult
	 * is optional to override, while the other two methods are required.
	 */
	public static abstract class PermissionCallback implements Serializable {
		public void onPermissionsResult(String[] permissions, int[] grantResults) {
		}

		public abstract void onPermissionsGranted();

		public abstract void onPermissionsDenied();
	}
}
