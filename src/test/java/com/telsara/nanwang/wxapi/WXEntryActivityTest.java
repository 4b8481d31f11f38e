/*
 * Checks that the name WeChat calls back, the application's package plus .wxapi.WXEntryActivity,
 * is an exported alias whose target is WXEntryActivity, and that the entry finishes as soon as the
 * callback starts it.
 */
package com.telsara.nanwang.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.velleto.nwmlearning.AppTestBase;

import org.junit.Test;

/** WeChat calls back <app package>.wxapi.WXEntryActivity, which the manifest leads to this entry. */
public class WXEntryActivityTest extends AppTestBase {

    @Test
    public void weChatCallbackReachesTheEntry() throws PackageManager.NameNotFoundException {
        // The class name is built from the application's package, which can differ from this
        // class's package, so it names the alias rather than the class.
        Intent callback = new Intent().setClassName(app().getPackageName(), app().getPackageName() + ".wxapi.WXEntryActivity");
        ActivityInfo alias = app().getPackageManager().getActivityInfo(callback.getComponent(), 0);
        assertTrue(alias.exported);
        assertEquals(WXEntryActivity.class.getName(), alias.targetActivity);

        Activity entry = start(WXEntryActivity.class, callback);
        assertTrue(entry.isFinishing());
    }
}
