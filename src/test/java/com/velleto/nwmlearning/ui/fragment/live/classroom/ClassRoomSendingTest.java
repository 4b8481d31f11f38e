/*
 * Tests the teacher's sending on the stream tab (ClassRoomAFragment) with its talk bar: text, a
 * gallery picture, a held-button voice clip, and long recordings cut into pieces. The microphone
 * is simulated by reading a recorder from a private mediaRecorder field through reflection and
 * writing bytes into the file Robolectric says it records to, so each upload's size equals those
 * bytes. Uploads finish on another thread, so until keeps settling the looper until the server's
 * liveMessages or a toast shows the result. The private wakeLock field is read the same way to
 * follow the screen-on lock across recording starts and stops.
 */
package com.velleto.nwmlearning.ui.fragment.live.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.live.LiveClassroomActivity;
import com.velleto.nwmlearning.ui.view.talkbar.TalkBarLayout_HasTalk;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The teacher's sending in the classroom: text, a picture, a short voice, a long recording. */
public class ClassRoomSendingTest extends ClassRoomTestBase {

    /** ClassRoomAFragment's one-second tick while a long recording runs (its timer sends it). */
    private static final int RECORD_TICK = 7;

    /** The last classroom message stored by the server. */
    private static Map<String, Object> lastMessage() {
        // Reads the newest row of the server's classroom messages; it throws if the table is
        // empty.
        List<Map<String, Object>> rows = StubServer.rows("liveMessages");
        return rows.get(rows.size() - 1);
    }

    private static JSONObject lastAttachment() {
        // The first entry of a message's liveImg array is its attachment. These tests expect types
        // 1 for a picture and 2 for voice, with times holding seconds.
        return ((JSONArray) lastMessage().get("liveImg")).getJSONObject(0);
    }

