/*
 * Defines the mail service that other code reaches through getInstance, which asks the service
 * locator for the registered implementation. Abstract methods cover account binding, SDK start-up,
 * sync control and showing mail. Most other entry points have empty bodies or fixed results, so a
 * subclass overrides only what it supports. The class keeps no state of its own outside
 * preferences: a per-user switch for sending mail from conversations, plus developer server
 * settings and feature switches stored under DEV_PREFIX, which the setters and the static readers
 * share.
 */
package com.alibaba.dingtalk.cmailbase.mail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.models.dos.mail.MailDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.dingtalk.cmailbase.mail.model.CMailExtData;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.BaseService;
import unnamed.DataCallback;
import unnamed.MailActionListener;
import unnamed.MailExtListener;
import unnamed.PreferenceHelper;
import unnamed.ServiceLocator;
import unnamed.StringUtils;

/**
 * Abstract with no instance fields, so getInstance can only ever yield a subclass.
 */
public abstract class MailInterface extends BaseService {

    public static MailInterface getInstance() {
        // Looks the implementation up on every call instead of caching it, so callers get whatever
        // service the locator holds at that moment.
        return ServiceLocator.getInstance().getService(MailInterface.class);
    }

    public abstract void bindAccount(long orgId, String accountName);

    /**
     * This hook and the session and login hooks after it have empty bodies, so an implementation
     * that skips them turns those calls into no-ops.
     */
    public void prepare() {
    }

    public void clearSession() {
    }

    public void refreshSession() {
    }

    public void gotoLogin(Context context, boolean allowLoginUI) {
    }

    public void bindDistributedMail(Context context, String accountName, String distributedMailAddress, DataCallback<Void> callback) {
    }

    /**
     * Both start-up methods are abstract; the asynchronous one reports completion through its
     * callback, while the synchronous one returns nothing.
     */
    public abstract void initMailSdk(Context context);

    public abstract void initMailSdkAsync(Context context, DataCallback<Void> callback);

    public abstract void syncUserProfile(Context context, UserProfileObject userProfileObject);

    public abstract void showMail(Context context, MailDo mailDo);

    public abstract void showMailAt(Context context, MailDo mailDo, int page);

    /**
     * From here to openMailBox the chat-related entry points do nothing in the base, so forwarding
     * or opening mail from a chat has no effect without an override.
     */
    public void forwardMail(Context context, MailDo mailDo, Conversation conversation, int position) {
    }

    public void openConversationMail(Context context, Conversation conversation) {

    }

    public void shareConversationMessages(Context context, Conversation conversation, List<Message> messages) {

    }

    public void openMailBox(Context context, long position) {

    }

    public abstract void fetchMailById(Context context, String mailId, DataCallback<Void> callback);

    public abstract void saveMailDraft(Context context, String accountName, String mailId, String conversationId, DataCallback<Void> callback);

    public abstract void saveSpaceFiles(Context context, ArrayList<SpaceDo> spaceFiles, DataCallback<Void> callback);

    public abstract void updateProfileExtension(UserProfileExtensionObject profileExtensionObject);

    public abstract void onMessageReceived(Message message, int msg, int delayMsg, boolean success);

    public void switchAccount(String accountName) {
    }

    public void fetchAccountName(long orgId, DataCallback<String> callback) {
    }

    public void loadLocalAccount(Context context, String accountName, long mailId, DataCallback<Void> callback) {
    }

    public void createLocalAccount(Context context, String accountName, long mailId, DataCallback<Void> callback) {
    }

    public void loadServerAccount(Context context, String accountName, String serverId, DataCallback<Void> callback) {
    }

    /**
     * Takes a raw DataCallback, so the type of the delivered result is set only by the
     * implementation.
     */
    public abstract void loadMailPage(String accountName, int mailId, int tabId, DataCallback callback);

    /**
     * Every value arrives as a string, tab ids and timestamp included, and the base discards all
     * of them.
     */
    public void configureMailUrls(String diskHost, String sessionHost, String tabId, String realTabId, String timestamp, String page, String imagePrefix, String assetsPrefix) {
    }

