/*
 * Checks the ideal-faith schedule screen and the screens it leads to. fromClassList starts the
 * schedule as if opened from the class list, with class id 2 and types 2, and menu returns the
 * application's most recent popup window. The tests cover opening a site's lessons, the popup
 * menu's toggle and rows, a schedule reached from a scanned code, and the lessons of one day
 * stepped forward by a day. Each test logs in first and then asserts on titles, visible texts,
 * requested URLs and started intents.
 */
package com.velleto.nwmlearning.ui.activity.schoolmates;

import static com.velleto.nwmlearning.ui.activity.active.Steps.clickChildAt;
import static com.velleto.nwmlearning.ui.activity.active.Steps.columnAt;
import static com.velleto.nwmlearning.ui.activity.active.Steps.extras;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.telsara.nanwang.activity.GuidePageActivity;
import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsCommentActivity;
import com.velleto.nwmlearning.ui.fragment.learning.LearningCFragment;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The ideal-faith schedule, its menu, the lessons at a site or on a day, and the AR entry. */
public class IdealFaithActivityTest extends AppTestBase {

    private static Activity fromClassList() {
        // The className extra becomes the action-bar title, which aSiteOpensItsLessons checks.
        return start(IdealFaithActivity.class, extras(LearningCFragment.class, "id", 2, "className", "理想信念教育培训班", "types", 2));
    }

    private static PopupWindow menu() {
        // The popup is looked up fresh on each call, so a test always sees the window that is
        // current at that moment.
        return shadowOf(app()).getLatestPopupWindow();
    }

    @Test
    public void aSiteOpensItsLessons() {
        loginAs("zhangsan");
        Activity schedule = fromClassList();
        assertEquals("理想信念教育培训班", text(schedule, R.id.tv_actionbar_title));
        List<String> shown = texts(schedule.findViewById(R.id.listview));
        // A site's row shows either a date range or a single date, and both forms must appear in
        // the schedule.
        assertTrue(shown.containsAll(Arrays.asList("地点：遵义会议会址", "时间：2025-01-01 ~ 2099-12-31",
                "地点：四渡赤水纪念馆", "时间：2025-03-02", "地点：土城古镇")));

        // The first site's picture opens that site's lessons; the new screen receives the schedule
        // id "1" as a string and queries findCourseBySite with it.
        click(schedule.findViewById(R.id.imgv_idealfaith_item_sitePic1));
        Activity site = startNext(schedule);
        assertEquals("1", site.getIntent().getStringExtra("id"));
        assertTrue(requested("findCourseBySite", "scheduleId=1"));
        assertEquals("遵义会议会址", text(site, R.id.tv_actionbar_title));
        // Opened by site, the lessons screen hides its date bar; only the by-day mode in
        // theLessonsOfADayStepDayByDay shows a date.
        assertEquals(View.GONE, site.findViewById(R.id.rtly_lesson_for_idealfaith_date).getVisibility());
        ExpandableListView lessons = (ExpandableListView) site.findViewById(R.id.expandableListview);
        assertTrue(texts(lessons).contains("遵义会议会址  08:00~18:00"));
        assertEquals(Arrays.asList("党史学习", "廉洁从业"), columnAt(lessons, 0, "title"));

        // The second lesson of group 0 must pass the class id "2" on as trainId, and the lesson
        // screen then asks for course 21.
        clickChildAt(lessons, 0, 1);
        Intent lesson = shadowOf(site).getNextStartedActivity();
        assertEquals("2", ((Map<?, ?>) lesson.getSerializableExtra("data")).get("trainId"));
        start(com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsActivity.class, lesson);
        assertTrue(requested("findCourseById", "courseId=21"));
    }

