package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.alimei.contact.datasource.ContactStore;
import com.alibaba.alimei.contact.model.UserSelfContactModel;
import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.restfulapi.service.ServiceUrlHelper;
import com.alibaba.alimei.sdk.model.AddressModel;
import com.alibaba.alimei.sdk.model.AttachmentModel;
import com.alibaba.alimei.sdk.model.MailSnippetModel;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.selrovel.photokit.browser.PhotoObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Helpers of the mail screens about the user and mail addresses: the signed-in user's profile
 * and organisation mailboxes, address checks, the text-to-HTML body and reply subjects, the
 * account's alias addresses, and the web views that show mail bodies.
 */
public final class AttachmentUrlUtil {

    /** Cloud drive folder attachments are saved to by default (the drive's root). */
    public static final String DEFAULT_SPACE_DIR = "/";

    private static final Pattern TABLE_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    private static volatile Context appContext;

    private AttachmentUrlUtil() {
    }

    public static void init(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    // ---------------------------------------------------------------- the user

    public static UserProfileExtensionObject getUserProfile() {
        return UserInfoManager.getInstance().getUserProfile();
    }

    public static UserProfileExtensionObject getCurrentUser() {
        return getUserProfile();
    }

    public static UserProfileExtensionObject getCurrentProfile() {
        return getUserProfile();
    }

    public static UserProfileExtensionObject getProfile() {
        return getUserProfile();
    }

    /** The signed-in user's own mail address in the profile, null when none. */
    public static String getCurrentEmail() {
        UserProfileExtensionObject profile = getUserProfile();
        return profile == null ? null : profile.email;
    }

    /** The address a profile is reached at: the organisation mailbox, else the own one. */
    public static String getProfileAddress(UserProfileObject profile) {
        if (profile == null) {
            return null;
        }
        if (!TextUtils.isEmpty(profile.orgEmail)) {
            return profile.orgEmail;
        }
        return TextUtils.isEmpty(profile.email) ? null : profile.email;
    }

    /** Every mail address of a profile: own, organisation and organisation memberships. */
    public static List<String> getProfileAddresses(UserProfileObject profile) {
        List<String> addresses = new ArrayList<>();
        if (profile == null) {
            return addresses;
        }
        addIfNew(addresses, profile.email);
        addIfNew(addresses, profile.orgEmail);
        if (profile instanceof UserProfileExtensionObject) {
            List<OrgEmployeeExtensionObject> employees = ((UserProfileExtensionObject) profile).orgEmployees;
            if (employees != null) {
                for (OrgEmployeeExtensionObject employee : employees) {
                    if (employee != null) {
                        addIfNew(addresses, employee.orgEmail);
                    }
                }
            }
        }
        return addresses;
    }

    /** Sender and recipients of a mail. */
    public static List<String> getMailAddresses(MailSnippetModel mail) {
        List<String> addresses = new ArrayList<>();
        if (mail == null) {
            return addresses;
        }
        if (mail.from != null) {
            addIfNew(addresses, mail.from.address);
        }
        addAll(addresses, mail.to);
        addAll(addresses, mail.cc);
        return addresses;
    }

    private static void addAll(List<String> out, List<AddressModel> models) {
        if (models != null) {
            for (AddressModel model : models) {
                if (model != null) {
                    addIfNew(out, model.address);
                }
            }
        }
    }

    private static void addIfNew(List<String> out, String address) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        for (String a : out) {
            if (a.equalsIgnoreCase(address)) {
                return;
            }
        }
        out.add(address);
    }

    private static OrgEmployeeExtensionObject employeeByEmail(String email) {
        UserProfileExtensionObject profile = getUserProfile();
        if (profile == null || profile.orgEmployees == null || TextUtils.isEmpty(email)) {
            return null;
        }
        for (OrgEmployeeExtensionObject employee : profile.orgEmployees) {
            if (employee != null && email.equalsIgnoreCase(employee.orgEmail)) {
                return employee;
            }
        }
        return null;
    }

    /** Name of the organisation whose mailbox the address is, null when it is none. */
    public static String getOrgName(String email) {
        OrgEmployeeExtensionObject employee = employeeByEmail(email);
        return employee == null ? null : employee.orgName;
    }

    /** Name of one of the user's organisations, null when the user is not in it. */
    public static String getOrgName(long orgId) {
        UserProfileExtensionObject profile = getUserProfile();
        if (profile == null || profile.orgEmployees == null) {
            return null;
        }
        for (OrgEmployeeExtensionObject employee : profile.orgEmployees) {
            if (employee != null && employee.orgId == orgId) {
                return employee.orgName;
            }
        }
        return null;
    }

