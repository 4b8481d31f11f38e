// Stand-in for the Baidu Map SDK: the map's gesture and control switches, kept for read-back.
package com.baidu.mapapi.map;

public class UiSettings {

    private boolean compassEnabled;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }
}
