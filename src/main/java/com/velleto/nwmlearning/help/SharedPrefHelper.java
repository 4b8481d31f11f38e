package com.velleto.nwmlearning.help;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录用户信息及各种标记的存储。
 * Every value keeps the type it was written with, and read() hands it back as that type:
 * "_userId" is an Integer, flags written by writeBoolean are Booleans, everything else a String.
 */
public class SharedPrefHelper {

    private static final String PREF_NAME = "nwmlearning_user";

    private SharedPreferences preferences;

    public SharedPrefHelper(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 读取存储的值，未存储时返回null
     */
    public Object read(String key) {
        return preferences.getAll().get(key);
    }

    public boolean isExist(String key) {
        return preferences.contains(key);
    }

    /**
     * 登录成功后保存用户信息。memId is the user id sent as "_userId" with every request.
     */
    public void writeUsers(String realname, String username, String password, String token,
                           String lastLoginDate, String createDate, int role, int memId,
                           int deptId, String coursesCurrent) {
        preferences.edit()
                .putString("realName", realname)
                .putString("userName", username)
                .putString("passWord", password)
                .putString("_token", token)
                .putString("lastLoginDate", lastLoginDate)
                .putString("createDate", createDate)
                .putInt("role", role)
                .putInt("_userId", memId)
                .putInt("deptId", deptId)
                .putString("coursesCurrent", coursesCurrent)
                .apply();
    }

    /**
     * 保存用户职务
     */
    public void writeUsersIfo(String title) {
        preferences.edit().putString("title", title).apply();
    }

    /**
     * 修改头像地址
     */
    public void changeHeadPortrait(String headPortrait) {
        preferences.edit().putString("headPortrait", headPortrait).apply();
    }

    /**
     * 修改密码后保存新密码
     */
    public void changePassWord(String passWord) {
        preferences.edit().putString("passWord", passWord).apply();
    }

    /**
     * Stores a Boolean flag under key (e.g. "isUpVersion").
     */
    public void writeBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Stores a String under key (e.g. "NewVersionDownLoadOver", "isSignIn", "isFristLogin").
     */
    public void writeString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * 记录已听过的语音，key为语音地址，之后isExist(url)为true
     */
    public void writeLiveUrl(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * 退出登录时清除所有存储
     */
    public void clear() {
        preferences.edit().clear().apply();
    }
}
