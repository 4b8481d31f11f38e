package com.velleto.nwmlearning.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velleto.nwmlearning.AppTestBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** (Helpers only, no tests.) Reading a list's rows as the user sees them, tapping one, and the pull-up that loads the next page. */
public abstract class ListRows extends AppTestBase {

    /** The text of one view of each row that has it (footers and headers have none). */
    public static List<String> texts(ListView list, int textId) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView view = (TextView) adapter.getView(i, null, list).findViewById(textId);
            if (view != null) {
                out.add(view.getText().toString());
            }
        }
        return out;
    }

    /** Taps the row at the position (as the list counts it) and lets what it sends be answered. */
    public static void tap(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        settle();
    }
}
