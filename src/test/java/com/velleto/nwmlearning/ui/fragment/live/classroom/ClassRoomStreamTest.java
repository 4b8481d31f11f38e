/*
 * Drives the live classroom's stream tab through Robolectric. Each test signs in, opens a live
 * with the base class's classroom helper, and works the stream fragment's list: picture gallery,
 * chained voice playback, the question teaser and pull-down refresh. It then checks what the stub
 * server recorded once the activity is torn down. Reports are read from the stub server's
 * liveRecords table, where the newest row is last. Voices only have a length once their source is
 * registered with ShadowMediaPlayer, so each test registers it before tapping a voice. postAs
 * sends API calls as a second account, standing in for the teacher's side of a live.
 */
package com.velleto.nwmlearning.ui.fragment.live.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.live.GalleryActivity;
import com.velleto.nwmlearning.ui.activity.live.LiveClassroomActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The classroom stream of a live class: pages, pictures, voices, the question teaser, the voice report. */
public class ClassRoomStreamTest extends ClassRoomTestBase {

    /**
     * The source the tests register a 7000 ms length for. ShadowMediaPlayer knows how long a voice
     * lasts only for sources added through addMediaInfo.
     */
    static final String VOICE = "https://media.example/audio/voice.wav";

    @Test
    public void pagesPicturesVoicesTeaserAndThePlayedVoiceReport() {
        loginAs("zhangsan");
        // Live 5 opened on tab 0, the stream tab.
        ActivityController<LiveClassroomActivity> c = classroom(5, 0);
        ClassRoomAFragment stream = fragment(c.get(), ClassRoomAFragment.class);
        // a live class walks through every page: 20 + 5 messages
        ListView list = (ListView) view(stream, R.id.listview);
        // 25 rows means one row for each of the 20 pages plus the 5 messages.
        assertEquals(25, rows(list).getCount());
        assertEquals("[讲师]李四", rowText(list, 0, R.id.tv_classroom_fragment_a_item_lecturer));
        assertEquals("第1条：今天我们讲客户沟通的要点。", rowText(list, 0, R.id.tv_classroom_fragment_a_item_text));
        assertEquals(View.GONE, view(stream, R.id.live_classroom_fragment_a_talkbar).getVisibility());

        // a picture row opens the gallery at the tapped picture
        GridView grid = (GridView) row(list, 8).findViewById(R.id.gv_classroom_fragment_a_item_gridview);
        assertEquals(3, grid.getAdapter().getCount());
        // Position 1 is the second of the grid's three pictures, and the gallery intent must carry
        // that index.
        grid.performItemClick(null, 1, 1);
        Intent gallery = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The -1 default makes a missing position extra fail instead of passing as 0.
        assertEquals(1, gallery.getIntExtra("position", -1));
        // The recorded intent is not started by Robolectric on its own, so the gallery is launched
        // from it by hand to check its pager.
        GalleryActivity shown = start(GalleryActivity.class, gallery);
        ViewPager pager = (ViewPager) shown.findViewById(R.id.vp_gallery);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        click(shown.findViewById(R.id.rtly_gallery_back));
        assertTrue(shown.isFinishing());

        // a voice plays, and the voices after it follow until the last one
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VOICE), new ShadowMediaPlayer.MediaInfo(7000, 0));
        View voice = row(list, 4);
        // The row labels the 7000 ms voice as 7 seconds.
        assertEquals("7\"", ((TextView) voice.findViewById(R.id.tv_classroom_fragment_a_item_second)).getText().toString());
        voice.findViewById(R.id.frly_classroom_fragment_a_item_recorder).performClick();
        // Five voices of 7 s each take 35 s in a chain, so 60 s of clock is enough for the last
        // one to finish.
        wait(Duration.ofSeconds(60));
        // Row 24 is the stream's last row; its red mark being hidden shows the chain reached the
        // end.
        assertEquals(View.INVISIBLE, row(list, 24).findViewById(R.id.mark_red).getVisibility());

        // the teaser shows the latest question and leads to the questions tab
        TextView teaser = (TextView) view(stream, R.id.tv_last_comment);
        assertEquals("直播有回放吗？", teaser.getText().toString());
        click(teaser);
        // Page 1 of the classroom pager is the questions tab.
        assertEquals(1, ((ViewPager) c.get().findViewById(R.id.id_vp)).getCurrentItem());
        ListView questions = (ListView) view(fragment(c.get(), ClassRoomBFragment.class), R.id.listview);
        assertEquals(3, rows(questions).getCount());

        // leaving reports the voices heard to the end and the last page read
        c.pause().stop().destroy();
        settle();
        List<Map<String, Object>> records = StubServer.rows("liveRecords");
        Map<String, Object> report = records.get(records.size() - 1);
        assertEquals(1, report.get("userId"));
        assertEquals(5, report.get("courseId"));
        // Ids of the voices heard to the end, comma-joined in the order they played.
        assertEquals("2,6,9,11,15", report.get("liveIds"));
        assertEquals(2, report.get("maxReadingPageNum"));
    }

    /**
     * Newest report row; an empty liveRecords table makes records.size() - 1 equal -1 and the get
     * call throws.
     */
    private static Map<String, Object> lastReport() {
        List<Map<String, Object>> records = StubServer.rows("liveRecords");
        return records.get(records.size() - 1);
    }

    @Test
    public void leavingReportsAVoiceCutShortAfterOneAndAlsoWhenNoneWasPlayed() {
        loginAs("zhangsan");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VOICE), new ShadowMediaPlayer.MediaInfo(7000, 0));
        ActivityController<LiveClassroomActivity> c = classroom(5, 0);
        ListView list = (ListView) view(fragment(c.get(), ClassRoomAFragment.class), R.id.listview);
        // Row 4 is the first voice in the stream, so the chain starts there.
        row(list, 4).findViewById(R.id.frly_classroom_fragment_a_item_recorder).performClick();
        // the first voice (7 s) ends, the next one is still playing when the user leaves
        wait(Duration.ofSeconds(9));
        c.pause().stop().destroy();
        settle();
        assertEquals("2", lastReport().get("liveIds"));

        // a past live, left without playing anything: the page read is still reported
        c = classroom(9, 0);
        assertEquals(6, rows((ListView) view(fragment(c.get(), ClassRoomAFragment.class), R.id.listview)).getCount());
        c.pause().stop().destroy();
        settle();
        assertEquals(9, lastReport().get("courseId"));
        // With nothing played, the ids field is an empty string, not absent.
        assertEquals("", lastReport().get("liveIds"));
        assertEquals(1, lastReport().get("maxReadingPageNum"));
    }

    @Test
    public void anExpiredSignInShowsTheServersMessage() {
        loginAs("zhangsan");
        // Resetting the stub server after sign-in leaves the app holding a token the server no
        // longer knows, which produces the expired-sign-in reply.
        StubServer.reset();
        ActivityController<LiveClassroomActivity> c = classroom(5, 0);
        assertEquals("获取数据失败：登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        ClassRoomAFragment stream = fragment(c.get(), ClassRoomAFragment.class);
        // The loading spinner is hidden even when loading fails, and the list stays empty.
        assertEquals(View.GONE, view(stream, R.id.rtly_loadprogress).getVisibility());
        assertEquals(0, rows((ListView) view(stream, R.id.listview)).getCount());
    }

    /** What another signed-in device sends: a form POST to the API as the given user. */
    static String postAs(String username, String path, String... keyValues) throws Exception {
        // A fresh token for the given account, as another device's login would get.
        String token = StubServer.login(username);
        // The id comes from scanning the users table. The last matching row wins, and with no
        // match the body carries the text "null".
        Object userId = null;
        for (Map<String, Object> u : StubServer.rows("users")) {
            if (username.equals(u.get("username"))) {
                userId = u.get("id");
            }
        }
        // The account's id and token lead the form body, ahead of the call's own fields.
        StringBuilder body = new StringBuilder("_userId=" + userId + "&_token=" + token);
        // keyValues alternate key, value. An odd count throws when keyValues[i + 1] is read. Only
        // values are URL-encoded; keys go in as written.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        // path is appended to the fixed mobile API base, so it must start with a slash.
        HttpURLConnection con = (HttpURLConnection) new URL("https://learning.example/mobileLearn/mobile" + path).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // getInputStream throws on an HTTP error status, so a rejected post fails the test rather
        // than returning text.
        try (InputStream in = con.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aLiveClassFetchesTheTeachersNewMessagesAndAPullDownShowsEachRowOnce() throws Exception {
        loginAs("zhangsan");
        ActivityController<LiveClassroomActivity> c = classroom(5, 0);
        ClassRoomAFragment stream = fragment(c.get(), ClassRoomAFragment.class);
        ListView list = (ListView) view(stream, R.id.listview);
        assertEquals(25, rows(list).getCount());

        // The second account posts a new message to course 5, the live open on this device.
        postAs("lisi", "/wkLive/addCourseLive", "courseId", "5", "contents", "大家有问题可以提问。");
        // the classroom looks again every 15 seconds (its timer runs on real time)
        long end = System.currentTimeMillis() + 25000;
        while (rows(list).getCount() == 25 && System.currentTimeMillis() < end) {
            settle();
        }
        assertEquals(26, rows(list).getCount());
        assertEquals("大家有问题可以提问。", rowText(list, 25, R.id.tv_classroom_fragment_a_item_text));

        // A pull-down reloads the stream. Still 26 rows with page 1 first shows the reload
        // replaces rows instead of appending them again.
        stream.onRefresh();
        settle();
        assertEquals(26, rows(list).getCount());
        assertEquals("第1条：今天我们讲客户沟通的要点。", rowText(list, 0, R.id.tv_classroom_fragment_a_item_text));
    }
}
