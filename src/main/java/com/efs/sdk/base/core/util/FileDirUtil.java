package com.efs.sdk.base.core.util;

import com.efs.sdk.base.core.config.GlobalState;

import java.io.File;

/**
 * Folders of the reporter under the app's files dir: the root (named by the config) and the cache
 * of logs waiting to be sent.
 */
public final class FileDirUtil {

    private static volatile String rootDirName = "efs";

    private FileDirUtil() {
    }

    public static void setRootDirName(String name) {
        if (name != null && !name.isEmpty()) {
            rootDirName = name;
        }
    }

    public static File getRootDir() {
        File dir = new File(GlobalState.context.getFilesDir(), rootDirName);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getLogCacheDir() {
        File dir = new File(getRootDir(), "cache_" + GlobalState.appId);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }
}
