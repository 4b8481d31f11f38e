/*
 * Writes Android log lines under one shared tag. Each line is prefixed with a logger label and
 * with the thread, file, line and method of the code that called the logger. Callers get one of
 * two lazily created instances from log() or clog(), which differ only in their label, and then
 * call i, d, v, w or e. Each of those first checks the enabled flag and the minimum level.
 * callerInfo then walks the current stack to find the calling frame, and the message is appended
 * after that description.
 */
package com.velleto.nwmlearning.utils;

import android.util.Log;

import java.util.Hashtable;

public class AdLog {

    /**
     * enabled and level gate every i, d, v, w and e(Object) call. With level at Log.VERBOSE, the
     * lowest Android priority, none of these gates returns early.
     */
    private static final boolean enabled = true;
    private static final int level = Log.VERBOSE;
    /**
     * Passing exactly "$" to a log method writes only the caller description, with no message; d()
     * with no argument does this.
     */
    private static final String callerOnlyMarker = "$";
    private static AdLog
            defaultInstance,
            //cmfs调试日志
            clogInstance;
    /**
     * Cache for forName, holding one logger per name.
     */
    private static Hashtable<String, AdLog> instances = new Hashtable<String, AdLog>();

    public static final String tag = "[NwMLearning]";

    private static final String
            defaultPrefix = "@DEAFULT@ ",
            cmfsPrefix = "@CMFS@ ";

    private String loggerName;

    private AdLog(String name) {
        this.loggerName = name;
    }

    /**
     * Returns the cached logger for name, creating and storing it on the first lookup; later
     * lookups of that name reuse it.
     */
    private static AdLog forName(String name) {
        AdLog log = instances.get(name);
        if (log == null) {
            log = new AdLog(name);
            instances.put(name, log);
        }
        return log;
    }

    public static AdLog log() {
        // Created on the first call and kept afterwards. Its label becomes the start of every
        // caller description it produces.
        if (defaultInstance == null) {
            defaultInstance = new AdLog(defaultPrefix);
        }
        return defaultInstance;
    }

    public static AdLog clog() {
        if (clogInstance == null) {
            clogInstance = new AdLog(cmfsPrefix);
        }
        return clogInstance;
    }

    /**
     * 检索调用日志输出的那行代码
     */
    private String callerInfo() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        StackTraceElement element = null;
        if (trace != null) {
            boolean foundName = false;
            for (StackTraceElement e : trace) {
                boolean isNameClass = e.getClassName().equals(Thread.class.getName());
                if (e.isNativeMethod() || isNameClass || e.getClassName().equals(this.getClass().getName())) {
                    continue;
                } else {
                    element = e;
                    foundName = true;
                    break;
                }
            }
            if (foundName && element != null) {
                return loggerName +
                        "[ " +
                        Thread.currentThread().getName() +
                        ": " +
                        element.getFileName() +
                        ":" +
                        (element.getLineNumber()) +
                        " " +
                        element.getMethodName() +
                        " ]";
            }
        }
        return null;
    }

    public void i(Object log) {
        // Log.INFO is 4, so this returns early only if level is raised to WARN or above.
        if (!enabled || level > Log.INFO) {
            return;
        }

        String caller = callerInfo();
        // With no caller frame found, the message falls back to log.toString(), so log must then
        // be non-null.
        if (callerOnlyMarker.equals(log)) {
            Log.i(tag, caller);
        } else {
            if (caller != null) {
                Log.i(tag, caller + " - " + log);
            } else {
                Log.i(tag, log.toString());
            }
        }
    }

    public void d() {
        d(callerOnlyMarker);
    }

    public void d(Object log) {
        if (!enabled || level > Log.DEBUG) {
            return;
        }

        String caller = callerInfo();
        if (callerOnlyMarker.equals(log)) {
            Log.d(tag, caller);
        } else {
            if (caller != null) {
                Log.d(tag, caller + " - " + log);
            } else {
                Log.d(tag, log.toString());
            }
        }
    }

    public void v(Object log) {
        if (!enabled || level > Log.VERBOSE) {
            return;
        }

        String caller = callerInfo();
        if (callerOnlyMarker.equals(log)) {
            Log.v(tag, caller);
        } else {
            if (caller != null) {
                Log.v(tag, caller + " - " + log);
            } else {
                Log.v(tag, log.toString());
            }
        }
    }

    public void w(Object log) {
        if (!enabled || level > Log.WARN) {
            return;
        }

        String caller = callerInfo();
        if (callerOnlyMarker.equals(log)) {
            Log.w(tag, caller);
        } else {
            if (caller != null) {
                Log.w(tag, caller + " - " + log);
            } else {
                Log.w(tag, log.toString());
            }
        }
    }

    public void e(Object log) {
        if (!enabled || level > Log.ERROR) {
            return;
        }

        String caller = callerInfo();
        if (callerOnlyMarker.equals(log)) {
            Log.e(tag, caller);
        } else {
            if (caller != null) {
                Log.e(tag, caller + " - " + log);
            } else {
                Log.e(tag, log.toString());
            }
        }
    }

    public void e(Exception e) {
        // Logs a fixed message with the exception's stack trace and no caller description; it
        // ignores the enabled and level gate.
        Log.e(tag, "error", e);
    }

    public void e(String mess, Throwable throwable) {
        String caller = callerInfo();
        // Builds "{Thread:name}[" + label + caller + ":] " + message and passes the throwable to
        // Log.e so its stack trace follows; this overload also skips the gate.
        Log.e(tag, "{Thread:" + Thread.currentThread().getName() + "}[" + this.loggerName + caller + ":] " + mess + "\n", throwable);
    }

}
