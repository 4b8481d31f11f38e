package com.velleto.nwmlearning.ui.activity.tinylesson;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.widget.AdapterView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.velleto.nwmlearning.AppTestBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** What the tiny-lesson tests share: reading what a list shows and working it as a user does. */
public abstract class LessonScreens extends AppTestBase {

    /** The texts of the row at a list position (it is scrolled into view first). */
    protected static List<String> row(AdapterView<?> list, int position) {
        list.setSelection(position);
        settle();
        return texts(list.getChildAt(position - list.getFirstVisiblePosition()));
    }

    /** Taps the row at a list position and lets what it sends be answered. */
    protected static void tap(AdapterView<?> list, int position) {
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        settle();
    }

    /** Leaves the screen for another one and comes back to it. */
    protected static void comeBack(Activity screen) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnStop(screen);
        instrumentation.callActivityOnRestart(screen);
        instrumentation.callActivityOnStart(screen);
        instrumentation.callActivityOnResume(screen);
        settle();
    }

    /** A course as the lesson lists hand it on under "data" (a row of the server's courses). */
    protected static Bundle courseRow(int id) {
        Bundle extras = new Bundle();
        extras.putSerializable("data", (Serializable) new HashMap<>(StubServer.row("courses", id)));
        return extras;
    }

    /** The newest row of a server table. */
    protected static Map<String, Object> newest(String table) {
        List<Map<String, Object>> rows = StubServer.rows(table);
        return rows.get(rows.size() - 1);
    }
}
