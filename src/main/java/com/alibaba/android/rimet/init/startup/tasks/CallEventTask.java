package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.rimet.biz.tracker.wakeup.WakeupHelper;

/**
 * Marks the cold start for the wake-up (call) statistics and starts following the app's
 * foreground and background switches, which WakeupHelper reports to Seer.
 */
public class CallEventTask extends STInitTask {

    public CallEventTask() {
        super("call_event");
    }

    @Override
    public void runTask() {
        WakeupHelper.getInstance().markColdStart();
    }
}
