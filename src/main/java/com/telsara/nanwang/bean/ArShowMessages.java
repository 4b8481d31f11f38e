/*
 * Mutable holder for one point shown in the AR view. It keeps an id, latitude and longitude, a
 * name, type and text, an untyped location object, and one video URL and one picture URL. Each
 * field is read and written through a getter and setter pair that applies no checks or conversion.
 */
package com.telsara.nanwang.bean;

import java.net.URL;

public class ArShowMessages {
    /**
     * The fields have package access, so other classes in this package can read or change them
     * directly without the setters.
     */
    String id;
    /**
     * lat and lng accept any boxed number, so callers convert it themselves, for example with
     * doubleValue().
     */
    Number lat;
    Number lng;
    String pointName;
    String pointType;
    String textInfo;
    /**
     * loc is typed Object, so a caller must know its real type and cast it.
     */
    Object loc;
    URL videoUrls;
    URL picUrls;
    public URL getVideoUrls() {
        return videoUrls;
    }
    public void setVideoUrls(URL url) {
        this.videoUrls = url;
    }
    public URL getPicUrls() {
        return picUrls;
    }
    public void setPicUrls(URL picUrls) {
        this.picUrls = picUrls;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public Object getLoc() {
        return loc;
    }
    public void setLoc(Object loc) {
        this.loc = loc;
    }
    public Number getLng() {
        return lng;
    }
    public void setLng(Number lng) {
        this.lng = lng;
    }
    public Number getLat() {
        return lat;
    }
    public void setLat(Number lat) {
        this.lat = lat;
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
    public String getTextInfo() {
        return textInfo;
    }
    public void setTextInfo(String textInfo) {
        this.textInfo = textInfo;
    }
    
    
}
