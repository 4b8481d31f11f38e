// Stand-in for the Baidu Map SDK: the map's control switches. The stand-in draws no controls, so
// a switch changes nothing.
package com.baidu.mapapi.map;

public class UiSettings {

    public void setCompassEnabled(boolean enabled) {
    }
}
