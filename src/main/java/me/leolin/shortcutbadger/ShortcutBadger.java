package me.leolin.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import me.leolin.shortcutbadger.impl.OppoHomeBadger;
import me.leolin.shortcutbadger.impl.SmartisanHomeBadger;

/**
 * Shows an unread count on the app's launcher icon. Each launcher has its own way; a subclass
 * says which launchers it supports and how to set the count there. applyCount() picks the badger
 * for the current home launcher.
 */
public abstract class ShortcutBadger {

    private static ShortcutBadger sBadger;
    private static String sLauncher;

    protected Context mContext;

    protected ShortcutBadger(Context context) {
        mContext = context;
    }

    public abstract boolean isSupportLaunchers(String launcherClassName);

    protected abstract void executeBadge(int badgeCount);

    protected String getContextPackageName() {
        return mContext.getPackageName();
    }

    /**
     * Class name of the activity the launcher starts for this app, or "" when there is none.
     */
    protected String getEntryActivityName() {
        Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        if (launch == null) {
            return "";
        }
        ComponentName component = launch.getComponent();
        return component == null ? "" : component.getClassName();
    }

    /**
     * Sets the count (0 clears it) through the badger of the current launcher; false when the
     * launcher is not supported.
     */
    public static synchronized boolean applyCount(Context context, int badgeCount) {
        if (context == null) {
            return false;
        }
        String launcher = currentLauncher(context);
        if (launcher == null) {
            return false;
        }
        // the launcher's badger is kept: a badger remembers the count it last sent
        ShortcutBadger badger = sBadger;
        if (badger == null || !launcher.equals(sLauncher)) {
            badger = null;
            ShortcutBadger[] badgers = {new OppoHomeBadger(context), new SmartisanHomeBadger(context)};
            for (ShortcutBadger candidate : badgers) {
                if (candidate.isSupportLaunchers(launcher)) {
                    badger = candidate;
                    break;
                }
            }
            sBadger = badger;
            sLauncher = launcher;
        }
        if (badger == null) {
            return false;
        }
        badger.executeBadge(Math.max(0, badgeCount));
        return true;
    }

    private static String currentLauncher(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        return info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
    }
}
