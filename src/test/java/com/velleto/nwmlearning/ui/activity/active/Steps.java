package com.velleto.nwmlearning.ui.activity.active;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a finger does on the lists of the activity and class screens (the caller then lets the
 * replies arrive), and what the server was sent.
 */
public final class Steps {
    private Steps() {
    }

    /** The extras the callers of a detail screen pass: where they come from and the row they showed. */
    public static Bundle extras(Class<?> from, Object... row) {
        HashMap<String, Object> data = new HashMap<>();
        for (int i = 0; i < row.length; i += 2) {
            data.put((String) row[i], row[i + 1]);
        }
        Bundle extras = new Bundle();
        extras.putSerializable("fromClass", from);
        extras.putSerializable("data", data);
        return extras;
    }

    private static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Presses a row for a second, then lifts the finger. */
    public static void longPress(ListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(list, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Swipes a row to the left; returns the row view. */
    public static ViewGroup swipeLeft(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getWidth() * 0.8f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_MOVE, x - 60, y);
        touch(list, MotionEvent.ACTION_MOVE, x - 300, y);
        touch(list, MotionEvent.ACTION_UP, x - 300, y);
        shadowOf(Looper.getMainLooper()).idle();
        return (ViewGroup) row;
    }

    /** Taps a child of the group whose key (the adapter's group object) is groupKey. */
    public static void clickChild(ExpandableListView list, int groupKey, int child) {
        int g = groups(list).indexOf(groupKey);
        if (g < 0) {
            throw new AssertionError("no group " + groupKey);
        }
        clickChildAt(list, g, child);
    }

    /** Taps a child of the group at this position. */
    public static void clickChildAt(ExpandableListView list, int group, int child) {
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    /** Scrolls to the header (child -1) or a child of a group and returns its row view. */
    public static View row(ExpandableListView list, int groupKey, int child) {
        int g = groups(list).indexOf(groupKey);
        int flat = list.getFlatListPosition(child < 0 ? ExpandableListView.getPackedPositionForGroup(g)
                : ExpandableListView.getPackedPositionForChild(g, child));
        list.setSelection(flat);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    /** The group keys shown, in order. */
    public static List<Integer> groups(ExpandableListView list) {
        List<Integer> keys = new ArrayList<>();
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            Object group = list.getExpandableListAdapter().getGroup(g);
            keys.add(group instanceof Integer ? (Integer) group : null);
        }
        return keys;
    }

    /** One value of each row of the group whose key is groupKey, e.g. the titles. */
    public static List<Object> column(ExpandableListView list, int groupKey, String key) {
        return columnAt(list, groups(list).indexOf(groupKey), key);
    }

    /** One value of each row of the group at this position. */
    public static List<Object> columnAt(ExpandableListView list, int group, String key) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<Object> values = new ArrayList<>();
        for (int c = 0; group >= 0 && c < adapter.getChildrenCount(group); c++) {
            values.add(((Map<?, ?>) adapter.getChild(group, c)).get(key));
        }
        return values;
    }

    /** One value of each row of a plain list or grid (headers and footers left out). */
    public static List<Object> column(AdapterView<?> list, String key) {
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Map) {
                values.add(((Map<?, ?>) item).get(key));
            }
        }
        return values;
    }
}
