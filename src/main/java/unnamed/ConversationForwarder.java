package unnamed;

import android.text.TextUtils;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.idl.service.CMailIService;
import com.alibaba.alimei.sdk.model.MailDetailModel;

import java.util.List;

/**
 * Forwards mails to chats: finds a chat's mail address through the mail service, and forwards a
 * mail to an address through the account's mail API.
 */
public final class ConversationForwarder {

    private ConversationForwarder() {
    }

    /** Asks the mail service for the chat's mail address; the first one it answers is handed on. */
    public static void resolveConversation(String conversationId, final DataCallback<AddressEntry> callback) {
        ReceiverRequest request = new ReceiverRequest();
        request.cid = conversationId;
        ServiceLocator.getService(CMailIService.class).createConversationEmails(request,
                new LoadCallback<List<AddressEntry>>() {
                    @Override
                    public void onLoadSuccess(List<AddressEntry> result) {
                        if (callback != null) {
                            callback.onDataReceived(result == null || result.isEmpty() ? null : result.get(0));
                        }
                    }

                    @Override
                    public void onException(String code, String reason, Throwable throwable) {
                        if (callback != null) {
                            callback.onException(code, reason);
                        }
                    }
                });
    }

    /** Forwards the mail from the account to the address; canForward false only checks the address. */
    public static void forwardMail(String account, MailDetailModel mail, String address, boolean canForward,
                                   final DataCallback<Void> callback) {
        if (TextUtils.isEmpty(address) || mail == null) {
            if (callback != null) {
                callback.onException("-1", "Invalid Parameters");
            }
            return;
        }
        if (!canForward) {
            if (callback != null) {
                callback.onDataReceived(null);
            }
            return;
        }
        NewMailModel forward = new NewMailModel();
        forward.subject = mail.subject;
        forward.htmlContent = mail.htmlContent;
        forward.textContent = mail.textContent;
        forward.sourceServerId = mail.serverId;
        forward.isForward = true;
        forward.to = TagPacker.parseAddressList(address);
        AttachmentCache.getMailApi(account).sendMail(forward, new ApiCallback<Long>() {
            @Override
            public void onSuccess(Long id) {
                if (callback != null) {
                    callback.onDataReceived(null);
                }
            }

            @Override
            public void onException(AlimeiSdkException e) {
                if (callback != null) {
                    callback.onException(e == null ? "-1" : e.getApiError().getErrorCode(), e == null ? null : e.getErrorMsg());
                }
            }
        });
    }
}
