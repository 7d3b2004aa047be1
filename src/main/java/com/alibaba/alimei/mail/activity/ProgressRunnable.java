/*
 * Applies the progress value carried in an EventMessage to the activity's sendingMailProgress,
 * skipping a destroyed activity.
 */
package com.alibaba.alimei.mail.activity;

import com.pnf.dex2jar5;

import com.alibaba.alimei.framework.eventcenter.EventMessage;

final class ProgressRunnable
    implements Runnable
{
    final EventMessage event;
    final MultiMailListActivity activity;

    ProgressRunnable(MultiMailListActivity multiMailListActivity, EventMessage eventMessage)
    {
        activity = multiMailListActivity;
        event = eventMessage;
    }

    public final void run()
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // event.param1 is passed through unchanged, with no scaling or bounds check in this class.
        if (!activity.isDestroyed())
            activity.sendingMailProgress.setProgress(event.param1);
    }
}
