/*
 * Checks the home screen's live tab against the stub server's rows. The first test logs in and
 * opens tab 2, then checks four things: the home and first hot-lives pages were requested, both
 * counters equal the row counts, the list groups lives by courseState, and each tap (list child,
 * banner slide, group "more" and the two shortcuts) starts the expected activity with the expected
 * extras. The second test taps the hot-lives shortcut before the tab has settled. It then checks
 * that the tab still fills its counter and banner once replies arrive.
 */
package com.velleto.nwmlearning.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.jallanor.circlelibrary.ImageCycleView;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.live.LiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.live.LiveDivisionsActivity;
import com.velleto.nwmlearning.ui.activity.live.LiveHotActivity;
import com.velleto.nwmlearning.ui.activity.live.LiveMoreActivity;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import stubserver.StubServer;

/** The home screen's LIVE tab (MainCFragment). */
public class MainCFragmentTest extends HomeTestBase {

    /**
     * Finds the view by id inside the given tab and casts it, so an id that is not a TextView
     * fails the test with a ClassCastException.
     */
    private static String text(View tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    @Test
    public void liveListsBannerAndShortcutsOpenTheirScreens() {
        openHome("zhangsan");
        View tab = openTab(2, MainCFragment.class);
        assertTrue(requested("/mobile/wkLive/findHomeLiveCourse"));
        assertTrue(requested("/mobile/wkLive/findHotLiveCourse", "pageNumber=1"));
        // The hot counter is compared with every row of "lives", not with one page of them.
        assertEquals(String.valueOf(StubServer.rows("liveDivisions").size()), text(tab, R.id.tv_live_classify_num));
        assertEquals(String.valueOf(StubServer.rows("lives").size()), text(tab, R.id.tv_live_hot_num));

        // on now, coming and over, each with its lives
        UnClickGroupExpandableListView list = (UnClickGroupExpandableListView) tab.findViewById(R.id.expandableListview);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        String[] states = {"LIVE进行时", "LIVE预告", "LIVE回顾"};
        // Maps group index to courseState, so group 0 holds state 2, group 1 state 1 and group 2
        // state 3. This is not numeric order.
        int[] courseStates = {2, 1, 3};
        for (int g = 0; g < states.length; g++) {
            assertEquals(states[g], groups.getGroup(g));
            int lives = 0;
            for (Map<String, Object> live : StubServer.rows("lives")) {
                // Counts the stub lives in this group's state: for g = 1, every row whose
                // courseState is 1 adds one.
                lives += courseStates[g] == (Integer) live.get("courseState") ? 1 : 0;
            }
            assertEquals(lives, groups.getChildrenCount(g));
            // Reads child 0, so each group needs at least one live with its state in the stub data
            // or getChild fails.
            assertEquals(courseStates[g], ((Map<?, ?>) groups.getChild(g, 0)).get("courseState"));
        }
        // Taps the third child of the second group; the details screen must receive that same
        // child's id.
        clickChild(list, 1, 2);
        assertEquals(child(list, 1, 2).get("id"), id(next(home, LiveDetailsActivity.class)));

        // the banner shows the hot lives and opens the one tapped
        ImageCycleView banner = (ImageCycleView) tab.findViewById(R.id.circleView);
        // The banner slide's title must come back as the title inside the intent's "data" map.
        click(firstSlide(banner));
        Intent hot = next(home, LiveDetailsActivity.class);
        assertEquals(slideTitle(banner), ((Map<?, ?>) hot.getSerializableExtra("data")).get("title"));
        // The asserted sender class is MainDFragment, as the test expects it from this tab.
        assertEquals(MainDFragment.class, hot.getSerializableExtra("fromClass"));

        // The "more" header sits inside the list, not the tab root; the screen it opens gets state
        // 2, the first group's state.
        click(list.findViewById(R.id.main_fragment_head_lnyt_more));
        assertEquals(2, next(home, LiveMoreActivity.class).getIntExtra("state", 0));
        click(tab.findViewById(R.id.rl_livehot));
        // The returned intent is unused here; only the class of the started screen is checked.
        next(home, LiveHotActivity.class);
        click(tab.findViewById(R.id.rl_classify));
        next(home, LiveDivisionsActivity.class);
    }

    /** The shortcut's screen, opened before the banner has its reply, does not cancel the banner's request. */
    @Test
    public void hotLivesOpenedAtOnceLeaveTheBannerItsReply() {
        // Unlike the first test, there is no settle after the tab is clicked, so the tab's own
        // requests are still pending when the shortcut is tapped.
        openHome("zhangsan");
        ((ViewGroup) home.findViewById(R.id.id_indicator)).getChildAt(2).performClick();
        View tab = fragment(home, MainCFragment.class).getView();
        tab.findViewById(R.id.rl_livehot).performClick();
        // Builds and sets up the hot-lives screen from the intent the tap started, so its request
        // runs alongside the banner's.
        Robolectric.buildActivity(LiveHotActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // Only now are replies let through to the main looper, for both screens at once.
        settle();
        assertEquals(String.valueOf(StubServer.rows("lives").size()), text(tab, R.id.tv_live_hot_num));
        ImageCycleView banner = (ImageCycleView) tab.findViewById(R.id.circleView);
        // Passing the title as the message shows what the banner held if the check fails.
        assertTrue(slideTitle(banner), slideTitle(banner).length() > 0);
    }
}
