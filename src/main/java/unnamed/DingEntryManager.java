package unnamed;

import android.app.Activity;

/**
 * Checks whether the user may open the ding create page: asks the server whether dings can
 * still be sent today and keeps the answer in {@link #config}.
 */
public final class DingEntryManager {

    private static final DingEntryManager INSTANCE = new DingEntryManager();

    /** The last answer of the server; the defaults (allowed, counts unknown) before the first. */
    public volatile DingEntryConfig config = new DingEntryConfig();

    private DingEntryManager() {
    }

    public static DingEntryManager getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the server and answers on the main thread. When the server can't be reached, the last
     * known answer decides.
     */
    public void checkEntry(final Activity activity, final DataCallback<DingEntryResult> callback) {
        DingService.getInstance().canSendDingToday(new RpcCallback<CanSendDingTodayModel>() {
            @Override
            public void onSuccess(CanSendDingTodayModel result) {
                config = DingEntryConfig.from(result);
                deliver(activity, callback, toResult(config, null));
            }

            @Override
            public void onException(String code, String reason) {
                Logger.log("[DingEntryManager]", "check failed, code:", code, ", reason:", reason);
                deliver(activity, callback, toResult(config, reason));
            }
        });
    }

    private static DingEntryResult toResult(DingEntryConfig config, String error) {
        boolean allowed = config.canSend && config.remainCount != 0;
        String reason = allowed ? error : "no dings left today";
        return new DingEntryResult(allowed, config.remainCount, reason);
    }

    private static void deliver(final Activity activity, final DataCallback<DingEntryResult> callback,
            final DingEntryResult result) {
        if (callback == null) {
            return;
        }
        MainHandler.runOnUiThread(() -> {
            if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                return;
            }
            callback.onDataReceived(result);
        });
    }
}
