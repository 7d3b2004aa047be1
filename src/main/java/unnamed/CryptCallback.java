package unnamed;

/**
 * Callback of the read update that an encrypted file's detail page sends once the file is
 * decrypted: the page does not wait for it, so the answer is only logged.
 */
public class CryptCallback implements DataCallback<Void> {

    private static final String TAG = "CryptCallback";

    @Override
    public void onDataReceived(Void data) {
        ModuleLogger.log(TAG, "decrypt read updated", "im");
    }

    @Override
    public void onException(String code, String reason) {
        ModuleLogger.log(TAG, "decrypt read update failed: " + code + " " + reason, "im");
    }
}
