// Stand-in for the Baidu Map SDK: a popup shown over the map. The app only declares a field of
// this type.
package com.baidu.mapapi.map;

public class InfoWindow {
}
