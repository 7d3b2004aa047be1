/*
 * Sends badge counts as a broadcast that carries the package name, the entry activity's component
 * name and the count. Once initReceiver has been called, it also listens for the launcher's clear
 * broadcast and answers it by sending a count of zero for the entry activity.
 */
package me.leolin.shortcutbadger.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.Arrays;

import me.leolin.shortcutbadger.ShortcutBadger;

public class SmartisanHomeBadger extends ShortcutBadger {

    public static final String ACTION_NEW_MESSAGE = "com.smartisanos.launcher.new_message";

    public static final String ACTION_CLEAR_MESSAGE = "com.smartisanos.launcher.clear_message";

    public static final String EXTRA_PACKAGENAME = "extra_packagename";

    public static final String EXTRA_COMPONENTNAME = "extra_componentname";

    public static final String EXTRA_MESSAGE_COUNT = "extra_message_count";

    public static final String EXTRA_COMPONENT_LIST = "extra_component_list";

    /**
     * Two launcher packages are accepted outright; com.android.launcher3 is accepted only when
     * Build.MANUFACTURER matches, ignoring case.
     */
    @Override
    public boolean isSupportLaunchers(String launcherClassName) {
        if (Arrays.asList("com.smartisanos.launcher", "com.smartisanos.home").contains(launcherClassName)
                || ("smartisan".equalsIgnoreCase(Build.MANUFACTURER) && "com.android.launcher3".equals(launcherClassName))) {
            return true;
        } else {
            return false;
        }
    }

    public SmartisanHomeBadger(Context context) {
        super(context);
    }

    /**
     * Every call broadcasts, including repeats of the same count, and a count of 0 goes out on the
     * same new-message action.
     */
    @Override
    protected void executeBadge(int badgeCount) {
        Intent intent = new Intent(ACTION_NEW_MESSAGE);
        intent.putExtra(EXTRA_PACKAGENAME, mContext.getPackageName());
        intent.putExtra(EXTRA_COMPONENTNAME, getEntryActivityName());
        intent.putExtra(EXTRA_MESSAGE_COUNT, badgeCount);
        mContext.sendBroadcast(intent);
    }

    /**
     * Not called from the constructor, so clear events are only heard after an explicit call. Each
     * call registers one more receiver on mContext, and nothing here unregisters it.
     */
    public void initReceiver() {
        BroadcastReceiver br = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // the launcher cleared the badge of our entry activity
                if (ACTION_CLEAR_MESSAGE.equals(intent.getAction())) {
                    String componentlist = intent.getStringExtra(EXTRA_COMPONENT_LIST);
                    // A null component list is ignored. The check is a substring match, so any
                    // list whose text contains the entry activity's name triggers the reset.
                    if (componentlist != null && componentlist.contains(getEntryActivityName())) {
                        executeBadge(0);
                    }
                }
            }
        };
        mContext.registerReceiver(br, new IntentFilter(ACTION_CLEAR_MESSAGE));
    }

}
