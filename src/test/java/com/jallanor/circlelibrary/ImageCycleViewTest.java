/*
 * Logs in, starts MainActivity and checks its four-slide carousel through the ViewPager and title
 * view inside it. Waits of three seconds step the index and title, a held ACTION_DOWN freezes
 * them, and the matching ACTION_UP acts as a tap that starts LessonDetailsActivity with the
 * slide's data. Cycling then goes on.
 */
package com.jallanor.circlelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.MainActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.Map;

/** The home carousel moves on every 3 s and round again, holds still while touched, and a tap opens the slide's item. */
public class ImageCycleViewTest extends AppTestBase {

    /**
     * One touch event at a fixed point inside the carousel, with down time equal to event time;
     * DOWN then UP at the same point forms a tap.
     */
    private static void touch(ImageCycleView view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 360, 180, 0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cyclesPausesWhileHeldAndATapOpensTheSlide() {
        loginAs("zhangsan");
        Activity main = start(MainActivity.class, (Bundle) null);
        ImageCycleView cycle = (ImageCycleView) main.findViewById(R.id.circleView);
        // Relies on the carousel's child order: the ViewPager first, then a container whose first
        // child is the title TextView.
        ViewPager pager = (ViewPager) cycle.getChildAt(0);
        TextView title = (TextView) ((ViewGroup) cycle.getChildAt(1)).getChildAt(0);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("客户沟通技巧", title.getText().toString());

        // One three-second period moves to index 1.
        wait(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("客户沟通实战直播", title.getText().toString());
        // Three more periods step 1, 2, 3 and back to 0, so four periods in all wrap to the first
        // slide.
        for (int i = 0; i < 3; i++) {
            wait(Duration.ofSeconds(3));
        }
        assertEquals(0, pager.getCurrentItem());
        assertEquals("客户沟通技巧", title.getText().toString());

        touch(cycle, MotionEvent.ACTION_DOWN);
        // Five seconds is longer than a period, so an unchanged index shows the hold pauses
        // cycling; nothing may start before release.
        wait(Duration.ofSeconds(5));
        assertEquals(0, pager.getCurrentItem());
        assertNull(shadowOf(main).peekNextStartedActivity());
        // ACTION_UP at the same point completes the tap on slide 0.
        touch(cycle, MotionEvent.ACTION_UP);
        settle();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(LessonDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The slide's map arrives in the data extra, with the same title as the slide.
        assertEquals("客户沟通技巧", ((Map<String, Object>) opened.getSerializableExtra("data")).get("title"));
        // After release, one period advances to index 1 again.
        wait(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
    }
}
