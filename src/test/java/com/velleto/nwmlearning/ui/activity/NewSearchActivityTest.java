/*
 * Tests the search screen's three views, which share the same list area. The first is the history,
 * kept in the ACache entry TheHistoricalRecord as a JSON array of history objects. The second is
 * the all-modules results, an expandable list with a more link per group. The third is one
 * module's results, shown in the history ListView after a tab is tapped. The helpers type into the
 * SearchView without submitting, read the history rows and the raw cache, and read one group's
 * titles, while ListRows supplies texts and tap.
 */
package com.velleto.nwmlearning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.live.LiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The search screen from the home screen: local history, search of one module, of all modules. */
public class NewSearchActivityTest extends ListRows {

    /** Each test is a fresh start of the app: the screen's static last word is not carried over. */
    @Before
    public void freshProcess() {
        // searchStr is static, so without this reset a value left by one test would be seen by the
        // next test in the same JVM.
        NewSearchActivity.searchStr = null;
    }

    private static void type(Activity search, String text) {
        ((SearchView) search.findViewById(R.id.et_acb_searchview)).setQuery(text, false);
        settle();
    }

    private static List<String> history(Activity search) {
        return texts((ListView) search.findViewById(R.id.list_search_history), R.id.tv_search_list_item_history);
    }

    private static String cached() {
        // Returns the history as the raw stored JSON, as in [{"history":"营销"}].
        return app().getACache().getAsString("TheHistoricalRecord");
    }

