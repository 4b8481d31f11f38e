/*
 * Checks the comment screen reached from a lesson, an activity, a class or directly by course id.
 * It covers paging, posting a comment, replying to one, reloading on return, and failures of the
 * network or the login. open starts the comment screen with a courseId and a fromClass, and that
 * origin picks which list of comments the screen reads from and which module it posts to.
 * postAndReply posts and replies, and checks that both are stored under the module named. shown
 * counts the rows without the load-more footer. Posted rows are read back from the stub server
 * through newest("comments").
 */
package com.velleto.nwmlearning.ui.activity.tinylesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.active.ActiveDetailsActivity;
import com.velleto.nwmlearning.ui.fragment.learning.LearningCFragment;
import com.velleto.nwmlearning.ui.view.talkbar.TalkBarLayout_NoneTalk;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import stubserver.StubServer;

/** The comments of a lesson, a class or an activity: pages, a new comment, a reply. */
public class CommentsTest extends LessonScreens {

    @Test
    public void aLessonsCommentsPagePostAndReply() {
        loginAs("zhangsan");
        Activity lesson = start(LessonDetailsActivity.class, courseRow(1));
        click(lesson.findViewById(R.id.rtly_lesson_details_footbar_talk));
        Activity comments = startNext(lesson);
        // The title carries the total count, 13 here, while only the first page of 10 rows is
        // shown.
        assertEquals("评论区 (13评论)", text(comments, R.id.tv_actionbar_title));
        ListView list = (ListView) comments.findViewById(R.id.listview);
        // The first row reads author, reply link, text and time, newest comment first.
        assertEquals(Arrays.asList("周八", "回复", "第12条评论：课程很实用。", "2024-12-12 10:00:00"), row(list, 0));
        assertEquals(10, shown(list));
        // Thirteen comments fill one page of 10 and a second of 3; a further pull-up must send no
        // request, which is checked by comparing the stub server's request count.
        pullUp((ListView) comments.findViewById(R.id.listview));
        assertEquals(13, shown(list));
        int sent = StubServer.requests().size();
        pullUp((ListView) comments.findViewById(R.id.listview));
        assertEquals("the last page asks for no more", sent, StubServer.requests().size());
        // back on the screen: the list is loaded again, each comment once
        comeBack(comments);
        assertEquals(10, shown(list));

        TalkBarLayout_NoneTalk bar = (TalkBarLayout_NoneTalk) comments.findViewById(R.id.talkbar);
        bar.etInputMessage.setText("讲得很清楚");
        click(bar.btnSendMessage);
        // A successful post clears the input box and is stored with module "course", targetId 1,
        // pid 0 for a top-level comment and the user id 1.
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", bar.etInputMessage.getText().toString());
        Map<String, Object> posted = newest("comments");
        assertEquals(Arrays.asList("course", 1, 0, 1), Arrays.asList(posted.get("module"), posted.get("targetId"),
                posted.get("pid"), posted.get("userId")));
        assertEquals(Arrays.asList("张三", "回复", "讲得很清楚"), row(list, 0).subList(0, 3));
        // After posting, the list still shows 10 rows, with the new comment on top, so the list is
        // reloaded rather than extended.
        assertEquals(10, shown(list));

        // Tapping a row's reply link puts the author's name in the hint, and the next send becomes
        // a reply whose pid is the id of the comment posted above.
        click(list.getChildAt(0).findViewById(R.id.tv_comment_return));
        assertEquals("回复  张三:", bar.etInputMessage.getHint().toString());
        bar.etInputMessage.setText("同意");
        click(bar.btnSendMessage);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> reply = newest("comments");
        assertEquals(Arrays.asList("course", posted.get("id"), "同意"), Arrays.asList(reply.get("module"),
                reply.get("pid"), reply.get("contents")));
        // A reply is shown inside its parent's row, so row 0 holds both the comment and the reply
        // texts.
        assertTrue(row(list, 0).containsAll(Arrays.asList("讲得很清楚", "同意")));

        // the next send is a comment again
        bar.etInputMessage.setText("再补充一点");
        click(bar.btnSendMessage);
        // pid 0 proves the reply mode was cleared after one send.
        assertEquals(0, newest("comments").get("pid"));
    }

