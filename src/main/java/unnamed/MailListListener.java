package unnamed;

import com.alibaba.alimei.sdk.model.FolderModel;

/**
 * Where a tap in a mail list leads: a conversation of several mails, a mail known on the server
 * by its server id, or a mail held only locally (outbox, drafts) by its local id. The list calls
 * the onXxxClicked names; a host may listen under those or under the onMailXxxSelected names.
 */
public interface MailListListener {

    default void onSessionClicked(String accountName, String conversationId, String subject,
            FolderModel folder, int itemCount) {
        onMailSelected(accountName, conversationId, subject, folder, itemCount);
    }

    default void onMailSelected(String accountName, String conversationId, String subject,
            FolderModel folder, int itemCount) {
    }

    default void onMailClicked(String serverId) {
        onMailServerSelected(serverId);
    }

    default void onMailServerSelected(String serverId) {
    }

    default void onLocalMailClicked(long localId) {
        onMailLocalSelected(localId);
    }

    default void onMailLocalSelected(long localId) {
    }
}
