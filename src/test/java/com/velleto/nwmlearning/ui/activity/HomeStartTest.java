/*
 * Drives MainActivity's start-up work and its back key. The version request leads to an update
 * offer; accepting it downloads the package to external storage, fills and then closes a progress
 * dialog, and writes a preference. It then asks to hand the file to the installer through a
 * content URI. A second start offers the stored file without fetching it again. Further tests
 * check that the JPush alias is set from the signed-in user, and that one back press only shows a
 * toast while a second finishes the activity and kills the process.
 */
package com.velleto.nwmlearning.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.utils.MyDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/** Home start (MainActivity): version check and update, JPush alias, exit on a double back. */
public class HomeStartTest extends AppTestBase {

    /**
     * FileProvider keeps the storage roots it read first for the rest of the process; each test
     * here has its own storage folder, so roots kept by an earlier test are dropped.
     */
    private static void forgetFileProviderRoots() throws Exception {
        // Reads FileProvider's private static cache map by reflection and clears it; the field
        // name must match the library's own, or getDeclaredField throws NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        loginAs("zhangsan");
        MainActivity home = start(MainActivity.class, (Bundle) null);

        // The version request must carry the build number and the platform; the request text is
        // passed as the failure message, so a failing run shows what was sent.
        String sent = lastRequest("/mobile/versionUpdating");
        assertTrue(sent, sent.contains("build=1") && sent.contains("platform=android"));
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("发现新版本1.1：优化学习体验，修复已知问题。", shadowOf(offer).getMessage().toString());

        click(offer.getButton(DialogInterface.BUTTON_POSITIVE));
        // The progress dialog is found by type among all dialogs shown so far, and the last
        // MyDialog wins; if none was shown, progress stays null and the lookups below throw.
        Dialog progress = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MyDialog) {
                progress = d;
            }
        }

        // The written file is compared byte for byte with the source package, so a truncated or
        // partly written download fails here.
        File apk = new File(Environment.getExternalStorageDirectory(), "icheny/nwmlearning2.apk");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/media/apk/nwmlearning2.apk")), Files.readAllBytes(apk.toPath()));
        // At the end of the download the bar is at 100 and the text uses two decimals, as in
        // 100.00%, and by then the dialog has been closed.
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.pb_progress1)).getProgress());
        assertEquals("100.00%", ((TextView) progress.findViewById(R.id.tv_progress1)).getText().toString());
        assertFalse(progress.isShowing());
        // The preference value 2 under NewVersionDownLoadOver is the state a finished download
        // leaves behind.
        assertEquals("2", app().getPrefHelper().read("NewVersionDownLoadOver"));

        AlertDialog install = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The cache is cleared just before the install button builds the content URI, so that URI
        // resolves against this test's storage folder.
        forgetFileProviderRoots();
        assertEquals("已下载完成apk,是否安装?", shadowOf(install).getMessage().toString());
        click(install.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent installer = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // FileProvider maps the external storage root to the external path segment, so the file
        // under icheny comes out as /external/icheny/nwmlearning2.apk under the app's authority.
        assertEquals("content://com.velleto.nwmlearning/external/icheny/nwmlearning2.apk", installer.getDataString());
        assertTrue(home.isFinishing());

        // the next home start offers the package already downloaded, without fetching it again
        start(MainActivity.class, (Bundle) null);
        assertEquals("已下载完成apk,是否安装?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A single request for the package across both starts shows that the second start reused
        // the stored download.
        assertEquals(1, requestsTo("media.example/apk/nwmlearning2.apk").size());
    }

    @Test
    public void theJPushAliasIsTheUsersId() {
        loginAs("lisi");
        start(MainActivity.class, (Bundle) null);
        assertEquals("2", JPushInterface.getAlias());
    }

    @Test
    public void aSecondBackPressEndsTheApp() {
        loginAs("zhangsan");
        MainActivity home = start(MainActivity.class, (Bundle) null);

        // The first press only warns with a toast: the activity is not finishing and the process
        // is not killed.
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // A second press right after the first both finishes the activity and kills this process.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
