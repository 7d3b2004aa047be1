package unnamed;

import com.alibaba.alimei.sdk.api.FolderApi;
import com.alibaba.alimei.sdk.api.MailAdditionalApi;
import com.alibaba.alimei.sdk.api.MailApi;
import com.alibaba.alimei.sdk.api.TagApi;
import com.alibaba.alimei.sdk.displayer.AbsTagDisplayer;
import com.alibaba.alimei.sdk.displayer.TagDisplayer;

import java.util.HashMap;
import java.util.Map;

/**
 * The mail SDK's services of one account for the mail screens: mail, folder, tag and addition
 * APIs, and one tag displayer per account shared by the pages.
 */
public final class MailServiceProvider {

    private static final Map<String, AbsTagDisplayer> TAG_DISPLAYERS = new HashMap<String, AbsTagDisplayer>();

    private MailServiceProvider() {
    }

    public static MailApi getMailApi(String accountName) {
        return AttachmentCache.getMailApi(accountName);
    }

    /** The mail API that also resets the folders' sync state. */
    public static MailApi getService(String accountName) {
        return getMailApi(accountName);
    }

    public static FolderApi getFolderApi(String accountName) {
        return AttachmentCache.getFolderApi(accountName);
    }

    public static TagApi getTagApi(String accountName) {
        return AttachmentCache.getTagApi(accountName);
    }

    public static MailAdditionalApi getMailAdditionalApi(String accountName) {
        return AttachmentCache.getMailAdditionalApi(accountName);
    }

    /** The account's tag displayer, built on first use; null without an account name. */
    public static synchronized AbsTagDisplayer getTagDisplayer(String accountName) {
        if (accountName == null || accountName.length() == 0) {
            return null;
        }
        AbsTagDisplayer displayer = TAG_DISPLAYERS.get(accountName);
        if (displayer == null) {
            displayer = new TagDisplayer(accountName);
            TAG_DISPLAYERS.put(accountName, displayer);
        }
        return displayer;
    }

    /** Drops the account's tag displayer (the account signed out). */
    public static synchronized void release(String accountName) {
        TAG_DISPLAYERS.remove(accountName);
    }
}
