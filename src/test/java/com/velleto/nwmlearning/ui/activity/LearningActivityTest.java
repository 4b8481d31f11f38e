/*
 * Opens LearningActivity in two ways: from the home screen's back-arrow control, and from the
 * person centre with a starting tab index. It checks which paged request each tab sends, how many
 * rows come back, paging by pulling up and down, and which screen a tapped row starts with which
 * extras. The field learning holds the screen under test. openFromPerson and the home test set it,
 * and tab, list and tapRow read it, so those helpers work only after one of the two has run.
 */
package com.velleto.nwmlearning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.active.ActiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.live.LiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.IdealFaithActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.SchoolMatesDetailsActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsActivity;
import com.velleto.nwmlearning.ui.fragment.learning.LearningAFragment;
import com.velleto.nwmlearning.ui.fragment.learning.LearningBFragment;
import com.velleto.nwmlearning.ui.fragment.learning.LearningCFragment;
import com.velleto.nwmlearning.ui.fragment.learning.LearningDFragment;

import org.junit.Test;

import java.util.Map;

import stubserver.StubServer;

/** My learning (LearningActivity), from the home screen's learning button and from the person centre. */
public class LearningActivityTest extends AppTestBase {

    private LearningActivity learning;

    /**
     * Sets learning as well as returning it; whichIndex picks the tab the screen opens on, and the
     * tests below use 0 for courses and 1 for lives.
     */
    private LearningActivity openFromPerson(String username, int whichIndex) {
        loginAs(username);
        Bundle extras = new Bundle();
        extras.putSerializable("fromClass", PersonActivity.class);
        extras.putInt("whichIndex", whichIndex);
        return learning = start(LearningActivity.class, extras);
    }

    private View tab(Class<? extends Fragment> type) {
        // Fragments are found by type rather than by pager position, and the first match wins.
        for (Fragment f : learning.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        // Fails the test instead of returning null when no fragment of that type is attached.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private ListView list(Class<? extends Fragment> type) {
        return (ListView) tab(type).findViewById(R.id.listview);
    }

    /** Taps data row i of the list and returns the screen asked for, which must be the expected one. */
    private Intent tapRow(ListView list, int i, Class<?> expected) {
        // Data rows come after the header views, so with one header, data row 0 is list position
        // 1.
        int position = list.getHeaderViewsCount() + i;
        // With a null view, performItemClick only passes the position and id to the list's item
        // click listener.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        Intent next = shadowOf(learning).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The data extra must equal the map the list holds at that position, so the row is passed
        // on unchanged.
        assertEquals(list.getItemAtPosition(position), next.getSerializableExtra("data"));
        return next;
    }

    @Test
    public void homeLearningButtonOpensTheUnfinishedClasses() {
        loginAs("zhangsan");
        MainActivity home = start(MainActivity.class, (Bundle) null);
        // On the home screen this back-arrow control opens the learning screen.
        click(home.findViewById(R.id.imgb_actionbar_back));
        learning = (LearningActivity) startNext(home);
        assertEquals("学习中", text(learning, R.id.tv_actionbar_title));
        // Opened from home, the pager starts on item 2 and sends only the unfinished-classes
        // request, not the all-classes one.
        assertEquals(2, ((ViewPager) learning.findViewById(R.id.id_vp)).getCurrentItem());
        assertTrue(requested("/mobile/findUnfinishedTrainByUserId", "pageNumber=1"));
        assertFalse(requested("/mobile/findTrainByUserId", "pageNumber=1"));

        // a class opens by its kind: 1 the class's details, 2 ideal-faith education
        ListView classes = list(LearningCFragment.class);
        assertEquals(2, rows(classes).getCount());
        for (int i = 0; i < rows(classes).getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) classes.getItemAtPosition(classes.getHeaderViewsCount() + i);
            // Integer.valueOf(1).equals avoids unboxing a null when a row has no types; such a row
            // is expected to open the ideal-faith screen.
            Intent next = tapRow(classes, i, Integer.valueOf(1).equals(row.get("types"))
                    ? SchoolMatesDetailsActivity.class : IdealFaithActivity.class);
            assertEquals(LearningCFragment.class, next.getSerializableExtra("fromClass"));
        }

        // The first indicator child switches to LearningAFragment, which then asks for page 1 of
        // the unfinished courses.
        click(((ViewGroup) learning.findViewById(R.id.id_indicator)).getChildAt(0));
        assertTrue(requested("/mobile/findUnfinishedCourseByUserId", "pageNumber=1"));
        assertEquals(3, rows(list(LearningAFragment.class)).getCount());
    }