    /** True when the account is one of the user's organisation mailboxes. */
    public static boolean isOrgAccount(String accountName) {
        if (TextUtils.isEmpty(accountName)) {
            return false;
        }
        UserProfileExtensionObject profile = getUserProfile();
        if (profile != null && accountName.equalsIgnoreCase(profile.orgEmail)) {
            return true;
        }
        return employeeByEmail(accountName) != null;
    }

    public static boolean isPersonalAccount(String accountName) {
        return !TextUtils.isEmpty(accountName) && !isOrgAccount(accountName);
    }

    // ---------------------------------------------------------------- accounts

    private static UserAccountModel account(String accountName) {
        if (TextUtils.isEmpty(accountName) || !AlimeiFramework.isInitializeFinished()) {
            return null;
        }
        return AlimeiFramework.getAuthStore().loadUserAccount(accountName);
    }

    /** True when the account is signed in here. */
    public static boolean isAccountSupported(String accountName) {
        return account(accountName) != null;
    }

    /** True for an address that can be a signed-in account. */
    public static boolean isValidAccount(String accountName) {
        return isEmailAddress(accountName) && isAccountSupported(accountName);
    }

    public static boolean isValid(String accountName) {
        return isValidAccount(accountName);
    }

    /** Mail groups are expanded by the mail service, so only for its own accounts. */
    public static boolean isGroupMailEnabled(String accountName) {
        UserAccountModel account = account(accountName);
        return account != null && !account.isCommonAccount();
    }

    /** Invitation replies go through the mail service's calendar: not for other accounts. */
    public static boolean isEventActionDisabled(String accountName) {
        return !isGroupMailEnabled(accountName);
    }

    /** The account's addresses: its own, and the aliases on its own contact card. */
    public static void loadAliasMails(final String accountName, final ApiCallback<List<String>> callback) {
        new Thread(new AliasLoader(accountName, callback), "mail-alias").start();
    }

    static final class AliasLoader implements Runnable {
        private final String accountName;
        private final ApiCallback<List<String>> callback;

        AliasLoader(String accountName, ApiCallback<List<String>> callback) {
            this.accountName = accountName;
            this.callback = callback;
        }

