package unnamed;

import java.util.List;

/**
 * Hands the signature templates of an account, as loaded from the mail service, to the
 * templates screen. Templates are not the account's signatures, so nothing is cached.
 */
public class AccountManager2$9 implements DataCallback<List<SignatureDataHolder>> {
    final AccountManager2 manager;
    final DataCallback<List<SignatureDataHolder>> callback;
    final String accountName;

    public AccountManager2$9(AccountManager2 manager, DataCallback<List<SignatureDataHolder>> callback, String accountName) {
        this.manager = manager;
        this.callback = callback;
        this.accountName = accountName;
    }

    @Override
    public void onDataReceived(List<SignatureDataHolder> data) {
        AppLogger.logInfo("MailRPC", "listMailSignatureTemplate done: " + accountName);
        callback.onDataReceived(data);
    }

    @Override
    public void onProgress(Object data, int progress) {
        callback.onProgress(data, progress);
    }

    @Override
    public void onException(String code, String reason) {
        callback.onException(code, reason);
    }
}
