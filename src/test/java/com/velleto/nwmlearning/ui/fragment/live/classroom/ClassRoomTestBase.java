package com.velleto.nwmlearning.ui.fragment.live.classroom;

import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.ui.activity.live.LiveClassroomActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

/** What the classroom tests share: the classroom opened as the live details open it, its tabs and rows. */
public abstract class ClassRoomTestBase extends AppTestBase {

    private final List<ActivityController<LiveClassroomActivity>> opened = new ArrayList<>();

    /**
     * Robolectric keeps the main thread's animation clock from test to test, so a list's smooth
     * scroll would jump the clock to where an earlier test left it (and end voices early).
     */
    @Before
    public void freshAnimationClock() throws Exception {
        Field state = AnimationUtils.class.getDeclaredField("sAnimationState");
        state.setAccessible(true);
        Object clock = ((ThreadLocal<?>) state.get(null)).get();
        for (String name : new String[] {"lastReportedTimeMillis", "currentVsyncTimeMillis"}) {
            Field f = clock.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(clock, 0L);
        }
    }

    /** A classroom still open is left, so its one-second timer stops and its report is sent now. */
    @After
    public void leaveClassrooms() {
        for (ActivityController<LiveClassroomActivity> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        settle();
    }

    /** Opens the classroom as the live details do: "data" is the live, WhichWindow the first tab. */
    ActivityController<LiveClassroomActivity> classroom(int liveId, int tab) {
        Intent intent = new Intent(app(), LiveClassroomActivity.class);
        intent.putExtra("data", new HashMap<>(StubServer.row("lives", liveId)));
        intent.putExtra("WhichWindow", tab);
        ActivityController<LiveClassroomActivity> c = Robolectric.buildActivity(LiveClassroomActivity.class, intent).setup();
        opened.add(c);
        settle();
        return c;
    }

    @SuppressWarnings("unchecked")
    static <T> T fragment(LiveClassroomActivity activity, Class<T> type) {
        for (Object f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static View view(Object fragment, int id) {
        return ((android.support.v4.app.Fragment) fragment).getView().findViewById(id);
    }

    /** Row i of a list, as its adapter draws it. */
    static View row(ListView list, int i) {
        return rows(list).getView(i, null, list);
    }

    static String rowText(ListView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }
}
