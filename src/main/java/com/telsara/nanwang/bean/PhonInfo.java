/*
 * Plain mutable holder for four device details, with a getter and setter for each and no
 * formatting or validation of its own.
 */
package com.telsara.nanwang.bean;

/**
 * 设备信息：设备号、机型、系统版本、SDK 版本，拼成请求头 CLI_VER。
 */
public class PhonInfo {
    private String deviceId;
    private String phoneModel;
    private String phoneVersion;
    /**
     * A primitive int, so it reads 0 rather than null when never set, unlike the three string
     * fields.
     */
    private int sdkVersion;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getPhoneVersion() {
        return phoneVersion;
    }

    public void setPhoneVersion(String phoneVersion) {
        this.phoneVersion = phoneVersion;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
