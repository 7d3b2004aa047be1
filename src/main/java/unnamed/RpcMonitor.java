package unnamed;

/**
 * Counts face box RPC calls that could or could not be issued through the "faceboxrpc" service, as
 * success/failure rates of the "facebox" module in the app's statistics.
 */
public final class RpcMonitor {

    private static final String MODULE = "facebox";
    private static final String POINT = "rpc";

    private RpcMonitor() {
    }

    public static void markSuccess() {
        try {
            CallbackFactory.getInstance().commitRateSuccess(MODULE, POINT);
        } catch (RuntimeException e) {
            AppLogger2.log("FaceRecord", "rpc", "rpc success not recorded: " + e);
        }
    }

    public static void markFailure() {
        try {
            CallbackFactory.getInstance().commitRateFail(MODULE, POINT, "rpc_error", "remote call failed");
        } catch (RuntimeException e) {
            AppLogger2.log("FaceRecord", "rpc", "rpc failure not recorded: " + e);
        }
    }
}
