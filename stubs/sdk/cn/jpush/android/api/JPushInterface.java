// Stand-in for the JPush client SDK: no push service is reached; it keeps the debug flag, the
// context it was started with and the alias/tags it was given, and answers every alias call with
// success (0) on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

    private static boolean debugMode;
    private static Context context;
    private static String alias;
    private static Set<String> tags;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * Keeps alias and tags (a null argument leaves the kept value unchanged, as the service
     * does) and reports success to the callback.
     */
    public static void setAliasAndTags(Context ctx, final String newAlias, final Set<String> newTags,
                                       final TagAliasCallback callback) {
        if (newAlias != null) {
            alias = newAlias;
        }
        if (newTags != null) {
            tags = newTags;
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

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isInited() {
        return context != null;
    }

    public static String getAlias() {
        return alias;
    }

    public static Set<String> getTags() {
        return tags;
    }
}
