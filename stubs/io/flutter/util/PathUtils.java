/*
 * Stand-in for io.flutter.util.PathUtils (Flutter engine, a host; not served here). Host stand-in: the app directories Flutter uses.
 */
package io.flutter.util;

import android.content.Context;

import java.io.File;

public final class PathUtils {
    private PathUtils() {
    }

    public static String getFilesDir(Context applicationContext) {
        return applicationContext.getFilesDir().getPath();
    }

    public static String getDataDirectory(Context applicationContext) {
        File dir = applicationContext.getDir("flutter", Context.MODE_PRIVATE);
        return dir.getPath();
    }

    public static String getCacheDirectory(Context applicationContext) {
        return applicationContext.getCacheDir().getPath();
    }
}
