/*
 * Tests the class aggregate screen opened in three ways: from the main channel grid, from a
 * recommendation, and from an enterprise-IM message whose "MSGPARAMS" extra names an owner. Launch
 * extras are built with Steps.extras, and sections are read with groups, row and column from the
 * same class. For a message, the signed-in user is compared with the owner. A different account
 * gets a switch dialog, a user whose stored qiXinUserId matches just sees the class, and a
 * signed-out user is sent straight to login.
 */
package com.velleto.nwmlearning.ui.activity.schoolmates;

import static com.velleto.nwmlearning.ui.activity.active.Steps.column;
import static com.velleto.nwmlearning.ui.activity.active.Steps.extras;
import static com.velleto.nwmlearning.ui.activity.active.Steps.groups;
import static com.velleto.nwmlearning.ui.activity.active.Steps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.MainActivity;
import com.velleto.nwmlearning.ui.activity.NewLoginActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsActivity;
import com.velleto.nwmlearning.ui.fragment.main.MainAFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

/** The college (class aggregate) screen, its carousel, and the enterprise-IM account check. */
public class CollegeDetailsActivityTest extends AppTestBase {

    private static ExpandableListView list(Activity screen) {
        return (ExpandableListView) screen.findViewById(R.id.expandableListview);
    }

    /** What the grid of a section shows, one value of each cell. */
    private static java.util.List<Object> cells(ExpandableListView list, int groupKey, String key) {
        // Row 0 of each section holds a GridView, and column collects the value under key from
        // each of its cells in order.
        return column((GridView) row(list, groupKey, 0).findViewById(R.id.main_fragment_b_gridview), key);
    }

    /** Launched from an enterprise-IM message, whose parameters name its owner. */
    private static Activity fromMessage(String params) {
        Intent intent = new Intent(app(), CollegeDetailsActivity.class);
        // The owner parameters travel as a single string in the "MSGPARAMS" extra, in whatever
        // format the caller writes.
        intent.putExtra("MSGPARAMS", params);
        return start(CollegeDetailsActivity.class, intent);
    }

    private static void assertLoginAskedFor(Activity screen) {
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
        // The "FROMLEAN" extra marks a login started from this screen.
        assertEquals("fromLean", login.getStringExtra("FROMLEAN"));
    }

    @Test
    public void theChannelGridOpensTheClassWithItsCarouselAndSections() {
        loginAs("zhangsan");
        // From the main grid, itemId 1 becomes the trainId=1 parameter of the class request.
        Activity screen = start(CollegeDetailsActivity.class, extras(MainActivity.class, "channelType", 1, "itemId", 1, "itemTitle", "培训班"));
        assertTrue(requested("findTrainClassById", "trainId=1"));
        assertEquals("2024年新任经理培训班", text(screen, R.id.tv_actionbar_title));
        assertTrue(texts(screen.findViewById(R.id.circleView)).contains("客户沟通技巧"));
        ExpandableListView list = list(screen);
        // The screen has six sections with group keys 1 to 6, and the grid contents of sections 1
        // to 4 are checked.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), groups(list));
        assertEquals(Arrays.asList("班级风采第12期", "班级风采第11期"), cells(list, 1, "headline"));
        assertEquals(Arrays.asList("营销能力提升", "大客户经营"), cells(list, 2, "title"));
        assertEquals(Arrays.asList("商务礼仪", "谈判策略", "售后服务规范", "数据化营销"), cells(list, 3, "title"));
        assertEquals(Arrays.asList("“学习强国”知识竞赛", "读书分享月"), cells(list, 4, "headline"));

        // The carousel's first child is its ViewPager. Clicking the first slide opens a lesson
        // whose data holds trainId as the string "1".
        ViewPager slides = (ViewPager) ((android.view.ViewGroup) screen.findViewById(R.id.circleView)).getChildAt(0);
        click(slides.getChildAt(0));
        Intent lesson = shadowOf(screen).getNextStartedActivity();
        assertEquals(LessonDetailsActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("1", ((Map<?, ?>) lesson.getSerializableExtra("data")).get("trainId"));
        // Starting the lesson from that intent checks that it asks for the course with courseId=1.
        start(LessonDetailsActivity.class, lesson);
        assertTrue(requested("findCourseById", "courseId=1"));

        GridView activities = (GridView) row(list, 4, 0).findViewById(R.id.main_fragment_b_gridview);
        // Item position 1 in the activities section opens the activity with id 3.
        activities.performItemClick(activities.getChildAt(1), 1, 1);
        startNext(screen);
        assertTrue(requested("findActivityById", "activityId=3"));

        // The person button in the action bar opens the class comment page for the same trainId.
        click(screen.findViewById(R.id.imgb_actionbar_person));
        startNext(screen);
        assertTrue(requested("/mobile/train/findCommentPage", "trainId=1"));
    }

    @Test
    public void aRecommendedClassOpensItsOuterPage() {
        loginAs("zhangsan");
        // Opened from a recommendation, linkAddress "3" names the class, and the person button
        // opens the outer web page for trainId 3.
        Activity screen = start(CollegeDetailsActivity.class, extras(MainAFragment.class, "moduleTeam", 4, "types", 1, "linkAddress", "3"));
        assertEquals("青年骨干研修班", text(screen, R.id.tv_actionbar_title));

        click(screen.findViewById(R.id.imgb_actionbar_person));
        Activity page = startNext(screen);
        assertEquals("https://learning.example/mobileLearn/wx/findTrainById?trainId=3",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aMessageForAnotherAccountAsksToSwitchToIt() {
        loginAs("zhangsan");
        // The owner parameters are written with single quotes, and the owner differs from the
        // signed-in user, so the switch dialog appears.
        Activity screen = fromMessage("{'owner_id':'qx1003','owner_name':'wangwu'}");
        assertEquals("精益管理学院", text(screen, R.id.tv_actionbar_title));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("检测到当前账户与企信账户不一致,是否切换成企信用户登录?",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());

        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertLoginAskedFor(screen);
        click(screen.findViewById(R.id.imgb_actionbar_back));
        // Back from this screen starts MainActivity instead of only finishing.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMessageForTheSignedInQixinUserJustShowsTheClass() {
        loginAs("wangwu");
        app().getPrefHelper().writeString("qiXinUserId", "qx1003");
        Activity screen = fromMessage("{'owner_id':'qx1003','owner_name':'wangwu'}");
        assertEquals("精益管理学院", text(screen, R.id.tv_actionbar_title));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Passes whether no dialog was ever shown or an earlier one is no longer showing.
        assertTrue(dialog == null || !dialog.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aMessageWhenSignedOutOpensTheLogin() {
        // Here the parameters are not in the quoted form, and with no user signed in the screen
        // asks for login at once.
        Activity screen = fromMessage("owner_id:qx1003,owner_name:wangwu");
        assertLoginAskedFor(screen);
        // The loading progress is hidden even though the screen went straight to login.
        assertEquals(View.GONE, screen.findViewById(R.id.rtly_loadprogress).getVisibility());
    }
}
