// Stand-in for the Baidu Map SDK: something drawn on the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
