/*
 * Sets the app icon badge by calling a method on a badge content provider for the launchers it
 * accepts. It skips calls that would not change what was last sent.
 */
package me.leolin.shortcutbadger.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.selrovel.xpn.utils.RomUtils;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * {@link me.leolin.shortcutbadger.ShortcutBadger} for OPPO devices.
 */
public class OppoHomeBadger extends ShortcutBadger {

    /**
     * -1 means nothing has been sent yet, so the first call with any count of 0 or more goes
     * through.
     */
    private int lastBadgeCount = -1;

    public OppoHomeBadger(Context context) {
        super(context);
    }

    /**
     * The plain com.android.launcher package is accepted only on ROMs that RomUtils recognizes.
     */
    private boolean isLegacyLauncher(String launcherClassName) {
        return (RomUtils.isOppoRom() || RomUtils.isOnePlusRom()) &&
                "com.android.launcher".equals(launcherClassName);
    }

    @Override
    public boolean isSupportLaunchers(String launcherClassName) {
        return "com.oppo.launcher".equals(launcherClassName) || isLegacyLauncher(launcherClassName);
    }

    @Override
    protected void executeBadge(int badgeCount) {
        if (lastBadgeCount == badgeCount) {
            return;
        }

        // For example, after 120 a new count of 150 is skipped because both are above 99, while a
        // new count of 99 is sent.
        if (lastBadgeCount > 99 && badgeCount > 99) {
            // don't update
            return;
        }
        // The count is recorded before the provider call, so a call that throws still counts as
        // sent for the duplicate check.
        lastBadgeCount = badgeCount;
        try {
            Bundle extras = new Bundle();
            extras.putInt("app_badge_count", badgeCount);
            mContext.getContentResolver().call(Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount", null, extras);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
