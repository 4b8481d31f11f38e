/*
 * Tests the home screen's first tab through HomeTestBase. Each test signs in, opens MainActivity,
 * and inspects the carousel, the channel grid and the recommend list in group 0 of the expandable
 * list. Taps are checked through the next started intent's target class and its data or fromClass
 * extras. What the app asked for is checked through requested(...) and the stub server's request
 * log. The tests also cover paging by pull-up, refresh by pull-down, carousel timing across tab
 * switches, the once-a-day learning dialog, the back-to-top button, an expired token and an
 * unreachable server.
 */
package com.velleto.nwmlearning.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.jallanor.circlelibrary.ImageCycleView;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.LearningActivity;
import com.velleto.nwmlearning.ui.activity.MainActivity;
import com.velleto.nwmlearning.ui.activity.WebViewActivity;
import com.velleto.nwmlearning.ui.activity.active.ActiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.live.LiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.CollegeDetailsActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.SpecialActivity;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The home screen's 导学 tab (MainAFragment). */
public class MainAFragmentTest extends HomeTestBase {

    /**
     * Looked up anew on every call, since each test opens its own home screen.
     */
    private UnClickGroupExpandableListView list() {
        return fragment(home, MainAFragment.class).getView().findViewById(R.id.expandableListview);
    }

    /**
     * String.valueOf turns a missing title into "null", which then fails the comparison instead of
     * throwing.
     */
    private static String courseTitle(int id) {
        return String.valueOf(StubServer.row("courses", id).get("title"));
    }

