package com.telsara.nanwang;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.velleto.nwmlearning.AppTestBase;

import org.junit.Before;

/**
 * What the map and AR camera tests share: the device position handed to the Baidu location
 * stand-in, and no position or running client left over from an earlier test.
 */
public abstract class NanwangTestBase extends AppTestBase {

    @Before
    public void noFix() {
        for (LocationClient client : LocationClient.getStarted()) {
            client.stop();
        }
        LocationClient.setDeviceLocation(null);
    }

    /** The device is at lng,lat (Baidu coordinates) in the given city. */
    protected static void locateAt(double lng, double lat, String city) {
        BDLocation fix = new BDLocation();
        fix.setLocType(BDLocation.TypeGpsLocation);
        fix.setLongitude(lng);
        fix.setLatitude(lat);
        fix.setCity(city);
        LocationClient.setDeviceLocation(fix);
    }
}
