package com.android.alibaba.ip.runtime;

import android.content.Context;

import java.io.File;

/**
 * Where instant patches live inside the app's private storage.
 */
public final class Paths {

    public static final String PATCH_DIR = "instant_patch";
    public static final String INSTALLED_DIR = "installed";
    public static final String OPT_DIR = "opt";
    public static final String PATCH_FILE_NAME = "patch.ipatch";
    public static final String PATCH_INFO_FILE_NAME = "patch_info.json";

    private Paths() {
    }

    /** Folder for downloaded and copied patch files; created when missing. */
    public static String getDataDirectory(Context context) {
        File dir = new File(context.getFilesDir(), PATCH_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Folder holding the patch that is installed now. */
    public static File getInstalledDirectory(Context context) {
        return new File(getDataDirectory(context), INSTALLED_DIR);
    }

    public static File getInstalledPatchFile(Context context) {
        return new File(getInstalledDirectory(context), PATCH_FILE_NAME);
    }

    public static File getInstalledPatchInfoFile(Context context) {
        return new File(getInstalledDirectory(context), PATCH_INFO_FILE_NAME);
    }

    /** Folder the class loader writes optimised code of the installed patch to. */
    public static File getOptimizedDirectory(Context context) {
        return new File(getInstalledDirectory(context), OPT_DIR);
    }
}