    @Test
    public void theMenuOpensTheClassAndItsBlackboard() {
        loginAs("zhangsan");
        Activity schedule = fromClassList();
        View arrow = schedule.findViewById(R.id.imgv_idealfaith_menu);
        // Gaining window focus must open the menu on its own and mark the arrow as selected; the
        // two clicks that follow then close and reopen it.
        schedule.onWindowFocusChanged(true);
        assertTrue(menu().isShowing());
        assertTrue(arrow.isSelected());
        click(arrow);
        assertFalse(menu().isShowing());
        click(arrow);
        assertTrue(menu().isShowing());

        // Picking the "today" row must close the popup before the class page starts, and that page
        // loads class 2.
        click(menu().getContentView().findViewById(R.id.rtly_idealfaith_menu_today));
        assertFalse(menu().isShowing());
        Activity classPage = startNext(schedule);
        assertEquals(SchoolMatesDetailsActivity.class, classPage.getClass());
        assertTrue(requested("findTrainClassById", "trainId=2"));

        // The arrow is clicked again to reopen the menu, because picking a row closed it.
        click(arrow);
        click(menu().getContentView().findViewById(R.id.rtly_idealfaith_menu_blackboard));
        Activity board = startNext(schedule);
        assertEquals(LessonDetailsCommentActivity.class, board.getClass());
        // The blackboard row opens the class's comment screen, which pages comments under the
        // train path with trainId 2.
        assertTrue(requested("/mobile/train/findCommentPage", "trainId=2"));

        click(schedule.findViewById(R.id.imgb_actionbar_person));
        assertEquals(GuidePageActivity.class.getName(), shadowOf(schedule).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aScannedScheduleOpensTheClassOfTheCode() {
        loginAs("zhangsan");
        // A schedule reached from a scanned code gets only QR_CODE_RESULT, with no class name, so
        // a fixed title is shown and the code's value is used as trainId.
        Intent scan = new Intent(app(), IdealFaithActivity.class);
        scan.putExtra("QR_CODE_RESULT", "2");
        Activity schedule = start(IdealFaithActivity.class, scan);
        assertEquals("培训日程", text(schedule, R.id.tv_actionbar_title));
        assertTrue(requested("findSchedule", "trainId=2"));

        // Here the menu is opened by a click, since this test sends no window-focus event.
        click(schedule.findViewById(R.id.imgv_idealfaith_menu));
        click(menu().getContentView().findViewById(R.id.rtly_idealfaith_menu_today));
        startNext(schedule);
        assertTrue(requested("findTrainClassById", "trainId=2"));
    }

    @Test
    public void theLessonsOfADayStepDayByDay() {
        loginAs("zhangsan");
        Bundle extras = new Bundle();
        extras.putString("id", "2");
        extras.putString("trainId", "2");
        // FIND_LESSON_BY_TIME switches the lessons screen to by-day mode, which shows today's date
        // and a button for the next day.
        extras.putInt("findLessonBy", IdealFaithActivity.FIND_LESSON_BY_TIME);
        extras.putSerializable("fromClass", LearningCFragment.class);
        Activity day = start(LessonForIdealFaithActivity.class, extras);
        // The expected date is built on the device's default locale and clock, matching the
        // screen's yyyy-MM-dd text for the current day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar date = Calendar.getInstance();
        assertEquals(format.format(date.getTime()), text(day, R.id.tv_lesson_for_idealfaith_dateStr));
        assertEquals("日程详情", text(day, R.id.tv_actionbar_title));
        ExpandableListView lessons = (ExpandableListView) day.findViewById(R.id.expandableListview);
        assertEquals(Arrays.asList("党史学习", "廉洁从业"), columnAt(lessons, 0, "title"));

        click(day.findViewById(R.id.rtly_lesson_for_idealfaith_dayafter));
        // Moving the Calendar forward by one day gives the expected next date, across month and
        // year ends; that date must show on screen and be sent as "times" in the next
        // findCourseByTime request.
        date.add(Calendar.DAY_OF_MONTH, 1);
        String next = format.format(date.getTime());
        assertEquals(next, text(day, R.id.tv_lesson_for_idealfaith_dateStr));
        assertTrue(lastRequest("findCourseByTime").contains("times=" + next));
    }
}
