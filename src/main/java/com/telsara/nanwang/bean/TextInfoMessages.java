/*
 * Holds a single string, wechat_url, behind a getter and setter. It is null until set.
 */
package com.telsara.nanwang.bean;

public class TextInfoMessages {
    private String wechat_url;

    public String getWechat_url() {
        return wechat_url;
    }

    public void setWechat_url(String wechat_url) {
        this.wechat_url = wechat_url;
    }
}
