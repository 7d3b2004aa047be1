package unnamed;

/**
 * Binding of the user's mailbox on the app's mail service: the unbind of the settings page goes
 * to the mail service through {@link MailRpcClient}.
 */
public class MailBindManager {

    private static final MailBindManager INSTANCE = new MailBindManager();

    public static MailBindManager getInstance() {
        return INSTANCE;
    }

    /** Unbinds the account's mailbox; the callback gets an {@link AccountResult}. */
    @SuppressWarnings("unchecked")
    public void unbindAccount(String accountName, DataCallback callback) {
        MailRpcClient.getInstance().unbindAccount(accountName, callback);
    }
}
