package unnamed;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;

/**
 * Hands a failed face box RPC call to the caller's listener on the main thread.
 */
public final class FaceBoxRpcHelper {

    private FaceBoxRpcHelper() {
    }

    public static void notifyException(FaceBoxRpc rpc, final ApiEventListener listener, final String code, final String msg) {
        if (listener == null) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                listener.onException(code, msg);
            }
        };
        if (rpc == null) {
            task.run();
        } else {
            rpc.post(task);
        }
    }
}