    public void refreshMailbox() {
    }

    public void openPreviewUrl(Context context, String previewUrl) {
    }

    public void openDownloadUrl(Context context, String downloadUrl) {
    }

    public void logoutAccount(Context context, String accountName) {
    }

    public abstract void setMailFlag(String accountName, boolean mailId);

    public abstract void setMailEnabled(boolean isConversationSendEnabled);

    /**
     * Static, so it works without a registered implementation and reads the per-user preference
     * directly.
     */
    public static boolean isConversationSendEnabled() {
        // The current uid becomes text, so for example 12345 becomes "12345" and each signed-in
        // user keeps a separate setting.
        String userId = Long.toString(AppContextHolder.getInstance().getUserContext().getCurrentUid());
        // Joining the pieces gives a key such as "12345_conversation_send_mail" for that user.
        String sendFromMail = StringUtils.concat(new String[]{userId, "_", "conversation_send_mail"});
        // A user who never stored the flag gets true, so sending mail from conversations is on by
        // default.
        return PreferenceHelper.getBoolean(AppContextHolder.getInstance().getContext(), sendFromMail, true);
    }

    public abstract DataCallback<Void> getSyncCallback();

    /**
     * The base reports mail as enabled for everyone; only an override can turn it off.
     */
    public boolean isMailEnabled() {
        return true;
    }

    public abstract void deleteMail(Context context, String accountName);

    public abstract void removeMailAccount(String accountName);

    public abstract String getCurrentAccount();

    public abstract void moveMail(Context context, String toAccount, String mailId, DataCallback<Void> callback);

    public abstract void startSync();

    public abstract void stopSync();

    public abstract void clearData();

    public void resetState() {
    }

    /**
     * Rejects every address until overridden, so a caller of the base treats all input as invalid.
     */
    public boolean isValidMailAddress(String mailAddress) {
        return false;
    }

    public void openMailInChat(String accountName, String mailId, String isChat, boolean enabled, DataCallback<Void> callback) {
    }

    public abstract void pauseSync();

    public abstract void resumeSync();

    /**
     * Returns null rather than an empty array, so callers must check before indexing when no
     * override exists.
     */
    public String[] listAliases(boolean justAliMail) {
        return null;
    }

    public void openMailDetail(Context context, String accountName, String mailId, Bundle bundle, DataCallback<Void> callback) {

    }

    public void showMailDetail(Activity parentActivity, String accountName, String messageId, Conversation conversation, boolean removeStaleMessage, DataCallback<Void> listener) {
    }

    public void handleUriIntent(Context context, Uri uri, Intent intent) {
    }

    public void handleMailUri(Context context, Uri uri, Intent intent) {

    }

    public void downloadAttachment(Context context, String attachmentUrl, DataCallback<Void> callback) {

    }

    public void handleShareIntent(Context context, Uri uri, Intent intent) {

    }

    public void clearCache() {
    }

    public void syncMail() {

    }

    public void openLink(String uri) {

    }

    /**
     * This pair and addMailActionListener/removeMailActionListener take the same listener type,
     * and both ignore it here; an implementation decides which pair, if any, it honours.
     */
    public void addActionListener(MailActionListener listener) {

    }

    public void removeActionListener(MailActionListener listener) {

    }

    public void setExtListener(MailExtListener mailExtListener) {

    }

    public void updateLocalId(String mailAccountName, long localMailId) {

    }

    public void uploadExtData(String imMsgUUID, String localMsgId, CMailExtData bindMailExtObject, MailExtListener listener) {

    }

    /**
     * Flush, cancel and release must all be supplied, because the base gives no default for ending
     * sync or freeing resources.
     */
    public abstract void flushPending();

    public abstract void cancelSync();

    public abstract void releaseResources();

    // ---- developer settings: which mail servers to use and a few feature switches ----
    // Kept in the app preferences so the mail SDK reads them when it starts.

