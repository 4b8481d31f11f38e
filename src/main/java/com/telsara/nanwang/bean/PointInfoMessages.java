/*
 * Write-only holder for one point of interest: each of its ten fields has a setter and none has a
 * getter, and nothing is validated.
 */
package com.telsara.nanwang.bean;

/**
 * 演示用的景点信息（见 DataUtils），所有字段都可以为 null。
 */
public class PointInfoMessages {
    private String id;
    private String pointName;
    private String picThumbnail;
    /**
     * lng and lat are primitive doubles, so they can never be null and read 0.0 when never set.
     */
    private double lng;
    private double lat;
    private String videoUrls;
    private String videoThumbnail;
    private String picUrls;
    private String textUrl;
    private String textSummary;

    public void setId(String id) {
        this.id = id;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public void setPicThumbnail(String picThumbnail) {
        this.picThumbnail = picThumbnail;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setVideoUrls(String videoUrls) {
        this.videoUrls = videoUrls;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public void setPicUrls(String picUrls) {
        this.picUrls = picUrls;
    }

    public void setTextUrl(String textUrl) {
        this.textUrl = textUrl;
    }

    public void setTextSummary(String textSummary) {
        this.textSummary = textSummary;
    }
}
