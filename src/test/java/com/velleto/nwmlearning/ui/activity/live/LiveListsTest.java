/*
 * Drives the live list screens (divisions, one division's lives grouped by state, that division's
 * "more" list, hot lives and lives of one state). It checks that onLoad adds the next page and
 * onRefresh goes back to the first, and that once a list is complete onLoad sends no request. It
 * also checks that tapping a row starts LiveDetailsActivity with that row under "data". groups()
 * turns an expandable list into one "title:count;" string so a single assertion covers every
 * group. title and data read the "title" key of a row Map and the intent's "data" extra.
 */
package com.velleto.nwmlearning.ui.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

/**
 * Live divisions, a division's lives by state, its "more" list, hot lives and lives by state.
 * Division 1 has 11 past lives and there are 13 past lives and 21 lives in all, so the lists page.
 */
public class LiveListsTest extends AppTestBase {

    @SuppressWarnings("unchecked")
    private static String title(Object row) {
        // String.valueOf turns a missing title into "null" instead of throwing.
        return String.valueOf(((Map<String, Object>) row).get("title"));
    }

    /** Each group as "title:count;" of an expandable list. */
    private static String groups(ExpandableListView list) {
        // For example, groups with 1, 1 and 10 children give "LIVE进行时:1;LIVE预告:1;LIVE回顾:10;".
        ExpandableListAdapter a = list.getExpandableListAdapter();
        StringBuilder sb = new StringBuilder();
        for (int g = 0; g < a.getGroupCount(); g++) {
            sb.append(a.getGroup(g)).append(":").append(a.getChildrenCount(g)).append(";");
        }
        return sb.toString();
    }

