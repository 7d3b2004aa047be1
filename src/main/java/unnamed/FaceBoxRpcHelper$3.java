package unnamed;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;

/**
 * Answer of the "has the user a face on record" RPC (DidoFaceConfigIService.hasUserFace), handed to
 * the caller's listener on the main thread.
 */
public class FaceBoxRpcHelper$3 extends ResultCallback<Boolean> {

    private final FaceBoxRpc rpc;
    private final ApiEventListener listener;

    public FaceBoxRpcHelper$3(FaceBoxRpc rpc, ApiEventListener listener) {
        this.rpc = rpc;
        this.listener = listener;
    }

    @Override
    public void onSuccess(final Boolean result) {
        if (listener == null) {
            return;
        }
        rpc.post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                listener.onDataReceived(result);
            }
        });
    }

    @Override
    public void onException(String code, String reason) {
        FaceBoxRpcHelper.notifyException(rpc, listener, code, reason);
    }
}
