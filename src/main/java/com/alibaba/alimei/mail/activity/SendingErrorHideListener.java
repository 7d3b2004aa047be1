/*
 * On tap, hands the activity's sendingMailErrorLayout to access$15200 with false; nothing else is
 * done here.
 */
package com.alibaba.alimei.mail.activity;

import android.view.View;

import com.pnf.dex2jar5;

final class SendingErrorHideListener implements android.view.View.OnClickListener {
    final MultiMailListActivity activity;

    SendingErrorHideListener(MultiMailListActivity multiMailListActivity)
    {
        activity = multiMailListActivity;
    }

    public final void onClick(View view)
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        MultiMailListActivity.access$15200(activity, activity.sendingMailErrorLayout, false);
    }
}
