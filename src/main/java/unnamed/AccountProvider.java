/*
 * Gathers the mail SDK's entry points behind one eagerly built singleton and many static methods.
 * Account calls go through AccountApi. Per-account mail, folder, calendar, tag and additional APIs
 * come from the framework's API factory, keyed by account name and class. Events pass through one
 * shared EventCenter. Mail and folder lookups first check AccountUtils2.isCommonAccount, so an
 * account of another provider gets the AccountUtils instances instead of the factory's. Several
 * methods are aliases that return the same object or forward to the same call.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.SDKListener;
import com.alibaba.alimei.framework.account.AccountApi;
import com.alibaba.alimei.framework.eventcenter.EventListener;
import com.alibaba.alimei.framework.eventcenter.EventMessage;
import com.alibaba.alimei.sdk.AlimeiSDK;
import com.alibaba.alimei.sdk.api.CalendarApi;
import com.alibaba.alimei.sdk.api.FolderApi;
import com.alibaba.alimei.sdk.api.MailAdditionalApi;
import com.alibaba.alimei.sdk.api.MailApi;
import com.alibaba.alimei.sdk.api.SettingApi;
import com.alibaba.alimei.sdk.api.impl.CalendarApiImpl;
import com.alibaba.alimei.sdk.api.impl.FolderApiImpl;
import com.alibaba.alimei.sdk.api.impl.MailAdditionalApiImpl;
import com.alibaba.alimei.sdk.api.impl.MailApiImpl;
import com.alibaba.alimei.sdk.api.impl.TagApiImpl;

/**
 * Entry to the mail SDK for the mail screens: the account API, the per-account mail, folder,
 * calendar, tag and setting APIs (from the framework's API factory) and the event center.
 */
public class AccountProvider {

    /**
     * Built when the class loads, so getInstance, get and getLoginHelper all return this one
     * object from any thread without locking.
     */
    private static final AccountProvider INSTANCE = new AccountProvider();

    /**
     * Read from EventCenter.get() once at class load. register, removeListener, post, postEvent
     * and both static getters share this one center.
     */
    private static final EventCenter EVENTS = EventCenter.get();

    private AccountProvider() {
    }

    public static AccountProvider getInstance() {
        return INSTANCE;
    }

    public static AccountProvider get() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------- instance

    public String getDefaultAccountName() {
        // Each call asks AlimeiSDK for the account API again instead of keeping it, so the result
        // follows whatever the SDK returns at that moment.
        return getAccountApi().getDefaultAccountName();
    }

    public String getAccessToken(String accountName) {
        return getAccountApi().getAccessToken(accountName);
    }

    public String getDefaultAccessToken() {
        // Reads the default account name first and then looks up that name's token, so the token
        // always belongs to whichever account is default at call time.
        return getAccountApi().getAccessToken(getDefaultAccountName());
    }

    public void logout(String accountName, SDKListener<SDKListener.Void> listener) {
        getAccountApi().logout(accountName, listener);
    }

    public void removeAccount(String accountName, SDKListener<SDKListener.Void> listener) {
        getAccountApi().removeAccount(accountName, listener);
    }

    /**
     * The listener hears only the actions named here. removeListener drops it again through the
     * same shared center.
     */
    public void register(EventListener listener, String... actions) {
        EVENTS.register(listener, actions);
    }

    public void removeListener(EventListener listener) {
        EVENTS.unregister(listener);
    }

    public void post(EventMessage message) {
        EVENTS.post(message);
    }

    public void postEvent(EventMessage message) {
        EVENTS.post(message);
    }

    /** Whether the mail account has signed in (its token is kept). */
    public boolean hasLogin(String accountName) {
        // Checks the auth store's kept token directly, not the account API. An empty or null name
        // gives false before the store is asked, and a name whose stored token is empty also
        // counts as not signed in.
        return !android.text.TextUtils.isEmpty(accountName)
                && !android.text.TextUtils.isEmpty(AlimeiFramework.getAuthStore().getAccessToken(accountName));
    }

    // ---------------------------------------------------------------- static

    public static AccountProvider getLoginHelper() {
        return INSTANCE;
    }

