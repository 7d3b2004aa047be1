/*
 * Defines what the main module offers other modules: page navigation, notifications, home-tab
 * queries, user and configuration lookups, and secret chat settings. Callers reach the registered
 * implementation through getInterfaceImpl or its alias getInstance, both of which ask
 * InterfaceFactory for this class. Abstract methods must be supplied by that implementation. The
 * concrete ones either do nothing or return fixed defaults unless overridden, or they delegate to
 * abstract methods. SecretChatSettings combines a stored hide flag with the password manager's
 * lock codes and turns a missing manager into an error callback.
 */
package com.alibaba.dingtalk.launcherbase;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.alibaba.android.dingtalk.userbase.PwdManageInterface;
import com.alibaba.android.dingtalkbase.interfaces.BaseInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.dingtalk.launcherbase.model.idl.SecurityCheckUrlModel;
import com.alibaba.dingtalk.scanbase.model.RecognizeResponseObject;
import com.alibaba.selrovel.photokit.browser.EncryptPhotoObjectsFetcher;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.selrovel.photokit.browser.PhotoObjectsFetcher;
import com.alibaba.selrovel.photokit.picker.VideoCompressWorker;
import com.alibaba.wukong.Callback;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.settings.CloudSetting;
import com.selrovel.idl.client.RequestHandler;

import java.util.List;

public abstract class MainModuleInterface extends BaseInterface {
    /**
     * Integer tab indices run from 0 to 9 with no constant for 5, and each value is used once.
     */
    public static final int CONTACT_TAB = 3;
    public static final int DING_TAB = 1;
    public static final int MESSAGE_TAB = 0;
    public static final int MINE_TAB = 4;
    public static final int QIANGGUO_NEWS_TAB = 7;
    public static final int QIANGGUO_VIDEOS_TAB = 8;
    public static final int QIANGGUO_WORK_TAB = 9;
    public static final int QIANGGUO_XUEXI_TAB = 6;
    /**
     * String tab identifiers, kept separate from the integer indices above; no mapping between the
     * two sets is defined here.
     */
    public static final String TAB_CONTACT = "HOME_TAB_CONTACT";
    public static final String TAB_DING = "HOME_TAB_DING";
    public static final String TAB_MINE = "HOME_TAB_MINE";
    public static final String TAB_SESSION = "HOME_TAB_SESSION";
    public static final String TAB_WORK = "HOME_TAB_WORK";
    public static final int WEBVIEW_TAB = 2;

    public abstract void bridge(String str, RequestHandler<String> requestHandler);

    public boolean canNotifyWhenMultiApp() {
        return true;
    }

    /**
     * Notification methods with an empty body here do nothing unless overridden. Among the
     * notification methods, cancelNotification, enableNotification, notificationNotify,
     * handleNotificationVibrateAndSound and updateTabNotification are abstract and must be
     * supplied.
     */
    public void cancelConversationMessageNotification(String str, long j) {
    }

    /** A finger went down on a flipping banner of a home tab (the home may hold its tab swipes). */
    public void onBannerTouchDown(Activity activity) {
    }

    public void cancelConversationNotification(String str) {
    }

    public void cancelDingNotification(String str) {
    }

    public abstract void cancelNotification();

    public void cancelNotificationByMsgId(long j) {
    }

    public abstract void checkUrl(String str, RequestHandler<SecurityCheckUrlModel> requestHandler);

    public abstract void dauLog(int i, int i2, RequestCallback<Void> requestCallback);

    public abstract void disallowHomeInterceptTouchEvent(Activity activity);

    public abstract void enableNotification(boolean z);

    public abstract String getApplicationId();

    public String getBokuiTransferSchema() {
        return null;
    }

    /**
     * The base version never calls requestCallback, so a caller waiting for the value gets no
     * reply unless an implementation overrides it.
     */
    public void getCloudSettingValue(String str, String str2, RequestCallback<String> requestCallback) {
    }

    /**
     * Returns 0, the MESSAGE_TAB value, unless overridden.
     */
    public int getCurrentTabIndex(Activity activity) {
        return 0;
    }

    /**
     * The base versions of both fast-config lookups return an empty string, never null.
     */
    public String getFastConfigUrlValue(String str) {
        return "";
    }

    public String getFastConfigValue(String str, String str2) {
        return "";
    }

    public String getIntentCategoryTransfer() {
        return null;
    }

    public abstract boolean getIsRimet();

