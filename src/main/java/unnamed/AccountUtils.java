package unnamed;

import android.text.TextUtils;
import android.util.Patterns;

import com.alibaba.android.dingtalkbase.DingtalkBase;

/**
 * The signed-in account as text, for keys and caches that must change with the account.
 */
public final class AccountUtils {

    private AccountUtils() {
    }

    /** The signed-in user's uid in decimal, "0" before sign-in. */
    public static String getCurrentUid() {
        return String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid());
    }

    /** True when the name is empty or is no mail address, so no mail account can have it. */
    /** Whether the mailbox is the user's DingTalk mailbox (not one of another provider). */
    public static boolean isDingTalkAccount(String accountName) {
        return !TextUtils.isEmpty(accountName) && accountName.equals(AccountManager2.getInstance().getDingTalkAccount());
    }

    /** Marks the signature in use (by id) as switched on or off for all members of the org. */
    public static void updateSignatureState(long signatureId, boolean enabled) {
        SignatureDataHolder sign = AccountManager2.getInstance().getSignature(AccountManager2.getCurrentAccountName());
        if (sign != null && sign.id == signatureId) {
            sign.reliefEnabled = enabled;
        }
    }

    public static boolean isInvalidAccount(String accountName) {
        return TextUtils.isEmpty(accountName) || !Patterns.EMAIL_ADDRESS.matcher(accountName.trim()).matches();
    }

    public static boolean isValidAccount(String accountName) {
        return !isInvalidAccount(accountName);
    }

    /** True for the mail SDK's default account, the one the other accounts back up. */
    public static boolean isMainAccount(String accountName) {
        if (TextUtils.isEmpty(accountName)) {
            return false;
        }
        return accountName.equalsIgnoreCase(AccountProvider.getInstance().getDefaultAccountName());
    }

    /**
     * True for an account of another provider (signed in over IMAP/SMTP), which has no aliases or
     * bound sender accounts at the mail service.
     */
    public static boolean isSpecialAccount(String accountName) {
        return AccountUtils2.getInstance().isCommonAccount(accountName);
    }

    /** The mail API of a third-party (IMAP) mailbox, one instance per account. */
    public static com.alibaba.alimei.sdk.api.MailApi getMailApi(String accountName) {
        return AccountManager.getInstance().getApiInstance(accountName,
                com.alibaba.alimei.adpater.api.impl.CommonMailApiImpl.class);
    }

    /** The folder API of a third-party (IMAP) mailbox, one instance per account. */
    public static com.alibaba.alimei.sdk.api.FolderApi getFolderApi(String accountName) {
        return AccountManager.getInstance().getApiInstance(accountName,
                com.alibaba.alimei.adpater.api.impl.CommonFolderApiImpl.class);
    }

    /** The list displayer of a third-party mailbox (one row a mail). */
    public static com.alibaba.alimei.sdk.displayer.AbsDefaultMailDisplayer getDefaultDisplayer(
            com.alibaba.alimei.sdk.displayer.DefaultMailLoader loader) {
        return new com.alibaba.alimei.adpater.display.CommonDefaultMailDisplayer(loader);
    }

    /** The tiled displayer of a third-party mailbox. */
    public static com.alibaba.alimei.sdk.displayer.AbsTiledMailDisplayer getTiledDisplayer(
            com.alibaba.alimei.sdk.displayer.DefaultMailLoader loader) {
        return new com.alibaba.alimei.adpater.display.CommonTiledMailDisplayer(loader);
    }

    /** The signed-in DingTalk mailbox of the user, null when it is not signed in. */
    public static String getBoundAccount() {
        return AccountManager2.getInstance().getDingTalkAccount();
    }

    /** The DingTalk mailbox of the user's profile (signed in or not). */
    public static String getBindEmail() {
        return AccountManager2.getDingTalkEmail();
    }

    /** True when the address is the user's own DingTalk mailbox. */
    public static boolean isInternalAccount(String accountName) {
        String email = AccountManager2.getDingTalkEmail();
        return !TextUtils.isEmpty(accountName) && accountName.equalsIgnoreCase(email);
    }

    /** The DingTalk mailbox of a DingTalk id (the id itself when it is already an address). */
    public static String getAccountByDingTalkId(String dingTalkId) {
        if (TextUtils.isEmpty(dingTalkId)) {
            return null;
        }
        String id = dingTalkId.trim();
        return id.indexOf('@') >= 0 ? id : id + AccountManager2.DINGTALK_MAIL_DOMAIN;
    }

    /** True when only the DingTalk mailbox is signed in (no mailbox of another provider). */
    public static boolean isExclusiveMode() {
        AccountManager2 manager = AccountManager2.getInstance();
        return manager.hasDingTalkAccount() && !manager.hasOtherAccount();
    }

    /** Whether mailboxes sign in through the web page instead of the native form. */
    public static boolean h5LoginEnabled;

    public static void setH5LoginEnabled(boolean enabled) {
        h5LoginEnabled = enabled;
    }

    private static volatile boolean sOnlineEnvironment = true;

    public static void setOnlineEnvironment(boolean online) {
        sOnlineEnvironment = online;
    }

    /** The user's own DingTalk mailbox. */
    public static String getDingTalkEmail() {
        return AccountManager2.getDingTalkEmail();
    }

    public static String getEmailByDingTalkId(String dingTalkId) {
        return getAccountByDingTalkId(dingTalkId);
    }

    /** Keeps the user's profile extension (the DingTalk id and mail address). */
    public static void saveProfileExtension(com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject extension) {
        UserInfoManager.getInstance().saveProfileExtension(extension);
    }

    /** Set when the mail service refused to unbind the mailbox that was removed here. */
    public static volatile boolean accountInvalid;

    public static void setAccountInvalid(boolean invalid) {
        accountInvalid = invalid;
    }

    /** Forgets the mailbox in use, so that the next look-up reads the signed-in ones again. */
    public static void reset() {
        AccountHelper.clearCurrentAccount();
    }

    /** The mailbox in use (the one switched to, else the SDK's default). */
    public static String getDefaultAccountName() {
        return AccountHelper.getCurrentAccount();
    }
}