    /** Loads the signed-in default account of the mail SDK. */
    public static void init() {
        // Loads the default account into the framework's auth store. hasLogin reads tokens from
        // that same store.
        AlimeiFramework.getAuthStore().loadDefaultAccount();
    }

    public static boolean hasAccountLogin() {
        // Signed in here means the account API has a default user account object; unlike hasLogin,
        // no token is looked at.
        return getAccountApi().getDefaultUserAccount() != null;
    }

    /** Name of the signed-in default mail account, null when none. */
    public static String getCurrentAccountId() {
        return getAccountApi().getDefaultAccountName();
    }

    public static EventCenter getEventCenter() {
        return EVENTS;
    }

    public static EventCenter getEventBus() {
        return EVENTS;
    }

    public static AccountApi getAccountApi() {
        return AlimeiSDK.getAccountApi();
    }

    public static SettingApi getSettingApi(String accountName) {
        return AlimeiSDK.getSettingApi(accountName);
    }

    /** The account api, under the name the mail list uses. */
    public static AccountApi getAccountManager() {
        return getAccountApi();
    }

    /** Mail list settings read now: mode 0 lists conversations, 1 single mails. */
    public static final class ListSettings {
        public final int mode;

        ListSettings(int mode) {
            this.mode = mode;
        }
    }

    public static ListSettings getSettings() {
        // A null account name asks the SDK for the setting API without naming an account. When
        // that returns null the mode falls back to 0, the conversation list.
        SettingApi api = getSettingApi(null);
        return new ListSettings(api != null ? api.getShownType() : 0);
    }

    /** The mail API of the account: a mailbox of another provider (IMAP/SMTP) has its own. */
    public static MailApi getMailApi(String accountName) {
        // Accounts of another provider are handled first. For them AccountUtils hands out a
        // CommonMailApiImpl from its own manager, so the factory below is never asked.
        if (AccountUtils2.getInstance().isCommonAccount(accountName)) {
            return AccountUtils.getMailApi(accountName);
        }
        // The factory returns the instance for this account name and implementation class, here
        // MailApiImpl.
        return AlimeiFramework.getApiFactory().getApiInstance(accountName, MailApiImpl.class);
    }

    public static MailApi getMailApiByAccount(String accountName) {
        return getMailApi(accountName);
    }

    public static MailAdditionalApi getMailAdditionalApi(String accountName) {
        return AlimeiFramework.getApiFactory().getApiInstance(accountName, MailAdditionalApiImpl.class);
    }

    /** The folder API of the account: a mailbox of another provider (IMAP/SMTP) has its own. */
    public static FolderApi getFolderApi(String accountName) {
        // Same split as getMailApi. A mailbox of another provider gets CommonFolderApiImpl from
        // AccountUtils, and every other mailbox gets FolderApiImpl from the factory.
        if (AccountUtils2.getInstance().isCommonAccount(accountName)) {
            return AccountUtils.getFolderApi(accountName);
        }
        return AlimeiFramework.getApiFactory().getApiInstance(accountName, FolderApiImpl.class);
    }

    public static CalendarApi getCalendarApi(String accountName) {
        return AlimeiFramework.getApiFactory().getApiInstance(accountName, CalendarApiImpl.class);
    }

    /**
     * Returns the calendar API, the same as getCalendarApi. It overloads the no-argument get(),
     * which returns the singleton.
     */
    public static CalendarApi get(String accountName) {
        return getCalendarApi(accountName);
    }

    /**
     * Returns the TagApiImpl class itself rather than an interface. There is no provider branch
     * here, unlike mail and folder.
     */
    public static TagApiImpl obtainTagApi(String accountName) {
        return AlimeiFramework.getApiFactory().getApiInstance(accountName, TagApiImpl.class);
    }

    public static Context getContext() {
        return AlimeiSDK.getAppContext();
    }

    public static Handler getHandler() {
        return AlimeiSDK.getUIHandler();
    }

    // ---------------------------------------------------------------- module settings

    private static volatile SdkConfig sConfig = new SdkConfig();

    public static void setConfig(SdkConfig config) {
        if (config != null) {
            // Copies shownType into mailShownType before publishing, so the two fields agree in
            // every config stored here. For example, shownType 1 makes mailShownType 1 too.
            config.mailShownType = config.shownType;
            // Volatile write, so getConfig callers on any thread see the new object. A null config
            // is ignored, which keeps the previous one (at first a default SdkConfig).
            sConfig = config;
        }
    }

