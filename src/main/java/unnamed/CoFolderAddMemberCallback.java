package unnamed;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;

/**
 * Hands the answer of the shared-folder call to add members (DpCoFolderService) to a callback.
 */
public final class CoFolderAddMemberCallback extends RequestCallback<ApiResponse> {
    private final DataCallback callback;

    public CoFolderAddMemberCallback(DataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoadSuccess(ApiResponse result) {
        callback.onDataReceived(result);
    }

    @Override
    public void onException(String code, String reason, Throwable error) {
        callback.onException(code, reason);
    }
}
