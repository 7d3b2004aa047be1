/*
 * Logging stub whose d ignores all its arguments; IS_RELEASE is constant true.
 */
package com.calteno.open.flutter.texture.utils;

public class LogUtils {
    public static final boolean IS_RELEASE = true;

    public static final void d(final String tag, final Object... obj) {
    }
}
