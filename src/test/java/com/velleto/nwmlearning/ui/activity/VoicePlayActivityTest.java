/*
 * Tests the audio courseware screen, whose start depends on the active network type. On Wi‑Fi it
 * plays at once, on mobile data it asks in a dialog first, and with no network it shows a notice
 * and creates no player. The setup gives the courseware's content URI a known length in the shadow
 * media player, so playback can be moved on by idling the main looper. The helpers set the
 * network, build the screen through a kept ActivityController, advance play time until the elapsed
 * label catches up, and leave through the back key and a full teardown. Each test then reads the
 * stub server's learning records.
 */
package com.velleto.nwmlearning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** An audio courseware plays after the network check; listening to 90 % of it records the learning. */
public class VoicePlayActivityTest extends AppTestBase {

    /** lesson.wav on the server: 8000 Hz, 16 bit mono, 32000 bytes of samples. */
    private static final int LENGTH_MS = 2000;

    private HashMap<String, Object> ware;
    private ActivityController<VoicePlayActivity> controller;

    @Before
    public void audioCourseware() {
        loginAs("zhangsan");
        // the audio courseware row of lesson 1, as the lesson's courseware list hands rows on
        ware = new HashMap<>(StubServer.row("coursewares", 3));
        ware.put("trainId", "");
        ware.put("courseId", "1");
        // MediaInfo(LENGTH_MS, 0) gives the shadow player a 2000 ms duration and no preparation
        // delay for this data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse((String) ware.get("content"))),
                new ShadowMediaPlayer.MediaInfo(LENGTH_MS, 0));
    }

    /**
     * A negative type clears the active network, so the screen sees no connection. Any other value
     * installs a connected network of that type.
     */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The controller is kept in the field so that leave can later drive the lifecycle of this same
     * instance. The settle step lets posted work run before the test inspects the screen.
     */
    private VoicePlayActivity open() {
        controller = Robolectric.buildActivity(VoicePlayActivity.class,
                new Intent(app(), VoicePlayActivity.class).putExtra("data", ware));
        VoicePlayActivity page = controller.setup().get();
        settle();
        return page;
    }

    /** Plays on to the given point, then lets the screen's one-second timer show it. */
    private static void playTo(VoicePlayActivity page, int ms, String shown) {
        // Idling the main looper moves the shadow clock, and with it the player's position. The
        // loop then settles for up to ten real seconds until the label shows the expected text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        long end = System.currentTimeMillis() + 10000;
        while (!shown.equals(text(page, R.id.tv_voiceplay)) && System.currentTimeMillis() < end) {
            settle();
        }
        // If the ten seconds run out, this assertion reports the actual label instead of passing
        // silently.
        assertEquals(shown, text(page, R.id.tv_voiceplay));
    }

    private void leave(VoicePlayActivity page) {
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        // Finishing alone does not run the later lifecycle callbacks under Robolectric, so the
        // controller drives pause, stop and destroy. Only after this teardown and a settle do the
        // tests inspect records or dialogs.
        controller.pause().stop().destroy();
        settle();
    }

    @Test
    public void onWifiItPlaysAndNinetyPercentRecordsTheLearning() {
        network(ConnectivityManager.TYPE_WIFI);
        VoicePlayActivity page = open();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(page.mediaPlayer.isPlaying());
        assertEquals("00:02", text(page, R.id.tv_voicetotal));
        assertEquals(LENGTH_MS, ((SeekBar) page.findViewById(R.id.sb_voice)).getMax());

        // 1850 ms is past the 1800 ms mark. The label still reads the whole second 00:01.
        playTo(page, 1850, "00:01");
        // In integer arithmetic, 2000 * 9 / 10 is 1800, so the seek bar must have reached at least
        // that.
        assertTrue(((SeekBar) page.findViewById(R.id.sb_voice)).getProgress() >= LENGTH_MS * 9 / 10);
        int before = StubServer.rows("learningRecords").size();
        leave(page);
        Map<String, Object> record = StubServer.rows("learningRecords").get(before);
        assertEquals(3, record.get("wareId"));
        assertEquals(1, record.get("courseId"));
        assertEquals(1, record.get("userId"));
    }

    @Test
    public void stoppingBeforeNinetyPercentRecordsNothing() {
        network(ConnectivityManager.TYPE_WIFI);
        VoicePlayActivity page = open();
        // 1700 ms stays under the 1800 ms threshold, so leaving from here must send no record.
        playTo(page, 1700, "00:01");
        // pause and play again
        click(page.findViewById(R.id.iv_voice_stop));
        // The same button pauses and resumes. Resuming does not count as reaching the ninety
        // percent mark.
        assertFalse(page.mediaPlayer.isPlaying());
        click(page.findViewById(R.id.iv_voice_stop));
        assertTrue(page.mediaPlayer.isPlaying());
        leave(page);
        assertFalse(requested("/mobile/wkCentre/learningRecord"));
    }

    /** The record fails to reach the server after the screen was left: the gone screen shows nothing. */
    @Test
    public void aRecordThatFailsAfterLeavingShowsNoDialog() {
        network(ConnectivityManager.TYPE_WIFI);
        VoicePlayActivity page = open();
        playTo(page, 1850, "00:01");
        // With the server stopped, the record upload made while leaving fails after the screen is
        // gone. The server is started again before the assertion.
        StubServer.stop();
        leave(page);
        StubServer.start();
        // A null latest dialog also confirms that Wi‑Fi start showed no network prompt.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void onMobileDataItAsksFirst() {
        network(ConnectivityManager.TYPE_MOBILE);
        VoicePlayActivity page = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("无可用WiFi,使用移动网络继续播放?", text(dialog, R.id.tv_vedio_dialog));
        // Until the user confirms, no player exists.
        assertNull(page.mediaPlayer);
        dialog.findViewById(R.id.bt_dialog_sure).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(page.mediaPlayer.isPlaying());

        // leaving instead
        page = open();
        // The dismiss button finishes the screen without ever creating a player.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_miss).performClick();
        assertTrue(page.isFinishing());
        assertNull(page.mediaPlayer);
    }

    @Test
    public void offlineItOnlyAsksForANetwork() {
        network(-1);
        VoicePlayActivity page = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("检测到当前未连接网络,请联网!", text(dialog, R.id.tv_vedio_dialog));
        assertEquals("确定", text(dialog, R.id.bt_dialog_sure));
        // Confirming the no‑network notice only closes it. The play button afterwards still leaves
        // mediaPlayer null.
        dialog.findViewById(R.id.bt_dialog_sure).performClick();
        assertFalse(dialog.isShowing());
        click(page.findViewById(R.id.iv_voice_stop));
        assertNull(page.mediaPlayer);
    }

    /**
     * Reads a TextView inside the dialog. An id that is missing or not a TextView would throw
     * here.
     */
    private static String text(Dialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }
}
