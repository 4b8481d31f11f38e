/*
 * Checks the paged screen reached from a training class's section. moreOf opens class 1's details
 * from the class list, clicks the "more" link in the chosen group's header and returns the screen
 * that starts, using the details list found by SchoolMatesDetailsActivityTest. The tests cover the
 * culture wall, which pages and opens a wall page, and the activities section, which opens an
 * activity's details.
 */
package com.velleto.nwmlearning.ui.activity.schoolmates;

import static com.velleto.nwmlearning.ui.activity.active.Steps.column;
import static com.velleto.nwmlearning.ui.activity.active.Steps.extras;
import static com.velleto.nwmlearning.ui.activity.active.Steps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.fragment.learning.LearningCFragment;

import org.junit.Test;

import java.util.List;

/** One section of a training class, paged (SchoolMatesMoreActivity). */
public class SchoolMatesMoreActivityTest extends AppTestBase {

    private static Activity moreOf(int groupKey) {
        Activity details = start(SchoolMatesDetailsActivity.class, extras(LearningCFragment.class, "id", 1));
        // The group's header row (child -1) holds the more link, so groupKey 1 leads to the
        // culture wall and 4 to activities.
        click(row(SchoolMatesDetailsActivityTest.list(details), groupKey, -1).findViewById(R.id.main_fragment_head_lnyt_more));
        return startNext(details);
    }

    @Test
    public void theCultureWallPagesAndOpensAPage() {
        loginAs("zhangsan");
        Activity screen = moreOf(1);
        ListView list = (ListView) screen.findViewById(R.id.listview);
        assertEquals("文化墙", text(screen, R.id.tv_actionbar_title));
        // The culture wall is requested with genres 1.
        assertTrue(requested("findTrinWall", "genres=1"));
        assertEquals(10, column(list, "headline").size());

        // The first page holds 10 headlines; after one pull-up there are 12, newest first, running
        // from the 12th issue down to the 1st.
        pullUp(list);
        settle();
        List<Object> headlines = column(list, "headline");
        assertEquals(12, headlines.size());
        assertEquals("班级风采第12期", headlines.get(0));
        assertEquals("班级风采第1期", headlines.get(11));

        // Row position 3 opens the wall entry with id 9, and its page URL carries both wallId and
        // the user id.
        list.performItemClick(null, 3, 0);
        Activity page = startNext(screen);
        assertEquals("https://learning.example/mobileLearn/wx/findTrinWallById?wallId=9&userId=1",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void theActivitiesOpenTheirDetails() {
        loginAs("zhangsan");
        Activity screen = moreOf(4);
        ListView list = (ListView) screen.findViewById(R.id.listview);
        assertEquals("活动", text(screen, R.id.tv_actionbar_title));
        assertEquals(2, column(list, "headline").size());

        // Row 1 of the two activity rows must request activity 3, the same target as row 1 of
        // group 4 on the details screen.
        list.performItemClick(null, 1, 0);
        startNext(screen);
        assertTrue(requested("findActivityById", "activityId=3"));
    }
}
