/*
 * Copies each secondary dex entry of the installed APK, classesN.dex for N from 2 upward, into its
 * own zip in dexDir and returns those zips in order. load compares the APK's modification time and
 * size with the values kept in shared preferences. When they match and no reload is forced,
 * loadExisting rebuilds the list from files already on disk. Otherwise performExtractions unzips
 * the APK again through extract, and the new time, size and dex count are stored.
 */
package com.alibaba.android.dingtalkbase.multidexsupport;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Extracts the secondary dex files (classes2.dex, classes3.dex, ...) of the installed APK into
 * zip files of their own, so that {@link DDMultiDex} can add them to the class loader.
 */
final class DDMultiDexExtractor {

    /**
     * Preferences opened with MODE_MULTI_PROCESS that record which APK the extracted files were
     * made from.
     */
    private static final String PREFS_FILE = "multidex.version";
    private static final String KEY_APK_TIME = "timestamp";
    private static final String KEY_APK_SIZE = "size";
    private static final String KEY_DEX_NUMBER = "dex.number";
    private static final String DEX_PREFIX = "classes";
    private static final String DEX_SUFFIX = ".dex";
    private static final String EXTRACTED_SUFFIX = ".zip";
    private static final int BUFFER_SIZE = 0x4000;

    private DDMultiDexExtractor() {
    }

    /**
     * Returns the extracted secondary dex zips. Files already extracted for the same APK are
     * reused unless {@code forceReload} is set or the APK changed since they were written.
     */
    static List<File> load(Context context, ApplicationInfo applicationInfo, File dexDir,
            boolean forceReload) throws IOException {
        File sourceApk = new File(applicationInfo.sourceDir);
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_MULTI_PROCESS);
        long time = sourceApk.lastModified();
        long size = sourceApk.length();
        // File.lastModified and File.length never return -1, so a missing key always leads to a
        // fresh extraction.
        if (!forceReload && prefs.getLong(KEY_APK_TIME, -1) == time && prefs.getLong(KEY_APK_SIZE, -1) == size) {
            // A stored count of 1, or no count at all, means there is no secondary dex, and the
            // result is an empty list.
            List<File> files = loadExisting(sourceApk, dexDir, prefs.getInt(KEY_DEX_NUMBER, 1));
            // null means an expected zip is missing from disk, so the code falls through and
            // extracts again.
            if (files != null) {
                return files;
            }
        }
        List<File> files = performExtractions(sourceApk, dexDir);
        prefs.edit()
                .putLong(KEY_APK_TIME, time)
                .putLong(KEY_APK_SIZE, size)
                .putInt(KEY_DEX_NUMBER, files.size() + 1)
                .commit();
        return files;
    }

    private static List<File> loadExisting(File sourceApk, File dexDir, int totalDexNumber) {
        String prefix = sourceApk.getName() + "." + DEX_PREFIX;
        List<File> files = new ArrayList<>();
        // File names must match the ones performExtractions writes: <apk file name>.classes<i>.zip
        // in dexDir.
        for (int i = 2; i <= totalDexNumber; i++) {
            File file = new File(dexDir, prefix + i + EXTRACTED_SUFFIX);
            if (!file.isFile()) {
                return null;
            }
            files.add(file);
        }
        return files;
    }

    private static List<File> performExtractions(File sourceApk, File dexDir) throws IOException {
        if (!dexDir.isDirectory() && !dexDir.mkdirs()) {
            throw new IOException("Failed to create dex directory " + dexDir.getPath());
        }
        String prefix = sourceApk.getName() + "." + DEX_PREFIX;
        List<File> files = new ArrayList<>();
        ZipFile apk = new ZipFile(sourceApk);
        try {
            int secondaryNumber = 2;
            ZipEntry dexFile = apk.getEntry(DEX_PREFIX + secondaryNumber + DEX_SUFFIX);
            // Numbering must be consecutive: the first missing classesN.dex ends the scan. An APK
            // with only classes.dex gives an empty list.
            while (dexFile != null) {
                File extracted = new File(dexDir, prefix + secondaryNumber + EXTRACTED_SUFFIX);
                extract(apk, dexFile, extracted);
                files.add(extracted);
                secondaryNumber++;
                dexFile = apk.getEntry(DEX_PREFIX + secondaryNumber + DEX_SUFFIX);
            }
        } finally {
            apk.close();
        }
        return files;
    }

    private static void extract(ZipFile apk, ZipEntry dexFile, File extractTo) throws IOException {
        // The temporary file is created in the target's own directory, so the rename stays on one
        // file system and a half-written zip never carries the final name.
        File tmp = File.createTempFile("tmp-" + extractTo.getName(), EXTRACTED_SUFFIX, extractTo.getParentFile());
        InputStream in = apk.getInputStream(dexFile);
        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tmp));
            try {
                // Each output zip holds the dex under the single entry name classes.dex, stamped
                // with the source entry's time.
                ZipEntry classesDex = new ZipEntry("classes.dex");
                classesDex.setTime(dexFile.getTime());
                out.putNextEntry(classesDex);
                byte[] buffer = new byte[BUFFER_SIZE];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                out.closeEntry();
            } finally {
                out.close();
            }
            if (!tmp.renameTo(extractTo)) {
                throw new IOException("Failed to rename " + tmp.getPath() + " to " + extractTo.getPath());
            }
        } finally {
            in.close();
            // After a successful rename the temp path no longer exists, so this delete only
            // removes a leftover when writing or renaming failed.
            tmp.delete();
        }
    }
}
