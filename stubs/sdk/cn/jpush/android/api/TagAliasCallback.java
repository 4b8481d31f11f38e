// Stand-in for the JPush client SDK: the callback that reports the outcome of setting alias and tags.
package cn.jpush.android.api;

import java.util.Set;

/**
 * Told once per JPushInterface.setAliasAndTags call. responseCode 0 means success.
 */
public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
