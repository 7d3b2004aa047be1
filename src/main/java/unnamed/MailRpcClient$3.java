/*
 * Used by getCommonMemo: the CommonMemo answer is converted with MottoResponse.from and then
 * delivered.
 */
package unnamed;

/**
 * Answer of the mail service's common-motto call, handed to the callback as a
 * {@link MottoResponse}.
 */
public class MailRpcClient$3 extends LoadCallback<CommonMemo> {
    final MailRpcClient client;
    final DataCallback<MottoResponse> callback;

    public MailRpcClient$3(MailRpcClient client, DataCallback<MottoResponse> callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onLoadSuccess(CommonMemo result) {
        // Without a callback the answer is dropped unconverted.
        if (callback != null) {
            callback.onDataReceived(MottoResponse.from(result));
        }
    }

    @Override
    public void onException(String code, String reason, Throwable throwable) {
        // The error is always logged, then forwarded only when a callback exists.
        AppLogger.logError("MailRPC", code, reason);
        if (callback != null) {
            callback.onException(code, reason);
        }
    }
}
