/*
 * Adapts the drive's recent-file RPC callback to a DataCallback. It records the returned files
 * with SendPermissions before forwarding the answer.
 */
package unnamed;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceRecentFileResultModel;

/**
 * Hands the recent-file answer of the drive service (CSpaceService.listRecentFile) to a callback.
 */
public final class DentryService$13 extends RequestCallback<CSpaceRecentFileResultModel> {
    private final DataCallback<CSpaceRecentFileResultModel> callback;

    public DentryService$13(DentryService service, DataCallback<CSpaceRecentFileResultModel> callback) {
        this.callback = callback;
    }

    @Override
    public void onLoadSuccess(CSpaceRecentFileResultModel result) {
        if (result != null) {
            // The files are recorded before the callback runs, so code reached from the callback
            // already sees them. A null answer skips this step but is still forwarded.
            SendPermissions.putFiles(result.value);
        }
        // The callback is called without a null check, so it must not be null.
        callback.onDataReceived(result);
    }

    @Override
    public void onException(String code, String message, Throwable error) {
        // Only the code and message go on; the Throwable is dropped.
        callback.onException(code, message);
    }
}