    private static String rowText(ListView list, int position, int id) {
        // Inflates a fresh row view for the position with no convertView and reads one TextView
        // from it.
        ListAdapter a = rows(list);
        View row = a.getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(Intent intent) {
        return (Map<String, Object>) intent.getSerializableExtra("data");
    }

    @Test
    public void divisionsOpenADivisionByStateItsPagesAndItsMoreList() {
        loginAs("zhangsan");
        // MainCFragment's classify tile starts the divisions without extras
        LiveDivisionsActivity divisions = start(LiveDivisionsActivity.class, (Bundle) null);
        assertEquals("分类浏览", text(divisions, R.id.tv_actionbar_title101));
        ListView list = (ListView) divisions.findViewById(R.id.listview);
        assertEquals(3, rows(list).getCount());
        assertEquals("名师讲堂", title(rows(list).getItem(0)));

        // Tapping the first division opens its grouped lives, titled with the division name; the
        // past group holds 10 of its 11 past lives.
        shadowOf(list).performItemClick(0);
        LiveClassifyActivity classify = (LiveClassifyActivity) startNext(divisions);
        assertEquals("名师讲堂", text(classify, R.id.tv_actionbar_title101));
        ExpandableListView groups = (ExpandableListView) classify.findViewById(R.id.expandableListview);
        assertEquals("LIVE进行时:1;LIVE预告:1;LIVE回顾:10;", groups(groups));
        assertEquals("业务技能大讲堂", title(groups.getExpandableListAdapter().getChild(0, 0)));

        // pull-up: the 11th past live joins its group; then nothing more is asked for
        classify.onLoad();
        settle();
        assertEquals("LIVE进行时:1;LIVE预告:1;LIVE回顾:11;", groups(groups));
        int sent = StubServer.requests().size();
        classify.onLoad();
        settle();
        assertEquals(sent, StubServer.requests().size());
        // pull-down starts again at page 1 with the three groups
        classify.onRefresh();
        settle();
        assertEquals("LIVE进行时:1;LIVE预告:1;LIVE回顾:10;", groups(groups));

        // a child opens the live's details with its row
        int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        groups.performItemClick(null, flat, 0);
        Intent details = shadowOf(classify).getNextStartedActivity();
        assertEquals(LiveDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("安全生产月专题", title(data(details)));

        // the past group's "more" opens that division's past lives, paged
        View pastHead = groups.getExpandableListAdapter().getGroupView(2, true, null, groups);
        pastHead.findViewById(R.id.main_fragment_head_lnyt_more).performClick();
        Intent next = shadowOf(classify).getNextStartedActivity();
        assertEquals("1", next.getStringExtra("divisionId"));
        assertEquals(3, next.getIntExtra("state", 0));
        LiveClassifyMoreActivity more = start(LiveClassifyMoreActivity.class, next);
        assertEquals("LIVE回顾", text(more, R.id.tv_actionbar_title));
        ListView moreList = (ListView) more.findViewById(R.id.listview);
        // The more list first shows 11 rows and onLoad adds a twelfth; tapping position 1 opens
        // that row's details.
        assertEquals(11, rows(moreList).getCount());
        more.onLoad();
        settle();
        assertEquals(12, rows(moreList).getCount());
        assertEquals("星火夜读第9期", title(rows(moreList).getItem(11)));
        shadowOf(moreList).performItemClick(1);
        assertEquals("上半年业务复盘", title(data(shadowOf(more).getNextStartedActivity())));
    }

    @Test
    public void aDivisionPageThatFailedToLoadComesWithTheNextPull() {
        loginAs("zhangsan");
        LiveDivisionsActivity divisions = start(LiveDivisionsActivity.class, (Bundle) null);
        shadowOf((ListView) divisions.findViewById(R.id.listview)).performItemClick(0);
        LiveClassifyActivity classify = (LiveClassifyActivity) startNext(divisions);
        ExpandableListView groups = (ExpandableListView) classify.findViewById(R.id.expandableListview);
        // With the server stopped the pull-up fails with a network toast. The next pull-up after
        // the restart still brings the 11th past live, so the failed page is asked for again
        // rather than skipped.
        StubServer.stop();
        classify.onLoad();
        settle();
        StubServer.start();
        assertEquals("数据获取失败，请检查网络是否连接", ShadowToast.getTextOfLatestToast());

        classify.onLoad();
        settle();
        assertEquals("LIVE进行时:1;LIVE预告:1;LIVE回顾:11;", groups(groups));
    }

    @Test
    public void hotLivesPageOnPullUpAndOpenDetails() {
        loginAs("zhangsan");
        // MainCFragment's hot tile starts the hot lives without extras
        LiveHotActivity hot = start(LiveHotActivity.class, (Bundle) null);
        assertEquals("热门精选", text(hot, R.id.tv_actionbar_title101));
        ListView list = (ListView) hot.findViewById(R.id.listview);
        // Hot lives come 10 per page out of 21, giving 10, 20 and then 21 rows; a fourth onLoad
        // sends nothing.
        assertEquals(10, rows(list).getCount());
        // most sign-ups first: live 5 has three
        assertEquals("客户沟通实战直播", title(rows(list).getItem(0)));
        // Rows are ordered by sign-ups: live 5, with three, comes first, and its source line shows
        // the lecturer and the count.
        assertEquals("李四 · 3人", rowText(list, 0, R.id.tv_special_item_active_source));

        hot.onLoad();
        settle();
        assertEquals(20, rows(list).getCount());
        hot.onLoad();
        settle();
        assertEquals(21, rows(list).getCount());
        int sent = StubServer.requests().size();
        hot.onLoad();
        settle();
        assertEquals(sent, StubServer.requests().size());

        // onRefresh returns to one page of 10, and tapping the first row passes that row to the
        // details.
        hot.onRefresh();
        settle();
        assertEquals(10, rows(list).getCount());
        shadowOf(list).performItemClick(0);
        Intent details = shadowOf(hot).getNextStartedActivity();
        assertEquals(LiveDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("客户沟通实战直播", title(data(details)));
    }

    @Test
    public void livesOfAStatePageOnPullUp() {
        loginAs("zhangsan");
        // the home live tab's group "more" (NewFragmentCListAdapter) passes the group's state
        Intent intent = new Intent(app(), LiveMoreActivity.class);
        intent.putExtra("state", LiveMoreActivity.State.Over);
        LiveMoreActivity more = start(LiveMoreActivity.class, intent);
        assertEquals("LIVE回顾", text(more, R.id.tv_actionbar_title));
        ListView list = (ListView) more.findViewById(R.id.listview);
        // a count row, then the rows
        assertNull(rows(list).getItem(0));
        assertEquals("回顾：10场", rowText(list, 0, android.R.id.text1));
        assertEquals("上半年业务复盘", title(rows(list).getItem(1)));

        more.onLoad();
        settle();
        assertEquals("回顾：13场", rowText(list, 0, android.R.id.text1));
        assertEquals("星火夜读第9期", title(rows(list).getItem(13)));

        // Tapping the count row starts nothing; position 2 is the second live.
        shadowOf(list).performItemClick(0);
        assertNull(shadowOf(more).getNextStartedActivity());
        shadowOf(list).performItemClick(2);
        assertEquals("廉洁从业警示教育", title(data(shadowOf(more).getNextStartedActivity())));
    }
}
