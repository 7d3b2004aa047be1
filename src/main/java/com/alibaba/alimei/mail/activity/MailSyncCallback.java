/*
 * Forwards the mail fragment's sync events to MultiMailListActivity. Refresh start and sync
 * completion both go to access$15700, with true and false, and progress goes to access$14900 with
 * its offset and total.
 */
package com.alibaba.alimei.mail.activity;

import com.alibaba.alimei.mail.fragment.CMailMainFragment;
import com.pnf.dex2jar5;

final class MailSyncCallback
    implements CMailMainFragment.SyncCallback
{
    final MultiMailListActivity activity;

    MailSyncCallback(MultiMailListActivity multiMailListActivity)
    {
        activity = multiMailListActivity;
    }

    @Override
    public final void onRefreshStart()
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        MultiMailListActivity.access$15700(activity, true);
    }

    @Override
    public final void onSyncComplete(boolean isSuccess)
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // isSuccess is not passed on, so a failed sync and a successful one both lead to the same
        // call with false.
        MultiMailListActivity.access$15700(activity, false);
    }

    @Override
    public final void onSyncProgress(int offset, int total)
    {
        MultiMailListActivity.access$14900(activity, offset, total);
    }
}