    @Test
    public void personCentreCoursesComePageByPageAndOpenTheLesson() {
        openFromPerson("zhouba", 0);
        assertTrue(requested("/mobile/findCourseByUserId", "pageNumber=1"));
        ListView courses = list(LearningAFragment.class);
        // The first page gives 10 rows and the second adds 2, for 12 in all; a pull-up after that
        // sends no request for page 3.
        assertEquals(10, rows(courses).getCount());
        Intent lesson = tapRow(courses, 0, LessonDetailsActivity.class);
        assertEquals(25, ((Map<?, ?>) lesson.getSerializableExtra("data")).get("id"));
        assertEquals(LearningAFragment.class, lesson.getSerializableExtra("fromClass"));

        pullUp(courses);
        assertTrue(requested("/mobile/findCourseByUserId", "pageNumber=2"));
        assertEquals(12, rows(courses).getCount());
        // Position 11 is read the way the list counts positions, headers included.
        assertEquals(14, ((Map<?, ?>) courses.getItemAtPosition(11)).get("id"));
        pullUp(courses);
        assertFalse(requested("/mobile/findCourseByUserId", "pageNumber=3"));
        assertEquals(12, rows(courses).getCount());

        // pulling down starts again at page 1, from the server rather than the cached page
        int asked = StubServer.requests().size();
        courses.setSelection(0);
        pullDown((SwipeRefreshLayout) tab(LearningAFragment.class).findViewById(R.id.pullUpSwipeRefreshLayout));
        // Only requests sent after the pull are checked, by slicing the log from the size taken
        // before it; the text match looks for the course request's name followed by its
        // parameters.
        assertTrue(StubServer.requests().subList(asked, StubServer.requests().size()).toString()
                .contains("findCourseByUserId {"));
        // The refresh replaces the 12 rows with page 1's 10 instead of adding to them.
        assertEquals(10, rows(courses).getCount());
    }

    @Test
    public void aRefusedLoadMoreAsksForTheSamePageNextTime() {
        openFromPerson("zhouba", 0);
        ListView courses = list(LearningAFragment.class);
        assertEquals(10, rows(courses).getCount());
        // the sign-in has expired, so page 2 is refused; signed in again, the next pull asks for it again
        StubServer.reset();
        pullUp(courses);
        assertTrue(requested("/mobile/findCourseByUserId", "pageNumber=2"));
        // The refused page leaves the 10 rows as they were.
        assertEquals(10, rows(courses).getCount());
        loginAs("zhouba");
        pullUp(courses);
        // No request for page 3 shows that the second pull-up asked for page 2 again, which now
        // brings the last 2 rows.
        assertFalse(requested("/mobile/findCourseByUserId", "pageNumber=3"));
        assertEquals(12, rows(courses).getCount());
    }

    @Test
    public void personCentreLivesAndActivitiesOpenTheirDetails() {
        openFromPerson("zhangsan", 1);
        assertTrue(requested("/mobile/findLiveByUserId", "pageNumber=1"));
        ListView lives = list(LearningBFragment.class);
        assertEquals(4, rows(lives).getCount());
        tapRow(lives, 1, LiveDetailsActivity.class);

        // The fourth indicator child switches to LearningDFragment, which sends its own request
        // for page 1.
        click(((ViewGroup) learning.findViewById(R.id.id_indicator)).getChildAt(3));
        assertTrue(requested("/mobile/findActityByUserId", "pageNumber=1"));
        ListView activities = list(LearningDFragment.class);
        assertEquals(3, rows(activities).getCount());
        Intent active = tapRow(activities, 2, ActiveDetailsActivity.class);
        assertEquals(LearningDFragment.class, active.getSerializableExtra("fromClass"));
    }
}
