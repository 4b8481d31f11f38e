/*
 * Checks the home screen's activities tab, opened as tab 3, against the stub server's activity
 * rows. The test checks that the tab asked for two news items and for the activity index. It then
 * checks the two list groups and that the carousel's first slide is the activity with the latest
 * start time. After that it taps the slide, a news child, an activity child and each group's
 * "more" header, and asserts the screen started and the extras handed on.
 */
package com.velleto.nwmlearning.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;

import com.jallanor.circlelibrary.ImageCycleView;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.WebViewActivity;
import com.velleto.nwmlearning.ui.activity.active.ActiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.active.ActiveMoreActivity;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The home screen's PARTY (activities) tab (MainDFragment). */
public class MainDFragmentTest extends HomeTestBase {

    @Test
    public void newsAndLatestActivitiesOpenTheirScreens() {
        openHome("zhangsan");
        View tab = openTab(3, MainDFragment.class);
        // The pageSize of 2 matches the two children expected in the first group below.
        assertTrue(requested("/mobile/activity/findZiXun", "pageSize=2"));
        assertTrue(requested("/mobile/activity/activityIndex"));

        // two news, then the latest activities less the first four, which the carousel shows
        UnClickGroupExpandableListView list = (UnClickGroupExpandableListView) tab.findViewById(R.id.expandableListview);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals("活动动态", groups.getGroup(0));
        assertEquals(2, groups.getChildrenCount(0));
        assertEquals("最新活动", groups.getGroup(1));
        // Of the ten latest activities, the first four go to the carousel, leaving six rows in the
        // list.
        assertEquals(10 - 4, groups.getChildrenCount(1));
        String latest = "";
        String title = null;
        for (Map<String, Object> a : StubServer.rows("activities")) {
            // Compares startTime as strings, so the pick follows time order only if all rows share
            // one fixed format. Starting from "" lets the first non-empty time win. On a tie, the
            // earlier row is kept.
            if (a.get("startTime").toString().compareTo(latest) > 0) {
                latest = a.get("startTime").toString();
                title = a.get("title").toString();
            }
        }
        ImageCycleView carousel = (ImageCycleView) tab.findViewById(R.id.circleView);
        // The carousel's first slide must be the activity found above.
        assertEquals(title, slideTitle(carousel));
        click(firstSlide(carousel));
        Intent active = next(home, ActiveDetailsActivity.class);
        assertEquals(title, ((Map<?, ?>) active.getSerializableExtra("data")).get("title"));
        assertEquals(MainDFragment.class, active.getSerializableExtra("fromClass"));

        clickChild(list, 0, 1);
        Intent news = next(home, WebViewActivity.class);
        // A news child is handed on whole, as its map, not only by id.
        assertEquals(child(list, 0, 1), news.getSerializableExtra("data"));
        assertEquals(MainDFragment.class, news.getSerializableExtra("fromClass"));
        clickChild(list, 1, 0);
        assertEquals(child(list, 1, 0).get("id"), id(next(home, ActiveDetailsActivity.class)));

        // each group's "more": the news list (0) and all activities (1)
        List<View> more = new ArrayList<>();
        // Walks every view under the list and keeps the group headers' "more" buttons, in list
        // order.
        for (View v : views(list)) {
            if (v.getId() == R.id.main_fragment_head_lnyt_more) {
                more.add(v);
            }
        }
        assertEquals(2, more.size());
        for (int g = 0; g < 2; g++) {
            click(more.get(g));
            Intent all = next(home, ActiveMoreActivity.class);
            // whichInt must equal the group index; the default of -1 makes a missing extra fail.
            assertEquals(g, all.getIntExtra("whichInt", -1));
            assertEquals(MainDFragment.class, all.getSerializableExtra("fromClass"));
        }
    }
}
