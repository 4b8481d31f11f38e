/*
 * Tests the live classroom's comments tab (ClassRoomCFragment) and questions tab
 * (ClassRoomBFragment), plus the last-question teaser on the stream tab (ClassRoomAFragment), as a
 * learner and as the teacher. Each test opens classroom 5 on a given tab and types into a tab's
 * no-talk bar through send. It then checks the toast, the rendered rows, the nested reply lists
 * through replies, and the server tables through last. Replies are tied to their parent by the pid
 * stored with them. Inside the tab lists, new comments and questions appear first.
 */
package com.velleto.nwmlearning.ui.fragment.live.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.live.LiveClassroomActivity;
import com.velleto.nwmlearning.ui.view.talkbar.TalkBarLayout_NoneTalk;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The classroom's questions (asked by all, answered by the teacher) and comments with replies. */
public class ClassRoomQuestionsTest extends ClassRoomTestBase {

    /** "name：text" of each reply shown under row i. */
    private static String replies(ListView list, int i) {
        // The reply list is nested inside each row. If it has no adapter, or its container is not
        // VISIBLE, the result is "" even when replies exist, so a hidden block reads as empty.
        ListView inner = (ListView) row(list, i).findViewById(R.id.lv_comment_listview);
        if (inner.getAdapter() == null || row(list, i).findViewById(R.id.lnyt_comment_list).getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int r = 0; r < inner.getAdapter().getCount(); r++) {
            // Name and text are joined with nothing between them, so the name view has to carry
            // its own separator: one reply shown as name "A：" and text "B" gives "A：B".
            sb.append(rowText(inner, r, R.id.tv_comment_return_item_name)).append(rowText(inner, r, R.id.tv_comment_return_item_text));
        }
        return sb.toString();
    }

    private static Map<String, Object> last(String table) {
        // Takes the table's last row as its newest; an empty table would throw on index -1.
        List<Map<String, Object>> rows = StubServer.rows(table);
        return rows.get(rows.size() - 1);
    }

    private static void send(Object tab, int barId, String text) {
        // Both the questions and comments tabs carry the no-talk bar. The text is set first, so
        // the send click sends whatever the input then holds.
        TalkBarLayout_NoneTalk bar = (TalkBarLayout_NoneTalk) view(tab, barId);
        bar.etInputMessage.setText(text);
        click(bar.btnSendMessage);
    }

    @Test
    public void aLearnerPagesCommentsPostsAndRepliesThenAsksAQuestion() {
        loginAs("zhangsan");
        // the details' talk button opens the classroom on its comments tab
        ActivityController<LiveClassroomActivity> c = classroom(5, 2);
        ClassRoomCFragment comments = fragment(c.get(), ClassRoomCFragment.class);
        ListView list = (ListView) view(comments, R.id.listview);
        // The first page holds ten comments, and onLoad adds a second page of only two. The list
        // ends at twelve, with row 11 as the last row, and that row's reply block is open.
        assertEquals(10, rows(list).getCount());
        assertEquals("赵六", rowText(list, 0, R.id.tv_comment_name));
        assertEquals("直播第12条评论：讲得好！", rowText(list, 0, R.id.tv_comment_text));
        // Comments show a grade, unlike the questions below.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.rb_comment_grade).getVisibility());
        comments.onLoad();
        settle();
        assertEquals(12, rows(list).getCount());
        assertEquals("李四：感谢大家。", replies(list, 11));

        send(comments, R.id.live_classroom_fragment_c_talkbar, "很有收获");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // the list starts again at page 1 with the new comment first
        assertEquals(10, rows(list).getCount());
        assertEquals("很有收获", rowText(list, 0, R.id.tv_comment_text));
        // The new comment is also the newest row of the server's comments table.
        assertEquals("很有收获", last("comments").get("contents"));

        // reply to 赵六's comment
        row(list, 1).findViewById(R.id.tv_comment_return).performClick();
        TalkBarLayout_NoneTalk bar = (TalkBarLayout_NoneTalk) view(comments, R.id.live_classroom_fragment_c_talkbar);
        // Posting moved the comment that was first down to row 1. Tapping its reply button puts
        // its author into the bar's hint.
        assertEquals("回复  赵六:", bar.etInputMessage.getHint().toString());
        send(comments, R.id.live_classroom_fragment_c_talkbar, "同意");
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // Sending the reply clears the hint, so the next send posts a plain comment again.
        assertEquals("", bar.etInputMessage.getHint().toString());
        assertEquals("张三：同意", replies(list, 1));
        // pid links the stored reply to its parent comment, here 28.
        assertEquals(28, last("comments").get("pid"));

        // the questions tab: no reply button for a learner; a new question goes first
        ((ViewPager) c.get().findViewById(R.id.id_vp)).setCurrentItem(1);
        settle();
        ClassRoomBFragment questions = fragment(c.get(), ClassRoomBFragment.class);
        ListView qs = (ListView) view(questions, R.id.listview);
        assertEquals(3, rows(qs).getCount());
        // A learner gets no reply button on questions, only on comments.
        assertEquals(View.GONE, row(qs, 0).findViewById(R.id.tv_comment_return).getVisibility());
        // The third question already has an answer, read from its reply block.
        assertEquals("李四：换个时间段，并给出对客户有价值的信息。", replies(qs, 2));
        send(questions, R.id.live_classroom_fragment_b_talkbar, "课件在哪里下载？");
        assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
        // The new question raises the count from 3 to 4 and goes to the top, under the sender's
        // name.
        assertEquals(4, rows(qs).getCount());
        assertEquals("课件在哪里下载？", rowText(qs, 0, R.id.tv_comment_text));
        assertEquals("张三", rowText(qs, 0, R.id.tv_comment_name));
    }

