// Stand-in for the MagicWindow deep-link SDK: no MagicWindow service is reached. The routers are
// the app's activities annotated @MLinkRouter / @MLinkDefaultRouter (read from the manifest on
// first use). A link opens the activity whose key equals the link's last path segment, else the
// default router; each query parameter goes along as a String extra (e.g. courseId).
package com.zxinsight;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zxinsight.mlink.annotation.MLinkDefaultRouter;
import com.zxinsight.mlink.annotation.MLinkRouter;

import java.util.HashMap;
import java.util.Map;

public class MLink {

    private static MLink instance;

    private Context context;
    private Map<String, Class<?>> routers;
    private Class<?> defaultRouter;

    private MLink(Context context) {
        this.context = context;
    }

    public static synchronized MLink getInstance(Context context) {
        if (instance == null) {
            instance = new MLink(context != null ? context.getApplicationContext() : currentApplication());
        } else if (instance.context == null && context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /** Opens the activity registered for the link's key, or the default router. */
    public void router(Uri link) {
        registerRouters();
        Class<?> target = routers.get(link.getLastPathSegment());
        if (target == null) {
            target = defaultRouter;
        }
        if (target == null) {
            return;
        }
        Intent intent = new Intent(context, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (link.isHierarchical()) {
            for (String name : link.getQueryParameterNames()) {
                intent.putExtra(name, link.getQueryParameter(name));
            }
        }
        context.startActivity(intent);
    }

    /**
     * Asks the app store for a link saved before install. No store is reached, so there is never
     * one to open.
     */
    public void checkYYB() {
    }

    private void registerRouters() {
        if (routers != null) {
            return;
        }
        routers = new HashMap<>();
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (info.activities == null) {
            return;
        }
        for (ActivityInfo activity : info.activities) {
            Class<?> cls;
            try {
                cls = Class.forName(activity.name, false, context.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            MLinkRouter router = cls.getAnnotation(MLinkRouter.class);
            if (router != null) {
                for (String key : router.keys()) {
                    routers.put(key, cls);
                }
            }
            if (cls.isAnnotationPresent(MLinkDefaultRouter.class)) {
                defaultRouter = cls;
            }
        }
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
