/*
 * Opens mail search for the current account when the search view is clicked, dropping clicks that
 * the activity's list throttle reports as throttled.
 */
package com.alibaba.alimei.mail.activity;

import android.view.View;

import com.pnf.dex2jar5;

import unnamed.AccountHelper;
import unnamed.StatisticsTracker;

final class MultiMailListActivity$9 implements View.OnClickListener {
    final /* synthetic */ MultiMailListActivity activity;

    MultiMailListActivity$9(MultiMailListActivity this$0) {
        activity = this$0;
    }

    @Override
    public final void onClick(View v) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (!activity.listThrottle.isThrottled()) {
            // Stores this click's time on the same throttle object whose isThrottled check gates
            // this handler.
            activity.listThrottle.lastClickTime = System.currentTimeMillis();
            StatisticsTracker.trackEvent("mail_search_click");
            AccountHelper.openSearch(activity, AccountHelper.getCurrentAccount(), null);
        }
    }
}