    @Test
    public void feedShowsCarouselChannelsAndRecommendsAndOpensItems() {
        openHome("zhangsan");
        assertTrue(requested("/mobile/homeRecommendWithNoChannels", "pageNumber=1"));
        // the first four recommends go to the carousel, the other 16 of page 1 to the list
        ImageCycleView cycle = (ImageCycleView) home.findViewById(R.id.circleView);
        // A page of 20 recommends splits into 4 carousel slides and 16 list rows. So slide 0 is
        // course 1 and list row 0 is course 2.
        assertEquals(courseTitle(1), slideTitle(cycle));
        UnClickGroupExpandableListView list = list();
        assertEquals(16, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(courseTitle(2), child(list, 0, 0).get("title"));
        GridView channels = (GridView) home.findViewById(R.id.grid);
        assertEquals(StubServer.rows("channels").size(), channels.getAdapter().getCount());

        click(firstSlide(cycle));
        // Each child opens the screen for its type. Rows 0 to 2 are a lesson, a live and an
        // activity, each with its own id.
        assertEquals(1, id(next(home, LessonDetailsActivity.class)));
        clickChild(list, 0, 0);
        assertEquals(2, id(next(home, LessonDetailsActivity.class)));
        clickChild(list, 0, 1);
        assertEquals(1, id(next(home, LiveDetailsActivity.class)));
        clickChild(list, 0, 2);
        assertEquals(3, id(next(home, ActiveDetailsActivity.class)));
        clickChild(list, 0, 5);
        // A special row passes its key as specialId rather than id.
        assertEquals(1, ((java.util.Map<?, ?>) next(home, SpecialActivity.class).getSerializableExtra("data")).get("specialId"));
        // a link (moduleTeam 4) opens by its types and names this tab as the way back
        clickChild(list, 0, 3);
        Intent web = next(home, WebViewActivity.class);
        // The fromClass extra is the fragment class itself here; channels name MainActivity
        // instead.
        assertEquals(MainAFragment.class, web.getSerializableExtra("fromClass"));
        assertTrue(child(list, 0, 3).get("linkAddress").toString().contains("/wx/news"));
    }

    @Test
    public void channelGridOpensEachChannelByItsType() {
        openHome("zhangsan");
        GridView channels = (GridView) home.findViewById(R.id.grid);
        // Expected targets in the order the stub server lists channels; only the first six grid
        // cells are tapped.
        Class<?>[] expected = {CollegeDetailsActivity.class, WebViewActivity.class, WebViewActivity.class,
                ActiveDetailsActivity.class, LiveDetailsActivity.class, SpecialActivity.class};
        for (int i = 0; i < expected.length; i++) {
            channels.performItemClick(channels.getChildAt(i), i, i);
            Intent next = next(home, expected[i]);
            assertEquals(MainActivity.class, next.getSerializableExtra("fromClass"));
            // The data extra must equal the tapped adapter item.
            assertEquals(channels.getAdapter().getItem(i), next.getSerializableExtra("data"));
        }
    }

    @Test
    public void pullingUpAtTheEndLoadsTheNextPageUntilTheLast() {
        openHome("zhangsan");
        UnClickGroupExpandableListView list = list();
        // A pull-up at the list's end asks for page 2.
        pullUp(list);
        assertTrue(requested("/mobile/homeRecommendWithNoChannels", "pageNumber=2"));
        // Page 2 adds 2 rows, so 16 + 2 = 18, and the last one, index 17, is course 13.
        assertEquals(18, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(courseTitle(13), child(list, 0, 17).get("title"));

        pullUp(list);
        // Page 2 was the last, so a further pull-up only shows a toast and sends no page 3
        // request.
        assertEquals("已是最后一页", ShadowToast.getTextOfLatestToast());
        assertFalse(requested("/mobile/homeRecommendWithNoChannels", "pageNumber=3"));

        // pulling down asks again for the counts, the channels and page 1
        int asked = StubServer.requests().size();
        list.setSelection(0);
        pullDown((SwipeRefreshLayout) home.findViewById(R.id.maina_pullUpSwipeRefreshLayout));
        // The regex requires pageNumber=1 to be followed by a comma or closing brace, so
        // pageNumber=10 would not match.
        String again = StubServer.requests().subList(asked, StubServer.requests().size()).toString();
        assertTrue(again, again.contains("/mobile/findShouYeNum {") && again.contains("/mobile/homeChannel {")
                && again.matches(".*/mobile/homeRecommendWithNoChannels \\{[^}]*pageNumber=1[,}].*"));
        // Refresh drops page 2's rows: back to the 16 of page 1.
        assertEquals(16, list.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void carouselTurnsOnlyWhileItsTabIsShown() {
        openHome("zhangsan");
        ImageCycleView cycle = (ImageCycleView) home.findViewById(R.id.circleView);
        // After 3 s the carousel moves from slide 0 to slide 1, which is live 5.
        wait(Duration.ofSeconds(3));
        String second = String.valueOf(StubServer.row("lives", 5).get("title"));
        assertEquals(second, slideTitle(cycle));
        click(((ViewGroup) home.findViewById(R.id.id_indicator)).getChildAt(1));
        // With tab 1 shown, 9 s would be three turns, but the slide must not move.
        wait(Duration.ofSeconds(9));
        assertEquals(second, slideTitle(cycle));
        click(((ViewGroup) home.findViewById(R.id.id_indicator)).getChildAt(0));
        wait(Duration.ofSeconds(3));
        // Back on this tab, one more 3 s turn reaches slide 2, activity 1.
        assertEquals(StubServer.row("activities", 1).get("title"), slideTitle(cycle));
    }

    @Test
    public void learningCountDialogShowsOncePerDayAndLeadsToMyLearning() {
        // the installed app is the latest build, so no update dialog comes first
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 2;
        openHome("zhangsan");
        // what zhangsan has left: courses, lives, classes, activities
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("3门", ((TextView) dialog.findViewById(R.id.tv_lesson_num)).getText().toString());
        assertEquals("3场", ((TextView) dialog.findViewById(R.id.tv_live_num)).getText().toString());
        assertEquals("2个", ((TextView) dialog.findViewById(R.id.tv_train_num)).getText().toString());
        assertEquals("2场", ((TextView) dialog.findViewById(R.id.tv_active_num)).getText().toString());
        click(dialog.findViewById(R.id.dialog_sure));
        assertFalse(dialog.isShowing());
        // Confirming opens My Learning on index 2; the -1 default makes a missing extra fail.
        assertEquals(2, next(home, LearningActivity.class).getIntExtra("whichIndex", -1));

        // the same day the home screen opens again without it
        start(MainActivity.class, (android.os.Bundle) null);
        // The newest dialog is still the earlier object, so the second opening showed none.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backToTopButtonShowsFarDownAndJumpsToTheTop() {
        openHome("zhangsan");
        UnClickGroupExpandableListView list = list();
        View upTop = home.findViewById(R.id.up_top);
        // Twelve scrolls of 300 px move the list 3600 px down, far enough to show the button.
        for (int i = 0; i < 12; i++) {
            list.scrollListBy(300);
        }
        assertEquals(View.VISIBLE, upTop.getVisibility());
        assertTrue(list.getFirstVisiblePosition() > 3);
        click(upTop);
        assertEquals(0, list.getFirstVisiblePosition());
        assertEquals(View.GONE, upTop.getVisibility());
    }

    @Test
    public void anExpiredSignInShowsTheServersMessageAndNoDialog() {
        loginAs("zhangsan");
        // The stored token is replaced with one the stub server rejects.
        app().getPrefHelper().writeString("_token", "expired");
        // Dialogs from signing in are cleared, so the null check covers only this start.
        ShadowDialog.reset();
        home = start(MainActivity.class, (android.os.Bundle) null);
        assertEquals("数据获取失败：登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, list().getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void noServerShowsTheUpgradeNotice() {
        loginAs("zhangsan");
        // With the server stopped no request succeeds, which brings up the notice panel instead of
        // the feed.
        StubServer.stop();
        home = start(MainActivity.class, (android.os.Bundle) null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rtly_noData).getVisibility());
        assertEquals("系统升级,请稍等!", text(home, R.id.tv_nodata));
        assertEquals(View.GONE, home.findViewById(R.id.rtly_loadprogress).getVisibility());
    }
}
