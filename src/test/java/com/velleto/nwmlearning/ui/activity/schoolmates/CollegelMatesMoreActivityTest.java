/*
 * Checks the paged screen reached from one section of the college details screen. moreOf opens
 * that details screen as if launched from the main screen, clicks the "more" link in a chosen
 * group's header and returns the screen that started. Each test logs in first. It then asserts on
 * the title, the row counts and the requests the list sends while it loads more, refreshes or
 * opens a row.
 */
package com.velleto.nwmlearning.ui.activity.schoolmates;

import static com.velleto.nwmlearning.ui.activity.active.Steps.column;
import static com.velleto.nwmlearning.ui.activity.active.Steps.extras;
import static com.velleto.nwmlearning.ui.activity.active.Steps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.MainActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.SpecialActivity;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** One section of the college screen, paged (CollegelMatesMoreActivity). */
public class CollegelMatesMoreActivityTest extends AppTestBase {

    /**
     * groupKey picks the group whose header row (child -1 in row) holds the more link; 3 leads to
     * the courses section and 2 to the topics section in the tests below.
     */
    private static Activity moreOf(int groupKey) {
        // channelType and itemId are both 1, so each test starts from the same college entry.
        Activity college = start(CollegeDetailsActivity.class, extras(MainActivity.class, "channelType", 1, "itemId", 1));
        ExpandableListView list = (ExpandableListView) college.findViewById(R.id.expandableListview);
        click(row(list, groupKey, -1).findViewById(R.id.main_fragment_head_lnyt_more));
        return startNext(college);
    }

    @Test
    public void theCoursesLoadMoreAndRefreshWithoutRepeats() {
        loginAs("zhangsan");
        Activity screen = moreOf(3);
        ListView list = (ListView) screen.findViewById(R.id.listview);
        assertEquals("课程", text(screen, R.id.tv_actionbar_title));
        assertEquals(10, column(list, "title").size());

        // The first page holds 10 titles; pulling up and settling adds a second page of exactly
        // one course, making 11, and the new title is checked at index 10.
        pullUp(list);
        settle();
        List<Object> titles = column(list, "title");
        assertEquals(11, titles.size());
        assertEquals("隐患排查（实践篇）", titles.get(10));

        // the pull-down gesture's listener (the refresh circle's animation does not run here)
        ((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
        settle();
        // The refresh must send its own findTrainCourse request, making four in all by this point.
        assertEquals(4, requestsTo("findTrainCourse").size());
        List<Object> ids = column(list, "id");
        // The refresh must replace the rows rather than append: the 11 rows shrink to 10, and a
        // set of the ids with size 10 proves no row appears twice.
        assertEquals(10, ids.size());
        assertEquals(10, new HashSet<>(ids).size());
    }

    @Test
    public void theTopicsOpenTheirTopic() {
        loginAs("zhangsan");
        Activity screen = moreOf(2);
        ListView list = (ListView) screen.findViewById(R.id.listview);
        assertEquals("专题", text(screen, R.id.tv_actionbar_title));
        assertEquals(2, column(list, "title").size());

        // Position 1 is the second of the two topic rows; the started intent must carry that row's
        // map under "data", with id 2.
        list.performItemClick(null, 1, 0);
        Intent topic = shadowOf(screen).getNextStartedActivity();
        assertEquals(SpecialActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(2, ((Map<?, ?>) topic.getSerializableExtra("data")).get("id"));
        assertTrue(column(list, "title").contains("大客户经营"));
    }
}
