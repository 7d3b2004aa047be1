/*
 * Runnable posted to the main handler that passes the low-battery message to access$18100. The
 * text is read from the app context held by AppContextHolder.
 */
package com.alibaba.android.teleconf.fragment;

import com.pnf.dex2jar6;

import unnamed.AppContextHolder;
import unnamed.R;

final class TeleVoipWaitingFragment$7$1 implements Runnable {
    final TeleVoipWaitingFragment$7 this$1;

    TeleVoipWaitingFragment$7$1(TeleVoipWaitingFragment$7 receiver) {
        this.this$1 = receiver;
    }

    @Override
    public final void run() {
        dex2jar6.mark(dex2jar6.isMarked() ? 1 : 0);
        TeleVoipWaitingFragment.access$18100(this.this$1.fragment, AppContextHolder.getInstance().getContext().getString(R.string.conf_txt_voip_battery_too_low));
    }
}
