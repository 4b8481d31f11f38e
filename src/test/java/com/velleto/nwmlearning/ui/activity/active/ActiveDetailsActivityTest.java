/*
 * Exercises the activity details screen, opened with extras from Steps.extras, whose expandable
 * list holds groups 0 to 4 in its fullest case. Which groups appear depends on the activity and on
 * whether the user has signed up. Each test signs in, starts the screen and checks the stub server
 * requests by path and query fragment. It then taps child rows through Steps.clickChild and
 * follows the next screen, either by launching it with startNext or by reading its intent. Further
 * tests cover sign‑up, a closed activity, a stale token and a launch from the advert screen.
 */
package com.velleto.nwmlearning.ui.activity.active;

import static com.velleto.nwmlearning.ui.activity.active.Steps.clickChild;
import static com.velleto.nwmlearning.ui.activity.active.Steps.column;
import static com.velleto.nwmlearning.ui.activity.active.Steps.extras;
import static com.velleto.nwmlearning.ui.activity.active.Steps.groups;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.AdvertisingActivity;
import com.velleto.nwmlearning.ui.activity.NewLoginActivity;
import com.velleto.nwmlearning.ui.activity.WebViewActivity;
import com.velleto.nwmlearning.ui.activity.live.LiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.person.MessageActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsCommentActivity;
import com.velleto.nwmlearning.ui.fragment.main.MainDFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import stubserver.StubServer;

/** An activity's details, its rows, comments and sign-up. */
public class ActiveDetailsActivityTest extends AppTestBase {

    private static ExpandableListView list(Activity screen) {
        return (ExpandableListView) screen.findViewById(R.id.expandableListview);
    }

    @Test
    public void detailsShowTheirGroupsAndOpenEachRow() {
        loginAs("zhangsan");
        Activity screen = start(ActiveDetailsActivity.class, extras(MainDFragment.class, "id", 1));
        // The details must be requested by id, and the information list with pageSize=4, which
        // matches the four news ids expected in group 2.
        assertTrue(requested("findActivityById", "activityId=1") && requested("informationList", "pageSize=4"));

        assertEquals("“学习强国”知识竞赛", text(screen, R.id.tv_actionbar_title));
        assertEquals("时间：2024-01-01 09:00:00~2030-12-31 18:00:00", text(screen, R.id.main_fragment_a_item_name));
        // All five groups are present for activity 1, which the user has already signed up for.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), groups(list(screen)));
        assertEquals("“学习强国”知识竞赛：欢迎大家踊跃参加，展示风采。", text(screen, R.id.tv_active_details_synopsis_text));
        assertEquals("已报名", text(screen, R.id.tv_active_details_synopsis_apply));
        // Group 2 lists news newest first, from 17 down to 14.
        assertEquals(Arrays.asList(17, 16, 15, 14), column(list(screen), 2, "id"));
        assertEquals(Arrays.asList("客户沟通技巧", "营销方案设计"), column(list(screen), 3, "title"));
        assertEquals(Arrays.asList("客户沟通实战直播", "上半年业务复盘"), column(list(screen), 4, "title"));

        // Child 0 of group 1 opens the vote page of activity 1 in the web screen.
        clickChild(list(screen), 1, 0);
        Activity vote = startNext(screen);
        assertEquals("https://learning.example/mobileLearn/wx/vote?activityId=1",
                shadowOf((WebView) vote.findViewById(R.id.webView)).getLastLoadedUrl());

        clickChild(list(screen), 2, 0);
        // Group 2 is checked through its intent only. The extra which=2 and the row map with id 17
        // travel to the web screen.
        Intent news = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(2, news.getIntExtra("which", 0));
        assertEquals(17, ((Map<?, ?>) news.getSerializableExtra("data")).get("id"));

        // Child 1 of group 3 is the second lesson, so the lesson screen requests course 2.
        clickChild(list(screen), 3, 1);
        assertEquals(LessonDetailsActivity.class.getName(), startNext(screen).getClass().getName());
        assertTrue(requested("findCourseById", "courseId=2"));

        // Child 0 of group 4 opens the live course screen, which requests course 5.
        clickChild(list(screen), 4, 0);
        assertEquals(LiveDetailsActivity.class.getName(), startNext(screen).getClass().getName());
        assertTrue(requested("findLiveCourseById", "courseId=5"));

        // The action bar's person button opens comments and passes the activity id as the string
        // "1".
        click(screen.findViewById(R.id.imgb_actionbar_person));
        Activity comments = startNext(screen);
        assertEquals(LessonDetailsCommentActivity.class, comments.getClass());
        assertEquals("1", comments.getIntent().getStringExtra("courseId"));
        assertTrue(requested("/mobile/activity/findCommentPage"));
    }

