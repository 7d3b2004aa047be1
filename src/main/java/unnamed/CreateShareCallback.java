package unnamed;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;

/**
 * Hands the answer of the shared-folder call to create a link share (DpCoFolderService) to a callback.
 */
public final class CreateShareCallback extends RequestCallback<ShareResponse> {
    private final DataCallback callback;

    public CreateShareCallback(DataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoadSuccess(ShareResponse result) {
        callback.onDataReceived(result);
    }

    @Override
    public void onException(String code, String reason, Throwable error) {
        callback.onException(code, reason);
    }
}
