package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterDetailObject;

/**
 * Callback of one page of a red packet cluster query: turns the server's cluster result into a
 * {@link RedPacketsClusterDetailObject} for the caller's DataCallback, on the main thread (the
 * caller updates its views); errors pass through the same way.
 */
public class RedEnvelopQueryTask extends ResultCallback<RedPacketsClusterDetailIDL> {
    private final DataCallback<RedPacketsClusterDetailObject> callback;

    @SuppressWarnings("unchecked")
    public RedEnvelopQueryTask(RequestManager owner, DataCallback callback) {
        super(owner, null);
        this.callback = callback;
    }

    @Override
    public void onSuccess(RedPacketsClusterDetailIDL result) {
        if (callback != null) {
            final RedPacketsClusterDetailObject out = result == null ? null : RedPacketsClusterDetailObject.fromIDL(result);
            new Handler(Looper.getMainLooper()).post(() -> callback.onDataReceived(out));
        }
    }

    @Override
    public void onException(String code, String reason) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onException(code, reason));
        }
    }
}
