/*
 * Tests the settings screen, which is reached through the head portrait button of the person
 * centre, against the stub server. openSettings logs in, starts PersonActivity and keeps it in a
 * field so the logout test can check that it finished. Actions that end the process run through
 * exitStatusOf, which installs a SecurityManager for the call and restores the previous one
 * afterwards. The tests cover the gallery-and-crop head portrait upload, password validation and
 * change, logout, the update download, the recommend share and the about page.
 */
package com.velleto.nwmlearning.ui.activity.person;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.help.SharedPrefHelper;
import com.velleto.nwmlearning.ui.activity.NewLoginActivity;
import com.velleto.nwmlearning.ui.activity.PersonActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.security.Permission;
import java.util.Map;

import stubserver.StubServer;

/** Settings, opened from the person centre: head portrait, password, update check, share, about, logout. */
public class SettingActivityTest extends AppTestBase {

    /**
     * Set by openSettings and read by the logout test to check that the person centre was
     * finished.
     */
    private PersonActivity person;

    private SettingActivity openSettings() {
        loginAs("zhangsan");
        person = start(PersonActivity.class, (Bundle) null);
        click(person.findViewById(R.id.imgb_person_headportrait));
        // The cast fails if the click starts any activity other than SettingActivity.
        return (SettingActivity) startNext(person);
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Runs an action that may end the app (System.exit); returns the exit status it asked for, or null. */
    private static Integer exitStatusOf(Runnable action) {
        // A one-element array lets the anonymous SecurityManager write the status, because a
        // captured local variable cannot be reassigned.
        final Integer[] status = {null};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing stops System.exit from ending the test JVM. The exception unwinds out
                // of action.run and is caught below.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            // the app asked to end the process
        } finally {
            // The previous manager is put back even when the action throws an exception other than
            // SecurityException.
            System.setSecurityManager(before);
        }
        // The result stays null when the action never calls System.exit.
        return status[0];
    }

