/*
 * Permission result for the back button that finishes the activity whether or not permission was
 * granted. When permission is denied, it first passes a warning message to access$18100.
 */
package com.alibaba.android.teleconf.fragment;

import com.pnf.dex2jar6;

import unnamed.AppLogger2;
import unnamed.PermissionHelper;
import unnamed.R;
import unnamed.TraceLogger;

final class TeleVoipWaitingFragment$6$1 implements PermissionHelper.Callback {
    final TeleVoipWaitingFragment$6 this$1;

    TeleVoipWaitingFragment$6$1(TeleVoipWaitingFragment$6 listener) {
        this.this$1 = listener;
    }

    @Override
    public final void onResult(boolean granted) {
        dex2jar6.mark(dex2jar6.isMarked() ? 1 : 0);
        // The same note goes to TraceLogger here and to AppLogger2 below.
        TraceLogger.log(TeleVoipWaitingFragment.TAG, "Mini window after click");
        if (!granted) {
            TeleVoipWaitingFragment.access$18100(this.this$1.fragment, this.this$1.fragment.getString(R.string.dt_conference_notification_enter_warn_for_call));
        }
        AppLogger2.log("tele_conf", TeleVoipWaitingFragment.TAG, "Mini window after click");
        this.this$1.fragment.finishActivity();
    }
}
