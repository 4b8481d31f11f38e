package com.telsara.nanwang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.telsara.nanwang.NanwangTestBase;
import com.telsara.nanwang.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** N4: the scan screen waits for a fix, and says so when the points cannot be loaded. */
public class ScanActivityTest extends NanwangTestBase {

    @Test
    public void waitsForAFixThenShowsANetworkError() {
        Activity scan = start(ScanActivity.class, (Bundle) null);
        assertEquals("正在定位…", text(scan, R.id.scan_text));
        assertFalse(requested("nanwang.example/points"));

        StubServer.stop();
        locateAt(106.0335, 28.2587, "遵义市");
        settle();
        assertEquals("网络连接出错!", text(scan, R.id.scan_text));
        assertEquals("网络连接出错!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scan).getNextStartedActivity());
        assertFalse(scan.isFinishing());
    }
}