    @Test
    public void fromAMessageTheLessonRowOpensThatLesson() {
        loginAs("zhangsan");
        // With message extras of id 4, moduleId 3 and sendId 1, the screen still requests activity
        // 1.
        Activity screen = start(ActiveDetailsActivity.class, extras(MessageActivity.class, "id", 4, "moduleId", 3, "sendId", 1));
        assertTrue(requested("findActivityById", "activityId=1"));

        // Opened from the message, child 0 of group 3 leads to course 1.
        clickChild(list(screen), 3, 0);
        startNext(screen);
        assertTrue(requested("findCourseById", "courseId=1"));
    }

    @Test
    public void signingUpShowsTheVoteAndTheWorksUpload() {
        loginAs("zhangsan");
        // Activity 7 is long‑running and not yet joined. It shows only group 0, the sign‑up text
        // and a hidden upload button.
        Activity screen = start(ActiveDetailsActivity.class, extras(MainDFragment.class, "id", 7));
        assertEquals("时间：长期活动", text(screen, R.id.main_fragment_a_item_name));
        assertEquals(Arrays.asList(0), groups(list(screen)));
        assertEquals("立即报名", text(screen, R.id.tv_active_details_synopsis_apply));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_active_details_synopsis_upload).getVisibility());

        // Signing up stores an activityApplies row for user 1 and activity 7. Without reopening,
        // the screen then adds group 1 and shows the signed‑up text.
        click(screen.findViewById(R.id.tv_active_details_synopsis_apply));
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.rows("activityApplies").stream().anyMatch(
                a -> a.get("userId").equals(1) && a.get("activityId").equals(7)));
        assertEquals(Arrays.asList(0, 1), groups(list(screen)));
        assertEquals("已报名", text(screen, R.id.tv_active_details_synopsis_apply));

        click(screen.findViewById(R.id.tv_active_details_synopsis_upload));
        Intent works = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActiveWorkManager.class.getName(), works.getComponent().getClassName());
        // The -1 default makes a missing or non‑int activityId extra fail the assertion against 7.
        assertEquals(7, works.getIntExtra("activityId", -1));
    }

    @Test
    public void aClosedActivityRefusesTheSignUp() {
        loginAs("zhangsan");
        Activity screen = start(ActiveDetailsActivity.class, extras(MainDFragment.class, "id", 8));
        click(screen.findViewById(R.id.tv_active_details_synopsis_apply));

        // Activity 8 has ended. The refusal shows only as a toast, with no application row and an
        // unchanged button.
        assertEquals("报名失败, 活动已结束", ShadowToast.getTextOfLatestToast());
        assertFalse(StubServer.rows("activityApplies").stream().anyMatch(a -> a.get("activityId").equals(8)));
        assertEquals("立即报名", text(screen, R.id.tv_active_details_synopsis_apply));
    }

    @Test
    public void aStaleSignInShowsTheFailure() {
        loginAs("zhangsan");
        // Overwriting the stored token after sign‑in makes the details request fail. The screen
        // hides the progress layout, keeps the list visible and never asks for the information
        // list.
        app().getPrefHelper().writeString("_token", "stale");
        Activity screen = start(ActiveDetailsActivity.class, extras(MainDFragment.class, "id", 1));

        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.rtly_loadprogress).getVisibility());
        assertEquals(View.VISIBLE, list(screen).getVisibility());
        assertFalse(requested("/mobile/activity/informationList"));
    }

    @Test
    public void backOnALaunchFromTheAdOpensTheLogin() {
        loginAs("zhangsan");
        Bundle extras = new Bundle();
        extras.putSerializable("fromClass", AdvertisingActivity.class);
        // Here the activity comes from the ADVERTIS string extra rather than an id extra.
        extras.putString("ADVERTIS", "3");
        Activity screen = start(ActiveDetailsActivity.class, extras);
        assertEquals("读书分享月", text(screen, R.id.tv_actionbar_title));

        // Back from an advert launch starts the login screen as well as finishing this one.
        click(screen.findViewById(R.id.imgb_actionbar_back));
        assertEquals(NewLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
