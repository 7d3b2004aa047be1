/*
 * Keeps a map from local id to video path in a private preferences file of the current
 * application, with the videos themselves in a folder under its files dir. encodeToLocalId adds an
 * entry or reuses the one for the same path. getLocalId and decodeToPathIPC look entries up in
 * either direction, and deleteShortVideo removes an entry. Ids are random UUIDs with the dashes
 * removed.
 */
package com.alipay.mediaflow.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;
import java.util.UUID;

/**
 * Where canvas recordings are kept: each video gets a local id that maps to its file, and a URL
 * of the form "mfvideo://<localId>" that pages can hand back.
 */
public class CanvasRecorderAdapter {
    private static final String PREFS = "mf_canvas_recorder_videos";
    public static final String URL_PREFIX = "mfvideo://";

    /**
     * ActivityThread.currentApplication is a hidden platform call; when it yields null, prefs()
     * returns null and videoDir() falls back to java.io.tmpdir.
     */
    private static Context context() {
        return android.app.ActivityThread.currentApplication();
    }

    private static SharedPreferences prefs() {
        Context context = context();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static File videoDir() {
        Context context = context();
        File base = context == null ? new File(System.getProperty("java.io.tmpdir")) : context.getFilesDir();
        File dir = new File(base, "mf_canvas_videos");
        // mkdirs runs on every call until the folder exists, so generateVideoPath returns a path
        // inside an existing folder.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String genVideoId(String prefix) {
        // For example, prefix "rec_" gives "rec_" followed by 32 hex characters, and a null prefix
        // gives just the 32 characters.
        return (prefix == null ? "" : prefix) + UUID.randomUUID().toString().replace("-", "");
    }

    public static String generateVideoPath(String videoId) {
        return new File(videoDir(), videoId + ".mp4").getAbsolutePath();
    }

    public static long getAvailableSize() {
        try {
            StatFs statFs = new StatFs(videoDir().getAbsolutePath());
            return statFs.getAvailableBytes();
        } catch (Throwable t) {
            // If StatFs fails, for example because getAvailableBytes is missing on an old API
            // level, the free space comes from File.getUsableSpace instead.
            return videoDir().getUsableSpace();
        }
    }

    /** Records the file under a new local id and returns the id (null for an empty path). */
    public static String encodeToLocalId(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // Scanning every entry makes encoding repeatable: the same path returns its earlier id
            // rather than adding a second entry.
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                if (videoPath.equals(entry.getValue())) {
                    return entry.getKey();
                }
            }
        }
        // Without prefs the new id is still returned but not recorded, so decodeToPathIPC cannot
        // map it back later.
        String localId = genVideoId("");
        if (prefs != null) {
            prefs.edit().putString(localId, videoPath).apply();
        }
        return localId;
    }

    public static String localIdToUrl(String localId) {
        return TextUtils.isEmpty(localId) ? null : URL_PREFIX + localId;
    }

    /** The local id inside a "mfvideo://" URL, or the id recorded for a plain file path. */
    public static String getLocalId(String apFilePath) {
        if (TextUtils.isEmpty(apFilePath)) {
            return null;
        }
        if (apFilePath.startsWith(URL_PREFIX)) {
            return apFilePath.substring(URL_PREFIX.length());
        }
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return null;
        }
        // A matching key means the argument is already a local id, and it is returned unchanged.
        if (prefs.contains(apFilePath)) {
            return apFilePath;
        }
        // Otherwise the argument is treated as a path and its id is found by reverse lookup; a
        // path never encoded gives null.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (apFilePath.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    public static String decodeToPathIPC(String localId) {
        SharedPreferences prefs = prefs();
        return prefs == null || localId == null ? null : prefs.getString(localId, null);
    }

    public static void deleteShortVideo(String localId) {
        SharedPreferences prefs = prefs();
        if (prefs != null && localId != null) {
            prefs.edit().remove(localId).apply();
        }
    }
}
