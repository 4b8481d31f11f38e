/*
 * Robolectric tests of app start. The first starts AdvertisingActivity from the package's launch
 * intent, shows the ad image fetched from the server, checks where the image loader stores it on
 * disk, and after four seconds of clock time finds the login screen started. The second taps the
 * ad before that delay, follows it into LessonDetailsActivity, and checks that back from there
 * leads to the login screen because nobody is signed in.
 */
package com.velleto.nwmlearning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsTest;

import org.junit.Test;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** The app boots and its launcher shows the server's ad, then goes on to the login screen. */
public class StartTest extends AppTestBase {

    @Test
    public void splashShowsTheAdThenTheLoginScreen() {
        // The application has created its preference helper and cache during boot, before any
        // activity starts.
        assertNotNull(app().getPrefHelper());
        assertNotNull(app().getACache());
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(AdvertisingActivity.class.getName(), launch.getComponent().getClassName());

        // The splash is started with the launcher's own intent, as a phone would start it.
        Activity splash = start(AdvertisingActivity.class, launch);
        assertTrue(requested("/mobileLearn/wx/getAd"));

        assertTrue(requested("media.example/ad/splash.png"));
        assertNotNull(((ImageView) splash.findViewById(R.id.iv_advertising)).getDrawable());

        // Four seconds of clock time pass, and then the splash has started the login screen, as
        // checked below.
        wait(Duration.ofSeconds(4));
        // the image loader keeps the picture on disk under the MD5 of its address
        File cached = ImageLoader.getInstance().getDiskCache().get("https://media.example/ad/splash.png");
        assertTrue(cached.getName(), cached.getName().startsWith(new Md5FileNameGenerator().generate("https://media.example/ad/splash.png")));
        assertEquals("images", cached.getParentFile().getName());

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Tapped before signing in, the ad opens what it advertises, and back from there leads to the login screen. */
    @Test
    public void theAdOpensItsLessonWhoseBackLeadsToLogin() {
        Activity splash = start(AdvertisingActivity.class, (Bundle) null);
        click(splash.findViewById(R.id.iv_advertising));

        Intent open = shadowOf(splash).getNextStartedActivity();
        assertEquals(LessonDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(AdvertisingActivity.class, open.getSerializableExtra("fromClass"));
        // The ad passes the lesson as ADVERTIS "1" together with its own class as fromClass.
        assertEquals("1", open.getStringExtra("ADVERTIS"));
        assertTrue(splash.isFinishing());
        wait(Duration.ofSeconds(4));
        // Once the ad is tapped, the splash finishes and its timer starts nothing more after the
        // same four seconds.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The lesson is started with the very intent the splash sent, extras included.
        Activity lesson = start(LessonDetailsActivity.class, open);
        assertEquals("客户沟通技巧", text(lesson, R.id.tv_actionbar_title));
        assertEquals(Arrays.asList("网页课件", "视频课件", "音频课件", "学习游戏", "PDF讲义", "课后测试（一）", "课后测试（二）"),
                LessonDetailsTest.titles((AdapterView<?>) lesson.findViewById(R.id.lv_lessondetails_fragment_b), 1));
        // Back from an ad-opened lesson starts the login screen and finishes the lesson.
        lesson.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(NewLoginActivity.class.getName(), shadowOf(lesson).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lesson.isFinishing());
    }
}
