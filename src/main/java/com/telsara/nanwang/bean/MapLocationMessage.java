/*
 * Plain mutable holder with no parsing or checks; loc stays a single string, so readers split it
 * themselves, and both fields are null until set.
 */
package com.telsara.nanwang.bean;

/**
 * 可选的地图中心：名称和位置（"经度,纬度"）。
 */
public class MapLocationMessage {
    private String name;
    private String loc;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }
}
