package unnamed;

import com.alibaba.alimei.restfulapi.data.AliAddress;
import com.alibaba.alimei.restfulapi.data.MailSearchItem;
import com.alibaba.alimei.sdk.model.AddressModel;
import com.alibaba.alimei.sdk.model.MailSearchModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Folder type rules the mail API applies when it talks to the mail service (types as in
 * {@link FolderTypeUtils}), and the mapping of server search hits to search models.
 */
public final class FolderTypes {

    private FolderTypes() {
    }

    /**
     * Folders that exist only on this device; the server is never asked for their mails.
     */
    public static boolean isLocalOnly(int folderType) {
        return FolderTypeUtils.isUnsyncableType(folderType);
    }

    /**
     * Folders without older mails to page in from the server: the local-only ones.
     */
    public static boolean isNoHistoryFolder(int folderType) {
        return isLocalOnly(folderType);
    }

    public static int toServerType(int folderType) {
        return MailboxTypeHelper.toServerType(folderType);
    }

    /**
     * The "sent" flag the sync calls take: TRUE for the sent folder (5), whose mails are listed
     * by recipient, FALSE for the others.
     */
    public static Boolean getSentStatus(int serverFolderType) {
        return serverFolderType == 5 ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * A search hit of the server as a list row: server id, folder, subject, summary, sender,
     * recipients, time, read and attachment flags.
     */
    public static MailSearchModel toSearchModel(MailSearchItem item) {
        MailSearchModel model = new MailSearchModel();
        if (item == null) {
            return model;
        }
        model.serverId = item.itemId;
        model.folderServerId = item.folderId;
        model.subject = item.subject;
        model.snippet = item.summary;
        model.timeStamp = item.date;
        model.isRead = item.read;
        model.hasAttachment = item.hasAttach;
        if (item.from != null) {
            model.from = new AddressModel(item.from.address, item.from.alias);
        }
        if (item.to != null) {
            List<AddressModel> to = new ArrayList<AddressModel>(item.to.size());
            for (AliAddress address : item.to) {
                if (address != null) {
                    to.add(new AddressModel(address.address, address.alias));
                }
            }
            model.to = to;
        }
        return model;
    }
}
