/*
 * Shared by listSignatures and listSignatureTemplates, which both pass their callback here. The
 * raw EmailSignature list is converted with SignatureDataHolder.fromEntries before it is
 * delivered.
 */
package unnamed;

import java.util.List;

/**
 * Answer of the mail service's signature list calls: the signatures become
 * {@link SignatureDataHolder}s for the callback.
 */
public class MailRpcClient$26 extends LoadCallback<List<EmailSignature>> {
    final MailRpcClient client;
    final DataCallback<List<SignatureDataHolder>> callback;

    public MailRpcClient$26(MailRpcClient client, DataCallback<List<SignatureDataHolder>> callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onLoadSuccess(List<EmailSignature> result) {
        // Without a callback the answer is dropped, and no conversion runs.
        if (callback != null) {
            callback.onDataReceived(SignatureDataHolder.fromEntries(result));
        }
    }

    @Override
    public void onException(String code, String reason, Throwable throwable) {
        // The error is logged under the MailRPC tag before it is forwarded, and also when there is
        // no callback.
        AppLogger.logError("MailRPC", code, reason);
        if (callback != null) {
            callback.onException(code, reason);
        }
    }
}
