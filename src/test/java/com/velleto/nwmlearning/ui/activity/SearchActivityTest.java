/*
 * Robolectric tests of SearchActivity, started with no extras. type() fills the query without
 * submitting it, and the cancel button then sends the search. searches() counts
 * /mobile/searchCourse requests by their moduleTeam value. Between them they show when a search
 * reaches the server. One test searches, opens a result and switches module; the other builds up
 * the history, searches a history word again, deletes one entry and clears the rest. The history
 * is kept in ACache.
 */
package com.velleto.nwmlearning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.live.LiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * The one-module search screen. Nothing in the app starts it; its caller would open it with
 * no extras, as here.
 */
public class SearchActivityTest extends ListRows {

    /**
     * setQuery with submit false only fills the box; the tests then click btn_acb_search_cancel,
     * which is what sends the search.
     */
    private static void type(Activity search, String text) {
        ((SearchView) search.findViewById(R.id.et_acb_searchview)).setQuery(text, false);
        settle();
    }

    /**
     * This counts request lines that contain moduleTeam=<module>. Before any module is tapped the
     * searches go out as module 1, and their results open LessonDetailsActivity.
     */
    private static int searches(String module) {
        return (int) requestsTo("/mobile/searchCourse").stream().filter(line -> line.contains("moduleTeam=" + module)).count();
    }

    @Test
    public void searchesTheSelectedModuleAndOpensARow() {
        loginAs("zhangsan");
        SearchActivity search = start(SearchActivity.class, (Bundle) null);
        ListView list = (ListView) search.findViewById(R.id.list_search_history);
        type(search, "客户");
        click(search.findViewById(R.id.btn_acb_search_cancel));
        assertEquals(1, searches("1"));
        assertEquals("搜索结果", text(search, R.id.tv_search_history));
        assertEquals(Arrays.asList("客户沟通技巧", "客户需求分析", "大客户识别", "大客户维护", "大客户增值服务"),
                texts(list, R.id.tv_special_item_title));
        click(search.findViewById(R.id.btn_acb_search_cancel));  // the same text again: not sent twice
        assertEquals(1, searches("1"));
        tap(list, 0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(LessonDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SearchActivity.class, next.getSerializableExtra("fromClass"));
        assertEquals("1", String.valueOf(((Map<?, ?>) next.getSerializableExtra("data")).get("id")));

        // Tapping the live module sends the current text again right away, this time counted under
        // moduleTeam=2.
        click(search.findViewById(R.id.rlyt_search_live));
        assertEquals(1, searches("2"));
        assertEquals(Collections.singletonList("客户沟通实战直播"), texts(list, R.id.tv_special_item_title));
        tap(list, 0);
        assertEquals(LiveDetailsActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHistoryIsShownSearchedAgainDeletedAndCleared() {
        loginAs("zhangsan");
        SearchActivity search = start(SearchActivity.class, (Bundle) null);
        ListView list = (ListView) search.findViewById(R.id.list_search_history);
        for (String word : new String[]{"客户", "营销"}) {
            type(search, word);
            click(search.findViewById(R.id.btn_acb_search_cancel));
        }
        // Emptying the box switches the list from results back to the history.
        type(search, "");
        assertEquals("搜索历史", text(search, R.id.tv_search_history));
        assertEquals(Arrays.asList("客户", "营销"), texts(list, R.id.tv_search_list_item_history));

        // Position 1 is 营销, the second history entry; this is the third module-1 request, after
        // the two typed searches.
        tap(list, 1);  // searches the word again in the selected module
        assertEquals(3, searches("1"));
        assertEquals(6, texts(list, R.id.tv_special_item_title).size());

        type(search, "");
        // getView(0, null, list) builds a fresh row from the adapter so its delete button can be
        // clicked without a laid-out list.
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.imgb_search_list_item_delete));
        assertEquals(Collections.singletonList("营销"), texts(list, R.id.tv_search_list_item_history));
        // With one entry left, position 1 is the row after the entries, which carries the clear
        // button; clearing leaves the adapter with no rows.
        click(list.getAdapter().getView(1, null, list).findViewById(R.id.btn_search_list_item_clear));
        assertEquals(0, list.getAdapter().getCount());
        // The cleared history is written back to ACache under TheHistoricalRecord as an empty
        // list.
        assertEquals("[]", app().getACache().getAsString("TheHistoricalRecord"));
    }
}
