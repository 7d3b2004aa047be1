/*
 * Opens the mail settings screen on tap, throttled through listThrottle like the compose and
 * drawer listeners, and records one statistics event for each accepted tap.
 */
package com.alibaba.alimei.mail.activity;

import android.content.Context;
import android.view.View;

import com.pnf.dex2jar5;

import unnamed.AccountHelper;
import unnamed.DataCallback;
import unnamed.StatisticsTracker;

final class SettingClickListener implements android.view.View.OnClickListener {
    final MultiMailListActivity activity;

    SettingClickListener(MultiMailListActivity multiMailListActivity)
    {
        activity = multiMailListActivity;
    }

    public final void onClick(View view)
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // A blocked tap records nothing; an accepted tap stores its time before the event is
        // tracked and the settings screen opens.
        if (!activity.listThrottle.isBlocked())
        {
            activity.listThrottle.lastClickTime = System.currentTimeMillis();
            StatisticsTracker.track("mail_setting_click");
            AccountHelper.openSettings((Context) activity, (DataCallback) null);
        }
    }
}
