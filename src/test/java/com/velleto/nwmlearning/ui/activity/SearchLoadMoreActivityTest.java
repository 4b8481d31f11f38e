/*
 * Robolectric tests of SearchLoadMoreActivity, started with a moduleTeam int and a searchStr. The
 * tests cover paging by pull-up, a pull-down refresh that goes back to the first page, retrying a
 * page that failed to load, and closing the screen when nothing is found. The module decides the
 * title (1 is 微课, 3 is 活动), and results come from the stub server's /mobile/searchCourse.
 */
package com.velleto.nwmlearning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsActivity;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The "more" list of one module's search results (opened from a group's 更多 with moduleTeam and searchStr). */
public class SearchLoadMoreActivityTest extends ListRows {

    /**
     * These two extras are all the screen reads; more() stands in for a result group's 更多 button.
     */
    private static Bundle more(int moduleTeam, String searchStr) {
        Bundle extras = new Bundle();
        extras.putInt("moduleTeam", moduleTeam);
        extras.putString("searchStr", searchStr);
        return extras;
    }

    @Test
    public void pagesThroughTheResultsRefreshesAndOpensARow() {
        loginAs("zhangsan");
        SearchLoadMoreActivity more = start(SearchLoadMoreActivity.class, more(1, "理"));
        assertEquals("更多微课", text(more, R.id.tv_actionbar_title));
        ListView list = (ListView) more.findViewById(R.id.listview);
        List<String> sources = texts(list, R.id.tv_special_item_active_source);
        // The first page holds 10 rows for 理 in module 1.
        assertEquals(10, sources.size());
        assertEquals("来源：刘经理", sources.get(0));

        // The pull adds a second page of 5 rows, giving 15; the next pull sends no request once
        // the last row is shown.
        pullUp(list);
        List<String> titles = texts(list, R.id.tv_special_item_title);
        assertEquals(15, titles.size());
        assertEquals("企业发展历程", titles.get(14));
        int asked = requestsTo("/mobile/searchCourse").size();
        pullUp(list);  // the last page is shown: nothing more is asked
        assertEquals(asked, requestsTo("/mobile/searchCourse").size());

        PullUpSwipeRefreshLayout layout = (PullUpSwipeRefreshLayout) more.findViewById(R.id.pullUpSwipeRefreshLayout);
        // Refreshing is turned on first so the test can see that onRefresh turns it off after
        // reloading, and the reload goes back to the first page of 10.
        layout.setRefreshing(true);
        more.onRefresh();
        settle();
        assertFalse(layout.isRefreshing());
        assertEquals(10, texts(list, R.id.tv_special_item_title).size());

        // Row 2 sends its own map as data; its title is compared with the one captured before the
        // refresh, which holds because the first page comes back in the same order.
        tap(list, 2);
        Intent next = shadowOf(more).getNextStartedActivity();
        assertEquals(LessonDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SearchLoadMoreActivity.class, next.getSerializableExtra("fromClass"));
        assertEquals(titles.get(2), ((Map<?, ?>) next.getSerializableExtra("data")).get("title"));
    }

    @Test
    public void aPageThatFailedToLoadComesWithTheNextPull() {
        loginAs("zhangsan");
        SearchLoadMoreActivity more = start(SearchLoadMoreActivity.class, more(1, "理"));
        ListView list = (ListView) more.findViewById(R.id.listview);
        // Only this one pull meets a stopped server. The toast appears, the list keeps its 10
        // rows, and the next pull asks again for the page that failed, giving 15.
        StubServer.stop();
        pullUp(list);
        StubServer.start();
        assertEquals("获取数据失败，请检查网络是否连接", ShadowToast.getTextOfLatestToast());
        assertEquals(10, texts(list, R.id.tv_special_item_title).size());

        pullUp(list);
        List<String> titles = texts(list, R.id.tv_special_item_title);
        assertEquals(15, titles.size());
        assertEquals("企业发展历程", titles.get(14));
        assertFalse(more.isFinishing());
    }

    @Test
    public void nothingFoundClosesTheScreen() {
        loginAs("zhangsan");
        // Module 3 with a word that matches nothing shows the 更多活动 title, then a toast, and the
        // screen finishes.
        SearchLoadMoreActivity more = start(SearchLoadMoreActivity.class, more(3, "没有这个词"));
        assertEquals("更多活动", text(more, R.id.tv_actionbar_title));
        assertEquals("无更多信息!", ShadowToast.getTextOfLatestToast());
        assertTrue(more.isFinishing());
    }
}
