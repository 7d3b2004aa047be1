/*
 * Turns the answer to a chat-members receiver request into mail addresses. The result goes to the
 * compose page's RecipientCallback together with the panel index it was created with. On success
 * the list may be empty but is never null. On failure the error is logged and null is passed
 * instead.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.alimei.sdk.model.AddressModel;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

import java.util.ArrayList;
import java.util.List;

/** The mail addresses of a group chat's members, handed to the compose page's recipient callback. */
public final class MailRecipientHelper$1 implements DataCallback<ReceiverList> {

    final MailRecipientHelper helper;
    final Activity activity;
    final MailRecipientHelper.RecipientCallback callback;
    /**
     * Handed back unchanged with every result, so the caller can tell which panel the addresses
     * belong to.
     */
    final int whichPanel;

    public MailRecipientHelper$1(MailRecipientHelper helper, Activity activity, MailRecipientHelper.RecipientCallback callback, int whichPanel) {
        this.helper = helper;
        this.activity = activity;
        this.callback = callback;
        this.whichPanel = whichPanel;
    }

    @Override
    public void onDataReceived(ReceiverList data) {
        List<AddressModel> addresses = new ArrayList<>();
        if (data != null && data.receivers != null) {
            for (AddressEntry entry : data.receivers) {
                // A non-empty organisation address wins over the personal one. Whichever is chosen
                // passes through staticDataDecrypt before it is checked.
                String email = entry == null ? null
                        : UserProfileObject.staticDataDecrypt(TextUtils.isEmpty(entry.orgEmail) ? entry.email : entry.orgEmail);
                // Only strings that pass the address check are kept, so entries without a usable
                // address are dropped quietly.
                if (AttachmentUrlUtil.isEmailAddress(email)) {
                    addresses.add(new AddressModel(email, entry.name));
                }
            }
        }
        // A null answer or a null receiver list yields an empty list here, not null.
        callback.onRecipientsPicked(addresses, whichPanel);
    }

    @Override
    public void onException(String code, String reason) {
        AppLogger.log("MailRecipientHelper", StringUtils2.concat(new String[]{"getReceivers fail: ", code, ", ", reason}));
        // Null, not an empty list, marks a failed request, as RecipientCallback's contract states.
        callback.onRecipientsPicked(null, whichPanel);
    }
}
