package unnamed;

import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterDetailObject;

/**
 * Callback of one page of a red packet cluster query: turns the server's cluster result into a
 * {@link RedPacketsClusterDetailObject} for the caller's DataCallback; errors pass through.
 */
public class RedEnvelopQueryTask extends ResultCallback<RedEnvelopClusterResult> {
    private final DataCallback<RedPacketsClusterDetailObject> callback;

    @SuppressWarnings("unchecked")
    public RedEnvelopQueryTask(RequestManager owner, DataCallback callback) {
        super(owner, null);
        this.callback = callback;
    }

    @Override
    public void onSuccess(RedEnvelopClusterResult result) {
        if (callback != null) {
            callback.onDataReceived(result == null ? null : RedPacketsClusterDetailObject.fromIDL(result));
        }
    }

    @Override
    public void onException(String code, String reason) {
        if (callback != null) {
            callback.onException(code, reason);
        }
    }
}
