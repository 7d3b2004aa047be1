package unnamed;

import android.text.TextUtils;

import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.datasource.FrameworkDatasourceCenter;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The mail accounts as the mail screens see them: the signed-in accounts of the mail SDK (its
 * account datasource and {@link AccountHelper}'s current account), which of them is the user's
 * DingTalk mailbox (bound to the app account through the profile's DingTalk id) and which are
 * other (organisation or third-party) mailboxes; the login model and ticket of a reset; and each
 * account's signatures, loaded from the mail service through {@link MailRpcClient} and kept in
 * memory.
 */
public class AccountManager2 {

    /** Domain of the mailbox every DingTalk user gets under the DingTalk id. */
    public static final String DINGTALK_MAIL_DOMAIN = "@dingtalk.com";

    /** Told about account changes; the mail pages register while alive. */
    public interface AccountListener {

        void onAccountUpdated();

        /** Closes the page if it is not in front and shows the given account. */
        void finishIfHidden(String email);

        /** Closes the page if it shows the given account, which is no longer signed in. */
        void finishIfInactive(String email);

        /** The account was signed out by the server. */
        void onForceLogout();

        /** The server refused the account's password. */
        default void onAuthFailed() {
        }

        /** The account's sign-in token ran out. */
        default void onTokenExpired(String email) {
        }

        /** The account was checked against the signed-in ones. */
        default void onAccountChecked(String accountName) {
        }
    }

    private static final AccountManager2 INSTANCE = new AccountManager2();

    /** Registered listeners; callers lock the list itself while changing it. */
    public final List<AccountListener> accountListeners = new ArrayList<>();

    /** Live mail pages. */
    public int activityCount;

    /** The signature in use, per account name. */
    public final Map<String, SignatureDataHolder> signatureHolders =
            Collections.synchronizedMap(new HashMap<String, SignatureDataHolder>());

    /** The signatures last loaded, per account name. */
    private final Map<String, List<SignatureDataHolder>> signatureLists =
            Collections.synchronizedMap(new HashMap<String, List<SignatureDataHolder>>());

    private volatile LoginModel loginModel;

    protected AccountManager2() {
    }

    public static AccountManager2 getInstance() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------- current account

    /** The account the mail pages show. */
    public static String getAccountName() {
        String current = AccountHelper.getCurrentAccount();
        if (!TextUtils.isEmpty(current)) {
            return current;
        }
        List<String> names = INSTANCE.getAccountNames();
        return names.isEmpty() ? null : names.get(0);
    }

    public static String getCurrentAccountName() {
        return getAccountName();
    }

    public static String getCurrentEmail() {
        return getAccountName();
    }

    /** Makes the account the one shown and tells the pages. */
    public void setCurrentAccount(String accountName) {
        if (TextUtils.isEmpty(accountName)) {
            return;
        }
        if (!TextUtils.equals(accountName, AccountHelper.getCurrentAccount())) {
            AccountHelper.switchAccount(accountName);
        }
        notifyAccountUpdated();
    }

    /** Tells every registered page that the accounts changed. */
    public void notifyAccountUpdated() {
        for (AccountListener listener : listenersSnapshot()) {
            listener.onAccountUpdated();
        }
    }

    /** Tells the pages that the account is no longer signed in. */
    public void notifyAccountInactive(String accountName) {
        signatureHolders.remove(accountName);
        signatureLists.remove(accountName);
        for (AccountListener listener : listenersSnapshot()) {
            listener.finishIfInactive(accountName);
        }
    }

    /** Tells the pages that the server signed the user out. */
    public void notifyForceLogout() {
        for (AccountListener listener : listenersSnapshot()) {
            listener.onForceLogout();
        }
    }

    private List<AccountListener> listenersSnapshot() {
        synchronized (accountListeners) {
            return new ArrayList<>(accountListeners);
        }
    }

    // ---------------------------------------------------------------- signed-in accounts

    private static List<UserAccountModel> queryAccounts() {
        if (!AlimeiFramework.isInitializeFinished() || !AlimeiFramework.isBuildDatabaseFinished()) {
            return Collections.emptyList();
        }
        List<UserAccountModel> accounts = FrameworkDatasourceCenter.getAccountDatasource().queryAllAccount();
        return accounts == null ? Collections.<UserAccountModel>emptyList() : accounts;
    }

    /** Names of the signed-in accounts, the DingTalk mailbox first. */
    public List<String> getAccountNames() {
        List<String> names = new ArrayList<>();
        String dingTalk = getDingTalkAccount();
        if (dingTalk != null) {
            names.add(dingTalk);
        }
        for (UserAccountModel account : queryAccounts()) {
            if (account != null && !TextUtils.isEmpty(account.accountName)
                    && !containsIgnoreCase(names, account.accountName)) {
                names.add(account.accountName);
            }
        }
        return names;
    }

    public List<String> getLoginAccounts() {
        return getAccountNames();
    }

    public boolean hasAccounts() {
        return !queryAccounts().isEmpty();
    }

    public boolean hasLoginAccount() {
        return hasAccounts();
    }

    /** True when more than one account is signed in. */
    public boolean isMultiple() {
        return getAccountNames().size() > 1;
    }

    /** The DingTalk mailbox of the signed-in user's profile, whether or not it is signed in. */
    public static String getDingTalkEmail() {
        UserProfileExtensionObject profile = UserInfoManager.getInstance().getUserProfile();
        if (profile == null || TextUtils.isEmpty(profile.dingTalkId)) {
            return null;
        }
        String id = profile.dingTalkId.trim();
        return id.indexOf('@') >= 0 ? id : id + DINGTALK_MAIL_DOMAIN;
    }

    /** The signed-in account that is the user's DingTalk mailbox, null when none. */
    public String getDingTalkAccount() {
        String email = getDingTalkEmail();
        if (email == null) {
            return null;
        }
        for (UserAccountModel account : queryAccounts()) {
            if (account != null && email.equalsIgnoreCase(account.accountName)) {
                return account.accountName;
            }
        }
        return null;
    }

    /** True when the user's DingTalk mailbox is signed in. */
    public boolean hasDingTalkAccount() {
        return getDingTalkAccount() != null;
    }

    /** True when the DingTalk mailbox is bound to the app account (signed in here). */
    public boolean hasBoundAccount() {
        return hasDingTalkAccount();
    }

    public boolean isDingTalkBound() {
        return hasDingTalkAccount();
    }

    /** True when a mailbox other than the DingTalk one is signed in. */
    public boolean hasOtherAccount() {
        return getAgentAccountName() != null;
    }

    /** The first signed-in mailbox that is not the DingTalk one. */
    public String getAgentAccountName() {
        String dingTalk = getDingTalkAccount();
        for (UserAccountModel account : queryAccounts()) {
            if (account != null && !TextUtils.isEmpty(account.accountName)
                    && !account.accountName.equalsIgnoreCase(dingTalk)) {
                return account.accountName;
            }
        }
        return null;
    }

    private static boolean containsIgnoreCase(List<String> names, String name) {
        for (String n : names) {
            if (n.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- login model of a reset

    public void setLoginModel(LoginModel model) {
        this.loginModel = model;
    }

    public LoginModel getLoginModel() {
        return loginModel;
    }

    /** The ticket of the last login model, for logging in again. */
    public String getLoginTicket() {
        LoginModel model = loginModel;
        return model == null ? null : model.ticket;
    }

    /**
     * True when the server's login model names a mailbox that differs from the signed-in
     * DingTalk mailbox, so the local account must be removed and signed in again by ticket.
     */
    public boolean needsAccountRemoval() {
        LoginModel model = loginModel;
        if (model == null || model.accountInfo == null || TextUtils.isEmpty(model.ticket)) {
            return false;
        }
        String serverEmail = model.accountInfo.email;
        String local = getDingTalkAccount();
        if (TextUtils.isEmpty(serverEmail) || TextUtils.isEmpty(local)) {
            return !TextUtils.isEmpty(local);
        }
        return !serverEmail.trim().toLowerCase(Locale.ROOT).equals(local.trim().toLowerCase(Locale.ROOT));
    }

    // ---------------------------------------------------------------- signatures

    /** The signature in use for the account: the chosen one, else the active one loaded last. */
    public SignatureDataHolder getSignature(String accountName) {
        if (TextUtils.isEmpty(accountName)) {
            return null;
        }
        SignatureDataHolder chosen = signatureHolders.get(accountName);
        if (chosen != null) {
            return chosen;
        }
        List<SignatureDataHolder> list = signatureLists.get(accountName);
        return list == null ? null : pickActive(list);
    }

    private static SignatureDataHolder pickActive(List<SignatureDataHolder> list) {
        SignatureDataHolder active = null;
        for (SignatureDataHolder holder : list) {
            if (holder == null || !holder.isActive()) {
                continue;
            }
            if (active == null || holder.isDefault()) {
                active = holder;
            }
        }
        return active;
    }

    /** The account's signatures: the cached list unless {@code refresh}, else from the server. */
    public void loadSignatures(String accountName, boolean refresh, DataCallback<List<SignatureDataHolder>> callback) {
        if (!refresh) {
            List<SignatureDataHolder> cached = signatureLists.get(accountName);
            if (cached != null) {
                if (callback != null) {
                    callback.onDataReceived(new ArrayList<>(cached));
                }
                return;
            }
        }
        MailRpcClient.getInstance().listSignatures(accountName, new SignaturesLoaded(this, accountName, callback));
    }

    public void querySignatures(String accountName, boolean refresh, DataCallback<List<SignatureDataHolder>> callback) {
        loadSignatures(accountName, refresh, callback);
    }

    /** Keeps a list the server returned as the account's signatures. */
    public void cacheSignatures(String accountName, List<SignatureDataHolder> list) {
        if (TextUtils.isEmpty(accountName) || list == null) {
            return;
        }
        signatureLists.put(accountName, new ArrayList<>(list));
        SignatureDataHolder active = pickActive(list);
        if (active != null) {
            signatureHolders.put(accountName, active);
        } else {
            signatureHolders.remove(accountName);
        }
    }

    /** Stops the account work of the mail pages: drops cached signatures and the reset state. */
    public void stopAll() {
        signatureLists.clear();
        signatureHolders.clear();
        loginModel = null;
    }

    /** Caches a loaded signature list, then hands it on. */
    static final class SignaturesLoaded implements DataCallback<List<SignatureDataHolder>> {
        private final AccountManager2 manager;
        private final String accountName;
        private final DataCallback<List<SignatureDataHolder>> callback;

        SignaturesLoaded(AccountManager2 manager, String accountName, DataCallback<List<SignatureDataHolder>> callback) {
            this.manager = manager;
            this.accountName = accountName;
            this.callback = callback;
        }

        @Override
        public void onDataReceived(List<SignatureDataHolder> data) {
            manager.cacheSignatures(accountName, data);
            if (callback != null) {
                callback.onDataReceived(data);
            }
        }

        @Override
        public void onProgress(Object data, int progress) {
            if (callback != null) {
                callback.onProgress(data, progress);
            }
        }

        @Override
        public void onException(String code, String reason) {
            if (callback != null) {
                callback.onException(code, reason);
            }
        }
    }
}
