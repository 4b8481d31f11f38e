// Stand-in for the Baidu Map SDK: the description an Overlay is made from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