    @Test
    public void theTeacherAnswersAQuestion() {
        loginAs("lisi");
        ActivityController<LiveClassroomActivity> c = classroom(5, 0);
        // The teacher reaches the questions through the stream tab's last-question teaser, not by
        // swiping the pager.
        click(view(fragment(c.get(), ClassRoomAFragment.class), R.id.tv_last_comment));
        ClassRoomBFragment questions = fragment(c.get(), ClassRoomBFragment.class);
        ListView qs = (ListView) view(questions, R.id.listview);
        View answer = row(qs, 0).findViewById(R.id.tv_comment_return);
        // For the teacher the reply button on a question is shown.
        assertEquals(View.VISIBLE, answer.getVisibility());
        answer.performClick();
        TalkBarLayout_NoneTalk bar = (TalkBarLayout_NoneTalk) view(questions, R.id.live_classroom_fragment_b_talkbar);
        assertEquals("回复  赵六:", bar.etInputMessage.getHint().toString());
        send(questions, R.id.live_classroom_fragment_b_talkbar, "有，回放在回顾里。");
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertEquals("李四：有，回放在回顾里。", replies(qs, 0));
        // The answer is stored in the questions table with pid 4, its question.
        assertEquals(4, last("questions").get("pid"));
        // the bar asks again after an answer
        send(questions, R.id.live_classroom_fragment_b_talkbar, "");
        // An empty send must store nothing, so the table keeps the five rows it had after the
        // answer.
        assertEquals(5, StubServer.rows("questions").size());
    }

    @Test
    public void theTeaserShowsANewQuestionAfterAPullDownEvenWhenTheCommentsOpenAtOnce() {
        loginAs("zhangsan");
        ActivityController<LiveClassroomActivity> c = classroom(5, 0);
        ViewPager pager = (ViewPager) c.get().findViewById(R.id.id_vp);
        ClassRoomAFragment stream = fragment(c.get(), ClassRoomAFragment.class);
        TextView teaser = (TextView) view(stream, R.id.tv_last_comment);
        // The teaser starts out showing the newest existing question.
        assertEquals("直播有回放吗？", teaser.getText().toString());

        pager.setCurrentItem(1);
        settle();
        send(fragment(c.get(), ClassRoomBFragment.class), R.id.live_classroom_fragment_b_talkbar, "有讲义吗？");
        pager.setCurrentItem(0);
        settle();
        // pull down on the stream, then go to the comments before the answers are in
        stream.onRefresh();
        // The pager moves on while the refresh's requests are still unanswered, so the refresh and
        // the comments load overlap.
        pager.setCurrentItem(2);
        settle();
        // Even with the tab changed straight after the pull-down, the teaser still picks up the
        // question sent above.
        assertEquals("有讲义吗？", teaser.getText().toString());
        ListView comments = (ListView) view(fragment(c.get(), ClassRoomCFragment.class), R.id.listview);
        assertEquals(10, rows(comments).getCount());
        // The question sent above left a toast, so the latest toast is never null here. This only
        // rules out a failure toast from the overlapping loads.
        assertFalse(ShadowToast.getTextOfLatestToast().startsWith("获取数据失败"));
    }
}
