/*
 * Point-of-interest record that implements Serializable so it can travel between screens. Every
 * field is a string except latLng, which is transient: Java serialization skips it, so a copy that
 * has been serialized, for example as a Serializable Intent extra, reads null from getLatLng until
 * setLatLng is called again. picThumbnail can be set but has no getter.
 */
package com.telsara.nanwang.bean;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * 一个景点。loc 为 "经度,纬度"；test 存接口里的 "text"。随 Intent 传给地图页。
 */
public class PointsInfo implements Serializable {
    private String id;
    private String loc;
    private String pointName;
    private String pointType;
    private String test;
    private String picUrl;
    private String voiceUrl;
    private String detailUrl;
    private String picThumbnail;
    /**
     * Not part of the serialized form; it has to be rebuilt on the receiving side, for instance
     * from loc, before it is handed to the map.
     */
    private transient LatLng latLng;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getPointType() {
        return pointType;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    public String getTest() {
        return test;
    }

    public void setTest(String test) {
        this.test = test;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setPicThumbnail(String picThumbnail) {
        this.picThumbnail = picThumbnail;
    }

    /**
     * Returns null before the first setLatLng and after deserialization.
     */
    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }
}