    /**
     * Without an override the caller's fallback argument is returned unchanged, here z and in
     * getLemonStringValue str3.
     */
    public boolean getLemonBooleanValue(@NonNull String str, String str2, boolean z) {
        return z;
    }

    public String getLemonStringValue(@NonNull String str, String str2, String str3) {
        return str3;
    }

    public abstract PwdManageInterface getPwdManager();

    public abstract int getTotalHeaderHeight(Activity activity);

    public abstract long getUid();

    public abstract String getUserAgent();

    public abstract String getUserTaskEmail();

    public abstract String getWKUserAgent();

    public abstract Intent getWebViewIntent();

    public abstract void handleNotificationVibrateAndSound(NotificationCompat.Builder builder);

    /**
     * Both theme checks report no custom theme unless overridden.
     */
    public boolean hasCustomThemeConfig() {
        return false;
    }

    public boolean hasCustomThemeConfig(long j) {
        return false;
    }

    public void hideDeadlineDingAbstractNotification() {
    }

    public abstract void isHideBossMode(Callback<Boolean> callback);

    public boolean isUniversalDingCreateV2Url(String str) {
        return false;
    }

    public abstract void nav2AlbumPage(Activity activity, String str, Bundle bundle);

    public abstract void nav2AlbumPage(Activity activity, boolean z, boolean z2, boolean z3, String str, int i, boolean z4, boolean z5);

    /**
     * Unlike the abstract eight-argument overload above, this eleven-argument one does nothing
     * unless overridden.
     */
    public void nav2AlbumPage(Activity activity, boolean z, boolean z2, boolean z3, String str, int i, boolean z4, boolean z5, boolean z6, boolean z7, VideoCompressWorker videoCompressWorker) {
    }

    public void nav2AlbumPageForResult(Activity activity, int i, Bundle bundle) {
    }

    public void nav2BackgroundAudioPage(Activity activity, Bundle bundle) {
    }

    /** Picks photos from the album; they come back to onActivityResult under requestCode. */
    public void pickPhotoFromAlbum(Activity activity, int requestCode, Bundle bundle) {
        // nav2AlbumPageForResult has an empty body here, so this opens nothing unless an
        // implementation overrides it.
        nav2AlbumPageForResult(activity, requestCode, bundle);
    }

    /** Previews picked photos ("album_preview_items"); those kept come back under requestCode. */
    public void previewPhotos(Activity activity, int requestCode, Bundle bundle) {
        // nav2RemovablePicViewForResult has an empty body here, so nothing is shown and no result
        // comes back without an override.
        nav2RemovablePicViewForResult(activity, requestCode, bundle);
    }

    public abstract void nav2BurnPwdPage(Activity activity, String str);

    @Deprecated
    public void nav2ChooseVideoPage(Activity activity, int i, Bundle bundle) {
    }

    public abstract void nav2DeviceStatusPage(Activity activity);

    public void nav2DeviceStatusPage(Activity activity, Bundle bundle) {
    }

    public abstract void nav2EnterpriseSettingPage(Activity activity, Conversation conversation);

    public abstract void nav2FeedbackPage(Activity activity, Bundle bundle);

    public abstract void nav2FileDownloadPage(Activity activity, long j, int i, String str, String str2, String str3, String str4, long j2);

    public abstract void nav2FilePage(Activity activity, String str, Bundle bundle);

    public abstract void nav2FilePage(Activity activity, String str, String str2, int i);

    public abstract void nav2HomePage(Activity activity, Bundle bundle);

    public abstract void nav2JoinGroupPage(Activity activity, String str);

    public void nav2MineTabPage(Activity activity) {
    }

    public abstract void nav2MyQRCodePage(Activity activity);

    public void nav2PicListPage(Activity activity, EncryptPhotoObjectsFetcher encryptPhotoObjectsFetcher, Message message, Bundle bundle) {
    }

    /**
     * The fetcher and array overloads are abstract, while the overload above that takes an
     * EncryptPhotoObjectsFetcher does nothing by default.
     */
    public abstract void nav2PicListPage(Activity activity, PhotoObjectsFetcher photoObjectsFetcher, PhotoObject photoObject, Bundle bundle);

    public abstract void nav2PicListPage(Activity activity, PhotoObject[] photoObjectArr, PhotoObject photoObject, Bundle bundle);

    public abstract void nav2PicPreviewPage(Activity activity, Bundle bundle, boolean z, boolean z2, boolean z3, String str, Object obj, PhotoObject photoObject);

