/*
 * Holds three strings, message, itemgenres and trailerurl, each behind a plain getter and setter.
 * All three start null and are stored exactly as given, so trailerurl is not parsed or checked
 * here.
 */
package com.telsara.nanwang.bean;

public class VideoInfoMessages {
    private String message;
    private String itemgenres;
    private String trailerurl;
    public String getTrailerurl() {
        return trailerurl;
    }
    public void setTrailerurl(String trailerurl) {
        this.trailerurl = trailerurl;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public String getItemgenres() {
        return itemgenres;
    }
    public void setItemgenres(String itemgenres) {
        this.itemgenres = itemgenres;
    }
}
