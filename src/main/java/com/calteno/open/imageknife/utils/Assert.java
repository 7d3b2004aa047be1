/*
 * Sends every failed check to one replaceable handler held in a volatile field, so a handler set
 * on one thread is seen by checks on any thread. Passing null to setAssertImpl puts back the
 * default handler.
 */
package com.calteno.open.imageknife.utils;

import android.os.Looper;

import androidx.annotation.Nullable;

/**
 * ImageKnife 内部断言；默认实现在 debug 下抛出 AssertionError，否则只记录日志
 */
public class Assert {

    private static volatile IAssert sImpl = new AssertionErrorAssertImpl();

    private Assert() {
    }

    public static void setAssertImpl(@Nullable IAssert impl) {
        sImpl = impl != null ? impl : new AssertionErrorAssertImpl();
    }

    public static void fail(String message) {
        sImpl.assertDie(message);
    }

    public static void mustOk(boolean condition, String message) {
        if (!condition) {
            fail(message);
        }
    }

    public static void mustNotNull(Object object, String message) {
        if (object == null) {
            fail(message);
        }
    }

    /**
     * A thread without a looper gets null from myLooper(), so it fails this check and passes
     * mustInNonUiThread.
     */
    public static void mustInUiThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            fail("must be called in ui thread");
        }
    }

    public static void mustInNonUiThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            fail("must not be called in ui thread");
        }
    }

    public interface IAssert {
        void assertDie(String message);
    }
}
