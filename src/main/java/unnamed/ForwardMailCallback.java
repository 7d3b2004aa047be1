/*
 * Second step of forwarding a mail to a chat: receives the chat's address entry, then hands the
 * mail, account and forward flag to ConversationForwarder, which reports to the same callback.
 */
package unnamed;

import com.alibaba.alimei.sdk.model.MailDetailModel;

/** Once the chat's mail address is known, forwards the mail to it. */
public class ForwardMailCallback implements DataCallback<AddressEntry> {

    private final DataCallback<Void> callback;
    private final String account;
    private final MailDetailModel mail;
    private final boolean canForward;

    public ForwardMailCallback(DataCallback<Void> callback, String account, MailDetailModel mail, boolean canForward) {
        this.callback = callback;
        this.account = account;
        this.mail = mail;
        this.canForward = canForward;
    }

    @Override
    public void onDataReceived(AddressEntry receiver) {
        // Without an address there is nothing to send to, so the caller hears code -1 instead of a
        // forward attempt; a null callback silences every outcome.
        if (receiver == null || receiver.email == null) {
            if (callback != null) {
                callback.onException("-1", "receiver mail empty");
            }
            return;
        }
        ConversationForwarder.forwardMail(account, mail, receiver.email, canForward, callback);
    }

    @Override
    public void onException(String code, String reason) {
        if (callback != null) {
            callback.onException(code, reason);
        }
    }
}