    /** Uploads run on their own thread: lets the looper run until the condition holds. */
    private static void until(BooleanSupplier done) {
        // The 10-second wall-clock limit keeps a stuck upload from hanging the test. The final
        // assert turns a timeout into a failure.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            settle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** What the microphone gives: the bytes land in the file the owner's recorder writes to. */
    private static MediaRecorder recordInto(Object owner, String audio) throws Exception {
        // getDeclaredField looks only at the owner's own class, so the field must be declared
        // there and not inherited, or this throws NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField("mediaRecorder");
        f.setAccessible(true);
        MediaRecorder recorder = (MediaRecorder) f.get(owner);
        // FileOutputStream truncates the file, so each call replaces the recording. The bytes are
        // UTF-8, so ASCII text gives its length in bytes: "the first minute" is 16.
        try (FileOutputStream out = new FileOutputStream(shadowOf(recorder).getOutputPath())) {
            out.write(audio.getBytes(StandardCharsets.UTF_8));
        }
        return recorder;
    }

    private static MotionEvent touch(int action) {
        // Both times are now, and the touch lands at (10, 10) with no meta state; only the action
        // changes between calls.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
    }

    @Test
    public void theTeacherSendsTextAPictureAndAShortVoice() throws Exception {
        loginAs("lisi");
        ActivityController<LiveClassroomActivity> c = classroom(5, 0);
        ClassRoomAFragment stream = fragment(c.get(), ClassRoomAFragment.class);
        ListView list = (ListView) view(stream, R.id.listview);
        TalkBarLayout_HasTalk bar = (TalkBarLayout_HasTalk) view(stream, R.id.live_classroom_fragment_a_talkbar);
        // The teacher's stream shows the talk bar.
        assertEquals(View.VISIBLE, bar.getVisibility());

        // text: shown at once, stored, the input cleared
        assertEquals(View.GONE, bar.btnSendMessage.getVisibility());
        bar.etInputMessage.setText("今天的重点是倾听。");
        // The send button appears once the input holds text.
        assertEquals(View.VISIBLE, bar.btnSendMessage.getVisibility());
        click(bar.btnSendMessage);
        // The stream had 25 rows, and the sent text is added at the end as row 25, unlike the tab
        // lists, where new entries go first.
        assertEquals(26, rows(list).getCount());
        assertEquals("今天的重点是倾听。", rowText(list, 25, R.id.tv_classroom_fragment_a_item_text));
        assertEquals("今天的重点是倾听。", lastMessage().get("contents"));
        assertEquals("", bar.etInputMessage.getText().toString());

        // a picture picked from the gallery is shown and uploaded
        click(bar.imgbMore);
        click(bar.lnytPicture);
        ShadowActivity.IntentForResult pick = shadowOf(c.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        // Files.copy throws if photo.png already exists, so this needs a fresh external storage
        // for each test.
        Files.copy(Paths.get("stubs/server/media/img/photo.png"), photo.toPath());
        // The gallery's answer is simulated by sending the pick intent's result back with the
        // file's Uri.
        shadowOf(c.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picture row appears at once (27 rows), before its upload ends.
        assertEquals(27, rows(list).getCount());
        until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, lastAttachment().getIntValue("types"));
        // Once the upload is done, the upload progress layout is hidden.
        assertEquals(View.GONE, view(stream, R.id.lnyt_live_classroom_fragment_a_upload).getVisibility());

        // a short voice: hold the talk button, speak, let go
        click(bar.imgbTalkOrEdit);
        // The voice/edit toggle swaps the input for the hold-to-talk button.
        assertEquals(View.VISIBLE, bar.btnTalk.getVisibility());
        bar.btnTalk.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        // The recorder is read after the press, so the bytes go to whatever recorder that press
        // set up.
        recordInto(bar.btnTalk, "voice of five seconds");
        wait(Duration.ofSeconds(5));
        bar.btnTalk.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        // The five seconds between press and release show as a 5" clip in row 27.
        assertEquals(28, rows(list).getCount());
        assertEquals("5\"", rowText(list, 27, R.id.tv_classroom_fragment_a_item_second));
        // The voice message is stored only once its upload ends, which makes 34 rows.
        until(() -> StubServer.rows("liveMessages").size() == 34);
        assertEquals(2, lastAttachment().getIntValue("types"));
        // The stored length is 5 seconds, matching the wait between press and release.
        assertEquals(5, lastAttachment().getIntValue("times"));
    }

    @Test
    public void aNewLongRecordingAfterAStopKeepsTheSentOneAndTheScreenMayDimBetween() throws Exception {
        // The long-recording tests mark external storage as mounted before the classroom opens;
        // the short-voice test does not.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        loginAs("lisi");
        ActivityController<LiveClassroomActivity> c = classroom(5, 0);
        ClassRoomAFragment stream = fragment(c.get(), ClassRoomAFragment.class);
        TalkBarLayout_HasTalk bar = (TalkBarLayout_HasTalk) view(stream, R.id.live_classroom_fragment_a_talkbar);
        View startStop = view(stream, R.id.ll_star_stop);
        Field f = ClassRoomAFragment.class.getDeclaredField("wakeLock");
        f.setAccessible(true);
        PowerManager.WakeLock screenOn = (PowerManager.WakeLock) f.get(stream);

        click(bar.imgbMore);
        click(bar.longRecode);
        // Starting a long recording takes the wake lock, and stopping releases it.
        assertTrue(screenOn.isHeld());
        // The first recording's path is kept so that later recordings can be checked against it.
        String sent = shadowOf(recordInto(stream, "a first recording")).getOutputPath();
        click(startStop);
        assertFalse(screenOn.isHeld());
        // the stream is pulled down, so it polls again, before the next recording starts
        stream.onRefresh();
        settle();
        // After a stop and a refresh, start/stop begins a new recording and takes the wake lock
        // again.
        click(startStop);
        assertTrue(screenOn.isHeld());
        MediaRecorder next = recordInto(stream, "a second one");
        assertNotEquals(sent, shadowOf(next).getOutputPath());
        // The new recording has its own file, and the first file still holds exactly its own
        // bytes.
        assertEquals("a first recording", new String(Files.readAllBytes(Paths.get(sent)), StandardCharsets.UTF_8));

        // the long-record button starts one too after a stop, and the start/stop button then stops it
        click(startStop);
        // After a stop, the long-record button starts a new recording too.
        click(bar.longRecode);
        MediaRecorder third = recordInto(stream, "a third one");
        assertNotEquals(shadowOf(next).getOutputPath(), shadowOf(third).getOutputPath());
        click(startStop);
        // Stopping releases the recorder itself as well as the wake lock.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(third).getState());
        assertFalse(screenOn.isHeld());
    }

    @Test
    public void aLongRecordingIsCutAtTheMinuteAndItsRestSentOnStop() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        loginAs("lisi");
        ActivityController<LiveClassroomActivity> c = classroom(5, 0);
        ClassRoomAFragment stream = fragment(c.get(), ClassRoomAFragment.class);
        ListView list = (ListView) view(stream, R.id.listview);
        TalkBarLayout_HasTalk bar = (TalkBarLayout_HasTalk) view(stream, R.id.live_classroom_fragment_a_talkbar);
        View startStop = view(stream, R.id.ll_star_stop);

        click(bar.imgbMore);
        click(bar.longRecode);
        assertEquals(View.VISIBLE, startStop.getVisibility());
        MediaRecorder firstMinute = recordInto(stream, "the first minute");
        // The message count is taken before any piece is cut; the waits below are measured from
        // it.
        int messages = StubServer.rows("liveMessages").size();
        // a quiet moment near the end of the first minute cuts it there
        for (int s = 0; s < 58; s++) {
            // The tick is passed straight to the fragment's sendMessage 58 times, then the looper
            // settles once.
            stream.sendMessage(RECORD_TICK);
        }
        settle();
        // the first minute is finished before it is sent, and the next one records on
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(firstMinute).getState());
        assertEquals(26, rows(list).getCount());
        // The cut piece is labelled 60 seconds and its attachment stores 60 seconds, though only
        // 58 ticks were sent.
        assertEquals("60\"", rowText(list, 25, R.id.tv_classroom_fragment_a_item_second));
        until(() -> StubServer.rows("liveMessages").size() == messages + 1);
        assertEquals(60, lastAttachment().getIntValue("times"));
        Map<String, Object> upload = StubServer.rows("uploads").get(StubServer.rows("uploads").size() - 1);
        // The upload is the 16 bytes written above, so the released recorder's file is the one
        // sent.
        assertEquals("the first minute".length(), upload.get("size"));

        // the next piece goes on until stop; stopping sends it with its own length
        recordInto(stream, "twelve more seconds");
        for (int s = 0; s < 12; s++) {
            stream.sendMessage(RECORD_TICK);
        }
        settle();
        // Stopping sends the unfinished piece as one more message.
        click(startStop);
        until(() -> StubServer.rows("liveMessages").size() == messages + 2);
        assertEquals(27, rows(list).getCount());
        upload = StubServer.rows("uploads").get(StubServer.rows("uploads").size() - 1);
        // This upload is the 19 bytes of "twelve more seconds", so the second piece was not merged
        // with the first.
        assertEquals("twelve more seconds".length(), upload.get("size"));

        // later refreshes and polls go on as before
        stream.onRefresh();
        // About 2.5 seconds of settling lets the refresh and the following polls run.
        long end = System.currentTimeMillis() + 2500;
        while (System.currentTimeMillis() < end) {
            settle();
        }
        // The refresh and polls must not add or drop rows, so the count stays at 27.
        assertEquals(27, rows(list).getCount());
    }

