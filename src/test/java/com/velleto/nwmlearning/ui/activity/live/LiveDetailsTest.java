/*
 * Exercises LiveDetailsActivity against StubServer: the header and group content, then sign-up,
 * like, collect, evaluation with its refusals, sharing, and entering the classroom on a chosen
 * tab. Screens are opened either by open(), which passes a list row under "data", or with a
 * QR_CODE_RESULT extra. The header views belong to the list's header views, not the layout, so
 * header() searches those. count and liveMarks read StubServer tables, so each action is checked
 * both on screen and in what the server stored; the tests take zhangsan's rows to be those with
 * userId 1.
 */
package com.velleto.nwmlearning.ui.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** Live details; sign-up, like, collect, evaluate, share and the way into the classroom. */
public class LiveDetailsTest extends AppTestBase {

    /** Starts the details as the live lists do: "data" holds the tapped row. */
    private static LiveDetailsActivity open(int liveId) {
        // The row carries only the id and an empty title, so the title the screen shows must come
        // from the loaded details.
        HashMap<String, Object> row = new HashMap<>();
        row.put("id", liveId);
        row.put("title", "");
        Bundle extras = new Bundle();
        extras.putSerializable("data", row);
        return start(LiveDetailsActivity.class, extras);
    }

    /** A view of the list headers (they are part of the list, not of the layout). */
    private static View header(LiveDetailsActivity details, int id) {
        // Searches the header views in order and returns the first match; a missing id raises an
        // AssertionError naming it.
        for (View h : shadowOf((android.widget.ListView) details.findViewById(R.id.expandableListview)).getHeaderViews()) {
            View v = h.findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no header view " + id);
    }

    private static String headerText(LiveDetailsActivity details, int id) {
        return ((TextView) header(details, id)).getText().toString();
    }

    /**
     * Counts rows of the table whose key matches the value and whose userId is the given one. The
     * key comparison goes through String.valueOf, so 4 matches a stored 4 or "4". userId is
     * compared with Integer.equals, so it only matches a stored Integer.
     */
    private static int count(String table, String key, Object value, int userId) {
        int n = 0;
        for (Map<String, Object> row : StubServer.rows(table)) {
            if (String.valueOf(value).equals(String.valueOf(row.get(key))) && Integer.valueOf(userId).equals(row.get("userId"))) {
                n++;
            }
        }
        return n;
    }

    /** The genres the user has marked the live with. */
    private static String liveMarks(int userId, int liveId) {
        // Collects, in table order, the genre of each "opts" row for module "live" with this
        // target and user; List.toString gives "[likeZanNum, collectNum]" after a like then a
        // collect, and "[]" when there are none.
        java.util.List<Object> genres = new java.util.ArrayList<>();
        for (Map<String, Object> o : StubServer.rows("opts")) {
            if ("live".equals(o.get("module")) && Integer.valueOf(liveId).equals(o.get("targetId"))
                    && Integer.valueOf(userId).equals(o.get("userId"))) {
                genres.add(o.get("genre"));
            }
        }
        return genres.toString();
    }

    @Test
    public void loadSignUpLikeCollectEvaluateShareAndEnter() {
        // Live 4 for zhangsan is an upcoming live with no sign-ups and no evaluations yet.
        loginAs("zhangsan");
        LiveDetailsActivity details = open(4);
        assertEquals("团队建设经验谈", text(details, R.id.tv_actionbar_title));
        assertEquals("预告", headerText(details, R.id.tv_head_tinylesson_lessondetails_putin_lessonlist));
        assertEquals("李四", headerText(details, R.id.tv_livedetails_head2_name));
        assertEquals("培训中心", headerText(details, R.id.tv_livedetails_head2_name2));
        assertEquals("2030-03-01 19:00:00", headerText(details, R.id.tv_livedetails_head2_time));
        assertEquals("0", headerText(details, R.id.tv_livedetails_head2_apply_count));
        assertEquals("(0份评价)", headerText(details, R.id.tv_livedetails_head2_evaluationcount));
        ExpandableListAdapter groups = ((ExpandableListView) details.findViewById(R.id.expandableListview)).getExpandableListAdapter();
        assertEquals("讲师介绍", groups.getGroup(0));
        assertEquals("LIVE简介", groups.getGroup(1));
        // Builds the intro child (group 1, child 0) with no convertView or parent, so a fresh view
        // is inflated to read its text.
        View intro = groups.getChildView(1, 0, true, null, null);
        assertEquals("团队建设经验谈，欢迎报名参加。", ((TextView) intro.findViewById(R.id.tv_live_details_item_text)).getText().toString());

        // sign up
        TextView apply = (TextView) header(details, R.id.tv_livedetails_head2_apply);
        assertEquals("立即报名", apply.getText().toString());
        // Signing up shows a toast, turns the button into the enter button and stores one
        // liveApplies row for course 4 and user 1.
        click(apply);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertEquals("进入LIVE", apply.getText().toString());
        assertEquals(1, count("liveApplies", "courseId", 4, 1));

        // like, collect
        click(details.findViewById(R.id.rtly_lesson_details_footbar_opt));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertTrue(details.findViewById(R.id.imgv_lesson_details_footbar_opt).isSelected());
        click(details.findViewById(R.id.rtly_lesson_details_footbar_collect));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(details.findViewById(R.id.imgv_lesson_details_footbar_collect).isSelected());
        assertEquals("[likeZanNum, collectNum]", liveMarks(1, 4));

        // evaluate: four stars and a text
        details.findViewById(R.id.rtly_lesson_details_footbar_evaluate).performClick();
        // The evaluation dialog is read back through the latest dialog; four stars plus a text are
        // stored as the newest comments row with starNum 4 and targetId 4, the live id.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rtb_evaluate_dialog)).setRating(4);
        ((EditText) dialog.findViewById(R.id.et_evaluate_dialog)).setText("讲得清楚");
        click(dialog.findViewById(R.id.btn_evaluate_dialog_sure));
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> evaluation = StubServer.rows("comments").get(StubServer.rows("comments").size() - 1);
        assertEquals("讲得清楚", evaluation.get("contents"));
        assertEquals(4, evaluation.get("starNum"));
        assertEquals(4, evaluation.get("targetId"));

        // share: the live's page goes to WeChat
        click(details.findViewById(R.id.imgb_actionbar_person));
        assertEquals("http://learning.example/mobileLearn/wx/findLiveById?courseId=4", ShareAction.getLastShare().getWeb().getUrl());
        assertEquals("团队建设经验谈", ShareAction.getLastShare().getWeb().getTitle());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // enter: the classroom gets the live and opens on its first tab
        click(apply);
        Intent classroom = shadowOf(details).getNextStartedActivity();
        assertEquals(LiveClassroomActivity.class.getName(), classroom.getComponent().getClassName());
        assertEquals(0, classroom.getIntExtra("WhichWindow", -1));
        assertEquals("4", String.valueOf(((Map<?, ?>) classroom.getSerializableExtra("data")).get("id")));
    }

    @Test
    public void anEvaluatedLiveRefusesASecondEvaluationAndAJoinedOneOpensTheComments() {
        // wangwu on live 5 sees a running live with 8 evaluations averaging 4.5 stars.
        loginAs("wangwu");
        LiveDetailsActivity details = open(5);
        assertEquals("正在进行", headerText(details, R.id.tv_head_tinylesson_lessondetails_putin_lessonlist));
        assertEquals("(8份评价)", headerText(details, R.id.tv_livedetails_head2_evaluationcount));
        assertEquals(4.5f, ((RatingBar) header(details, R.id.rb_livedetails_head2_evaluation)).getRating(), 0.01f);

        details.findViewById(R.id.rtly_lesson_details_footbar_evaluate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog opens at 5 stars, and sending a second evaluation is refused by toast without
        // any addComment request.
        assertEquals(5f, ((RatingBar) dialog.findViewById(R.id.rtb_evaluate_dialog)).getRating(), 0.01f);
        ((EditText) dialog.findViewById(R.id.et_evaluate_dialog)).setText("再评一次");
        click(dialog.findViewById(R.id.btn_evaluate_dialog_sure));
        assertEquals("您已评价过,请移步讨论区", ShadowToast.getTextOfLatestToast());
        assertFalse(requested("/wkLive/addComment"));

        // the footbar talk button opens the classroom on its comments tab
        click(details.findViewById(R.id.rtly_lesson_details_footbar_talk));
        Intent classroom = shadowOf(details).getNextStartedActivity();
        assertEquals(LiveClassroomActivity.class.getName(), classroom.getComponent().getClassName());
        assertEquals(2, classroom.getIntExtra("WhichWindow", -1));
    }

    @Test
    public void collectUndoesAndUnsignedUsersNeitherEnterNorSendBlankEvaluations() {
        loginAs("zhangsan");
        // zhangsan starts with live 5 collected; collecting again undoes it, clears the icon and
        // leaves no opts row for that user and live.
        LiveDetailsActivity details = open(5);
        View collect = details.findViewById(R.id.imgv_lesson_details_footbar_collect);
        assertTrue(collect.isSelected());
        click(details.findViewById(R.id.rtly_lesson_details_footbar_collect));
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertFalse(collect.isSelected());
        assertEquals("[]", liveMarks(1, 5));

        // zhangsan has not signed up for live 4, so the talk button only shows a toast and starts
        // nothing.
        details = open(4);
        click(details.findViewById(R.id.rtly_lesson_details_footbar_talk));
        assertEquals("您还未报名，请先报名", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).getNextStartedActivity());

        // Three stars with an empty text is refused: a toast, the dialog stays open and nothing is
        // sent.
        details.findViewById(R.id.rtly_lesson_details_footbar_evaluate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rtb_evaluate_dialog)).setRating(3);
        click(dialog.findViewById(R.id.btn_evaluate_dialog_sure));
        assertEquals("评分或评价内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(requested("/wkLive/addComment"));
    }

    @Test
    public void aScannedLiveLoadsAndAnExpiredSignInShowsTheFailure() {
        loginAs("zhangsan");
        // the scan screens pass the live id as QR_CODE_RESULT
        Bundle qr = new Bundle();
        qr.putString("QR_CODE_RESULT", "9");
        LiveDetailsActivity details = start(LiveDetailsActivity.class, qr);
        assertEquals("上半年业务复盘", text(details, R.id.tv_actionbar_title));
        assertEquals("回顾", headerText(details, R.id.tv_head_tinylesson_lessondetails_putin_lessonlist));
        assertEquals("进入LIVE", headerText(details, R.id.tv_livedetails_head2_apply));

        // After StubServer.reset() the details of live 4 fail to load: a failure toast, the
        // progress view gone, and the sign-up button sends no addLiveCourse request.
        StubServer.reset();
        details = open(4);
        assertEquals("数据获取失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, details.findViewById(R.id.rtly_loadprogress).getVisibility());
        // without details the sign-up button does nothing
        click(header(details, R.id.tv_livedetails_head2_apply));
        assertFalse(requested("/wkLive/addLiveCourse"));
    }
}
