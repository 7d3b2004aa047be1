/*
 * Two static helpers: a clock that prefers the long connection's server time, and a check for an
 * existing launcher shortcut. The check looks for a match by title or intent, first through the
 * pinned-shortcut API and then through the launcher's favorites provider.
 */
package com.alibaba.lightapp.runtime.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.selrovel.protocol.android.LWP;

import java.util.List;

/**
 * Launcher helpers of the web runtime: whether a desktop shortcut already exists, and the current
 * time (server time when the long connection knows it).
 */
public final class LauncherUtil {

    private LauncherUtil() {
    }

    /**
     * A non-positive value from LWP is treated as unknown, and the device clock is used instead.
     */
    public static long getCurrentTime() {
        long now = LWP.currentServerTime();
        return now > 0 ? now : System.currentTimeMillis();
    }

    /**
     * Looks for a pinned shortcut with this title (or target intent) on the launcher.
     */
    public static boolean isShortCutExist(Context context, String title, Intent intent) {
        if (context == null || TextUtils.isEmpty(title)) {
            return false;
        }
        // Pinned shortcuts can be read only from Android O on. A shortcut matches by short label
        // or, when an intent is given, by Intent.filterEquals, which ignores extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager != null) {
                List<ShortcutInfo> pinned = manager.getPinnedShortcuts();
                for (ShortcutInfo info : pinned) {
                    CharSequence label = info.getShortLabel();
                    if (label != null && title.contentEquals(label)) {
                        return true;
                    }
                    if (intent != null && info.getIntent() != null && intent.filterEquals(info.getIntent())) {
                        return true;
                    }
                }
            }
        }
        // Also reached on O and later when no pinned shortcut matched; with no provider authority
        // the answer is false.
        String authority = com.alibaba.android.dingtalkbase.utils.LauncherUtil.getAuthorityFromPermissionDefault(context);
        if (TextUtils.isEmpty(authority)) {
            return false;
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://" + authority + "/favorites?notify=true");
            // Any failing query gives false, and the finally block closes the cursor on every
            // path.
            cursor = context.getContentResolver().query(uri, new String[]{"title"}, "title=?", new String[]{title}, null);
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
