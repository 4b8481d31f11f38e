/*
 * Drives the video courseware screen with extras built the way a lesson's courseware list passes
 * them. It checks the title, the video URI and the loading spinner. Leaving by the back button
 * must add a learning record only after the player has reported that it is prepared. The first
 * test fires the prepared callback by hand, because the shadow VideoView never prepares media on
 * its own. The second test leaves without that callback and expects no call to the record
 * endpoint.
 */
package com.velleto.nwmlearning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.fragment.learning.LearningAFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** A video courseware plays, and leaving it after it played records the learning. */
public class VideoActivityTest extends AppTestBase {

    private Bundle extras;

    @Before
    public void videoCourseware() {
        loginAs("zhangsan");
        // what LessonDetailsBFragment hands on for a video courseware (wareType 2) of lesson 1
        HashMap<String, Object> ware = new HashMap<>(StubServer.row("coursewares", 2));
        ware.put("trainId", "");
        ware.put("courseId", "1");
        extras = new Bundle();
        extras.putSerializable("data", ware);
        extras.putSerializable("fromClass", LearningAFragment.class);
    }

    @Test
    public void aVideoPlaysAndLeavingRecordsTheLearning() {
        VideoActivity page = start(VideoActivity.class, extras);
        VideoView video = (VideoView) page.findViewById(R.id.vv_video);
        assertEquals("视频课件", text(page, R.id.tv_actionbar_title));
        assertEquals("https://media.example/video/lesson.mp4", shadowOf(video).getVideoURIString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.pb_video_loading).getVisibility());

        // The listener the screen registered is invoked directly, with null as the MediaPlayer
        // argument. The spinner must hide and the shadow state must read START.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, page.findViewById(R.id.pb_video_loading).getVisibility());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // Counting the existing records first lets the new one be read at index before, whatever
        // rows were already there.
        int before = StubServer.rows("learningRecords").size();
        click(page.findViewById(R.id.imgb_actionbar_back));
        assertTrue(page.isFinishing());
        Map<String, Object> record = StubServer.rows("learningRecords").get(before);
        assertEquals(2, record.get("wareId"));
        assertEquals(1, record.get("courseId"));
        assertEquals(1, record.get("userId"));
    }

    @Test
    public void leavingBeforeItPlayedRecordsNothing() {
        VideoActivity page = start(VideoActivity.class, extras);
        click(page.findViewById(R.id.imgb_actionbar_back));
        assertTrue(page.isFinishing());
        // With no prepared callback, the back button finishes the screen and no request reaches
        // the learning record path.
        assertFalse(requested("/mobile/wkCentre/learningRecord"));
    }
}