        @Override
        public void run() {
            final List<String> aliases = new ArrayList<>();
            AlimeiSdkException error = null;
            try {
                addIfNew(aliases, accountName);
                UserSelfContactModel self = ContactStore.of(accountName).queryUserSelf();
                if (self != null && self.aliases != null) {
                    for (String alias : self.aliases) {
                        addIfNew(aliases, alias);
                    }
                }
            } catch (RuntimeException e) {
                error = AlimeiSdkException.buildSdkException(SDKError.Unknown, e);
            }
            final AlimeiSdkException failure = error;
            MainHandler.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback == null) {
                        return;
                    }
                    if (failure != null) {
                        callback.onException(failure);
                    } else {
                        callback.onSuccess(aliases);
                    }
                }
            });
        }
    }

    /** Drops what is kept about the user's mail state (the user or account changed). */
    public static void clearCache() {
        AttachmentCache.setPendingCertificates(null);
    }

    public static void reset() {
        clearCache();
    }

    // ---------------------------------------------------------------- attachment addresses

    private static final int THUMB_SIZE = 240;

    private static String attachId(AttachmentModel model) {
        return TextUtils.isEmpty(model.attachmentId) ? model.partId : model.attachmentId;
    }

    /** Address of an attachment on the mail service, with the account's access token. */
    public static String buildDownloadUrl(AttachmentModel model, String mailServerId, boolean inline) {
        if (model == null) {
            return null;
        }
        if (LocalFileUtil.isLocalFile(model.contentUri)) {
            return model.contentUri;
        }
        String accountName = AccountHelper.getCurrentAccount();
        String token = AccountProvider.getInstance().getAccessToken(accountName);
        return ServiceUrlHelper.generateMailAttachmentUrl(accountName, token, mailServerId, attachId(model), model.name, inline);
    }

    public static String getDownloadUrl(AttachmentModel model, String mailServerId, boolean inline) {
        return buildDownloadUrl(model, mailServerId, inline);
    }

    /** An image attachment for the photo browser: its thumbnail and its full picture. */
    public static PhotoObject toPhotoObject(AttachmentModel model, String mailServerId) {
        PhotoObject photo = new PhotoObject();
        if (model == null) {
            return photo;
        }
        photo.id = model.id;
        photo.name = model.name;
        photo.picSize = model.size;
        String original = buildDownloadUrl(model, mailServerId, true);
        photo.originUrl = original;
        photo.bigUrl = original;
        if (LocalFileUtil.isLocalFile(model.contentUri)) {
            photo.url = original;
            photo.smallUrl = original;
        } else {
            String accountName = AccountHelper.getCurrentAccount();
            String token = AccountProvider.getInstance().getAccessToken(accountName);
            String thumb = ServiceUrlHelper.generateMailImageUrl(accountName, token, mailServerId, attachId(model),
                    model.name, "jpg", null, THUMB_SIZE, THUMB_SIZE, 80);
            photo.url = thumb;
            photo.smallUrl = thumb;
        }
        photo.picFlag = PhotoObject.PIC_FLAG_ORIGIN;
        return photo;
    }

    // ---------------------------------------------------------------- mails written from a chat

    /** Tag prefix of the chat a mail was written from. */
    public static final String TAG_CHAT_CONVERSATION = "dt_chat_cid:";

    /** Tag prefix of the chat message a mail was written from. */
    public static final String TAG_CHAT_MESSAGE = "dt_chat_mid:";

    /** The chat (and message in it) a mail was written from. */
    public static final class ChatInfo {
        public String conversationId;
        public String messageId;
    }

    /** The tags that record the chat a reply is written from; null when not from a chat. */
    public static List<String> buildTags(com.alibaba.wukong.im.Conversation conversation,
                                         com.alibaba.wukong.im.Message message) {
        if (conversation == null || TextUtils.isEmpty(conversation.conversationId())) {
            return null;
        }
        List<String> tags = new ArrayList<>(2);
        tags.add(TAG_CHAT_CONVERSATION + conversation.conversationId());
        if (message != null) {
            tags.add(TAG_CHAT_MESSAGE + message.messageId());
        }
        return tags;
    }

    /** The chat recorded in a mail's tags, null when there is none. */
    public static ChatInfo parseChatInfo(List<String> tags) {
        if (tags == null) {
            return null;
        }
        ChatInfo info = null;
        String messageId = null;
        for (String tag : tags) {
            if (tag == null) {
                continue;
            }
            if (tag.startsWith(TAG_CHAT_CONVERSATION) && tag.length() > TAG_CHAT_CONVERSATION.length()) {
                info = new ChatInfo();
                info.conversationId = tag.substring(TAG_CHAT_CONVERSATION.length());
            } else if (tag.startsWith(TAG_CHAT_MESSAGE)) {
                messageId = tag.substring(TAG_CHAT_MESSAGE.length());
            }
        }
        if (info != null) {
            info.messageId = messageId;
        }
        return info;
    }

    // ---------------------------------------------------------------- addresses and text

    public static boolean isEmailAddress(String address) {
        return !TextUtils.isEmpty(address) && Patterns.EMAIL_ADDRESS.matcher(address.trim()).matches();
    }

    public static boolean isValidAddress(String address) {
        return isEmailAddress(address);
    }

    /** The subject of a reply (mode 1) or forward (mode 2); other modes keep it as it is. */
    public static String buildSubject(String subject, int modeType) {
        String s = subject == null ? "" : subject.trim();
        String lower = s.toLowerCase(Locale.ROOT);
        if (modeType == 1) {
            return lower.startsWith("re:") ? s : "Re: " + s;
        }
        if (modeType == 2) {
            return lower.startsWith("fw:") || lower.startsWith("fwd:") ? s : "Fw: " + s;
        }
        return s;
    }

    /** A plain text body as HTML: escaped, line breaks kept. */
    public static String textToHtml(String text) {
        if (text == null) {
            return null;
        }
        return TextUtils.htmlEncode(text).replace("\r\n", "<br>").replace("\n", "<br>");
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void setupWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        init(webView.getContext());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(false);
    }

    public static String getDefaultSpaceDir() {
        return DEFAULT_SPACE_DIR;
    }

    /** Rows in a table of one of the app's databases, 0 when it cannot be read. */
    public static long countRows(String databaseName, String table) {
        Context context = appContext != null ? appContext : AlimeiFramework.getAppContext();
        if (context == null || TextUtils.isEmpty(databaseName) || table == null || !TABLE_NAME.matcher(table).matches()) {
            return 0L;
        }
        File file = context.getDatabasePath(databaseName);
        if (!file.exists()) {
            return 0L;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            cursor = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } catch (RuntimeException e) {
            AppLogger.logError("AttachmentUrlUtil", "countRows", e);
            return 0L;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }
}
