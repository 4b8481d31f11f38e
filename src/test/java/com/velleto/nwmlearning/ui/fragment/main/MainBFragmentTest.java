/*
 * Tests the home screen's second tab. It checks that the tab loads only when first shown, then
 * checks its division grid: 8 stuck divisions followed by a local more tile, and the screens each
 * one opens. It also checks the section list's header title, more link and lesson grid. Views
 * inside the expandable list are found by walking the view tree with views(root), since the
 * section rows have no fixed ids.
 */
package com.velleto.nwmlearning.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.tinylesson.AllPartitionActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.PartitionListActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.SpecialActivity;
import com.velleto.nwmlearning.ui.view.MyGridView;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;

import org.junit.Test;

import java.util.Map;

import stubserver.StubServer;

/** The home screen's 崇学 (tiny lessons) tab (MainBFragment). */
public class MainBFragmentTest extends HomeTestBase {

    /** The first view under root of the given class whose tag is an Integer (a section's view), or with the id. */
    private static View find(View root, int id, boolean sectionGrid) {
        // Walks views(root) in its order and returns the first match, or null when nothing
        // matches.
        for (View v : views(root)) {
            // With sectionGrid set, id is ignored and the first MyGridView whose tag is an Integer
            // matches.
            if (sectionGrid ? v instanceof MyGridView && v.getTag() instanceof Integer : v.getId() == id) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void divisionGridAndSectionsOpenTheirLessons() {
        openHome("zhangsan");
        // a tab loads when it is first shown
        assertFalse(requested("/mobile/wkCentre/findDivStick"));
        View tab = openTab(1, MainBFragment.class);
        assertTrue(requested("/mobile/wkCentre/findDivStick"));
        assertTrue(requested("/mobile/wkCentre/findShouYeCourse"));

        // the divisions set to stick, then the local "更多" tile
        GridView divisions = (GridView) tab.findViewById(R.id.main_fragment_b_gridview);
        int count = divisions.getAdapter().getCount();
        // Eight divisions from the server plus the one tile added locally.
        assertEquals(8 + 1, count);
        assertEquals("更多", ((Map<?, ?>) divisions.getAdapter().getItem(count - 1)).get("title"));
        divisions.performItemClick(null, 0, 0);
        assertEquals(1, id(next(home, PartitionListActivity.class)));
        // count - 2 is the last real division, id 8; count - 1 is the more tile.
        divisions.performItemClick(null, count - 2, 0);
        assertEquals(8, id(next(home, PartitionListActivity.class)));
        divisions.performItemClick(null, count - 1, 0);
        next(home, AllPartitionActivity.class);

        // sections: a division's title, its "more" and its first lessons
        UnClickGroupExpandableListView sections = (UnClickGroupExpandableListView) tab.findViewById(R.id.expandableListview);
        assertEquals(StubServer.row("divisions", 1).get("title"),
                ((TextView) find(sections, R.id.main_fragment_head_titel, false)).getText().toString());
        click(find(sections, R.id.main_fragment_head_lnyt_more, false));
        assertEquals(1, id(next(home, PartitionListActivity.class)));
        // The 0 is unused, since sectionGrid is true.
        GridView lessons = (GridView) find(sections, 0, true);
        assertTrue(lessons.getAdapter().getCount() > 1);
        for (int i = 0; i < lessons.getAdapter().getCount(); i++) {
            Map<?, ?> item = (Map<?, ?>) lessons.getAdapter().getItem(i);
            lessons.performItemClick(null, i, i);
            // A stickTop of 1 opens the lesson screen. Any other value, null included, opens the
            // special screen, because Integer.valueOf(1).equals(null) is false.
            Intent next = next(home, Integer.valueOf(1).equals(item.get("stickTop"))
                    ? LessonDetailsActivity.class : SpecialActivity.class);
            // The tapped item itself is passed on as the data extra.
            assertEquals(item, next.getSerializableExtra("data"));
        }
    }
}
