/*
 * Adapts the close-organisation-signature answer to a DataCallback. An answer counts as failed
 * only when its success flag is explicitly false.
 */
package unnamed;

/**
 * Answer of the mail service's close-organisation-signature call, handed to the callback.
 */
public class MailRpcClient$2 extends LoadCallback<CloseSignatureResult> {
    final MailRpcClient client;
    final DataCallback callback;

    public MailRpcClient$2(MailRpcClient client, DataCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onLoadSuccess(CloseSignatureResult result) {
        if (callback == null) {
            return;
        }
        // A null result or a null success flag counts as success. For example, success == null is
        // passed to onDataReceived unchanged.
        if (result != null && Boolean.FALSE.equals(result.success)) {
            callback.onException("CLOSE_SIGNATURE_FAILED", result.message);
        } else {
            callback.onDataReceived(result);
        }
    }

    @Override
    public void onException(String code, String reason, Throwable throwable) {
        // The error is logged even when no callback is set.
        AppLogger.logError("MailRPC", code, reason);
        if (callback != null) {
            callback.onException(code, reason);
        }
    }
}
