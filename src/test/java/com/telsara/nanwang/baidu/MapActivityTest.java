/*
 * Tests of MapActivity and the screens it opens. mapIntent takes the real intent ScanActivity
 * starts for one fixed position, so each test starts from the same points. The helpers read the
 * BaiduMap overlays as markers, tell clusters from single points by icon size, and tap by calling
 * the map's marker listener directly. Covered: cluster zoom, a point's details and voice, choosing
 * another place and returning, no fix, and stopping the location client on destroy.
 */
package com.telsara.nanwang.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.media.MediaPlayer;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.telsara.nanwang.NanwangTestBase;
import com.telsara.nanwang.R;
import com.telsara.nanwang.activity.MapShowMoreLocationActivity;
import com.telsara.nanwang.activity.ScanActivity;
import com.telsara.nanwang.activity.ShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The map of the points near the device (clusters, a point's details, another centre, the AR camera). */
public class MapActivityTest extends NanwangTestBase {

    /** The map as the scan screen opens it for a device at 土城古镇. */
    private static Intent mapIntent() {
        // The fix comes first: ScanActivity requests points once it has a location, and the intent
        // it starts next is the map's.
        locateAt(106.0335, 28.2587, "遵义市");
        Activity scan = start(ScanActivity.class, (Bundle) null);
        return shadowOf(scan).getNextStartedActivity();
    }

    private static BaiduMap map(Activity activity) {
        // Reaches the BaiduMap through the MapView inflated as bmapView.
        return ((MapView) activity.findViewById(R.id.bmapView)).getMap();
    }

    /** The markers on the map; a cluster's icon has the size of the blank drawable_mark (80x80 px here). */
    private static List<Marker> markers(Activity activity) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : map(activity).getOverlays()) {
            // Every overlay is cast to Marker, so these helpers expect markers only.
            markers.add((Marker) overlay);
        }
        return markers;
    }

    private static boolean isCluster(Marker marker) {
        // Both icon dimensions must equal 80 px to count as a cluster.
        return marker.getIcon().getBitmap().getWidth() == 80 && marker.getIcon().getBitmap().getHeight() == 80;
    }

    /** The marker of a point whose loc is lng,lat: points come in common coordinates and stand on the map in Baidu's. */
    private static Marker markerAt(Activity activity, double lng, double lat) {
        // Converts from common to Baidu coordinates just as the map places points, so LatLng
        // equality matches. LatLng takes lat first, while this helper takes lng first.
        LatLng onMap = new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON).coord(new LatLng(lat, lng)).convert();
        for (Marker marker : markers(activity)) {
            if (marker.getPosition().equals(onMap)) {
                return marker;
            }
        }
        // The failure message includes how many markers were present.
        throw new AssertionError("no marker at " + lng + "," + lat + " in " + markers(activity).size());
    }

    private static void tap(Activity activity, Marker marker) {
        // Calls the registered listener instead of sending a touch, then settles so its follow-up
        // work runs.
        map(activity).getOnMarkerClickListener().onMarkerClick(marker);
        settle();
    }

    @Test
    public void nearbyPointsAreClusteredAndTappingAClusterZoomsIn() {
        Activity map = start(MapActivity.class, mapIntent());
        // 6 points within 30 km; at zoom 14 the three within ~1 km of 土城古镇 form one cluster there,
        // 青杠坡 (4 km east) is still in view
        assertEquals(new LatLng(28.2587, 106.0335), map(map).getMapStatus().target);
        // The map opens at zoom 14, centred on the fix.
        assertEquals(14f, map(map).getMapStatus().zoom, 0.01);
        // Four markers: one cluster plus three single points.
        assertEquals(4, markers(map).size());
        Marker cluster = markerAt(map, 106.0335, 28.2587);
        assertTrue(isCluster(cluster));
        // The point about 4 km east stays its own marker.
        assertFalse(isCluster(markerAt(map, 106.0711, 28.2395)));

        tap(map, cluster);
        // Tapping a cluster zooms in 1.5 levels, from 14 to 15.5, which separates its three
        // points.
        assertEquals(15.5f, map(map).getMapStatus().zoom, 0.01);
        // All three former members now stand at their own positions as single markers.
        assertFalse(isCluster(markerAt(map, 106.0335, 28.2587)));
        assertFalse(isCluster(markerAt(map, 106.0312, 28.2621)));
        assertFalse(isCluster(markerAt(map, 106.0298, 28.265)));
    }

    @Test
    public void tappingAPointOpensItsDetails() {
        Activity map = start(MapActivity.class, mapIntent());
        tap(map, markerAt(map, 106.045, 28.249));
        // Tapping this point fetches its details by id 6 before the details screen starts.
        assertTrue(requested("nanwang.example/points/6"));
        // Peeked rather than taken, so startNext can still start it.
        Intent show = shadowOf(map).peekNextStartedActivity();
        assertEquals(ShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("中国女红军纪念馆", show.getStringExtra("PointName"));
        // The picture and voice URLs come from the details response unchanged.
        assertEquals("https://media.example/img/point.png", show.getStringExtra("PicUrl"));
        assertEquals("https://media.example/audio/voice.wav", show.getStringExtra("VoiceUrl"));

        Activity details = startNext(map);
        assertEquals("中国女红军纪念馆", text(details, R.id.tv_actionbar_title));
        assertEquals("中国女红军纪念馆：红色教育基地。", text(details, R.id.show_text));
        // Registers a 60 s voice with preparation delay 0, so the tap can start playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://media.example/audio/voice.wav"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        click(details.findViewById(R.id.show_voice));
        // The button label toggles between the pause and play labels on each tap.
        assertEquals("暂停", text(details, R.id.show_voice));
        click(details.findViewById(R.id.show_voice));
        assertEquals("播放语音", text(details, R.id.show_voice));
        click(details.findViewById(R.id.show_detail));
        Intent page = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The detail page opens as a view intent with the point id in the query.
        assertEquals(Uri.parse("https://learning.example/mobileLearn/wx/findPointById?pointId=6"), page.getData());
    }

    /** A point's voice that fails to load (no network) can be played on a later tap. */
    @Test
    public void aVoiceThatFailedToLoadCanBeTriedAgain() {
        // Starts ShowActivity directly with its extras; the Test extra holds the description text.
        Intent intent = new Intent(app(), ShowActivity.class).putExtra("PointName", "中国女红军纪念馆")
                .putExtra("VoiceUrl", "https://media.example/audio/voice.wav").putExtra("Test", "中国女红军纪念馆：红色教育基地。");
        Activity details = start(ShowActivity.class, intent);
        DataSource voice = DataSource.toDataSource("https://media.example/audio/voice.wav");
        // Preparation delay -1 means preparation never completes, so the player stays loading
        // until the error is injected.
        ShadowMediaPlayer.addMediaInfo(voice, new ShadowMediaPlayer.MediaInfo(60000, -1));
        click(details.findViewById(R.id.show_voice));
        assertEquals("语音加载中…", text(details, R.id.show_voice));
        // Reads the activity's private player field by reflection to inject the error.
        MediaPlayer player = ReflectionHelpers.getField(details, "player");
        // -1004 is MediaPlayer.MEDIA_ERROR_IO, reported as the extra code.
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
        assertEquals("网络连接出错!", ShadowToast.getTextOfLatestToast());
        // After the error the button shows the play label again, ready for another try.
        assertEquals("播放语音", text(details, R.id.show_voice));

        // Registering the same source again with delay 0 lets the next tap prepare and play.
        ShadowMediaPlayer.addMediaInfo(voice, new ShadowMediaPlayer.MediaInfo(60000, 0));
        click(details.findViewById(R.id.show_voice));
        assertEquals("暂停", text(details, R.id.show_voice));
    }

    @Test
    public void choosingAPlaceShowsItsPointsAndCurrentPositionComesBack() {
        Activity map = start(MapActivity.class, mapIntent());
        // The location button asks MapShowMoreLocationActivity for a place. The peeked intent is
        // kept to hand the result back to the map.
        click(map.findViewById(R.id.map_location_img));
        Intent ask = shadowOf(map).peekNextStartedActivity();
        Activity places = startNext(map);
        assertEquals(MapShowMoreLocationActivity.class, places.getClass());
        ListView list = (ListView) places.findViewById(R.id.more_location_list);
        assertEquals(3, list.getAdapter().getCount());

        // Choosing item 1 sets result code 1 and a result intent.
        list.performItemClick(null, 1, 1);
        assertEquals(1, shadowOf(places).getResultCode());
        // receiveResult delivers that result to the map as if the list had returned.
        shadowOf(map).receiveResult(ask, 1, shadowOf(places).getResultIntent());
        settle();
        // The chosen place's coordinates replace the fix in the points request.
        assertTrue(requested("nanwang.example/points {loc=106.9249,27.6972}"));
        assertEquals("遵义会议会址", text(map, R.id.map_location));
        assertEquals(new LatLng(27.6972, 106.9249), map(map).getMapStatus().target);
        // Only one point is near that place, standing at the place itself.
        assertEquals(1, markers(map).size());
        markerAt(map, 106.9249, 27.6972);

        click(map.findViewById(R.id.map_location_img));
        ask = shadowOf(map).peekNextStartedActivity();
        places = startNext(map);
        click(places.findViewById(R.id.more_location_current));
        // The current-position button's own result code and intent are passed through as received.
        shadowOf(map).receiveResult(ask, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        settle();
        // Current position sends the device fix again and restores the label and centre.
        assertTrue(requested("nanwang.example/points {loc=106.0335,28.2587}"));
        assertEquals("当前位置", text(map, R.id.map_location));
        assertEquals(new LatLng(28.2587, 106.0335), map(map).getMapStatus().target);
        markerAt(map, 106.0711, 28.2395);

        click(map.findViewById(R.id.camera));
        Intent camera = shadowOf(map).getNextStartedActivity();
        assertEquals("com.telsara.nanwang.camera.activity.ArCameraActivity", camera.getComponent().getClassName());
        // The camera intent carries the fix as lng,lat under the laction key.
        assertEquals("106.0335,28.2587", camera.getStringExtra("laction"));
        click(map.findViewById(R.id.home));
        // The home button finishes the map.
        assertTrue(map.isFinishing());
    }

    /** Before the first fix, "current position" waits instead of crashing, and the camera does not open. */
    @Test
    public void withoutAFixCurrentPositionWaits() {
        Intent intent = mapIntent();
        // The intent is taken while a fix exists; then the position is cleared, so the map starts
        // with none.
        LocationClient.setDeviceLocation(null);
        Activity map = start(MapActivity.class, intent);
        click(map.findViewById(R.id.map_location_img));
        Intent ask = shadowOf(map).getNextStartedActivity();
        // The request count before the result, to show that none is added.
        int requests = stubserver.StubServer.requests().size();
        // Code 2 with null data is delivered for the current-position choice.
        shadowOf(map).receiveResult(ask, 2, null);
        settle();
        // Without a fix the map only toasts a loading message and sends no request.
        assertEquals("加载数据中。。。", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, stubserver.StubServer.requests().size());
        assertEquals("当前位置", text(map, R.id.map_location));

        click(map.findViewById(R.id.camera));
        // The camera is not opened without a fix.
        assertNull(shadowOf(map).getNextStartedActivity());
    }

    /** Closing the map stops the location client it started. */
    @Test
    public void closingTheMapStopsItsLocationClient() {
        // setup() runs create, start and resume, so the map has started its location client.
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, mapIntent()).setup();
        settle();
        assertTrue(startedFor(controller.get()));
        // Destroying the activity must stop the client it started.
        controller.pause().stop().destroy();
        assertFalse(startedFor(controller.get()));
    }

    private static boolean startedFor(Activity activity) {
        for (LocationClient client : LocationClient.getStarted()) {
            // Matches clients by the context they were created with, so only this activity's
            // client counts.
            if (client.getContext() == activity) {
                return true;
            }
        }
        return false;
    }
}