    /** The titles of one group's rows as the all-modules list shows them. */
    private static List<String> group(ExpandableListView list, int group) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            // Each child view is built straight from the adapter, so the titles can be read
            // without expanding the group on screen.
            View row = adapter.getChildView(group, i, false, null, list);
            out.add(((TextView) row.findViewById(R.id.tv_special_item_title)).getText().toString());
        }
        return out;
    }

    @Test
    public void searchesAreKeptInTheHistoryWhichCanBeDeletedRowByRowOrCleared() {
        loginAs("zhangsan");
        Activity main = start(MainActivity.class, (Bundle) null);
        click(main.findViewById(R.id.imgb_actionbar_search101));
        Activity search = startNext(main);
        assertTrue(search instanceof NewSearchActivity);
        assertEquals("搜索历史", text(search, R.id.tv_search_history));
        assertEquals(Collections.emptyList(), history(search));

        // Three searches with one repeated word leave two history rows, 客户 then 营销.
        for (String word : new String[]{"客户", "营销", "客户"}) {
            type(search, word);
            // With text in the box, the cancel button reads 搜索 and runs the search.
            assertEquals("搜索", text(search, R.id.btn_acb_search_cancel));
            click(search.findViewById(R.id.btn_acb_search_cancel));
            // Clearing the box before the next word brings the history view back.
            type(search, "");
        }
        assertEquals("搜索历史", text(search, R.id.tv_search_history));
        assertEquals(View.VISIBLE, search.findViewById(R.id.list_search_history).getVisibility());
        assertEquals(Arrays.asList("客户", "营销"), history(search));

        // kept on the device: the next visit shows it
        Activity again = start(NewSearchActivity.class, (Bundle) null);
        ListView list = (ListView) again.findViewById(R.id.list_search_history);
        assertEquals(Arrays.asList("客户", "营销"), history(again));
        // Each row has its own delete button; deleting row 0 removes its word from the screen and
        // from the cache.
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.imgb_search_list_item_delete));
        assertEquals(Collections.singletonList("营销"), history(again));
        assertTrue(cached().contains("营销") && !cached().contains("客户"));
        // Position 1, just past the one remaining word, is the row holding the clear button;
        // clearing empties both the list and the cached array, leaving [].
        click(list.getAdapter().getView(1, null, list).findViewById(R.id.btn_search_list_item_clear));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("[]", cached());
    }

    @Test
    public void searchingAllModulesShowsEachModuleWithItsMoreAndOpensARow() {
        loginAs("zhangsan");
        NewSearchActivity search = start(NewSearchActivity.class, (Bundle) null);
        type(search, "客户");
        click(search.findViewById(R.id.btn_acb_search_cancel));
        // A search with no tab chosen goes to searchAll.
        assertTrue(requested("/mobile/searchAll"));
        assertEquals("搜索结果", text(search, R.id.tv_search_history));
        ExpandableListView all = (ExpandableListView) search.findViewById(R.id.el_list_search);
        assertEquals(View.VISIBLE, all.getVisibility());
        ExpandableListAdapter adapter = all.getExpandableListAdapter();
        assertEquals(Arrays.asList("班级", "微课", "LIVE", "活动"), Arrays.asList(adapter.getGroup(0), adapter.getGroup(1),
                adapter.getGroup(2), adapter.getGroup(3)));
        assertEquals(Arrays.asList("客户沟通技巧", "客户需求分析", "大客户识别", "大客户维护", "大客户增值服务"), group(all, 1));
        assertEquals(1, group(all, 2).size());
        // A group with no results is still listed, with no children.
        assertEquals(0, group(all, 0).size());

        View more = adapter.getGroupView(1, true, null, all).findViewById(R.id.main_fragment_head_lnyt_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(View.GONE, adapter.getGroupView(3, true, null, all)
                .findViewById(R.id.main_fragment_head_lnyt_more).getVisibility());
        // Tapping more opens SearchLoadMoreActivity with that group's module, moduleTeam 1 for
        // group 1, and the searched word.
        click(more);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchLoadMoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("moduleTeam", -1));
        assertEquals("客户", next.getStringExtra("searchStr"));

        // Children are clicked by flat position, which counts group headers and expanded children,
        // so the group is expanded first to give its child a flat position.
        all.expandGroup(2);
        long packed = ExpandableListView.getPackedPositionForChild(2, 0);
        int flat = all.getFlatListPosition(packed);
        all.performItemClick(null, flat, 0);
        next = shadowOf(search).getNextStartedActivity();
        assertEquals(LiveDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(NewSearchActivity.class, next.getSerializableExtra("fromClass"));
        // The id is compared as text, so a row holding an Integer or a Long passes either way.
        assertEquals("5", String.valueOf(((Map<?, ?>) next.getSerializableExtra("data")).get("id")));

        // clearing the box brings the history back in place of the results
        type(search, "");
        assertEquals(View.VISIBLE, search.findViewById(R.id.list_search_history).getVisibility());
        // The word just searched is now the only history entry.
        assertEquals(Collections.singletonList("客户"), history(search));
    }

    @Test
    public void theSameWordIsSearchedAgainAfterTheBoxWasCleared() {
        loginAs("zhangsan");
        NewSearchActivity search = start(NewSearchActivity.class, (Bundle) null);
        type(search, "客户");
        click(search.findViewById(R.id.btn_acb_search_cancel));
        type(search, "");
        // Clearing the box hides the results list.
        assertEquals(View.GONE, search.findViewById(R.id.el_list_search).getVisibility());

        type(search, "客户");
        click(search.findViewById(R.id.btn_acb_search_cancel));
        // Two searchAll requests show that the repeated word was not skipped as unchanged.
        assertEquals(2, requestsTo("/mobile/searchAll").size());
        assertEquals("搜索结果", text(search, R.id.tv_search_history));
        assertEquals(View.VISIBLE, search.findViewById(R.id.el_list_search).getVisibility());
    }

    @Test
    public void aHistoryRowSearchesAllModulesWithItsWord() {
        loginAs("zhangsan");
        // The history is written straight into the cache before the screen starts, so the screen
        // reads it when it opens.
        app().getACache().put("TheHistoricalRecord", "[{\"history\":\"营销\"}]");
        NewSearchActivity search = start(NewSearchActivity.class, (Bundle) null);
        // tap settles, so the request it triggers has been answered before the checks below.
        tap((ListView) search.findViewById(R.id.list_search_history), 0);
        assertTrue(requested("/mobile/searchAll"));
        assertTrue(requested("searchStr=营销"));
        ExpandableListView all = (ExpandableListView) search.findViewById(R.id.el_list_search);
        assertEquals(View.VISIBLE, all.getVisibility());
        assertEquals(6, all.getExpandableListAdapter().getChildrenCount(1));
        // the word is not saved a second time, nor an empty one beside it
        assertEquals("[{\"history\":\"营销\"}]", cached());
    }

    @Test
    public void aTabSearchesItsModuleAndARowOpensItsDetails() {
        loginAs("zhangsan");
        NewSearchActivity search = start(NewSearchActivity.class, (Bundle) null);
        type(search, "客户");
        click(search.findViewById(R.id.rlyt_search_live));
        // Tapping the live tab searches with moduleTeam=2 and the word already in the box, without
        // pressing the search button.
        assertTrue(requested("moduleTeam=2"));
        ListView list = (ListView) search.findViewById(R.id.list_search_history);
        // Module results reuse the history ListView and are read through the item title view, not
        // the history text.
        assertEquals(Collections.singletonList("客户沟通实战直播"), texts(list, R.id.tv_special_item_title));
        tap(list, 0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(LiveDetailsActivity.class.getName(), next.getComponent().getClassName());
        // A row opened from a module tab names SearchActivity as the sender, even though the
        // screen is a NewSearchActivity.
        assertEquals(SearchActivity.class, next.getSerializableExtra("fromClass"));
        assertEquals("5", String.valueOf(((Map<?, ?>) next.getSerializableExtra("data")).get("id")));

        click(search.findViewById(R.id.rlyt_search_tinylesson));
        // Switching to the lesson tab replaces the list with five lesson rows, and tap(list, 4)
        // opens the last of them.
        assertEquals(5, texts(list, R.id.tv_special_item_title).size());
        tap(list, 4);
        next = shadowOf(search).getNextStartedActivity();
        assertEquals(LessonDetailsActivity.class.getName(), next.getComponent().getClassName());
    }
}