    static final String DEV_PREFIX = "mail_dev_";

    /** Points mail at the servers of an environment (chosen in the dev settings). */
    public void setServerConfig(String appName, String appKey, String apiUrl, String authUrl,
                                String dentryUrl, String fileUrl, String previewUrl, String spacePreviewUrl) {
        // Each argument is stored under DEV_PREFIX plus a fixed suffix, so for example apiUrl goes
        // under "mail_dev_api_url". No value is checked before it is handed to PreferenceHelper.
        PreferenceHelper.putString(DEV_PREFIX + "app_name", appName);
        PreferenceHelper.putString(DEV_PREFIX + "app_key", appKey);
        PreferenceHelper.putString(DEV_PREFIX + "api_url", apiUrl);
        PreferenceHelper.putString(DEV_PREFIX + "auth_url", authUrl);
        PreferenceHelper.putString(DEV_PREFIX + "dentry_url", dentryUrl);
        PreferenceHelper.putString(DEV_PREFIX + "file_url", fileUrl);
        PreferenceHelper.putString(DEV_PREFIX + "preview_url", previewUrl);
        PreferenceHelper.putString(DEV_PREFIX + "space_preview_url", spacePreviewUrl);
    }

    /** The single-sign-on page of web mail; online tells whether it is the production one. */
    public void setH5SsoUrl(String url, boolean online) {
        // The URL and its flag are written by consecutive calls under "mail_dev_h5sso_url" and
        // "mail_dev_h5sso_online".
        PreferenceHelper.putString(DEV_PREFIX + "h5sso_url", url);
        PreferenceHelper.putBoolean(DEV_PREFIX + "h5sso_online", online);
    }

    /** Where the mail reader loads its page from. */
    public void setReaderRemoteUrl(String url) {
        PreferenceHelper.putString(DEV_PREFIX + "reader_remote_url", url);
    }

    public void switchLoginWay() {
        // Each switch method flips one named boolean through toggleDevSwitch; this one flips
        // "mail_dev_login_way".
        toggleDevSwitch("login_way");
    }

    public void switchAccountsWay() {
        toggleDevSwitch("accounts_way");
    }

    public void switchConversationGroup() {
        toggleDevSwitch("conversation_group");
    }

    public void switchSignatureEnable() {
        toggleDevSwitch("signature_enable");
    }

    /** The value of a dev switch (false until switched). */
    public static boolean isDevSwitchOn(String name) {
        // Reads without a context argument, unlike isConversationSendEnabled. The key is
        // DEV_PREFIX plus the name, so "signature_enable" reads "mail_dev_signature_enable".
        return PreferenceHelper.getBoolean(DEV_PREFIX + name, false);
    }

    /**
     * Private, so outside code can read a switch but can flip it only through the four switch
     * methods above.
     */
    private static void toggleDevSwitch(String name) {
        // Reads the value and then writes its opposite: a never-set switch reads false and is
        // stored as true, and a second call stores false again.
        PreferenceHelper.putBoolean(DEV_PREFIX + name, !isDevSwitchOn(name));
    }

    /** The app came to the foreground. */
    public void onAppForeground() {
    }

    /** The app went to the background. */
    public void onAppBackground() {
    }

    /** A link that guides the user to bind a mailbox. */
    public void handleGuideToBind(Context context, Uri uri, Intent intent) {
    }

    public void addMailActionListener(MailActionListener listener) {
    }

    public void removeMailActionListener(MailActionListener listener) {
    }

    /** Told how the mails sent from chats end. */
    public void addMailSendResultListener(unnamed.MailSendResultListener listener) {
    }

    /** Sends the mail kept on the device under the local id. */
    public void sendMailById(String accountName, long localId) {
    }

    /** Sends the mail written in a chat (by its local UUID) with the chat message's data. */
    public void sendImMail(String accountName, String localUUID, CMailExtData extData, unnamed.MailSendResultListener listener) {
    }
}
