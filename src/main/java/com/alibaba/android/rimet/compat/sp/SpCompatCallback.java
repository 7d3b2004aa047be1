package com.alibaba.android.rimet.compat.sp;

import android.os.Handler;
import android.os.Message;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.biz.common.sp.SpAnrOptimizer;

/**
 * Callback put in front of ActivityThread's main handler (see SpCompatUtil). The messages after
 * which the framework waits for pending SharedPreferences writes on the main thread (pausing or
 * stopping an activity, service arguments and stop, sleeping, lifecycle transactions) first make
 * sure the pending-work queues are the non-blocking ones of SpAnrOptimizer. The message is then
 * handled by the framework as usual.
 */
public class SpCompatCallback implements Handler.Callback {

    private static final int PAUSE_ACTIVITY = 101;
    private static final int PAUSE_ACTIVITY_FINISHING = 102;
    private static final int STOP_ACTIVITY_SHOW = 103;
    private static final int STOP_ACTIVITY_HIDE = 104;
    private static final int SERVICE_ARGS = 115;
    private static final int STOP_SERVICE = 116;
    private static final int SLEEPING = 137;
    private static final int EXECUTE_TRANSACTION = 159;

    private static volatile boolean sFixed;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case PAUSE_ACTIVITY:
            case PAUSE_ACTIVITY_FINISHING:
            case STOP_ACTIVITY_SHOW:
            case STOP_ACTIVITY_HIDE:
            case SERVICE_ARGS:
            case STOP_SERVICE:
            case SLEEPING:
            case EXECUTE_TRANSACTION:
                ensureFixed();
                break;
            default:
                break;
        }
        return false;
    }

    private static void ensureFixed() {
        if (sFixed) {
            return;
        }
        synchronized (SpCompatCallback.class) {
            if (sFixed) {
                return;
            }
            sFixed = true;
        }
        SpAnrOptimizer.fix();
        TraceUtils.trace(SpCompatUtil.TAG, "sp compat queues installed");
    }
}
