/*
 * Checks IntegralActivity through a Robolectric ActivityController: the point total and the first
 * page of operations, paging by pull-up until the last page, no further /mobile/findMyOperation
 * request after it, and that stopping and restarting the screen reloads without repeating rows.
 * ListRows.texts reads one TextView from each row.
 */
package com.velleto.nwmlearning.ui.activity.person;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.ListRows;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/** My points, the total and the operations page by page. */
public class IntegralActivityTest extends AppTestBase {

    @Test
    public void showsTheTotalAndLoadsTheNextPageUntilTheLast() {
        loginAs("zhangsan");
        // setup() brings the activity to resumed, and settle() runs before any reading of the
        // screen.
        ActivityController<IntegralActivity> screen = Robolectric.buildActivity(IntegralActivity.class).setup();
        settle();
        IntegralActivity points = screen.get();
        assertEquals("积分", text(points, R.id.tv_actionbar_title));
        assertEquals("90", text(points, R.id.tv_integral_total));
        ListView list = (ListView) points.findViewById(R.id.listview);
        List<String> titles = ListRows.texts(list, R.id.tv_integral_item_title);
        assertEquals(10, titles.size());
        assertEquals("完成课程学习", titles.get(0));
        assertEquals("2024-11-12 08:00:00", ListRows.texts(list, R.id.tv_integral_item_time).get(0));
        assertEquals("+10", ListRows.texts(list, R.id.tv_integral_item_integral).get(0));

        // The second page adds 2 rows, giving 12, and their times are checked at positions 10 and
        // 11.
        pullUp(list);
        assertEquals(12, ListRows.texts(list, R.id.tv_integral_item_title).size());
        assertEquals(Arrays.asList("2024-11-02 08:00:00", "2024-11-01 08:00:00"),
                ListRows.texts(list, R.id.tv_integral_item_time).subList(10, 12));
        int asked = requestsTo("/mobile/findMyOperation").size();
        pullUp(list);  // the last page was reached: nothing more is asked
        assertEquals(asked, requestsTo("/mobile/findMyOperation").size());

        // leaving the screen and coming back reads the list again without repeating a page
        screen.pause().stop();
        screen.restart().start().resume();
        settle();
        List<String> times = ListRows.texts(list, R.id.tv_integral_item_time);
        assertEquals(times.size(), new java.util.HashSet<>(times).size());
    }
}
