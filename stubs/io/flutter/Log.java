/*
 * Stand-in for io.flutter.Log (Flutter engine, a host; not served here). Host stand-in: logging, handed to android.util.Log.
 */
package io.flutter;

/**
 * The engine's class also has println, wtf and setLogLevel. This stub has only the v, d, i, w and
 * e methods, which forward to android.util.Log.
 */
public final class Log {
    private Log() {
    }

    public static void v(String tag, String message) {
        android.util.Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void d(String tag, String message, Throwable tr) {
        android.util.Log.d(tag, message, tr);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    public static void w(String tag, String message, Throwable tr) {
        android.util.Log.w(tag, message, tr);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable tr) {
        android.util.Log.e(tag, message, tr);
    }
}
