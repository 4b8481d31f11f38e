/*
 * Follows the path from the schedule screen to the map. IdealFaithActivity is started with a QR
 * result extra, and its action-bar person button opens GuidePageActivity. The entry button on the
 * third slide then hands over to ScanActivity, which requests points for the device fix and starts
 * MapActivity with them. Each hop uses startNext, so the assertions follow the screens in order.
 */
package com.telsara.nanwang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.telsara.nanwang.NanwangTestBase;
import com.telsara.nanwang.R;
import com.telsara.nanwang.baidu.MapActivity;
import com.telsara.nanwang.bean.PointsInfo;
import com.velleto.nwmlearning.ui.activity.schoolmates.IdealFaithActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The schedule's AR button opens the guide; its last slide scans for the points near the device and opens their map. */
public class GuidePageActivityTest extends NanwangTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void arButtonGuideScanThenMapOfNearbyPoints() {
        loginAs("zhangsan");
        // The fix is set before any screen starts, so the scan screen already has a location when
        // it opens.
        locateAt(106.0335, 28.2587, "遵义市");
        Bundle qr = new Bundle();
        qr.putString("QR_CODE_RESULT", "2");
        Activity schedule = start(IdealFaithActivity.class, qr);
        click(schedule.findViewById(com.velleto.nwmlearning.R.id.imgb_actionbar_person));
        Activity guide = startNext(schedule);
        assertEquals(GuidePageActivity.class, guide.getClass());

        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps straight to the last of the three slides, without animation, where the entry
        // button is.
        pager.setCurrentItem(2, false);
        settle();
        click(pager.findViewById(R.id.entry));
        // The guide finishes itself when it hands over to the scan screen.
        assertTrue(guide.isFinishing());
        Activity scan = startNext(guide);
        assertEquals(ScanActivity.class, scan.getClass());
        // The request carries the fix as lng,lat, in the order locateAt received it.
        assertTrue(requested("nanwang.example/points {loc=106.0335,28.2587}"));
        // The scan screen finishes once it has started the map.
        assertTrue(scan.isFinishing());

        // the 6 points within 30 km, nearest first; the map is centred on the fix ("lat,lng")
        Intent toMap = shadowOf(scan).peekNextStartedActivity();
        List<String> names = new ArrayList<>();
        // The extra is read back as a serialized list of PointsInfo, and only the names are
        // compared, in order.
        for (PointsInfo point : (ArrayList<PointsInfo>) toMap.getSerializableExtra("pointsInfoArrayList")) {
            names.add(point.getPointName());
        }
        assertEquals("[土城古镇, 红军四渡赤水纪念馆, 女红军纪念馆, 赤水河渡口, 中国女红军纪念馆, 青杠坡战斗遗址]", names.toString());
        // The centre string reverses the request's coordinate order.
        assertEquals("28.2587,106.0335", toMap.getStringExtra("center"));
        assertEquals("遵义市", toMap.getStringExtra("city"));
        assertEquals(4, ((ArrayList<LatLng>) toMap.getSerializableExtra("areaList")).size());

        Activity map = startNext(scan);
        assertEquals(MapActivity.class, map.getClass());
        // The map camera must target the fix; LatLng takes latitude first.
        assertEquals(new LatLng(28.2587, 106.0335), ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus().target);
    }
}
