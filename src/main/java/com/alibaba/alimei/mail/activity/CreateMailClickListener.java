/*
 * Opens the mail compose screen on tap, guarded by the activity's listThrottle, which the drawer
 * and settings listeners also use.
 */
package com.alibaba.alimei.mail.activity;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.pnf.dex2jar5;

import unnamed.AccountHelper;
import unnamed.DataCallback;
import unnamed.StatisticsTracker;

final class CreateMailClickListener implements android.view.View.OnClickListener {
    final MultiMailListActivity activity;

    CreateMailClickListener(MultiMailListActivity multiMailListActivity)
    {
        activity = multiMailListActivity;
    }

    public final void onClick(View view)
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // A tap is dropped while the throttle reports blocked; an accepted tap first stores the
        // current time in lastClickTime and only then records the event and opens compose.
        if (!activity.listThrottle.isBlocked())
        {
            activity.listThrottle.lastClickTime = System.currentTimeMillis();
            StatisticsTracker.track("mail_create_new_click");
            AccountHelper.openCompose((Context) activity, (Uri) null, (DataCallback) null);
        }
    }
}
