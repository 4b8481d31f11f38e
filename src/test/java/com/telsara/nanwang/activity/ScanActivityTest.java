/*
 * Two tests of ScanActivity started without extras. One feeds a fix while the stub server is down
 * and checks the error text, the toast, and that the screen stays open. The other feeds a failed
 * fix first and checks that only the later good fix triggers the points request and the map.
 */
package com.telsara.nanwang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.telsara.nanwang.NanwangTestBase;
import com.telsara.nanwang.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The scan screen waits for a fix, and says so when the points cannot be loaded. */
public class ScanActivityTest extends NanwangTestBase {

    @Test
    public void waitsForAFixThenShowsANetworkError() {
        Activity scan = start(ScanActivity.class, (Bundle) null);
        assertEquals("正在定位…", text(scan, R.id.scan_text));
        // No request may go out before a fix exists.
        assertFalse(requested("nanwang.example/points"));

        // The server is stopped before the fix, so the points request fails.
        StubServer.stop();
        locateAt(106.0335, 28.2587, "遵义市");
        settle();
        assertEquals("网络连接出错!", text(scan, R.id.scan_text));
        assertEquals("网络连接出错!", ShadowToast.getTextOfLatestToast());
        // On failure no map is started and the screen remains open.
        assertNull(shadowOf(scan).getNextStartedActivity());
        assertFalse(scan.isFinishing());
    }

    /** A failed fix carries placeholder coordinates: the screen keeps waiting for a real one. */
    @Test
    public void aFailedFixIsNotTakenForThePlace() {
        Activity scan = start(ScanActivity.class, (Bundle) null);
        BDLocation failed = new BDLocation();
        failed.setLocType(BDLocation.TypeServerError);
        // The coordinates are set but must not count; the failure type alone decides.
        failed.setLongitude(4.9E-324);
        failed.setLatitude(4.9E-324);
        LocationClient.setDeviceLocation(failed);
        settle();
        // The failure is only reported as a toast, with no request or map after it.
        assertEquals("GPS信号弱！", ShadowToast.getTextOfLatestToast());
        assertFalse(requested("nanwang.example/points"));
        assertNull(shadowOf(scan).getNextStartedActivity());

        locateAt(106.0335, 28.2587, "遵义市");
        settle();
        // The same open screen answers the next good fix with the request and then the map.
        assertTrue(requested("nanwang.example/points {loc=106.0335,28.2587}"));
        Intent map = shadowOf(scan).getNextStartedActivity();
        assertEquals("28.2587,106.0335", map.getStringExtra("center"));
    }
}