    private static void writePng(File file, int color) throws Exception {
        // The crop output folder may not exist yet, so it is created before the file is opened.
        file.getParentFile().mkdirs();
        // An 8x8 bitmap of one colour is enough to give the upload a real PNG file with a known
        // length.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void aPickedHeadPortraitIsCroppedUploadedAndShown() throws Exception {
        SettingActivity settings = openSettings();
        assertEquals("设置", text(settings, R.id.tv_actionbar_title));
        assertEquals("张三", text(settings, R.id.tv_setting_realname));
        assertEquals("zhangsan", text(settings, R.id.tv_setting_username));

        click(settings.findViewById(R.id.rtly_setting_headportrait));
        click(latestDialog().findViewById(R.id.choosePhoto));
        Intent gallery = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The gallery pick was started for a result, so the chosen image is handed back through
        // receiveResult.
        shadowOf(settings).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));

        // The picked image leads to a crop request on the same Uri. No crop app runs in the test,
        // so the test writes the output file named in EXTRA_OUTPUT itself.
        Intent crop = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writePng(cropped, 0xffcc3366);
        // The result data is null because the activity reads the cropped image from the
        // EXTRA_OUTPUT file. The size check below ties the upload to that file.
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, null);
        settle();

        assertTrue(requested("/mobileLearn/mobile/addFileUrl"));
        Map<String, Object> upload = StubServer.rows("uploads").get(0);
        assertEquals(1, upload.get("userId"));
        assertEquals((int) cropped.length(), upload.get("size"));
        String url = (String) upload.get("url");
        // The returned url is stored both on the stub's user row and in local preferences under
        // "headPortrait".
        assertEquals(url, StubServer.row("users", 1).get("headImg"));
        assertEquals(url, app().getPrefHelper().read("headPortrait"));
        assertEquals("修改头像成功", ShadowToast.getTextOfLatestToast());
        // The new portrait is then loaded from the path of that url on the learning.example host.
        assertTrue(requested("GET learning.example" + new URL(url).getPath()));
    }

    @Test
    public void changingThePasswordKeepsTheNewOneAndSignsOut() {
        SettingActivity settings = openSettings();
        click(settings.findViewById(R.id.rtly_setting_changepwd));
        AlertDialog dialog = (AlertDialog) latestDialog();
        EditText old = (EditText) dialog.findViewById(R.id.et_dialog_oldpwd);
        EditText fresh = (EditText) dialog.findViewById(R.id.et_dialog_newpwd);
        EditText confirm = (EditText) dialog.findViewById(R.id.et_dialog_newpwdSure);

        old.setText("123456");
        fresh.setText("abc123");
        confirm.setText("abc124");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // A confirmation that differs from the new password is flagged on the confirm field.
        assertEquals("两次新密码输入不一致", confirm.getError().toString());
        fresh.setText("123456");
        confirm.setText("123456");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // A new password equal to the old one is flagged on the new field, and neither of these
        // errors reaches the server.
        assertEquals("新、旧密码不能相同", fresh.getError().toString());
        assertFalse(requested("/mobile/updatePassWord"));

        old.setText("111111");
        fresh.setText("abc123");
        confirm.setText("abc123");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("修改密码失败，原密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong old password is rejected by the server, and the dialog stays open so the user
        // can correct it.
        assertTrue(dialog.isShowing());

        old.setText("123456");
        // A successful change ends the process with status 0, so the click runs through
        // exitStatusOf.
        Integer status = exitStatusOf(() -> click(dialog.getButton(DialogInterface.BUTTON_POSITIVE)));
        assertEquals(Integer.valueOf(0), status);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // the server keeps the MD5 of the new password, as /mobile/login compares it
        assertEquals("e9a5b934db6905019371cfe0d9a9ede8", StubServer.row("users", 1).get("password"));
        // The token is cleared, which signs the user out before the login screen starts.
        assertNull(app().getPrefHelper().read("_token"));
        assertEquals(NewLoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheUserAndEndsTheAppAtTheLoginScreen() {
        SettingActivity settings = openSettings();
        // A search-history entry is cached first so the test can see logout remove it.
        app().getACache().put("TheHistoricalRecord", "[{\"history\":\"沟通\"}]");

        click(settings.findViewById(R.id.rtly_setting_exit));
        AlertDialog confirm = (AlertDialog) latestDialog();
        Integer status = exitStatusOf(() -> click(confirm.getButton(DialogInterface.BUTTON_POSITIVE)));

        assertEquals(Integer.valueOf(0), status);
        SharedPrefHelper prefs = app().getPrefHelper();
        assertFalse(prefs.isExist("userName"));
        assertFalse(prefs.isExist("_token"));
        assertNull(app().getACache().getAsString("TheHistoricalRecord"));
        assertEquals(NewLoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Logout also finishes the person centre that openSettings opened.
        assertTrue(person.isFinishing());
    }

    @Test
    public void theUpdateCheckOffersTheNewVersionAndDownloadsIt() throws Exception {
        SettingActivity settings = openSettings();
        click(settings.findViewById(R.id.rtly_setting_update));
        assertTrue(requested("/mobile/versionUpdating"));
        android.app.AlertDialog offer = (android.app.AlertDialog) latestDialog();
        // The offer dialog shows the new version and its notes as the stub's versionUpdating
        // response provides them.
        assertEquals("发现新版本1.1：优化学习体验，修复已知问题。", shadowOf(offer).getMessage().toString());

        click(offer.getButton(DialogInterface.BUTTON_POSITIVE));
        android.app.AlertDialog install = (android.app.AlertDialog) latestDialog();
        assertEquals("已下载完成apk,是否安装?", shadowOf(install).getMessage().toString());
        // The preference value and the apk file in external storage show that the download
        // completed before the install prompt.
        assertEquals("2", app().getPrefHelper().read("NewVersionDownLoadOver"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "icheny/nwmlearning2.apk").exists());
    }

    @Test
    public void recommendingTheAppSharesItsDownloadPage() throws Exception {
        SettingActivity settings = openSettings();
        click(settings.findViewById(R.id.rtly_setting_recommend));
        ShareAction share = ShareAction.getLastShare();
        // The recommend share offers exactly these two platforms, in this order.
        assertArrayEquals(new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE}, share.getDisplayList());
        assertEquals("学习助手", share.getWeb().getTitle());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // the shared link opens the app's page with the download link
        assertTrue(fetch(share.getWeb().getUrl()).contains("https://media.example/apk/nwmlearning2.apk"));
    }

    @Test
    public void aboutShowsTheAppAndItsVersion() {
        SettingActivity settings = openSettings();
        click(settings.findViewById(R.id.rtly_setting_about));
        Activity about = startNext(settings);
        assertEquals(AboutActivity.class, about.getClass());
        assertEquals("关于", text(about, R.id.tv_actionbar_title));
        // The about page shows the app's version with its label.
        assertEquals("版本号：1.0", text(about, R.id.tv_about_version));
        assertNotNull(text(about, R.id.tv_about_appname));
    }
}
