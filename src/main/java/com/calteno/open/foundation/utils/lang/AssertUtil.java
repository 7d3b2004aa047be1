/*
 * Static assertion checks that each route a failure to die. The checks cover boolean conditions,
 * null references, empty strings, and whether the caller is on the main looper's thread.
 * setAssertImpl may be called at any time from any thread, because the implementation is a
 * volatile static that is read once per failure.
 */
package com.calteno.open.foundation.utils.lang;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

/**
 * @description 断言工具。断言失败交给 {@link IAssert} 实现处理（如 {@link AssertionErrorAssertImpl}），
 * 未设置实现时只记录日志，调用方继续执行
 */
public class AssertUtil {

    private static final String TAG = "AssertUtil";

    @Nullable
    private static volatile IAssert sAssertImpl;

    private AssertUtil() {
    }

    public static void setAssertImpl(@Nullable IAssert assertImpl) {
        sAssertImpl = assertImpl;
    }

    private static void die(String message, @Nullable Throwable cause) {
        // Read once into a local so that a concurrent setAssertImpl cannot change the target
        // between the null check and the call.
        IAssert impl = sAssertImpl;
        if (impl != null) {
            // With a cause, the stack trace is appended after a newline, so message "bad state"
            // becomes "bad state\n" followed by the trace. A null message with a cause yields just
            // the trace.
            impl.assertDie(cause == null ? message
                    : (message == null ? "" : message + "\n") + Log.getStackTraceString(cause));
        } else {
            Log.e(TAG, message == null ? "assert failed" : message, cause);
        }
    }

    public static void fail() {
        die("assert failed", null);
    }

    public static void fail(String message) {
        die(message, null);
    }

    public static void fail(Throwable throwable) {
        // The throwable's toString becomes the message, so the text passed on begins with it and
        // is followed by the full stack trace.
        die(throwable == null ? "assert failed" : throwable.toString(), throwable);
    }

    public static void fail(String message, Throwable throwable) {
        die(message, throwable);
    }

    public static void mustOk(boolean condition) {
        if (!condition) {
            die("must be ok", null);
        }
    }

    public static void mustOk(boolean condition, String message) {
        if (!condition) {
            die(message, null);
        }
    }

    public static void mustNotNull(Object object) {
        if (object == null) {
            die("must not be null", null);
        }
    }

    public static void mustNotNull(Object object, String message) {
        if (object == null) {
            die(message, null);
        }
    }

    public static void mustNotEmpty(String text) {
        if (TextUtils.isEmpty(text)) {
            die("must not be empty", null);
        }
    }

    public static void mustNotEmpty(String text, String message) {
        if (TextUtils.isEmpty(text)) {
            die(message, null);
        }
    }

    public static void mustInUiThread() {
        mustInUiThread("must be called in ui thread");
    }

    public static void mustInUiThread(String message) {
        // On a thread with no Looper, myLooper() is null, which differs from the main looper, so
        // such threads fail this check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            die(message, null);
        }
    }

    public static void mustInNonUiThread() {
        mustInNonUiThread("must not be called in ui thread");
    }

    public static void mustInNonUiThread(String message) {
        // Threads with no Looper pass this check, because null never equals the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            die(message, null);
        }
    }

    public interface IAssert {
        /**
         * Receives the final failure text. Whether it throws, crashes or only records is up to the
         * implementation.
         */
        void assertDie(String message);
    }
}