    public static SdkConfig getConfig() {
        return sConfig;
    }

    public static SdkConfig getSdkConfig() {
        return sConfig;
    }

    /** Mail API of the account, as the mail displayers ask it. */
    public static MailApi getApi(String accountName) {
        return getMailApi(accountName);
    }

    /** Holds back the SDK's queued background work (the app went to background or logged out). */
    public static void pauseAll() {
        // Pauses the runner group named "AlimeiSDK". resumeAll resumes that same group name, so
        // the two calls act as a pair.
        com.alibaba.alimei.sdk.threadpool.runner.RunnerController.getThreadRunner().pauseGroup("AlimeiSDK");
    }

    public static void resumeAll() {
        com.alibaba.alimei.sdk.threadpool.runner.RunnerController.getThreadRunner().resumeGroup("AlimeiSDK");
    }

    // ---------------------------------------------------------------- data change observers

    public static void registerDataObserver(Class<? extends com.alibaba.alimei.framework.datasource.DataGroupModel> modelClass,
            com.alibaba.alimei.framework.AlimeiContentObserver observer) {
        // Each register method here forwards to the same framework call. An observer added under
        // one name can therefore be removed through any unregister method with the same model
        // class.
        AlimeiFramework.registerContentObserver(modelClass, observer);
    }

    public static void unregisterDataObserver(Class<? extends com.alibaba.alimei.framework.datasource.DataGroupModel> modelClass,
            com.alibaba.alimei.framework.AlimeiContentObserver observer) {
        AlimeiFramework.unregisterContentObserver(modelClass, observer);
    }

    public static void registerDataListener(Class<? extends com.alibaba.alimei.framework.datasource.DataGroupModel> modelClass,
            com.alibaba.alimei.framework.AlimeiContentObserver observer) {
        AlimeiFramework.registerContentObserver(modelClass, observer);
    }

    public static void unregisterDataListener(Class<? extends com.alibaba.alimei.framework.datasource.DataGroupModel> modelClass,
            com.alibaba.alimei.framework.AlimeiContentObserver observer) {
        AlimeiFramework.unregisterContentObserver(modelClass, observer);
    }

    public static void registerObserver(Class<? extends com.alibaba.alimei.framework.datasource.DataGroupModel> modelClass,
            com.alibaba.alimei.framework.AlimeiContentObserver observer) {
        AlimeiFramework.registerContentObserver(modelClass, observer);
    }

    public static void unregisterObserver(Class<? extends com.alibaba.alimei.framework.datasource.DataGroupModel> modelClass,
            com.alibaba.alimei.framework.AlimeiContentObserver observer) {
        AlimeiFramework.unregisterContentObserver(modelClass, observer);
    }

    public static void registerListener(Class<? extends com.alibaba.alimei.framework.datasource.DataGroupModel> modelClass,
            com.alibaba.alimei.framework.AlimeiContentObserver observer) {
        AlimeiFramework.registerContentObserver(modelClass, observer);
    }

    public static void unregisterListener(Class<? extends com.alibaba.alimei.framework.datasource.DataGroupModel> modelClass,
            com.alibaba.alimei.framework.AlimeiContentObserver observer) {
        AlimeiFramework.unregisterContentObserver(modelClass, observer);
    }

    /** New-mail counts of the signed-in accounts. */
    public static com.alibaba.alimei.sdk.api.AccountAdditionalApi getAdditionalApi() {
        // Returns the NewMailCountApi singleton typed as the SDK's AccountAdditionalApi. It is not
        // a per-account factory instance.
        return NewMailCountApi.getInstance();
    }

    /** Tells the observer when data of the model's kind change. */
    public static void addListener(Class<? extends com.alibaba.alimei.framework.datasource.DataGroupModel> modelClass,
            DataChangeObserver observer) {
        // Takes a DataChangeObserver but hands it to the same framework registry as the other
        // register methods, under the given model class.
        com.alibaba.alimei.framework.AlimeiFramework.registerContentObserver(modelClass, observer);
    }
}