    @Test
    public void theKeyboardStaysDownOverTheMoreAndEmojiPanels() {
        loginAs("lisi");
        ActivityController<LiveClassroomActivity> c = classroom(5, 0);
        TalkBarLayout_HasTalk bar = (TalkBarLayout_HasTalk) view(fragment(c.get(), ClassRoomAFragment.class),
                R.id.live_classroom_fragment_a_talkbar);
        ShadowInputMethodManager keyboard =
                shadowOf((InputMethodManager) c.get().getSystemService(Context.INPUT_METHOD_SERVICE));

        // from voice input, More opens with the keyboard down
        click(bar.imgbTalkOrEdit);
        // Opening More from voice input shows the panel without bringing up the keyboard.
        click(bar.imgbMore);
        assertEquals(View.VISIBLE, bar.lnytMore.getVisibility());
        assertFalse(keyboard.isSoftInputVisible());
        // back to voice input: More closes, no keyboard over the talk button
        click(bar.imgbTalkOrEdit);
        // Going back to voice input closes More and still leaves the keyboard down.
        assertEquals(View.GONE, bar.lnytMore.getVisibility());
        assertFalse(keyboard.isSoftInputVisible());
        // from More to the emoji panel: More closes, no keyboard over the emojis
        click(bar.imgbMore);
        click(bar.imgEmoji);
        assertEquals(View.GONE, bar.lnytMore.getVisibility());
        // Moving from More to the emoji panel closes More and opens the emojis, with no keyboard
        // over them.
        assertEquals(View.VISIBLE, bar.lnytEmoji.getVisibility());
        assertFalse(keyboard.isSoftInputVisible());
    }
}
