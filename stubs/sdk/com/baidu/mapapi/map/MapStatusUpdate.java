// Stand-in for the Baidu Map SDK: a change of map position, either a whole status or a zoom level.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

    final MapStatus status;
    final float zoom;

    MapStatusUpdate(MapStatus status, float zoom) {
        this.status = status;
        this.zoom = zoom;
    }
}