    @Test
    public void activityAndClassCommentsGoToTheirOwnLists() {
        loginAs("zhangsan");
        // as the activity screen opens them: the activity id as courseId
        Activity activity = open("1", ActiveDetailsActivity.class);
        assertTrue(lastRequest("/mobile/activity/findCommentPage").contains("courseId=1"));
        assertEquals(3, shown((ListView) activity.findViewById(R.id.listview)));
        postAndReply(activity, "activity");

        // a class opened from my classes: the class id as trainId
        Activity train = open("1", LearningCFragment.class);
        assertTrue(lastRequest("/mobile/train/findCommentPage").contains("trainId=1"));
        assertEquals(Arrays.asList("张三", "回复", "班级讨论1：收获满满。"),
                row((ListView) train.findViewById(R.id.listview), 2).subList(0, 3));
        postAndReply(train, "train");
        // The class's reply goes to the train path's addCommentHuiF with trainId 1.
        assertTrue(lastRequest("/mobile/train/addCommentHuiF").contains("trainId=1"));
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() {
        loginAs("zhangsan");
        // With a null fromClass, comments are paged from the wkCentre path.
        Activity comments = open("1", null);
        ListView list = (ListView) comments.findViewById(R.id.listview);
        assertEquals(10, shown(list));
        // While the stub server is stopped, the pull-up fails with a network toast; once it runs
        // again, the next pull-up must ask for page 2, not page 3, and reach 13 rows.
        StubServer.stop();
        pullUp(list);
        assertEquals("获取数据失败，请检查网络是否连接", ShadowToast.getTextOfLatestToast());
        StubServer.start();
        pullUp(list);
        assertTrue(lastRequest("/mobile/wkCentre/findCommentPage").contains("pageNumber=2"));
        assertEquals(13, shown(list));
    }

    @Test
    public void aFailedPostSaysSoAndKeepsTheText() {
        loginAs("zhangsan");
        // a lesson that is no longer there
        Activity comments = open("99", null);
        TalkBarLayout_NoneTalk bar = (TalkBarLayout_NoneTalk) comments.findViewById(R.id.talkbar);
        bar.etInputMessage.setText("还在吗");
        click(bar.btnSendMessage);
        assertEquals("评论失败", ShadowToast.getTextOfLatestToast());
        assertEquals("还在吗", bar.etInputMessage.getText().toString());

        // After reset the stub server no longer accepts the login, so the post fails with the
        // expired-login text appended to the failure message.
        StubServer.reset();
        click(bar.btnSendMessage);
        assertEquals("评论失败登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    private static Activity open(String courseId, Class<?> fromClass) {
        Bundle extras = new Bundle();
        extras.putString("courseId", courseId);
        extras.putSerializable("fromClass", fromClass);
        return start(LessonDetailsCommentActivity.class, extras);
    }

    /** Posts a comment and replies to it; both are stored under the origin's module. */
    private static void postAndReply(Activity comments, String module) {
        TalkBarLayout_NoneTalk bar = (TalkBarLayout_NoneTalk) comments.findViewById(R.id.talkbar);
        bar.etInputMessage.setText("期待下一次");
        click(bar.btnSendMessage);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> posted = newest("comments");
        assertEquals(Arrays.asList(module, 1, "期待下一次"), Arrays.asList(posted.get("module"), posted.get("targetId"),
                posted.get("contents")));
        ListView list = (ListView) comments.findViewById(R.id.listview);
        click(list.getChildAt(0).findViewById(R.id.tv_comment_return));
        bar.etInputMessage.setText("一起加油");
        click(bar.btnSendMessage);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> reply = newest("comments");
        assertEquals(Arrays.asList(module, posted.get("id")), Arrays.asList(reply.get("module"), reply.get("pid")));
    }

    /** The comment rows a list holds (its load-more footer left out). */
    private static int shown(ListView list) {
        // The adapter count minus the footer views; a list with no footer is counted in full.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }
}
