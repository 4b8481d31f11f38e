/*
 * Checks the message list against stub paging. The first page holds 10 messages and one pull-up
 * brings the total to 12. Each of the first five rows opens the detail screen for its module,
 * passing the row's map as "data" and MessageActivity as "fromClass". The first test also restarts
 * the activity to check that the reload repeats no rows. The second stops the stub server during a
 * load-more and checks that the failed page is fetched on the next pull.
 */
package com.velleto.nwmlearning.ui.activity.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.JpushOfText;
import com.velleto.nwmlearning.ui.activity.ListRows;
import com.velleto.nwmlearning.ui.activity.active.ActiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.live.LiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.SchoolMatesDetailsActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** My messages, page by page; a message opens the screen of its module. */
public class MessageActivityTest extends AppTestBase {

    @Test
    public void messagesOpenTheScreenOfTheirModule() {
        loginAs("zhangsan");
        // The controller is kept so the test can later drive pause, stop and restart, and settle
        // then lets the first page load finish.
        ActivityController<MessageActivity> screen = Robolectric.buildActivity(MessageActivity.class).setup();
        settle();
        MessageActivity messages = screen.get();
        assertEquals("消息", text(messages, R.id.tv_actionbar_title));
        ListView list = (ListView) messages.findViewById(R.id.listview);
        // The module labels repeat in a cycle of five over the first page of ten.
        assertEquals(Arrays.asList("课程", "通知", "培训班", "活动", "LIVE", "课程", "通知", "培训班", "活动", "LIVE"),
                ListRows.texts(list, R.id.tv_message_item_module));
        assertEquals("2024-12-12 09:00:00", ListRows.texts(list, R.id.tv_message_item_time).get(0));
        assertEquals("明天上午9点系统升级，请提前保存学习进度。", ListRows.texts(list, R.id.tv_message_item_contents).get(1));

        // Entry i here matches the module of row i, in the same order as the first five labels
        // checked above.
        Class<?>[] targets = {LessonDetailsActivity.class, JpushOfText.class, SchoolMatesDetailsActivity.class,
                ActiveDetailsActivity.class, LiveDetailsActivity.class};
        for (int i = 0; i < targets.length; i++) {
            ListRows.tap(list, i);
            Intent next = shadowOf(messages).getNextStartedActivity();
            assertEquals(targets[i].getName(), next.getComponent().getClassName());
            assertEquals(MessageActivity.class, next.getSerializableExtra("fromClass"));
            // The "data" extra must equal the adapter item, so the detail screen receives the
            // whole message map.
            assertEquals(list.getAdapter().getItem(i), next.getSerializableExtra("data"));
        }
        Map<?, ?> live = (Map<?, ?>) list.getAdapter().getItem(4);
        // String.valueOf makes the check pass whether sendId is stored as a number or as text.
        assertEquals("5", String.valueOf(live.get("sendId")));

        pullUp(list);
        List<String> times = ListRows.texts(list, R.id.tv_message_item_time);
        // One pull-up adds two rows, giving 12, and the last of them carries the earliest time on
        // the page.
        assertEquals(12, times.size());
        assertEquals("2024-12-01 09:00:00", times.get(11));

        // back from a detail screen the list is read again without repeating a page
        screen.pause().stop();
        screen.restart().start().resume();
        settle();
        times = ListRows.texts(list, R.id.tv_message_item_time);
        // Any row repeated by the reload would make the set smaller than the list. This relies on
        // each stub message having its own time.
        assertEquals(times.size(), new HashSet<>(times).size());
    }

    @Test
    public void aLoadMoreThatFailsIsAskedAgainOnTheNextPull() {
        loginAs("zhangsan");
        MessageActivity messages = start(MessageActivity.class, (Bundle) null);
        ListView list = (ListView) messages.findViewById(R.id.listview);
        assertEquals(10, ListRows.texts(list, R.id.tv_message_item_time).size());

        // the network is gone during a load-more, then back: the next pull shows that page
        StubServer.stop();
        pullUp(list);
        assertEquals("获取数据失败，请检查网络是否连接", ShadowToast.getTextOfLatestToast());
        StubServer.start();
        // The page that failed is requested again rather than skipped, so the list ends with the
        // same 12 rows as a load that succeeds.
        pullUp(list);
        List<String> times = ListRows.texts(list, R.id.tv_message_item_time);
        assertEquals(12, times.size());
        assertEquals("2024-12-01 09:00:00", times.get(11));
    }
}
