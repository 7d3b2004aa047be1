/*
 * Self-rescheduling Runnable that picks which network tip to show. While connected, it shows the
 * network-exchange tip at once. While disconnected, it waits until at least 5000 ms have passed
 * since networkLostTime, checking again every 1000 ms, and then shows the disconnect tip.
 */
package com.alibaba.android.teleconf.fragment;

import com.pnf.dex2jar6;

import unnamed.MainHandler;
import unnamed.R;

final class TeleVoipWaitingFragment$17 implements Runnable {
    final TeleVoipWaitingFragment fragment;

    TeleVoipWaitingFragment$17(TeleVoipWaitingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        dex2jar6.mark(dex2jar6.isMarked() ? 1 : 0);
        boolean needRetry = false;
        if (this.fragment.networkConnected) {
            TeleVoipWaitingFragment.access$19000(this.fragment, R.string.dt_conf_voip_network_exchange_tip);
        } else {
            long now = System.currentTimeMillis();
            // Example: if the network was lost at 10000 and this runs at 13000, the gap is 3000,
            // so it retries; at 15000 the gap is 5000 and the disconnect tip shows.
            if (now - this.fragment.networkLostTime >= 5000L) {
                TeleVoipWaitingFragment.access$19000(this.fragment, R.string.dt_conf_voip_network_disconnect_tip);
            } else {
                needRetry = true;
            }
        }
        if (needRetry) {
            MainHandler.getHandler().postDelayed(this, 1000);
        } else {
            // Drops any still-pending copy of this task, so the loop ends once a tip has been
            // shown.
            MainHandler.getHandler().removeCallbacks(this);
        }
    }
}