    public abstract void nav2PicPreviewPage(Activity activity, Bundle bundle, boolean z, boolean z2, PhotoObject[] photoObjectArr);

    public abstract void nav2PicPreviewPage(Activity activity, Bundle bundle, boolean z, boolean z2, PhotoObject[] photoObjectArr, PhotoObject photoObject);

    /**
     * Like the encrypted nav2PicListPage overload, this one does nothing unless overridden; the
     * other preview overloads are abstract.
     */
    public void nav2PicPreviewPage(Activity activity, EncryptPhotoObjectsFetcher encryptPhotoObjectsFetcher, Message message, boolean z, Bundle bundle) {
    }

    public abstract void nav2PicPreviewPage(Activity activity, PhotoObjectsFetcher photoObjectsFetcher, PhotoObject photoObject, boolean z, Bundle bundle);

    public abstract void nav2PicPreviewPage(Activity activity, String str, String str2, int i);

    public abstract void nav2PicPreviewPage(Activity activity, PhotoObject[] photoObjectArr, PhotoObject photoObject, boolean z, Bundle bundle);

    public abstract void nav2PicPreviewPage(Activity activity, PhotoObject[] photoObjectArr, PhotoObject photoObject, boolean z, boolean z2, boolean z3, Bundle bundle);

    public abstract void nav2PwdPage(Activity activity);

    public void nav2RemovablePicViewForResult(Activity activity, int i, Bundle bundle) {
    }

    public abstract void nav2SettingPage(Activity activity);

    public abstract void nav2WebLogin(Activity activity, String str);

    public abstract void nav2WebViewPage(Activity activity, Bundle bundle);

    public abstract int navigateFromUrl(Activity activity, Uri uri, Intent intent);

    public void navigateFromUrlInternally(Activity activity, Uri uri, Bundle bundle) {
    }

    /**
     * Returns false unless overridden.
     */
    public boolean navigateToNativeFromUrlIfMatch(Activity activity, Uri uri, Intent intent) {
        return false;
    }

    public abstract void navigator2OAHomePage(Activity activity, long j);

    public abstract void notificationNotify(int i, Notification notification);

    public void openVideoInternally(Activity activity, String str, Bundle bundle) {
    }

    /**
     * Both test hooks return false unless overridden.
     */
    public boolean processAndfixTest(String str) {
        return false;
    }

    public boolean processFastConfigTest(String str) {
        return false;
    }

    public abstract void processUnreadConversationCount(List<Conversation> list, int i, int i2, Message message);

    /**
     * This five-argument overload does nothing by default and does not forward to the abstract
     * four-argument one.
     */
    public void processUnreadConversationCount(List<Conversation> list, int i, int i2, Message message, boolean z) {
    }

    /**
     * The base version never calls requestCallback, so a caller waiting on it gets no result
     * without an override.
     */
    public void recognizeNameCard(String str, RequestCallback<RecognizeResponseObject> requestCallback) {
    }

    public void relaunch(Intent intent) {
    }

    public void setFoldDingNotifications(boolean z) {
    }

    public void setThemeDebug(long j, String str) {
    }

    public void showAlimeiCalendarNotification(String str, String str2, long j, long j2, long j3) {
    }

    public void showCalendarNotification(String str, String str2, String str3) {
    }

    public void showDeadlineDingAbstractNotification(String str) {
    }

    public void showGroupLiveNotification(String str, String str2, String str3, PendingIntent pendingIntent) {
    }

    public void showIMNotification(Message message, boolean z) {
    }

    public void showVideoConfNotification(String str, String str2, String str3, PendingIntent pendingIntent) {
    }

    /**
     * Does nothing and never calls requestCallback unless overridden.
     */
    public void updateCloudSettingValue(String str, String str2, String str3, CloudSetting.EffectScopeType effectScopeType, RequestCallback<String> requestCallback) {
    }

    public abstract void updateHpmConfig();

    public void updateMessageNotificationCount(int i) {
    }

    public void updateOAConfig() {
    }

    public abstract void updateTabNotification(Activity activity, int i, int i2, int i3);

    /**
     * The secret chat settings of the current user: whether secret chats are hidden from the
     * conversation list (a cloud setting), and the lock password and burn-chat lock codes kept by
     * the password manager (its passcode and screen-lock values).
     */
    public SecretChatSettings getSecretChatSettings() {
        // Each call builds a new wrapper around the password manager as it is at that moment. The
        // wrapper caches nothing, so every query reads the current values.
        return new SecretChatSettings(getPwdManager());
    }

