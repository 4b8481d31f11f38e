package com.velleto.nwmlearning;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.help.SharedPrefHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Dispatcher;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.android.volley.RequestQueue;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * What the app's tests share: the local server (seed data at each test), a user signed in the way
 * the login screens store one, screens started with their callers' extras, and the main looper run
 * until the server has answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    /** Volley requests sent and not yet finished (answered, failed or cancelled). */
    private static final AtomicInteger inFlight = new AtomicInteger();

    /** The server starts inside the test's Android environment, whose security providers it then uses. */
    @Before
    public void resetServer() {
        StubServer.start();
        StubServer.reset();
        inFlight.set(0);
        app().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                inFlight.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                inFlight.decrementAndGet();
            }
        });
    }

    protected static NwMLearningApplication app() {
        return (NwMLearningApplication) RuntimeEnvironment.getApplication();
    }

    /** Signs a seed user in: a token from the server, and the prefs the login screens write. */
    protected static Map<String, Object> loginAs(String username) {
        String token = StubServer.login(username);
        Map<String, Object> user = null;
        for (Map<String, Object> row : StubServer.rows("users")) {
            if (username.equals(row.get("username"))) {
                user = row;
            }
        }
        SharedPrefHelper prefs = app().getPrefHelper();
        prefs.writeUsers(String.valueOf(user.get("realname")), username, String.valueOf(user.get("password")),
                token, String.valueOf(user.get("lastLoginDate")), String.valueOf(user.get("createDate")),
                (Integer) user.get("role"), (Integer) user.get("id"), (Integer) user.get("deptId"), "-1");
        prefs.writeUsersIfo(String.valueOf(user.get("title")));
        return user;
    }

    /** Starts a screen as its caller does (extras may be null) and lets its requests be answered. */
    protected static <T extends Activity> T start(Class<T> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return start(screen, intent);
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Starts the screen the given one asked for, with the intent it sent. */
    protected static Activity startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        try {
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until every Volley request and every OkHttpUtils call (the map, the AR
     * camera, PDF downloads) is finished and the server has been quiet for a while (pictures do not
     * go through either).
     */
    protected static void settle() {
        int seen = -1;
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 15000;
        Dispatcher okHttp = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            int now = StubServer.requests().size();
            if (now != seen || inFlight.get() > 0 || okHttp.runningCallsCount() + okHttp.queuedCallsCount() > 0) {
                seen = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 300) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the clock on (timers, delayed posts), then lets replies arrive. */
    protected static void wait(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        settle();
    }

    /** Clicks a view and lets what it sends be answered. */
    protected static void click(View view) {
        view.performClick();
        settle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The body of a GET from the stand-in server, as text. */
    protected static String fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openConnection().getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** What the server logged of the requests to a path ("POST host/path {params}"), oldest first. */
    protected static List<String> requestsTo(String path) {
        List<String> out = new ArrayList<>();
        for (String line : StubServer.requests()) {
            if (line.contains(path)) {
                out.add(line);
            }
        }
        return out;
    }

    /** The last request to a path, as logged by the server, or null. */
    protected static String lastRequest(String path) {
        List<String> sent = requestsTo(path);
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    protected static boolean requested(String path) {
        return !requestsTo(path).isEmpty();
    }

    /** Whether a request to the path carried the parameter, e.g. requested("findCourseById", "courseId=1"). */
    protected static boolean requested(String path, String param) {
        for (String line : requestsTo(path + " {")) {
            if (line.matches("(?s).*[{ ]" + Pattern.quote(param) + "[,}].*")) {
                return true;
            }
        }
        return false;
    }

    /** Scrolls a list to its end, then drags a finger up over its pull-to-refresh layout (a load-more). */
    protected static void pullUp(ListView list) {
        View refreshLayout = (View) list.getParent();
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 900, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
        settle();
    }

    /**
     * Drags a finger down over a pull-to-refresh layout whose list is at its top: the spinner
     * shows, and its listener is called as the spinner's settle animation would at its end (a
     * view's onAnimationEnd, which Robolectric does not call).
     */
    protected static void pullDown(SwipeRefreshLayout refreshLayout) {
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 1000; y += 50) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 1000, 0));
        if (!refreshLayout.isRefreshing()) {
            throw new AssertionError("the pull did not start a refresh");
        }
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refreshLayout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        settle();
    }

    /** The list's own rows, without the load-more footer that a pull-up layout adds. */
    protected static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The view and every view inside it, each before its children. */
    protected static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** The texts shown in a view and the visible views inside it, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
