package unnamed;

import android.text.TextUtils;

import com.alibaba.alimei.framework.SDKListener;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.sdk.api.FolderApi;

import java.util.List;

/**
 * Tells the mail service's own accounts from "common" accounts of other providers (IMAP, POP,
 * Exchange) and signs accounts out; also holds the IMAP debug switch.
 */
public final class AccountUtils2 {

    private static final AccountUtils2 INSTANCE = new AccountUtils2();

    private static volatile boolean sImapDebugEnabled;

    private AccountUtils2() {
    }

    /** Fetches the invitation of a mail of another provider's mailbox (its calendar part). */
    public static void loadCalendar(String accountName, long accountId, long uid, long folderId) {
        new com.alibaba.alimei.adpater.task.cmmd.FetchCalendarCommand(
                new FetchCalendarModel(accountName, accountId, uid, folderId)).executeCommand();
    }

    public static AccountUtils2 getInstance() {
        return INSTANCE;
    }

    /** The account API of the mail screens (this helper). */
    public static AccountUtils2 getAccountApi() {
        return INSTANCE;
    }

    /** The folder API of the account (push folders and the like). */
    public static FolderApi getMailApi(String accountName) {
        return AttachmentCache.getFolderApi(accountName);
    }

    /** True when the signed-in account is of another provider, not the mail service's own. */
    public boolean isCommonAccount(String accountName) {
        if (TextUtils.isEmpty(accountName)) {
            return false;
        }
        UserAccountModel account = AccountStore.getInstance().getAccount(accountName);
        return account != null && account.isCommonAccount();
    }

    public boolean isCommonAccount(UserAccountModel account) {
        return account != null && account.isCommonAccount();
    }

    public void logout(String accountName, SDKListener<SDKListener.Void> listener) {
        AccountProvider.getInstance().logout(accountName, listener);
    }

    /** Drops the per-account displayers of every signed-in account. */
    public static void releaseAll() {
        List<String> names = AccountManager2.getInstance().getAccountNames();
        if (names == null) {
            return;
        }
        for (String name : names) {
            AttachmentCache.release(name);
            MailServiceProvider.release(name);
        }
    }

    public static void setImapDebugEnabled(boolean enabled) {
        sImapDebugEnabled = enabled;
    }

    public static boolean isImapDebugEnabled() {
        return sImapDebugEnabled;
    }

    /** The mail engine's account of a stored third-party mailbox. */
    public com.alibaba.alimei.emailcommon.Account getAccountByMail(String mail) {
        return AccountManager.getInstance().getApiInstance(mail,
                com.alibaba.alimei.adpater.api.impl.CommonAccountApiImpl.class).getAccountByMail(mail);
    }

    private static volatile AddressParser sAddressParser;

    /** The parser of the user's own DingTalk mailbox address. */
    public static void setAddressParser(AddressParser parser) {
        sAddressParser = parser;
    }

    public static AddressParser getAddressParser() {
        return sAddressParser;
    }
}
