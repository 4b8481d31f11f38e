/*
 * Checks the details screen of a training class and the rows of its sections. list is shared with
 * SchoolMatesMoreActivityTest, and loaded reads the last URL given to a started screen's WebView.
 * The tests open class 1 from the class list, or class 5 from a message, and walk the group keys
 * 1, 4, 5, 6 and 7. For each kind of row they assert which screen starts and which request or URL
 * follows. A further test covers the action-bar button, which opens the class's comments or, for a
 * class from the list, an outer page.
 */
package com.velleto.nwmlearning.ui.activity.schoolmates;

import static com.velleto.nwmlearning.ui.activity.active.Steps.clickChild;
import static com.velleto.nwmlearning.ui.activity.active.Steps.column;
import static com.velleto.nwmlearning.ui.activity.active.Steps.extras;
import static com.velleto.nwmlearning.ui.activity.active.Steps.groups;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.PdfWebView;
import com.velleto.nwmlearning.ui.activity.person.MessageActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsCommentActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.SpecialActivity;
import com.velleto.nwmlearning.ui.fragment.learning.LearningCFragment;
import com.velleto.nwmlearning.ui.view.talkbar.TalkBarLayout_NoneTalk;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** A training class's details and the rows of its sections. */
public class SchoolMatesDetailsActivityTest extends AppTestBase {

    /**
     * Package-private so that SchoolMatesMoreActivityTest can find the same expandable list.
     */
    static ExpandableListView list(Activity screen) {
        return (ExpandableListView) screen.findViewById(R.id.expandableListview);
    }

    private static String loaded(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void aClassShowsItsSectionsAndOpensTheirRows() {
        loginAs("zhangsan");
        // With types 1 the title and the head2 fields come from class 1; the date-range line and
        // the second line must match its data.
        Activity screen = start(SchoolMatesDetailsActivity.class, extras(LearningCFragment.class, "id", 1, "types", 1));
        assertEquals("2024年新任经理培训班", text(screen, R.id.tv_actionbar_title));
        assertEquals("2024-03-01 ~ 2030-06-30", text(screen, R.id.tv_livedetails_head2_name));
        assertEquals("新任部门经理", text(screen, R.id.tv_livedetails_head2_time));
        ExpandableListView list = list(screen);
        // groups returns the section keys in display order: 1, 4, 5, 6 and 7, with no section for
        // the keys between.
        assertEquals(Arrays.asList(1, 4, 5, 6, 7), groups(list));
        assertEquals(Arrays.asList("班级风采第12期", "班级风采第11期", "班级风采第10期"), column(list, 1, "headline"));
        assertEquals(Arrays.asList("“学习强国”知识竞赛", "读书分享月"), column(list, 4, "headline"));
        assertEquals(Arrays.asList("客户沟通实战直播", "上半年业务复盘"), column(list, 5, "headline"));
        assertEquals(Arrays.asList("学员评价3：收获很大", "学员评价2：收获很大"), column(list, 6, "headline"));
        // The lesson section asks for a second page, and its 13 titles run from the first lesson
        // (index 0) to a topic row at index 12.
        assertTrue(requested("findTrainCourse", "pageNumber=2"));
        List<Object> lessons = column(list, 7, "title");
        assertEquals(13, lessons.size());
        assertEquals("客户沟通技巧", lessons.get(0));
        assertEquals("大客户经营", lessons.get(12));

        // The three culture-wall rows each open a different target: a PDF link passed in "data", a
        // news page by newsId, and a wall page by wallId with the user id appended.
        clickChild(list, 1, 0);
        Intent pdf = shadowOf(screen).getNextStartedActivity();
        assertEquals(PdfWebView.class.getName(), pdf.getComponent().getClassName());
        assertEquals("https://media.example/doc/handout.pdf", ((Map<?, ?>) pdf.getSerializableExtra("data")).get("linkAddress"));
        clickChild(list, 1, 1);
        assertEquals("https://learning.example/mobileLearn/wx/news?newsId=1", loaded(startNext(screen)));
        clickChild(list, 1, 2);
        assertEquals("https://learning.example/mobileLearn/wx/findTrinWallById?wallId=10&userId=1", loaded(startNext(screen)));

        // The second activity row requests activity 3, and the second live row requests course 9.
        clickChild(list, 4, 1);
        startNext(screen);
        assertTrue(requested("findActivityById", "activityId=3"));
        clickChild(list, 5, 1);
        startNext(screen);
        assertTrue(requested("findLiveCourseById", "courseId=9"));
        clickChild(list, 6, 0);
        assertEquals(PdfWebView.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        clickChild(list, 7, 1);
        startNext(screen);
        assertTrue(requested("findCourseById", "courseId=2"));
        // Lesson row 12 is a topic, so it opens SpecialActivity with specialId 2 instead of a
        // lesson screen.
        clickChild(list, 7, 12);
        Intent topic = shadowOf(screen).getNextStartedActivity();
        assertEquals(SpecialActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(2, ((Map<?, ?>) topic.getSerializableExtra("data")).get("specialId"));
    }

    @Test
    public void fromAMessageItsRowsOpenTheirTargets() {
        loginAs("zhangsan");
        // Opened from a message, the class id comes from sendId rather than id, which is why class
        // 1 is requested even though id is 5.
        Activity screen = start(SchoolMatesDetailsActivity.class, extras(MessageActivity.class, "id", 5, "moduleId", 4, "sendId", 1));
        assertTrue(requested("findTrainClassById", "trainId=1"));

        // From a message, the first rows of groups 4, 5 and 7 open activity 1, live course 5 and
        // course 1.
        clickChild(list(screen), 4, 0);
        startNext(screen);
        assertTrue(requested("findActivityById", "activityId=1"));
        clickChild(list(screen), 5, 0);
        startNext(screen);
        assertTrue(requested("findLiveCourseById", "courseId=5"));
        clickChild(list(screen), 7, 0);
        startNext(screen);
        assertTrue(requested("findCourseById", "courseId=1"));
    }

    /** Also a class opened from a message: its comments are the class's, not a lesson's. */
    @Test
    public void theBarButtonOpensTheCommentsOrTheOuterPage() {
        loginAs("zhangsan");
        Activity screen = start(SchoolMatesDetailsActivity.class, extras(MessageActivity.class, "id", 5, "moduleId", 4, "sendId", 1));
        click(screen.findViewById(R.id.imgb_actionbar_person));
        Activity comments = startNext(screen);
        assertEquals(LessonDetailsCommentActivity.class, comments.getClass());
        // The comment screen must use the train paths for both paging and adding, each with
        // trainId 1.
        assertTrue(requested("/mobile/train/findCommentPage", "trainId=1"));
        TalkBarLayout_NoneTalk bar = (TalkBarLayout_NoneTalk) comments.findViewById(R.id.talkbar);
        bar.etInputMessage.setText("期待下一次");
        click(bar.btnSendMessage);
        assertTrue(requested("/mobile/train/addComment", "trainId=1"));

        // Class 3 opened from the class list without types shows the action-bar button, and the
        // button loads the class's outer page in a WebView.
        Activity outer = start(SchoolMatesDetailsActivity.class, extras(LearningCFragment.class, "id", 3));
        assertEquals(View.VISIBLE, outer.findViewById(R.id.imgb_actionbar_person).getVisibility());
        click(outer.findViewById(R.id.imgb_actionbar_person));
        assertEquals("https://learning.example/mobileLearn/wx/findTrainById?trainId=3", loaded(startNext(outer)));
    }
}