    /** Opens a web page; the bundle carries "url" and the page options, as for nav2WebViewPage. */
    public void openWebPage(Activity activity, Bundle bundle) {
        nav2WebViewPage(activity, bundle);
    }

    /**
     * Keeps the hide flag in the setting store under module "dt_secret_chat" and key
     * "hide_secret_chat", and forwards lock-code calls to the password manager. A null manager is
     * accepted when constructed and reported on each call.
     */
    public static class SecretChatSettings {
        static final String MODULE = "dt_secret_chat";
        static final String KEY_HIDE = "hide_secret_chat";

        private final PwdManageInterface pwdManager;

        public SecretChatSettings(PwdManageInterface pwdManager) {
            this.pwdManager = pwdManager;
        }

        public boolean isSecretChatHidden() {
            // Only the exact string "1" counts as hidden; "0", a missing value or any other string
            // reads as not hidden.
            return "1".equals(unnamed.SettingManager.getInstance().getValue(MODULE, KEY_HIDE));
        }

        public void setSecretChatHidden(boolean hidden) {
            // Writes "1" or "0", the two values that isSecretChatHidden tells apart.
            unnamed.SettingManager.getInstance().setValue(MODULE, KEY_HIDE, hidden ? "1" : "0");
        }

        /** The lock password code ("" encrypted means none is set). */
        public void getLockPwd(Callback<String> callback) {
            // With no password manager the callback gets error code "-1" instead of a result, and
            // a null callback makes the call do nothing.
            if (pwdManager == null) {
                if (callback != null) {
                    callback.onException("-1", "no password manager");
                }
                return;
            }
            // The caller's callback is passed straight on, so both success and failure come from
            // the password manager's passcode read.
            pwdManager.getPasscode(callback);
        }

        /** The burn-chat lock code (an encrypted "0" for off or "1" for on). */
        public void getBurnChatLock(Callback<String> callback) {
            if (pwdManager == null) {
                if (callback != null) {
                    callback.onException("-1", "no password manager");
                }
                return;
            }
            // The burn-chat lock is read from the password manager's screen-lock value, using the
            // same null handling as getLockPwd.
            pwdManager.getScreenLock(callback);
        }

        /** Stores the new burn-chat lock code; the callback gets the stored code back. */
        public void setBurnChatLock(final String code, final Callback<String> callback) {
            if (pwdManager == null) {
                if (callback != null) {
                    callback.onException("-1", "no password manager");
                }
                return;
            }
            // setScreenLock reports Void on success, so success becomes onSuccess(code), which
            // hands back the argument as given rather than a value read again.
            pwdManager.setScreenLock(code, new Callback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    if (callback != null) {
                        callback.onSuccess(code);
                    }
                }

                @Override
                public void onException(String errCode, String reason) {
                    // Failures from the password manager reach the caller with their error code
                    // and reason unchanged.
                    if (callback != null) {
                        callback.onException(errCode, reason);
                    }
                }

                // Progress reports are not passed on to the caller's callback.
                @Override
                public void onProgress(Void data, int progress) {
                }
            });
        }
    }

    public static MainModuleInterface getInterfaceImpl() {
        // Each call asks the InterfaceFactory singleton for the implementation of this class, and
        // nothing is cached here.
        return InterfaceFactory.getInstance().getInterface(MainModuleInterface.class);
    }

    /**
     * Same as getInterfaceImpl(): the implementation registered for this interface.
     */
    public static MainModuleInterface getInstance() {
        return getInterfaceImpl();
    }

    /** Opens the settings page of the conversation (a single chat's or a group's). */
    public void openConversationSetting(Activity activity, Conversation conversation) {
        // A null activity or conversation is ignored without notice. Otherwise the IM module opens
        // the settings page by conversation id.
        if (activity != null && conversation != null) {
            IMInterface.getInterfaceImpl().navToConversationSettingPage(activity, conversation.conversationId());
        }
    }

    /** Gives a module's notification the app's sound and vibration. */
    public void customizeNotification(NotificationCompat.Builder builder) {
        // The builder goes to the abstract handler as it is, with no null check here.
        handleNotificationVibrateAndSound(builder);
    }

    /** Posts a module's notification under the id. */
    public void showNotification(int id, Notification notification) {
        // Forwards to the abstract notificationNotify with the same id and notification.
        notificationNotify(id, notification);
    }
}
