// Stand-in for the Baidu Location SDK client. There is no positioning here: the device's position
// is whatever the host or a test sets with setDeviceLocation. A started client hands a copy of it
// to its listeners on the main thread, at start and whenever the position is set again.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final List<LocationClient> started = new ArrayList<>();
    private static BDLocation deviceLocation;

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LocationClient(Context context) {
        this.context = context;
    }

    /**
     * Sets the device's position (null: no fix) and reports it to every started client.
     */
    public static synchronized void setDeviceLocation(BDLocation location) {
        deviceLocation = location;
        for (LocationClient client : new ArrayList<>(started)) {
            client.deliver();
        }
    }

    private static synchronized BDLocation getDeviceLocation() {
        return deviceLocation;
    }

    /**
     * The clients started and not yet stopped (stand-in read-back).
     */
    public static synchronized List<LocationClient> getStarted() {
        return new ArrayList<>(started);
    }

    /** There is no positioning to set up, so the options change nothing. */
    public void setLocOption(LocationClientOption option) {
    }

    public Context getContext() {
        return context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unregisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        synchronized (LocationClient.class) {
            if (!started.contains(this)) {
                started.add(this);
            }
        }
        deliver();
    }

    public void stop() {
        synchronized (LocationClient.class) {
            started.remove(this);
        }
    }

    private boolean isStarted() {
        synchronized (LocationClient.class) {
            return started.contains(this);
        }
    }

    private void deliver() {
        final BDLocation location = getDeviceLocation();
        if (location == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isStarted()) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(new BDLocation(location));
                }
            }
        });
    }
}
