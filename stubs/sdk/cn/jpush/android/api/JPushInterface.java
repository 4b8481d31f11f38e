// Stand-in for the JPush client SDK: no push service is reached; it keeps the alias it was given
// and answers every alias call with success (0) on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

    private static String alias;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context ctx) {
    }

    /**
     * Keeps the alias (a null alias leaves the kept one unchanged, as the service does) and
     * reports success to the callback.
     */
    public static void setAliasAndTags(Context ctx, final String newAlias, final Set<String> newTags,
                                       final TagAliasCallback callback) {
        if (newAlias != null) {
            alias = newAlias;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, newAlias, newTags);
                }
            });
        }
    }

    // read back what the app handed over

    public static String getAlias() {
        return alias;
    }
}
