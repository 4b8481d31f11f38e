/*
 * Checks the list screen opened by the activities tab's more links and by a details screen's news
 * header. A whichInt of 0 gives the news feed and 1 gives all activities. Rows arrive ten at a
 * time, and pulling up asks for the next page until the rows run out. Rows are read with
 * Steps.column and tapped through tap. Each test follows the started screen to check its request
 * or its loaded URL.
 */
package com.velleto.nwmlearning.ui.activity.active;

import static com.velleto.nwmlearning.ui.activity.active.Steps.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListView;

import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.WebViewActivity;
import com.velleto.nwmlearning.ui.fragment.main.MainDFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The activity lists opened by "more" on the activities tab and in an activity's details. */
public class ActiveMoreActivityTest extends AppTestBase {

    private static Activity startFromTab(int whichInt) {
        Bundle extras = new Bundle();
        extras.putSerializable("fromClass", MainDFragment.class);
        extras.putInt("whichInt", whichInt);
        return start(ActiveMoreActivity.class, extras);
    }

    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.listview);
    }

    private static void tap(ListView list, int row) {
        // performItemClick positions include header views, so the row index is shifted by their
        // count before the click.
        list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
    }

    @Test
    public void dynamicListLoadsItsPagesThenStops() {
        loginAs("zhangsan");
        Activity screen = startFromTab(0);
        assertEquals("活动动态", text(screen, R.id.tv_actionbar_title));
        List<Object> titles = column(list(screen), "title");
        // The first page holds ten of the twelve news items.
        assertEquals(10, titles.size());
        // the newest news, which has no picture, comes first
        assertEquals("公司要闻第12期", titles.get(0));

        pullUp(list(screen));
        settle();
        // One pull fetches page 2, which brings the last two items, so the titles run from 12 down
        // to 1.
        assertTrue(requested("findZiXun", "pageNumber=2"));
        List<Object> expected = new ArrayList<>();
        for (int i = 12; i >= 1; i--) {
            expected.add("公司要闻第" + i + "期");
        }
        assertEquals(expected, column(list(screen), "title"));

        pullUp(list(screen));
        settle();
        // With all twelve loaded, a further pull must not ask for page 3.
        assertFalse(requested("findZiXun", "pageNumber=3"));

        // Row 11 is the last row, issue 1, and it opens news 1.
        tap(list(screen), 11);
        Activity page = startNext(screen);
        assertEquals(WebViewActivity.class, page.getClass());
        assertEquals("https://learning.example/mobileLearn/wx/news?newsId=1",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aFailedLoadMoreAsksForThatPageAgain() {
        loginAs("zhangsan");
        Activity screen = startFromTab(0);
        StubServer.stop();
        pullUp(list(screen));
        StubServer.start();

        // The pull made while the server was down fails, so this pull asks for page 2 again. The
        // list ends at twelve rows and never requests page 3.
        pullUp(list(screen));
        assertFalse(requested("findZiXun", "pageNumber=3"));
        assertEquals(12, column(list(screen), "title").size());
        assertEquals("公司要闻第1期", column(list(screen), "title").get(11));
    }

    @Test
    public void allActivitiesOpenTheDetailsOfARow() {
        loginAs("zhangsan");
        Activity screen = startFromTab(1);
        assertEquals("全部活动", text(screen, R.id.tv_actionbar_title));
        assertEquals(10, column(list(screen), "title").size());

        // Row 0 of all activities is activity 12, so its details request and title follow.
        tap(list(screen), 0);
        Activity details = startNext(screen);
        assertEquals(ActiveDetailsActivity.class, details.getClass());
        assertTrue(requested("findActivityById", "activityId=12"));
        assertEquals("团队拓展日", text(details, R.id.tv_actionbar_title));
    }

    @Test
    public void moreOfTheDetailsListsTheNewsOfThatActivity() {
        loginAs("zhangsan");
        Activity details = start(ActiveDetailsActivity.class, Steps.extras(MainDFragment.class, "id", 1));
        // Steps.row(list, 2, -1) gives the view of group 2 that holds the more link.
        click(Steps.row((android.widget.ExpandableListView) details.findViewById(R.id.expandableListview), 2, -1)
                .findViewById(R.id.main_fragment_head_lnyt_more));
        Activity screen = startNext(details);

        assertEquals("活动资讯", text(screen, R.id.tv_actionbar_title));
        assertTrue(requested("informationList", "activityId=1"));
        // The list shows all five news items of activity 1, from 17 down to 13, one more than the
        // four in the details screen.
        assertEquals(Arrays.asList(17, 16, 15, 14, 13), column(list(screen), "id"));

        // Row 4 is news 13, the oldest of the five.
        tap(list(screen), 4);
        Activity page = startNext(screen);
        assertEquals("https://learning.example/mobileLearn/wx/news?newsId=13",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
