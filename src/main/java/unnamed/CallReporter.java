/*
 * Logs phone call failures and business call placements, and counts each under the tele_conf group
 * when a tracker exists.
 */
package unnamed;

import com.alibaba.doraemon.statistics.Statistics;

/**
 * Counts the phone calls' failures (by type) and the business calls placed.
 */
public final class CallReporter {

    private CallReporter() {
    }

    /**
     * The count key embeds the type, so type 3 is counted as call_error_3. With no tracker, only
     * the log line is written.
     */
    public static void reportError(int type, String reason) {
        AppLogger2.log("tele_conf", "free_call", "call error " + type + ": " + reason);
        Statistics statistics = CallbackFactory.getTracker();
        if (statistics != null) {
            statistics.commitCountEvent("tele_conf", "call_error_" + type, 1);
        }
    }

    public static void reportBizCall(String bizCallId) {
        AppLogger2.log("tele_conf", "free_call", "biz call " + bizCallId);
        Statistics statistics = CallbackFactory.getTracker();
        if (statistics != null) {
            statistics.commitCountEvent("tele_conf", "biz_call_create", 1);
        }
    }
}
