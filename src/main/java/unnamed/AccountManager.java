/*
 * Gives the app one place to reach the logged-in user and the mail accounts, with every method
 * forwarding to the user engine, the mail framework or the mail SDK and keeping no state of its
 * own. User facts (uid, nick, organisation) come from UserEngine. Account lookups, per-account
 * APIs and event listeners go through AlimeiFramework, AlimeiSDK and ApiFactory. The static
 * methods pass set-up objects to AlimeiFramework (context, bundles, encryption, logging, switches)
 * and report whether it has initialised and built its database.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.ConfigSwitchDelegate;
import com.alibaba.alimei.framework.FrameworkBundle;
import com.alibaba.alimei.framework.LogConfig;
import com.alibaba.alimei.framework.SDKInvoker;
import com.alibaba.alimei.framework.account.AccountApi;
import com.alibaba.alimei.framework.api.AbsApiImpl;
import com.alibaba.alimei.framework.api.ApiFactory;
import com.alibaba.alimei.framework.eventcenter.EventListener;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.framework.utils.encrypt.AbstractEncrypt;
import com.alibaba.alimei.orm.CipherGenerator;
import com.alibaba.alimei.sdk.AlimeiSDK;
import com.alibaba.alimei.sdk.api.SettingApi;
import com.alibaba.android.dingtalk.userbase.UserEngine;

/**
 * The logged-in user and the mail accounts: the user's uid and nick come from {@link UserEngine};
 * mail accounts, their APIs and the mail SDK's set-up from {@link AlimeiFramework} and
 * {@link AlimeiSDK}.
 */
public class AccountManager {

    /**
     * Created eagerly when the class loads; since the instance holds no fields, sharing it across
     * threads adds no shared state.
     */
    private static final AccountManager INSTANCE = new AccountManager();

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------- the logged-in user

    public long getCurrentUid() {
        return UserEngine.getInstance().getCurrentUid();
    }

    /**
     * getUid, getUserId and getCurrentUserId all forward to getCurrentUid, so a change there
     * covers all four.
     */
    public long getUid() {
        return getCurrentUid();
    }

    public long getUserId() {
        return getCurrentUid();
    }

    public long getCurrentUserId() {
        return getCurrentUid();
    }

    public String getCurrentNick() {
        return UserEngine.getInstance().getCurrentNick();
    }

    public String getNick() {
        return getCurrentNick();
    }

    /** The user's current organisation, 0 when none. */
    public long getOrgId() {
        Long orgId = UserEngine.getInstance().getOrgId();
        // UserEngine returns a boxed Long that may be null; unboxing null would throw a
        // NullPointerException, so a missing organisation becomes 0.
        return orgId == null ? 0L : orgId;
    }

    // ---------------------------------------------------------------- mail accounts

    public UserAccountModel getUserAccount(String accountName) {
        return AlimeiFramework.getAuthStore().loadUserAccount(accountName);
    }

    /**
     * The three aliases below all end in the auth store lookup of getUserAccount, with the same
     * result for the same name.
     */
    public UserAccountModel getAccount(String accountName) {
        return getUserAccount(accountName);
    }

    public UserAccountModel getAccountModel(String accountName) {
        return getUserAccount(accountName);
    }

    public UserAccountModel getUserAccountModel(String accountName) {
        return getUserAccount(accountName);
    }

    public UserAccountModel getDefaultUserAccount() {
        return AlimeiSDK.getAccountApi().getDefaultUserAccount();
    }

    public UserAccountModel getCurrentAccount() {
        return getDefaultUserAccount();
    }

    public String getDefaultAccountName() {
        return AlimeiSDK.getAccountApi().getDefaultAccountName();
    }

    public <T extends AbsApiImpl> T getApiInstance(String accountName, Class<T> type) {
        // The API object is chosen by both account name and class, so two accounts asking for the
        // same type can get different instances.
        return ApiFactory.getInstance().getApiInstance(accountName, type);
    }

    /** Cloud-space features need a signed-in mail account. */
    public boolean isSpaceEnabled() {
        // The && stops at an unfinished framework, so the SDK's default account is never asked for
        // before initialisation ends.
        return AlimeiFramework.isInitializeFinished() && getDefaultUserAccount() != null;
    }

    public void registerEventListener(EventListener listener, String... actions) {
        AlimeiSDK.getEventCenter().registerEventListener(listener, actions);
    }

    public void unregisterEventListener(EventListener listener) {
        AlimeiSDK.getEventCenter().unregisterEventListener(listener);
    }

    // ---------------------------------------------------------------- mail SDK

    public static AccountApi getAccountApi() {
        return AlimeiSDK.getAccountApi();
    }

    public static SettingApi getSettingApi(String accountName) {
        return AlimeiSDK.getSettingApi(accountName);
    }

    /** The event center, which passes mail SDK events to the SDK's own center. */
    public static unnamed.EventCenter getEventCenter() {
        // Unlike registerEventListener and unregisterEventListener, which use AlimeiSDK's event
        // center directly, this returns the app's own EventCenter wrapper.
        return unnamed.EventCenter.get();
    }

    public static boolean isInitialized() {
        return AlimeiFramework.isInitializeFinished();
    }

    /** Mail alarms need the SDK and its database. */
    public static boolean isAlarmAvailable() {
        // Both framework flags must be true; isInitialized checks only the first, so it can be
        // true while this is still false.
        return AlimeiFramework.isInitializeFinished() && AlimeiFramework.isBuildDatabaseFinished();
    }

    public static void setup(Context context, SDKInvoker invoker, Handler handler) {
        AlimeiFramework.initialize(context, invoker, handler);
    }

    /** Builds the mail database, encrypted when {@code useCipher} with keys of the generator. */
    public static void enable(boolean useCipher, CipherGenerator generator) {
        AlimeiFramework.buildDatabase(useCipher, generator);
    }

    public static void register(FrameworkBundle bundle) {
        AlimeiFramework.addBundle(bundle);
    }

    public static void registerService(Class<? extends AbstractEncrypt> encryptClass) {
        AlimeiFramework.setEncrypt(encryptClass);
    }

    public static void configure(LogConfig config) {
        // A LoggerConfig is applied before the framework receives it, while any other LogConfig is
        // handed over unchanged.
        if (config instanceof LoggerConfig) {
            ((LoggerConfig) config).apply();
        }
        AlimeiFramework.setLogConfig(config);
    }

    public static void setSwitchProvider(ConfigSwitchDelegate delegate) {
        AlimeiFramework.setConfigSwitchDelegate(delegate);
    }

    public static AccountStore getAccountStore() {
        return AccountStore.getInstance();
    }

    /**
     * Same store as getAccountStore; both return AccountStore.getInstance().
     */
    public static AccountStore getStore() {
        return AccountStore.getInstance();
    }
}
