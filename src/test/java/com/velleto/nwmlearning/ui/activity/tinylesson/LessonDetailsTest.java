/*
 * Robolectric tests that drive the lesson details screen as a logged-in user against StubServer,
 * then check what it shows, its toasts, the requests it sends and the rows the server keeps. Each
 * test builds its start extras with courseRow, which copies a server course row, so the screen and
 * the server begin from the same values. The like, collect and lesson-list toggles are checked
 * through marked, which scans the server's opts rows. The evaluation tests reach the rating dialog
 * through openEvaluation. Tab contents are read through texts, row and titles, which render each
 * row and pull out its texts.
 */
package com.velleto.nwmlearning.ui.activity.tinylesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.schoolmates.SchoolMatesDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Lesson details and its tabs; like, collect, lesson list, evaluate, share. */
public class LessonDetailsTest extends LessonScreens {

    @Test
    public void aLessonShowsItsDetailsAndTabs() {
        loginAs("zhangsan");
        // courseRow(1) puts a copy of the server's course 1 under "data", so the header values
        // below come from that row.
        Activity lesson = start(LessonDetailsActivity.class, courseRow(1));
        assertEquals("客户沟通技巧", text(lesson, R.id.tv_head_tinylesson_lessondetails_titel));
        assertEquals("王老师 | 2学时", text(lesson, R.id.main_fragment_a_item_name));
        // The screen shows the 137 it was handed, while the server row is expected at 138, so
        // opening the screen counts exactly one read.
        assertEquals("137", text(lesson, R.id.main_fragment_a_item_see_count));
        assertEquals("13", text(lesson, R.id.tv_num_discuss));
        assertEquals("取消课单", text(lesson, R.id.tv_head_tinylesson_lessondetails_putin_lessonlist));
        // Course 1 starts liked by this user, so the like icon is already selected; course 3 in
        // the later tests starts unliked.
        assertTrue(lesson.findViewById(R.id.imgv_lesson_details_footbar_opt).isSelected());
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.imgb_actionbar_person).getVisibility());
        // the view is reported
        assertEquals(138, StubServer.row("courses", 1).get("readNum"));

        assertEquals(Arrays.asList("课程简介", "课程目录", "课程推荐"), texts(lesson.findViewById(R.id.id_indicator)));
        ViewPager pager = (ViewPager) lesson.findViewById(R.id.id_vp);
        // The pager opens on index 1, the catalogue tab, so its list can be read before any swipe.
        assertEquals(1, pager.getCurrentItem());
        // titles takes the text at index 1 of each rendered row, giving one title for each of the
        // seven catalogue entries.
        assertEquals(Arrays.asList("网页课件", "视频课件", "音频课件", "学习游戏", "PDF讲义", "课后测试（一）", "课后测试（二）"),
                titles((AdapterView<?>) lesson.findViewById(R.id.lv_lessondetails_fragment_b), 1));

        // The settle lets the introduction tab load before its list is read.
        pager.setCurrentItem(0);
        settle();
        assertEquals(Arrays.asList("综合评分", "(10份评价)", "作者介绍", "王老师，从事相关领域教学十余年。", "课程介绍",
                "《客户沟通技巧》讲解核心要点与实际案例。", "学习目标", "掌握客户沟通技巧的主要内容并能运用到工作中。"),
                texts(lesson.findViewById(R.id.lv_lessondetails_fragment_a_listview)));

        // The recommended lessons are not requested until their tab is shown, so this check has to
        // come before the swipe to index 2.
        assertFalse(requested("/mobile/wkCentre/courseHot"));
        pager.setCurrentItem(2);
        settle();
        AdapterView<?> recommended = (AdapterView<?>) lesson.findViewById(R.id.lv_lessondetails_listview);
        // the same division's other lessons, most read first, under a heading row
        assertEquals(11, recommended.getAdapter().getCount());
        assertEquals("营销基础概念", row(recommended, 1).get(0));
        tap(recommended, 1);
        Intent next = shadowOf(lesson).getNextStartedActivity();
        assertEquals(LessonDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The tapped row's course map is handed on as the next screen's "data" extra; the lesson
        // at position 1 is course 10.
        assertEquals(10, ((Map<?, ?>) next.getSerializableExtra("data")).get("id"));
        // Opening a recommended lesson also finishes this details screen.
        assertTrue(lesson.isFinishing());
    }

    @Test
    public void aLessonOfAClassHasNoRecommendedTab() {
        loginAs("zhangsan");
        Bundle extras = courseRow(3);
        // A fromClass extra naming the schoolmates details screen leaves only two tabs, and both
        // the indicator and the pager adapter must agree on that.
        extras.putSerializable("fromClass", SchoolMatesDetailsActivity.class);
        Activity lesson = start(LessonDetailsActivity.class, extras);
        assertEquals(Arrays.asList("课程简介", "课程目录"), texts(lesson.findViewById(R.id.id_indicator)));
        assertEquals(2, ((ViewPager) lesson.findViewById(R.id.id_vp)).getAdapter().getCount());
    }

    @Test
    public void likeCollectAndLessonListFollowTheServer() {
        loginAs("zhangsan");
        Activity lesson = start(LessonDetailsActivity.class, courseRow(3));
        View like = lesson.findViewById(R.id.imgv_lesson_details_footbar_opt);
        assertFalse(like.isSelected());

        // Each tap toggles the like. After each round trip the toast, the icon state and the
        // server's opts row must all agree.
        click(lesson.findViewById(R.id.rtly_lesson_details_footbar_opt));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertTrue(like.isSelected());
        assertTrue(marked("likeZanNum", 3));
        click(lesson.findViewById(R.id.rtly_lesson_details_footbar_opt));
        assertEquals("取消点赞成功", ShadowToast.getTextOfLatestToast());
        assertFalse(like.isSelected());
        assertFalse(marked("likeZanNum", 3));

        click(lesson.findViewById(R.id.rtly_lesson_details_footbar_collect));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(lesson.findViewById(R.id.imgv_lesson_details_footbar_collect).isSelected());
        assertTrue(marked("collectNum", 3));

        // the lesson is in the user's list already
        click(lesson.findViewById(R.id.tv_head_tinylesson_lessondetails_putin_lessonlist));
        // Course 3 starts in the user's list, so this tap removes it. The button then offers
        // adding again, and the selectNum row is gone.
        assertEquals("取消课单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("加入课单", text(lesson, R.id.tv_head_tinylesson_lessondetails_putin_lessonlist));
        assertFalse(marked("selectNum", 3));
    }

    @Test
    public void anEvaluationSendsStarsAndText() {
        loginAs("zhangsan");
        Activity lesson = start(LessonDetailsActivity.class, courseRow(1));
        Dialog dialog = openEvaluation(lesson);
        ((RatingBar) dialog.findViewById(R.id.rtb_evaluate_dialog)).setRating(4);
        ((EditText) dialog.findViewById(R.id.et_evaluate_dialog)).setText("案例讲得透彻");
        click(dialog.findViewById(R.id.btn_evaluate_dialog_sure));
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // The addComment request has to carry the four stars as graded, and also pinLnumber=10.
        assertTrue(lastRequest("wkCentre/addComment").contains("graded=4"));
        assertTrue(lastRequest("wkCentre/addComment").contains("pinLnumber=10"));
        Map<String, Object> stored = newest("comments");
        // The stored comment ties together the module, course 1, user 1 (the logged-in account,
        // the same id marked looks for), the stars and the text.
        assertEquals(Arrays.asList("course", 1, 1, 4, "案例讲得透彻"), Arrays.asList(stored.get("module"),
                stored.get("targetId"), stored.get("userId"), stored.get("starNum"), stored.get("contents")));

        // A second attempt from the same screen, even with an empty dialog, gets the
        // already-evaluated toast rather than the empty-content one, so that check comes first.
        click(openEvaluation(lesson).findViewById(R.id.btn_evaluate_dialog_sure));
        assertEquals("您已评价过", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEvaluationNeedsContentAndComesOnce() {
        loginAs("zhangsan");
        Activity fresh = start(LessonDetailsActivity.class, courseRow(3));
        // Course 3 has no evaluation from this user, so with no stars and no text the
        // empty-content check answers.
        click(openEvaluation(fresh).findViewById(R.id.btn_evaluate_dialog_sure));
        assertEquals("评分或评价内容不能为空", ShadowToast.getTextOfLatestToast());

        // course 2 was evaluated by this user before: the dialog shows it and sends nothing
        Activity evaluated = start(LessonDetailsActivity.class, courseRow(2));
        // The dialog is filled with the user's earlier evaluation of course 2: four stars and its
        // text.
        Dialog dialog = openEvaluation(evaluated);
        assertEquals(4f, ((RatingBar) dialog.findViewById(R.id.rtb_evaluate_dialog)).getRating(), 0f);
        assertEquals("方案模板很好用。", ((EditText) dialog.findViewById(R.id.et_evaluate_dialog)).getText().toString());
        // Confirming the unchanged earlier evaluation only points to the discussion area; no
        // addComment request is sent.
        click(dialog.findViewById(R.id.btn_evaluate_dialog_sure));
        assertEquals("您已评价过,请移步讨论区", ShadowToast.getTextOfLatestToast());
        assertFalse(requested("wkCentre/addComment"));
    }

    @Test
    public void aSharedLessonLinksToItsPageAndIsReported() {
        loginAs("zhangsan");
        Activity lesson = start(LessonDetailsActivity.class, courseRow(1));
        click(lesson.findViewById(R.id.imgb_actionbar_person));
        ShareAction share = ShareAction.getLastShare();
        // Only the two WeChat targets are offered, in this order.
        assertEquals(Arrays.asList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE), Arrays.asList(share.getDisplayList()));
        // The link carries the course id as courseId, so course 1 gives courseId=1, and the title
        // is the lesson name.
        assertEquals("http://learning.example/mobileLearn/wx/findCourseById?courseId=1", share.getWeb().getUrl());
        assertEquals("客户沟通技巧", share.getWeb().getTitle());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The newest shares row records the sharer (user 1), the kind "course" and the target id
        // 1.
        Map<String, Object> shared = newest("shares");
        assertEquals(Arrays.asList(1, "course", 1), Arrays.asList(shared.get("userId"), shared.get("kind"),
                shared.get("targetId")));

        // a lesson that may not be shared shows no share button
        Activity blocked = start(LessonDetailsActivity.class, courseRow(7));
        // INVISIBLE rather than GONE hides the button for course 7 but keeps its space in the
        // action bar.
        assertEquals(View.INVISIBLE, blocked.findViewById(R.id.imgb_actionbar_person).getVisibility());
    }

    private static Dialog openEvaluation(Activity lesson) {
        // This relies on the tap opening the dialog at once; otherwise getLatestDialog returns
        // whatever dialog was opened before.
        click(lesson.findViewById(R.id.rtly_lesson_details_footbar_evaluate));
        return ShadowDialog.getLatestDialog();
    }

    private static boolean marked(String genre, int courseId) {
        // Scans every opts row and is true only if some row matches user 1, module "course", the
        // given genre and the course id. Ids are compared with equals on boxed values, so they
        // must be stored as Integer, and a row missing userId or targetId would throw.
        for (Map<String, Object> opt : StubServer.rows("opts")) {
            if (opt.get("userId").equals(1) && "course".equals(opt.get("module")) && genre.equals(opt.get("genre"))
                    && opt.get("targetId").equals(courseId)) {
                return true;
            }
        }
        return false;
    }

    /** The text at one place (index into each row's texts) of every row of a list. */
    public static List<String> titles(AdapterView<?> list, int index) {
        List<String> out = new java.util.ArrayList<>();
        // getView with a null convertView renders a fresh row for each position, so rows off
        // screen are read as well; a row with fewer than index + 1 texts throws.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(texts(list.getAdapter().getView(i, null, list)).get(index));
        }
        return out;
    }
}
