package com.velleto.nwmlearning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;

import org.junit.Test;

import java.time.Duration;

/** A1: the app boots and its launcher shows the server's ad, then goes on to the login screen. */
public class StartTest extends AppTestBase {

    @Test
    public void splashShowsTheAdThenTheLoginScreen() {
        assertNotNull(app().getPrefHelper());
        assertNotNull(app().getACache());
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(AdvertisingActivity.class.getName(), launch.getComponent().getClassName());

        Activity splash = start(AdvertisingActivity.class, launch);
        assertTrue(requested("/mobileLearn/wx/getAd"));

        assertTrue(requested("media.example/ad/splash.png"));
        assertNotNull(((ImageView) splash.findViewById(R.id.iv_advertising)).getDrawable());

        wait(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
