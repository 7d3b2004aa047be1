package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.ConfigSwitchDelegate;
import com.alibaba.alimei.framework.account.AccountApi;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.sdk.model.FolderModel;

/**
 * State of the mail screens: the mail account in use (the SDK's default account, switched with
 * switchAccount), the folder shown, connectivity and the switches of account-dependent features.
 */
public final class AccountHelper {

    /** Route of the mail settings page. */
    public static String settingsUrl = "/mail/settings.html";

    /** When the user was last prompted to bind a mail account (ms). */
    public static long lastPromptTime;

    private static volatile String sCurrentAccount;

    private static volatile FolderModel sCurrentFolder;

    private AccountHelper() {
    }

    private static AccountApi accountApi() {
        try {
            return AlimeiFramework.getAccountApi();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Address of the mail account in use: the one switched to, else the SDK's default account.
     */
    public static String getCurrentAccount() {
        String account = sCurrentAccount;
        if (!TextUtils.isEmpty(account)) {
            return account;
        }
        AccountApi api = accountApi();
        return api == null ? null : api.getDefaultAccountName();
    }

    public static String getCurrentAccountName() {
        return getCurrentAccount();
    }

    public static String getCurrentEmail() {
        return getCurrentAccount();
    }

    /** Route of the page that signs in a mail account. */
    public static final String MAIL_LOGIN_URL = "dingtalk://qr.dingtalk.com/page/mail_login.html";

    /** Opens the page that signs in another mail account. */
    public static void addAccount(Context context) {
        UrlRouter.openUrl(context, MAIL_LOGIN_URL, (Object) null);
    }

    public static void openAddAccount(Context context) {
        addAccount(context);
    }

    /** The signed-in user's current organisation id as text, null when the user has none. */
    public static String getCurrentOrgId() {
        long orgId = AccountManager.getInstance().getOrgId();
        return orgId > 0 ? String.valueOf(orgId) : null;
    }

    public static UserAccountModel getCurrentUserAccount() {
        String account = getCurrentAccount();
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        return AccountStore.getInstance().getAccount(account);
    }

    /**
     * Makes accountName the account in use; the folder shown is reset.
     */
    public static void switchAccount(String accountName) {
        if (TextUtils.isEmpty(accountName)) {
            return;
        }
        if (!TextUtils.equals(accountName, sCurrentAccount)) {
            sCurrentFolder = null;
        }
        sCurrentAccount = accountName;
    }

    public static void clearCurrentAccount() {
        sCurrentAccount = null;
        sCurrentFolder = null;
    }

    public static FolderModel getCurrentFolder() {
        return sCurrentFolder;
    }

    public static void setCurrentFolder(FolderModel folder) {
        sCurrentFolder = folder;
    }

    public static boolean isOnline() {
        Context context = AlimeiFramework.getAppContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the account in use is one of the mail service's own accounts (type 0 or 1, logged
     * in with a service token), not an IMAP account of another provider.
     */
    public static boolean isAlimailAccount() {
        UserAccountModel account = getCurrentUserAccount();
        return account != null && (account.accountType == 0 || account.accountType == 1);
    }

    /** The drive's file actions (online preview, save, forward) are offered. */
    public static boolean isSpaceEnabled() {
        return com.alibaba.dingtalk.cspacebase.space.SpaceInterface.getInterfaceImpl().isSpaceMenuEnabled();
    }

    /** Opens a mail saved as an EML file (its path) on the reading page. */
    public static void openEmlFile(Context context, String path, DataCallback<Void> callback) {
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("account_name", getCurrentAccount());
        extras.putParcelable("mail_eml_url", android.net.Uri.fromFile(new java.io.File(path)));
        report(callback, UrlRouter.open(context, MAIL_DETAIL_URL, extras), MAIL_DETAIL_URL);
    }

    /** Attachments can be saved to the drive only from the service's own accounts. */
    public static boolean isSpaceAttachmentSupported() {
        return isAlimailAccount();
    }

    /** Unread/star/attachment filters of the mail list need the service's search. */
    public static boolean isSearchFilterEnabled() {
        ConfigSwitchDelegate delegate = AlimeiFramework.getConfigSwitchDelegate();
        boolean switchOn = true;
        if (delegate != null) {
            try {
                switchOn = delegate.isFeatureOpen("mail_search_filter");
            } catch (RuntimeException e) {
                switchOn = true;
            }
        }
        return switchOn && isAlimailAccount();
    }

    /** Signs out the account in use and drops its local state. */
    public static void clearAccountData(Context context) {
        clearAccountData(context, getCurrentEmail());
    }

    /**
     * Signs out the given account: the SDK drops its data, the pages showing it close and, when
     * it was the account in use, no account stays selected.
     */
    public static void clearAccountData(Context context, String email) {
        if (TextUtils.isEmpty(email)) {
            return;
        }
        AccountProvider.getInstance().logout(email, null);
        if (TextUtils.equals(email, sCurrentAccount)) {
            clearCurrentAccount();
        }
        AccountManager2.getInstance().notifyAccountInactive(email);
    }

    /** Opens the mail page at the given route (a path under the app's page scheme). */
    public static void openSettings(Context context, String path) {
        String route = TextUtils.isEmpty(path) ? settingsUrl : path;
        UrlRouter.openUrl(context, "dingtalk://qr.dingtalk.com" + route, (Object) null);
    }

    /**
     * The parcel-notice subscription list ("my subscriptions" of the subscribe page). No page or
     * route of it is in the tree, so nothing opens; the request is logged.
     */
    public static boolean openMySubscription(Context context, android.os.Bundle extras) {
        AppLogger.log("AccountHelper", "openMySubscription: no subscription list page");
        return false;
    }

    /** Route of the page choosing which folders of an account notify new mail. */
    public static final String MAIL_PUSH_SETTINGS_URL = "dingtalk://qr.dingtalk.com/page/mail_push_setting.html";

    /** Opens the push (new-mail notification) settings of the account. */
    public static boolean openPushSettings(Context context, String accountName) {
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("account_name", TextUtils.isEmpty(accountName) ? getCurrentAccount() : accountName);
        return UrlRouter.open(context, MAIL_PUSH_SETTINGS_URL, extras);
    }

    /** Opens the mail settings page; the callback hears whether it opened. */
    public static void openSettings(Context context, DataCallback<Boolean> callback) {
        boolean opened = UrlRouter.openUrl(context, "dingtalk://qr.dingtalk.com" + settingsUrl, (Object) null);
        if (callback != null) {
            callback.onDataReceived(opened);
        }
    }

    /** Route of the mail home (the mail list of the account in use). */
    public static final String MAIL_HOME_URL = "https://qr.portal.example/page/maillist";

    /**
     * Opens the mail home at the given tab; with newTask the page starts in a task of its own.
     */
    public static boolean navigateHome(Context context, int tabIndex, boolean newTask) {
        android.os.Bundle extras = new android.os.Bundle();
        extras.putInt("mail_tab_index", tabIndex);
        if (newTask) {
            android.content.Intent intent = UrlRouter.buildIntent(MAIL_HOME_URL, extras,
                    android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        }
        return UrlRouter.open(context, MAIL_HOME_URL, extras);
    }

    /** Routes of the mail pages opened from the mail screens. */
    public static final String MAIL_DETAIL_URL = "dingtalk://qr.dingtalk.com/mail/detail.html";
    public static final String MAIL_SEARCH_URL = "dingtalk://qr.dingtalk.com/mail/search.html";
    public static final String MAIL_COMPOSE_URL = "dingtalk://qr.dingtalk.com/mail/compose.html";

    /** The account in use, as the mail APIs take it (its address). */
    public static String getCurrentAccountId() {
        return getCurrentAccount();
    }

    private static void report(DataCallback<Void> callback, boolean opened, String what) {
        if (callback == null) {
            return;
        }
        if (opened) {
            callback.onDataReceived(null);
        } else {
            callback.onException("open_page_failed", what);
        }
    }

    /** Opens the mail with the given server id of the account in use. */
    public static void openMailDetail(Context context, String mailServerId, boolean fromConversation, DataCallback<Void> callback) {
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("account_name", getCurrentAccount());
        extras.putString("mail_server_id", mailServerId);
        extras.putBoolean("from_conversation", fromConversation);
        report(callback, UrlRouter.open(context, MAIL_DETAIL_URL, extras), MAIL_DETAIL_URL);
    }

    /** Opens the meeting page of the invitation a mail carries. */
    public static void openEventDetail(Context context, String mailServerId, DataCallback<Void> callback) {
        android.content.Intent intent = new android.content.Intent();
        intent.setClassName(context, "com.alibaba.alimei.mail.activity.MailMeetingDetailActivity");
        intent.putExtra("mail_id", mailServerId);
        startPage(context, intent, callback);
    }

    /** Opens an attachment of a mail on the attachment page, with preview. */
    public static void openAttachment(Context context, com.alibaba.alimei.sdk.model.AttachmentModel attachment,
            String mailServerId, String accountName, DataCallback<Void> callback) {
        openAttachment(context, attachment, mailServerId, accountName, callback, true, false);
    }

    /** Opens an attachment of a mail on the attachment page (preview, download, save). */
    public static void openAttachment(Context context, com.alibaba.alimei.sdk.model.AttachmentModel attachment,
            String mailServerId, String accountName, DataCallback<Void> callback, boolean supportPreview, boolean fromEml) {
        android.content.Intent intent = new android.content.Intent();
        intent.setClassName(context, "com.alibaba.alimei.mail.activity.MailAttachmentActivity");
        intent.putExtra("mail_attach_model", attachment);
        intent.putExtra("account_name", TextUtils.isEmpty(accountName) ? getCurrentAccount() : accountName);
        intent.putExtra("mail_attach_support_preview", supportPreview);
        intent.putExtra("mail_id", mailServerId);
        intent.putExtra("intent_is_eml_attachment", fromEml);
        startPage(context, intent, callback);
    }

    private static void startPage(Context context, android.content.Intent intent, DataCallback<Void> callback) {
        boolean opened;
        try {
            context.startActivity(intent);
            opened = true;
        } catch (RuntimeException e) {
            opened = false;
        }
        report(callback, opened, intent.getComponent().getClassName());
    }

    /** Class of the screen listing the mails of one conversation. */
    private static final String MAIL_SESSION_ACTIVITY = "com.alibaba.alimei.mail.activity.MailSessionActivity";

    /**
     * Opens the list of the mails of one conversation (conversationId) of the account, titled
     * with the subject; folder and itemCount go along for the session screen.
     */
    public static void openMailSession(Context context, String accountName, String conversationId, String subject,
            FolderModel folder, int itemCount, DataCallback<Void> callback) {
        if (context == null || TextUtils.isEmpty(conversationId)) {
            report(callback, false, MAIL_SESSION_ACTIVITY);
            return;
        }
        android.content.Intent intent = new android.content.Intent();
        intent.setClassName(context, MAIL_SESSION_ACTIVITY);
        intent.putExtra("account_name", TextUtils.isEmpty(accountName) ? getCurrentAccount() : accountName);
        intent.putExtra("mail_cid", conversationId);
        intent.putExtra("mail_subject", subject);
        intent.putExtra("mail_session_item_count", itemCount);
        if (folder != null) {
            intent.putExtra("mail_folder", folder);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        boolean opened;
        try {
            context.startActivity(intent);
            opened = true;
        } catch (RuntimeException e) {
            opened = false;
        }
        report(callback, opened, MAIL_SESSION_ACTIVITY);
    }

    /** A tap on a conversation row of the mail home: one of several mails opens the session list. */
    public static void openMail(Context context, String accountName, String conversationId, String subject,
            FolderModel folder, int itemCount, DataCallback<Void> callback) {
        openMailSession(context, accountName, conversationId, subject, folder, itemCount, callback);
    }

    /**
     * Opens the mail with the server id; when it was shared in a chat, the chat's conversation id
     * goes along.
     */
    public static void openMail(Context context, String mailServerId, com.alibaba.wukong.im.Conversation conversation,
            DataCallback<Void> callback) {
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("account_name", getCurrentAccount());
        extras.putString("mail_server_id", mailServerId);
        extras.putBoolean("from_conversation", false);
        if (conversation != null) {
            extras.putString("conversation_id", conversation.conversationId());
        }
        report(callback, UrlRouter.open(context, MAIL_DETAIL_URL, extras), MAIL_DETAIL_URL);
    }

    public static void openMailByServerId(Context context, String mailServerId, com.alibaba.wukong.im.Conversation conversation,
            DataCallback<Void> callback) {
        openMail(context, mailServerId, conversation, callback);
    }

    /**
     * A mail held only on the device (a draft or an unsent mail) opens in the editor by its local
     * id.
     */
    public static void openLocalMail(Context context, long localId, DataCallback<Void> callback) {
        if (context == null) {
            report(callback, false, MAIL_COMPOSE_URL);
            return;
        }
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("account_name", getCurrentAccount());
        extras.putLong("local_id", localId);
        int flags = context instanceof android.app.Activity ? 0 : android.content.Intent.FLAG_ACTIVITY_NEW_TASK;
        android.content.Intent intent = UrlRouter.buildIntent(MAIL_COMPOSE_URL, extras, flags);
        boolean opened = false;
        // The route picks the editor screen; it is then named outright so the draft action can
        // replace VIEW.
        android.content.ComponentName editor = intent != null ? intent.resolveActivity(context.getPackageManager()) : null;
        if (editor != null) {
            intent.setComponent(editor);
            intent.setAction("com.alibaba.alimei.intent.action.EDIT_DRAFT");
            try {
                context.startActivity(intent);
                opened = true;
            } catch (RuntimeException e) {
                opened = false;
            }
        }
        report(callback, opened, MAIL_COMPOSE_URL);
    }

    public static void openMailByLocalId(Context context, long localId, DataCallback<Void> callback) {
        openLocalMail(context, localId, callback);
    }

    private static final String SIGN_LIST_ACTIVITY = "com.alibaba.alimei.mail.activity.CMailSignListActivity";
    private static final String SIGN_DISCLAIMER_ACTIVITY = "com.alibaba.alimei.mail.activity.CMailSignDisclaimerActivity";

    private static final String SIGN_DETAIL_ACTIVITY = "com.alibaba.alimei.mail.activity.CMailSignatureDetailConfigActivity";

    /** Opens the signature editor of the account (the org's, for an org id other than -1). */
    public static boolean openSignature(android.app.Activity activity, String accountName, long orgId) {
        return openSignature(activity, accountName, null, orgId);
    }

    /** Opens the signature list of the account (the signatures of the mail service's second version). */
    public static boolean openSignatureV2(android.app.Activity activity, String accountName) {
        return openSignatureSettings(activity, accountName);
    }

    /** Opens the settings page of a mailbox of the user (its server, senders, unbinding). */
    public static boolean openMailAccount(android.app.Activity activity, String accountName) {
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("account_name", accountName);
        return startScreen(activity, "com.alibaba.alimei.mail.activity.CMailConfigActivity", extras);
    }

    /** Opens the settings page of the user's mailbox of another provider. */
    public static boolean openBackupAccount(Context context, String accountName) {
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("account_name", accountName);
        return startScreen(context, "com.alibaba.alimei.mail.activity.CMailConfigActivity", extras);
    }

    /** Opens the choice of the folders whose new mails are notified. */
    public static boolean openNotificationSettings(Context context) {
        return startScreen(context, "com.alibaba.alimei.mail.activity.CMailNotificationSubscribeActivity", new android.os.Bundle());
    }

    /** Opens the notices the user may subscribe to in the mail (parcel notices). */
    public static boolean openSubscribe(android.app.Activity activity) {
        return startScreen(activity, "com.alibaba.alimei.mail.activity.CMailSettingsSubscribeCainiaoActivity", new android.os.Bundle());
    }

    /** The chat of the user's mail notices, as the mail module bound it (bindAccount); null before. */
    public static String getConversationId(long uid) {
        return sBoundConversations.get(uid);
    }

    /** Opens the account's signature in use (the one the list opened last) to edit. */
    public static boolean openSignature(android.app.Activity activity, String accountName, String signatureId, long orgId) {
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("account_name", TextUtils.isEmpty(accountName) ? getCurrentAccount() : accountName);
        return startScreen(activity, SIGN_DETAIL_ACTIVITY, extras);
    }

    /** Opens the signature editor of the account, saying which page sent the user there. */
    public static boolean openSignatureEditor(android.app.Activity activity, String accountName, String navSource) {
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("account_name", TextUtils.isEmpty(accountName) ? getCurrentAccount() : accountName);
        extras.putString("nav_source", navSource);
        return startScreen(activity, SIGN_DETAIL_ACTIVITY, extras);
    }

    /** Opens the signature list of the account. */
    public static boolean openSignatureSettings(android.app.Activity activity, String accountName) {
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("account_name", TextUtils.isEmpty(accountName) ? getCurrentAccount() : accountName);
        return startScreen(activity, SIGN_LIST_ACTIVITY, extras);
    }

    /**
     * Opens the signature disclaimer editor, switched on or off as given; it reports changes
     * with the local broadcast "action_mail_signature_disclaimer_changed".
     */
    public static boolean openDisclaimerSettings(android.app.Activity activity, String accountName, boolean enabled) {
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("account_name", TextUtils.isEmpty(accountName) ? getCurrentAccount() : accountName);
        extras.putBoolean("intent_key_mail_signature_disclaimer_status", enabled);
        return startScreen(activity, SIGN_DISCLAIMER_ACTIVITY, extras);
    }

    private static boolean startScreen(Context context, String className, android.os.Bundle extras) {
        if (context == null) {
            return false;
        }
        android.content.Intent intent = new android.content.Intent();
        intent.setClassName(context, className);
        intent.putExtras(extras);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Opens a mail already loaded; the bundle's extras go along. */
    public static void openMailDetail(Context context, com.alibaba.alimei.sdk.model.MailDetailModel mail,
            android.os.Bundle bundle, DataCallback<Void> callback) {
        if (mail == null) {
            report(callback, false, "no mail");
            return;
        }
        android.os.Bundle extras = bundle == null ? new android.os.Bundle() : new android.os.Bundle(bundle);
        extras.putString("mail_server_id", mail.serverId);
        extras.putParcelable("mail_detail_model", mail);
        if (!extras.containsKey("account_name")) {
            extras.putString("account_name", getCurrentAccount());
        }
        report(callback, UrlRouter.open(context, MAIL_DETAIL_URL, extras), MAIL_DETAIL_URL);
    }

    /** Opens the mail search of the account. */
    public static void openSearch(Context context, String accountName, DataCallback<Void> callback) {
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("account_name", TextUtils.isEmpty(accountName) ? getCurrentAccount() : accountName);
        report(callback, UrlRouter.open(context, MAIL_SEARCH_URL, extras), MAIL_SEARCH_URL);
    }

    /** Opens a new mail of the account in use; a mailto: uri fills the recipients. */
    public static void openCompose(Context context, android.net.Uri uri, DataCallback<Void> callback) {
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("account_name", getCurrentAccount());
        if (uri != null) {
            extras.putString("mail_uri", uri.toString());
        }
        report(callback, UrlRouter.open(context, MAIL_COMPOSE_URL, extras), MAIL_COMPOSE_URL);
    }

    /**
     * Opens a new mail of the account in use to the address (shown as name) with the subject;
     * extras (for example "mail_content_txt", the body) go along.
     */
    public static void composeMail(Context context, String name, String address, String subject,
            android.os.Bundle extras, DataCallback<Void> callback) {
        android.os.Bundle args = extras == null ? new android.os.Bundle() : new android.os.Bundle(extras);
        if (!args.containsKey("account_name")) {
            args.putString("account_name", getCurrentAccount());
        }
        if (!TextUtils.isEmpty(address)) {
            args.putString("mail_to", address);
        }
        if (!TextUtils.isEmpty(name)) {
            args.putString("mail_to_alias", name);
        }
        if (!TextUtils.isEmpty(subject)) {
            args.putString("mail_subject", subject);
        }
        report(callback, UrlRouter.open(context, MAIL_COMPOSE_URL, args), MAIL_COMPOSE_URL);
    }

    /** Opens a new mail to the address (email first, then its display name). */
    public static void composeMail(Context context, String address, String name, DataCallback<Void> callback) {
        composeMail(context, name, address, null, null, callback);
    }

    /** Opens a new mail filled from a mailto: uri. */
    public static void composeMail(Context context, android.net.Uri uri, DataCallback<Void> callback) {
        openCompose(context, uri, callback);
    }

    /** Opens an invitation mail to the address with the given subject and body extras. */
    public static void composeInvite(Context context, String name, String address, String subject,
            android.os.Bundle extras, DataCallback<Void> callback) {
        composeMail(context, name, address, subject, extras, callback);
    }

    /**
     * Signs the user's DingTalk mailbox (the one of the last login model) in again with the login
     * ticket, off the main thread; the callback hears the outcome on the main thread.
     */
    public static void ticketLogin(final android.app.Activity activity, final String ticket,
            final BaseApiCallback<Void> callback) {
        if (TextUtils.isEmpty(ticket)) {
            if (callback != null) {
                callback.onException("ticket_empty", "no login ticket");
            }
            return;
        }
        LoginModel model = AccountManager2.getInstance().getLoginModel();
        final String email = model == null || model.accountInfo == null ? null : model.accountInfo.email;
        final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                String signedIn = email;
                try {
                    signedIn = MailTicketAuthenticator.signIn(email, ticket);
                } catch (java.io.IOException e) {
                    error = e.getMessage();
                }
                final String code = error;
                final String account = signedIn;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == null && !TextUtils.isEmpty(account)) {
                            switchAccount(account);
                        }
                        if (callback == null) {
                            return;
                        }
                        if (code == null) {
                            callback.onSuccess(null);
                        } else {
                            callback.onException(code, "ticket login failed");
                        }
                    }
                });
            }
        }, "mail-ticket-login").start();
    }

    /** Filter choices of the mail list title menu. */
    public static final int FILTER_ALL = 35;
    public static final int FILTER_UNREAD = 36;
    public static final int FILTER_STARRED = 46;
    public static final int FILTER_ATTACHMENT = 24;

    /**
     * A filter of the mail list title menu was picked in the folder shown: records it and returns
     * the list type that shows it (0 all, 1 starred, 2 unread, 3 with attachments).
     */
    public static int jumpMailListItemFilterClick(int filterId, FolderModel folder) {
        int mainType;
        switch (filterId) {
            case FILTER_UNREAD:
                mainType = 2;
                break;
            case FILTER_STARRED:
                mainType = 1;
                break;
            case FILTER_ATTACHMENT:
                mainType = 3;
                break;
            default:
                mainType = 0;
                break;
        }
        java.util.Map<String, String> args = new java.util.HashMap<String, String>();
        args.put("filter", String.valueOf(filterId));
        if (folder != null) {
            args.put("folderType", String.valueOf(folder.type));
        }
        StatisticsTracker.track("mail_list_filter_click", args);
        return mainType;
    }

    /** The IM id of a user: the uid in decimal. */
    public static String toImUserId(long uid) {
        return String.valueOf(uid);
    }

    /** Opens the page that signs in another mail account. */
    public static void gotoLogin(Context context) {
        addAccount(context);
    }

    /** Opens the mail settings page. */
    public static void gotoSettings(Context context) {
        openSettings(context, (String) null);
    }

    /** Opens a new mail of the account in use; a mailto: uri fills the recipients. */
    public static void jumpCompose(Context context, android.net.Uri uri, DataCallback<Void> callback) {
        openCompose(context, uri, callback);
    }

    /**
     * Builds the message entities of mails picked to be sent into a chat: the details of each mail
     * (from the local store of the account in use), in the order given, as an ArrayList handed to
     * callback.onDataReceived; the first failure goes to onException instead.
     */
    public static void sendMessage(java.util.List<com.alibaba.alimei.sdk.model.MailSnippetModel> mails, DataCallback callback) {
        java.util.List<com.alibaba.alimei.sdk.model.MailSnippetModel> todo = new java.util.ArrayList<>();
        if (mails != null) {
            for (com.alibaba.alimei.sdk.model.MailSnippetModel mail : mails) {
                if (mail != null && !mail.isTimeDivider) {
                    todo.add(mail);
                }
            }
        }
        com.alibaba.alimei.sdk.api.MailApi api = AccountProvider.getMailApi(getCurrentAccount());
        if (api == null) {
            if (callback != null) {
                callback.onException("-1", "no mail account");
            }
            return;
        }
        loadDetails(api, todo, 0, new java.util.ArrayList<com.alibaba.alimei.sdk.model.MailDetailModel>(), callback);
    }

    private static void loadDetails(final com.alibaba.alimei.sdk.api.MailApi api,
            final java.util.List<com.alibaba.alimei.sdk.model.MailSnippetModel> mails, final int index,
            final java.util.ArrayList<com.alibaba.alimei.sdk.model.MailDetailModel> result, final DataCallback callback) {
        if (index >= mails.size()) {
            if (callback != null) {
                callback.onDataReceived(result);
            }
            return;
        }
        api.queryMailDetailById(mails.get(index).getId(), new ApiCallback<com.alibaba.alimei.sdk.model.MailDetailModel>() {
            @Override
            public void onSuccess(com.alibaba.alimei.sdk.model.MailDetailModel detail) {
                if (detail != null) {
                    result.add(detail);
                }
                loadDetails(api, mails, index + 1, result, callback);
            }

            @Override
            public void onException(com.alibaba.alimei.framework.exception.AlimeiSdkException e) {
                if (callback != null) {
                    callback.onException("-1", e == null ? "load mail failed" : e.getErrorMsg());
                }
            }
        });
    }

    // ---------------------------------------------------------------- entries of the mail interface

    /** Callback of the mail interface's entries that nobody waits on: failures are logged. */
    public static DataCallback<Void> getDefaultCallback() {
        return new DataCallback<Void>() {
            @Override
            public void onDataReceived(Void data) {
            }

            @Override
            public void onException(String code, String reason) {
                AppLogger.log("AccountHelper", code, reason);
            }
        };
    }

    /** Opens the mail home, in a task of its own when the context is no screen. */
    public static void openMailList(Context context) {
        navigateHome(context, 0, !(context instanceof android.app.Activity));
    }

    /** Opens the mail home at the tab; it shows the mails, or the sign-in when no mailbox is signed in. */
    public static void navigateLogin(Context context, int tabIndex, boolean newTask) {
        navigateHome(context, tabIndex, newTask || !(context instanceof android.app.Activity));
    }

    public static void navigateLogin(Context context, int tabIndex, DataCallback<Void> callback) {
        report(callback, navigateHome(context, tabIndex, !(context instanceof android.app.Activity)), MAIL_HOME_URL);
    }

    /** Opens the mail home of the organisation's mailbox. */
    public static void openMailBox(Context context, long orgId) {
        navigateHome(context, 0, !(context instanceof android.app.Activity));
    }

    /** Signs the mailbox out and removes its data from the device. */
    public static void logout(Context context, String accountName) {
        AccountProvider.getInstance().logout(accountName, null);
        clearAccountData(context, accountName);
    }

    /** Runs the callback once the mailbox is signed in; otherwise opens the sign-in. */
    public static void checkLogin(Context context, String accountName, DataCallback<Void> callback) {
        if (AccountProvider.getLoginHelper().hasLogin(accountName)) {
            if (callback != null) {
                callback.onDataReceived(null);
            }
        } else {
            navigateLogin(context, 0, callback == null ? null : new DataCallback<Void>() {
                @Override
                public void onDataReceived(Void data) {
                    callback.onException("2016", "need login first");
                }

                @Override
                public void onException(String code, String reason) {
                    callback.onException(code, reason);
                }
            });
        }
    }

    /** Opens a mail shared in a chat, by its server id. */
    public static void openMail(Context context, com.alibaba.android.dingtalkbase.models.dos.mail.MailDo mailDo,
            com.alibaba.wukong.im.Conversation conversation, int type, DataCallback<Void> callback) {
        if (mailDo == null) {
            report(callback, false, MAIL_DETAIL_URL);
            return;
        }
        if (!TextUtils.isEmpty(mailDo.mailAddress)) {
            switchAccount(mailDo.mailAddress);
        }
        openMail(context, mailDo.mailId, conversation, callback);
    }

    public static void openMailById(Context context, String mailServerId, com.alibaba.wukong.im.Conversation conversation,
            DataCallback callback) {
        openMail(context, mailServerId, conversation, (DataCallback<Void>) callback);
    }

    /** Opens the mail with the server id of the given mailbox. */
    public static void loadServerMail(Context context, String accountName, String mailServerId, DataCallback<Void> callback) {
        if (!TextUtils.isEmpty(accountName)) {
            switchAccount(accountName);
        }
        openMail(context, mailServerId, null, callback);
    }

    /** Opens a mail kept only on the device (a draft or an unsent mail) of the given mailbox. */
    public static void loadLocalAccount(Context context, String accountName, long localId, DataCallback<Void> callback) {
        if (!TextUtils.isEmpty(accountName)) {
            switchAccount(accountName);
        }
        openLocalMail(context, localId, callback);
    }

    public static void createLocalAccount(Context context, String accountName, long localId, DataCallback<Void> callback) {
        loadLocalAccount(context, accountName, localId, callback);
    }

    /** Opens the mails of the chat that a mail started. */
    public static void openConversation(Context context, com.alibaba.wukong.im.Conversation conversation) {
        if (conversation == null) {
            return;
        }
        openMailSession(context, getCurrentAccount(), conversation.extension("mail_cid"), conversation.title(),
                null, 0, getDefaultCallback());
    }

    /** Writes a mail holding the texts of the chat's messages. */
    public static void shareMessages(Context context, com.alibaba.wukong.im.Conversation conversation,
            java.util.List<com.alibaba.wukong.im.Message> messages) {
        StringBuilder text = new StringBuilder();
        if (messages != null) {
            for (com.alibaba.wukong.im.Message message : messages) {
                if (message != null && message.messageContent() instanceof com.alibaba.wukong.im.MessageContent.TextContent) {
                    text.append(((com.alibaba.wukong.im.MessageContent.TextContent) message.messageContent()).text()).append('\n');
                }
            }
        }
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("mail_content_txt", text.toString());
        composeMail(context, null, null, conversation == null ? null : conversation.title(), extras, null);
    }

    /** Binds the mailbox that the organisation handed out to the user, then opens the mail home. */
    public static void bindDistributed(final Context context, String orgId, String mail, final DataCallback<Void> callback) {
        ServiceLocator.getService(com.alibaba.alimei.idl.service.CMailIService.class).bindEmail(mail, orgId,
                new LoadCallback<Void>() {
                    @Override
                    public void onLoadSuccess(Void result) {
                        navigateLogin(context, 0, callback);
                    }

                    @Override
                    public void onException(String code, String reason, Throwable throwable) {
                        if (callback != null) {
                            callback.onException(code, reason);
                        }
                    }
                });
    }

    /** The chat mailbox of a user, by uid: the user's own DingTalk mailbox. */
    public static String getDingTalkAccount(long uid) {
        return AccountManager2.getInstance().getDingTalkAccount();
    }

    private static final java.util.Map<Long, String> sBoundConversations = new java.util.concurrent.ConcurrentHashMap<>();

    /** Notes the chat that a user's mails go to. */
    public static void bindAccount(long uid, String cid) {
        if (cid == null) {
            sBoundConversations.remove(uid);
        } else {
            sBoundConversations.put(uid, cid);
        }
    }

    /** Keeps the user's profile for the mail pages (name and addresses). */
    public static void saveUserProfile(Context context, com.alibaba.android.dingtalk.userbase.model.UserProfileObject profile,
            DataCallback<Void> callback) {
        sUserProfile = profile;
        if (callback != null) {
            callback.onDataReceived(null);
        }
    }

    public static volatile com.alibaba.android.dingtalk.userbase.model.UserProfileObject sUserProfile;

    /** A changed folder replaces the folder shown in the mail home when it is that one; true then. */
    public static boolean saveFolder(FolderModel folder) {
        FolderModel current = getCurrentFolder();
        if (folder == null || current == null || current.getId() != folder.getId()) {
            return false;
        }
        setCurrentFolder(folder);
        return true;
    }

    /** Opens the page that binds a mailbox. */
    public static void openBindPage(Context context) {
        addAccount(context);
    }

    /** Opens the organisation's mail set-up. */
    public static void openOrgMailConfig(Context context, long orgId, String type, String domain) {
        if (context == null) {
            return;
        }
        android.content.Intent intent = new android.content.Intent();
        intent.setClassName(context, "com.alibaba.alimei.mail.activity.CMailConfigActivity");
        intent.putExtra("org_id", orgId);
        intent.putExtra("config_type", type);
        intent.putExtra("domain", domain);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens a file of a mail by its URL. */
    public static void downloadFile(Context context, String url, DataCallback<Void> callback) {
        report(callback, UrlRouter.open(context, url, (android.os.Bundle) null), url);
    }

    /** Opens the single chat that a mail came from. */
    public static void openSingleChat(android.app.Activity activity, String conversationId,
            com.alibaba.alimei.sdk.model.MailDetailModel mail, boolean showKeyboard, DataCallback<Void> callback) {
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("conversation_id", conversationId);
        report(callback, UrlRouter.open(activity, "https://qr.dingtalk.com/page/conversation", extras), conversationId);
    }

    /** Opens the page that signs in a mailbox. */
    public static void openMailLogin(Context context, DataCallback<Void> callback) {
        report(callback, UrlRouter.open(context, MAIL_LOGIN_URL, (android.os.Bundle) null), MAIL_LOGIN_URL);
    }

    /** Takes a mailbox account signed in elsewhere (an OAuth log-in) as the account in use. */
    public static void loginWithAccount(android.app.Activity activity, UserAccountModel account, boolean isDefault,
            DataCallback callback) {
        AccountCacheManager.getInstance().put(account);
        if (isDefault) {
            switchAccount(account.accountName);
        }
        if (callback != null) {
            callback.onDataReceived(account);
        }
    }

    /** Reads the signed-in mailboxes again (after one was added or renamed). */
    public static void refreshAccounts() {
        clearCurrentAccount();
    }

    /** Signs the user's DingTalk mailbox in with a ticket that the mail service gives for it. */
    public static void loginMailAccount(final android.app.Activity activity, final String account,
            final ResultCallback<Void> callback) {
        String mail = AccountUtils.getAccountByDingTalkId(account);
        ServiceLocator.getService(com.alibaba.alimei.idl.service.CMailIService.class).getMailTicket(mail,
                new LoadCallback<Ticket>() {
                    @Override
                    public void onLoadSuccess(Ticket result) {
                        ticketLogin(activity, result == null ? null : result.ticket, new BaseApiCallback<Void>() {
                            @Override
                            public void onSuccess(Void data) {
                                refreshAccounts();
                                if (callback != null) {
                                    callback.onSuccess(null);
                                }
                            }

                            @Override
                            public void onDataReceived(Object data) {
                                onSuccess(null);
                            }

                            @Override
                            public void onException(String code, String reason) {
                                if (callback != null) {
                                    callback.onException(code, reason);
                                }
                            }
                        });
                    }

                    @Override
                    public void onException(String code, String reason, Throwable throwable) {
                        if (callback != null) {
                            callback.onException(code, reason);
                        }
                    }
                });
    }

    /** Asks the mail service for the mail admin page of the organisation (by its id) that the address belongs to. */
    public static void requestByOrgId(Context context, String email, Long orgId, final DataCallback callback) {
        java.util.Map<String, String> extend = new java.util.HashMap<>();
        extend.put("orgId", String.valueOf(orgId));
        ServiceLocator.getService(com.alibaba.alimei.idl.service.CMailIService.class).queryOrgEmailManageUrlWithExtend(email, extend,
                new LoadCallback<String>() {
                    @Override
                    public void onLoadSuccess(String url) {
                        if (callback != null) {
                            callback.onDataReceived(url);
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

    private static final ClickThrottle sSendThrottle = new ClickThrottle();

    /** A repeated tap on a send action within the throttle interval. */
    public static boolean isBlocked() {
        return sSendThrottle.isBlocked();
    }

    /** Takes down the notice of a draft (tagged with its account, numbered by its id). */
    public static void removeDraftNotification(String accountName, long draftId) {
        Context context = AppContextHolder.getContext();
        android.app.NotificationManager manager = context == null ? null
                : (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(accountName, (int) draftId);
        }
    }

    /** Hands a saved draft (its title, account and local id) to the app's share page to be sent into a chat. */
    public static void shareToConversation(android.app.Activity activity, String title, String accountName, long draftId, int type) {
        if (activity == null) {
            return;
        }
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(activity.getPackageName());
        intent.putExtra(android.content.Intent.EXTRA_TEXT, title);
        intent.putExtra("account_name", accountName);
        intent.putExtra("local_id", draftId);
        intent.putExtra("share_type", type);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
