/*
 * Persists mail accounts and their login credentials in the "almfwork.db" database through the
 * ORM's Select, Update and Delete builders. It uses an account table and a HostAuth table, linked
 * by the account's hostAuthKeyRecv/hostAuthKeySend columns and by HostAuth.accountKey. Writes that
 * touch several rows run between beginTransaction, setTransactionSuccessful and endTransaction
 * from the base class, while holding the shared FrameworkConfigure.sDBLocker. Tokens and passwords
 * are encrypted with Encrypt's security key just before they are written and decrypted when read
 * back, so callers work with plaintext. Reads turn rows into UserAccountModel, HostAuth or
 * AuthInfo objects; for types 0 and 1 a model is only built when the linked HostAuth row exists.
 */
package com.alibaba.alimei.framework.account.datasource;

import android.database.SQLException;
import android.text.TextUtils;

import com.alibaba.alimei.framework.datasource.BaseDatasource;
import com.alibaba.alimei.framework.db.Account;
import com.alibaba.alimei.framework.db.FrameworkConfigure;
import com.alibaba.alimei.framework.db.HostAuth;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.framework.utils.CMailLogger;
import com.alibaba.alimei.framework.utils.StringUtil;
import com.alibaba.alimei.framework.utils.encrypt.Encrypt;
import com.alibaba.alimei.orm.AlimeiOrm;
import com.alibaba.alimei.orm.query.Delete;
import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.orm.query.Update;
import com.alibaba.alimei.restfulapi.auth.AccountExtend;
import com.alibaba.alimei.restfulapi.auth.AuthInfo;
import com.alibaba.alimei.restfulapi.auth.RefreshAuthInfo;
import com.alibaba.alimei.restfulapi.support.GsonTools;

import java.util.ArrayList;
import java.util.List;

public class AccountDatasourceImpl extends BaseDatasource implements AccountDatasource {
    private static final String TAG = "AccountDatasourceImpl";

    /**
     * Builds a model from the account row alone, without reading HostAuth, so access token,
     * refresh token, userId and masterAccount stay unset. Stored passwords and OAuth tokens go
     * through decrypt, which passes a value through unchanged if it is empty, if no key is set, or
     * if decryption throws. The account must be non-null, since mId is read first.
     */
    public static UserAccountModel buildUserAccountModel(Account account) {
        UserAccountModel userAccount = new UserAccountModel(account.mId);
        userAccount.nickName = account.mDisplayName;
        userAccount.accountName = account.mEmailAddress;
        userAccount.isDefaultAccount = account.mIsDefault;
        userAccount.incomingPassword = decrypt(account.incomingPassword);
        userAccount.smtpPassword = decrypt(account.smtpPassword);
        userAccount.accountType = account.accountType;
        userAccount.incomingServer = account.incomingServer;
        userAccount.incomingPort = account.incomingPort;
        // The stored value is an integer; only 1 maps to true, so 0 or any other value reads as
        // false.
        userAccount.incomingSsl = account.incomingSsl == 1;
        userAccount.smtpServer = account.smtpServer;
        userAccount.smtpPort = account.smtpPort;
        userAccount.smtpSecurityType = account.smtpSsl;
        userAccount.oauthToken = decrypt(account.oauthToken);
        userAccount.oauthRefreshToken = decrypt(account.oauthRefreshToken);
        userAccount.oauthExpires = account.oauthExpires;
        userAccount.oauthLastRefreshTime = account.oauthLastRefreshTime;
        return userAccount;
    }

    /**
     * Column list for getHostAuth's single-row read; columns such as login, emailAddress,
     * accountType and extend are not in it, so those fields are not loaded from the row there.
     */
    private static String[] UserHostAuthColumnsName = new String[]{
            "_id",
            "accountKey",
            "accessToken",
            "refreshToken",
            "userId",
            "nickname",
            "deviceId",
            "expiredTime",
            "masterAccount"
    };

    /**
     * Column list for the account queries whose rows are turned into UserAccountModel; an account
     * field not listed here is not loaded by those queries and reaches the model with its default
     * value.
     */
    private static String[] UserAccountColumnsName = new String[]{
            "_id",
            "isDefault",
            "hostAuthKeyRecv",
            "hostAuthKeySend",
            "emailAddress",
            "displayName",
            "signature",
            "accountType",
            "incoming_password",
            "incoming_port",
            "incoming_server",
            "incoming_ssl",
            "smtp_password",
            "smtp_server",
            "smtp_ssl",
            "smtp_port",
            "oauth_token",
            "oauth_refresh_token",
            "oauth_expires",
            "oauth_last_refresh_time"
    };


    /**
     * Falls back to returning the input unchanged in three cases: the text is null or empty, no
     * security key is available, or Encrypt.decrypt throws (the stack trace is printed). Callers
     * therefore get the raw stored value instead of an error; with an empty key a stored value
     * passes through exactly as read.
     */
    private static final String decrypt(String text) {
        if (!TextUtils.isEmpty(text)) {
            String key = Encrypt.getSecurityKey();
            if (TextUtils.isEmpty(key)) {
                return text;
            }

            try {
                return Encrypt.decrypt(text, key);
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }

        return text;
    }

    /**
     * Decrypts only the accessToken of a refresh payload, in place, and returns the same object.
     * Unlike decrypt(String), a missing key is an error (IllegalStateException), while a failing
     * decryption is only printed and leaves the token as it was.
     */
    private static final RefreshAuthInfo decryptToken(RefreshAuthInfo refreshAuthInfo) {
        if (refreshAuthInfo == null) {
            return null;
        }
        String key = Encrypt.getSecurityKey();
        if (TextUtils.isEmpty(key)) {
            throw new IllegalStateException("SecurityKey不能为空");
        }
        try {
            refreshAuthInfo.accessToken = Encrypt.decrypt(refreshAuthInfo.accessToken, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return refreshAuthInfo;
    }

    /**
     * Mirrors decrypt: null or empty text, a missing key, or an exception from Encrypt all return
     * the input unchanged, so a value is written unencrypted when no key is set.
     */
    private static final String encrypt(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        String key = Encrypt.getSecurityKey();
        if (TextUtils.isEmpty(key)) {
            return text;
        }
        try {
            return Encrypt.encrypt(text, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Encrypts both tokens of a HostAuth in place, the form storeAuthInfo saves for new rows.
     * Throws IllegalStateException when no key exists. If accessToken succeeds and refreshToken
     * throws, only the first is replaced and the exception is just printed.
     */
    private static final HostAuth encryptToken(HostAuth hostAuth) {
        if (hostAuth == null) {
            return null;
        }

        String key = Encrypt.getSecurityKey();
        if (TextUtils.isEmpty(key)) {
            throw new IllegalStateException("SecurityKey不能为空");
        }
        try {
            hostAuth.accessToken = Encrypt.encrypt(hostAuth.accessToken, key);
            hostAuth.refreshToken = Encrypt.encrypt(hostAuth.refreshToken, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hostAuth;
    }

    /**
     * Copies the login result into HostAuth fields without encrypting anything; both login and
     * emailAddress take authInfo.email. Does nothing when either argument is null.
     */
    private static void copyAuthInfoToHostAuth(HostAuth hostAuth, AuthInfo authInfo) {
        if (hostAuth != null && authInfo != null) {
            hostAuth.emailAddress = authInfo.email;
            hostAuth.accessToken = authInfo.getAccessToken();
            hostAuth.refreshToken = authInfo.getRefreshToken();
            // expiredTime is kept as text; getAuthInfoByHostAuth parses it back with Long.valueOf.
            hostAuth.expiredTime = String.valueOf(authInfo.getExpiredTime());
            hostAuth.userId = authInfo.getUserId();
            hostAuth.nickName = authInfo.getNickname();
            hostAuth.deviceId = authInfo.getDeviceId();
            hostAuth.login = authInfo.email;
            hostAuth.accountType = authInfo.accountType;
            hostAuth.masterAccount = authInfo.masterAccount;
            List<AccountExtend> extendList = authInfo.extend;
            // The extend list is stored as JSON through the shared Gson instance; a null or empty
            // list becomes "" rather than "[]", so an empty string marks no entries.
            hostAuth.extend = null == extendList || extendList.isEmpty() ? "" : GsonTools.getGsonInstance().toJson(extendList);
        }
    }

    /**
     * Reverse of copyAuthInfoToHostAuth for the request fields only; email, accountType and extend
     * are not copied back. A null expiredTime leaves the AuthInfo default in place, while a
     * non-numeric one makes Long.valueOf throw NumberFormatException. hostAuth must be non-null.
     */
    public static AuthInfo getAuthInfoByHostAuth(HostAuth hostAuth) {
        AuthInfo authInfo = new AuthInfo();
        authInfo.setAccessToken(hostAuth.accessToken);
        authInfo.setRefreshToken(hostAuth.refreshToken);
        String string = hostAuth.expiredTime;
        if (string != null) {
            authInfo.setExpiredTime(Long.valueOf(string));
        }
        authInfo.setUserId(hostAuth.userId);
        authInfo.setNickname(hostAuth.nickName);
        authInfo.setDeviceId(hostAuth.deviceId);
        authInfo.setMasterAccount(hostAuth.masterAccount);
        return authInfo;
    }

    /**
     * Checks that the row exists first, so a missing id returns null without any decrypt attempt.
     * An existing row is loaded with UserHostAuthColumnsName and its tokens are decrypted, which
     * throws IllegalStateException if no key is set.
     */
    private static HostAuth getHostAuth(long id) {
        Select select = new Select(HostAuth.class, "almfwork.db", "HostAuth");
        select.where("_id=?", id);
        if (select.isExist()) {
            select.addColumns(UserHostAuthColumnsName);
            return decryptToken((HostAuth) select.executeSingle());
        }
        return null;
    }

    /**
     * Wraps a fresh HostAuth around an AuthInfo; its tokens are still plaintext, which is why
     * storeAuthInfo encrypts the result before saving it.
     */
    public static HostAuth getHostAuthByAuthInfo(AuthInfo authInfo) {
        HostAuth hostAuth = new HostAuth();
        copyAuthInfoToHostAuth(hostAuth, authInfo);
        return hostAuth;
    }

    /**
     * Main builder used by most reads. A null account gives null. For accountType 0 or 1, the
     * tokens, nickname, userId and masterAccount come from the HostAuth row at mHostAuthKeyRecv.
     * The result is null if that row is missing, or, with needToken, if its accessToken is null or
     * blank after trim (for example "  " trims to length 0). Every other type delegates to the
     * one-argument builder, where needToken has no effect.
     */
    public static UserAccountModel buildUserAccountModel(Account account, boolean needToken) {
        if (account == null) {
            return null;
        }

        // account types 0 and 1 keep their tokens in HostAuth
        if (account.accountType == 0 || account.accountType == 1) {
            HostAuth hostAuth = getHostAuth(account.mHostAuthKeyRecv);
            if (hostAuth == null) {
                CMailLogger.i("AccountDatasourceImpl", "buildUserAccountModel auth == null");
                return null;
            }
            if (needToken && ((hostAuth.accessToken == null || hostAuth.accessToken.trim().length() <= 0))) {
                CMailLogger.i("AccountDatasourceImpl", "buildUserAccountModel accessToken == null");
                return null;
            }
            UserAccountModel userAccount = new UserAccountModel(account.mId);
            userAccount.accessToken = hostAuth.accessToken;
            userAccount.refreshToken = hostAuth.refreshToken;
            // The nickname comes from HostAuth here, not from account.mDisplayName as in the
            // one-argument builder.
            userAccount.nickName = hostAuth.nickName;
            userAccount.userId = hostAuth.userId;
            userAccount.masterAccount = hostAuth.masterAccount;
            userAccount.accountName = account.mEmailAddress;
            userAccount.isDefaultAccount = account.mIsDefault;
            userAccount.incomingPassword = decrypt(account.incomingPassword);
            userAccount.smtpPassword = decrypt(account.smtpPassword);
            userAccount.accountType = account.accountType;
            userAccount.incomingServer = account.incomingServer;
            userAccount.incomingPort = account.incomingPort;
            userAccount.incomingSsl = account.incomingSsl == 1;
            userAccount.smtpServer = account.smtpServer;
            userAccount.smtpPort = account.smtpPort;
            userAccount.smtpSecurityType = account.smtpSsl;
            userAccount.oauthToken = decrypt(account.oauthToken);
            userAccount.oauthRefreshToken = decrypt(account.oauthRefreshToken);
            userAccount.oauthExpires = account.oauthExpires;
            userAccount.oauthLastRefreshTime = account.oauthLastRefreshTime;
            return userAccount;
        }

        return buildUserAccountModel(account);
    }


    @Override
    protected String getDatabaseName() {
        return "almfwork.db";
    }

    /**
     * Deletes the HostAuth row whose login equals accountName and leaves the account row and its
     * hostAuthKeyRecv untouched. Returns true when no such row exists as well as after the delete.
     * Returns false only when an SQLException was caught; the transaction is then ended without
     * being marked successful.
     */
    @Override
    public boolean deleteAuthInfoByAccount(String accountName) {
        HostAuth hostAuth = getHostAuthByAccountName(accountName);
        if (hostAuth == null) {
            return true;
        }
        try {
            boolean deleted;
            beginTransaction();
            Delete delete = new Delete(HostAuth.class, "almfwork.db", "HostAuth");
            delete.where("_id=?", hostAuth.mId);
            delete.execute();
            setTransactionSuccessful();
            deleted = true;
            return deleted;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            endTransaction();
        }
        return false;
    }

    @Override
    public Account getAccountById(long accountId) {
        Select select = new Select(Account.class, "almfwork.db", "account");
        select.where("_id=?", accountId);

        return (Account) select.executeSingle();
    }

    @Override
    public Account getAccountByName(String accountName) {
        if (accountName == null) {
            return null;
        }
        Select select = new Select(Account.class, "almfwork.db", "account");
        select.where("emailAddress=? COLLATE NOCASE", accountName);
        select.limit("0, 1");
        return (Account) select.executeSingle();
    }

    @Override
    public String getAccountSyncKey(long accountId) {
        Select select = new Select(Account.class, "almfwork.db", "account");
        select.addColumn("syncKey");
        select.where("_id= ?", accountId);

        Account account = (Account) select.executeSingle();
        if (account != null && account.mSyncKey != null) {
            return account.mSyncKey;
        }

        return null;
    }

    /**
     * Picks among rows whose receive key is not -1, which excludes accounts detached by
     * handleAccountDelete. With exactly one such row, it is returned even if its isDefault flag is
     * false; with several, isDefault must also be true. For example, two linked rows give count 2
     * > 1, so the filter is added and only the default one is returned. Token types without an
     * access token yield null.
     */
    @Override
    public UserAccountModel getDefaultUserAccount() {
        Select select = new Select(Account.class, "almfwork.db", "account");
        select.addColumns(UserAccountColumnsName);
        select.where("hostAuthKeyRecv != ?", -1);
        if (select.count() > 1) {
            select.and("isDefault=?", true);
        }
        select.limit("0, 1");
        Account account = (Account) select.executeSingle();
        if (account != null) {
            return buildUserAccountModel(account, true);
        }
        return null;
    }

    /**
     * Matches login exactly, with no NOCASE, unlike the account-table lookups. login is not among
     * the selected columns, so it is filled in from the argument. The tokens are decrypted before
     * return, and a missing row stays null.
     */
    @Override
    public HostAuth getHostAuthByAccountName(String accountName) {
        Select select = new Select(HostAuth.class, "almfwork.db", "HostAuth");
        select.addColumns(
                "_id",
                "accessToken",
                "expiredTime",
                "refreshToken",
                "userId",
                "nickname",
                "deviceId",
                "accountKey",
                "masterAccount");
        select.where("login=?", accountName);

        HostAuth hostAuth = (HostAuth) select.executeSingle();
        if (hostAuth != null) {
            hostAuth.login = accountName;
        }
        return decryptToken(hostAuth);
    }

    /**
     * Minimal read used by the login checks. _id is not selected, so mId is filled in from the
     * argument; the tokens come back decrypted.
     */
    @Override
    public HostAuth getSimpleHostAuthById(long hostAuthKeyRecv) {
        Select select = new Select(HostAuth.class, "almfwork.db", "HostAuth");
        select.addColumns("login", "accessToken", "refreshToken", "masterAccount");
        select.where("_id=?", hostAuthKeyRecv);

        HostAuth hostAuth = (HostAuth) select.executeSingle();
        if (hostAuth != null) {
            hostAuth.mId = hostAuthKeyRecv;
        }
        return decryptToken(hostAuth);
    }

    /**
     * Same pattern as getAccountSyncKey, reading only the tagSyncKey column.
     */
    @Override
    public String getTagSyncKey(long accountId) {
        Select select = new Select(Account.class, "almfwork.db", "account");
        select.addColumn("tagSyncKey");
        select.where("_id=?", accountId);

        Account account = (Account) select.executeSingle();
        if (account != null && account.mTagSyncKey != null) {
            return account.mTagSyncKey;
        }

        return null;
    }

    /**
     * Logs an account out or removes it. The HostAuth row at mHostAuthKeyRecv is deleted. With
     * deleteAccount the account row goes too; otherwise the row is kept, marked not default, and
     * both host auth keys are set to -1, which getDefaultUserAccount filters out. Returns the
     * number of HostAuth rows deleted, or 0 when no account matches.
     */
    @Override
    public int handleAccountDelete(String accountName, boolean deleteAccount) {
        Select select = new Select(Account.class, "almfwork.db", "account");
        select.addColumns(UserAccountColumnsName);
        select.where("emailAddress=? COLLATE NOCASE", accountName);

        Account account = (Account) select.executeSingle();
        int delCounts = 0;
        if (account != null) {
            // All writes run in one transaction under the shared lock. An SQLException is rethrown
            // to the caller after endTransaction, without setTransactionSuccessful.
            synchronized (FrameworkConfigure.sDBLocker) {
                try {
                    this.beginTransaction();
                    Delete delete;
                    delete = new Delete(HostAuth.class, "almfwork.db", "HostAuth");
                    delete.where("_id=?", account.mHostAuthKeyRecv);
                    delCounts = delete.execute();

                    // Created before the branch so that the promotion step below can reuse it
                    // through resetUpdate.
                    Update update = new Update(Account.class, "almfwork.db", "account");
                    if (deleteAccount) {
                        delete = new Delete(Account.class, "almfwork.db", "account");
                        delete.columnAnd("_id", account.mId);
                        delete.execute();
                    } else {
                        update.addUpdateColumn("isDefault", false);
                        update.addUpdateColumn("hostAuthKeyRecv", -1);
                        update.addUpdateColumn("hostAuthKeySend", -1);
                        update.columnAnd("_id", account.mId);
                        update.execute();
                    }

                    // Reuses the account select, keeping its column list, to check whether any
                    // default remains. If none does, it promotes the first other account whose
                    // hostAuthKeySend is not -1, so a detached account is not chosen. For example,
                    // deleting the default A, with B linked and C detached, leaves B as the
                    // default.
                    select.resetSelectAndKeepColumns();
                    select.where("isDefault=?", true);
                    boolean exist = select.isExist();
                    if (!exist) {
                        select.resetSelectAndKeepColumns();
                        select.limit("0,1");
                        select.where("_id != ?", account.mId);
                        select.and("hostAuthKeySend != ?", -1);
                        Account otherAccount = (Account) select.executeSingle();
                        if (otherAccount != null) {
                            update.resetUpdate();
                            update.addUpdateColumn("isDefault", true);
                            update.where("_id = ?", otherAccount.mId);
                            update.execute();
                        }
                    }
                    this.setTransactionSuccessful();
                } catch (SQLException sqle) {
                    throw sqle;
                } finally {
                    this.endTransaction();
                }
            }
        }
        return delCounts;
    }

    /**
     * Looks up the first account matching the filters below. For types 0 and 1 it returns true
     * only if the HostAuth at mHostAuthKeyRecv has a non-empty decrypted access token; any other
     * type counts as logged in once such a row is found.
     */
    @Override
    public boolean hasAccountLogin() {
        Select select = new Select(Account.class, "almfwork.db", "account");
        select.addColumns("_id", "hostAuthKeyRecv", "accountType");
        select.where("isDefault=?", true);
        select.where("hostAuthKeyRecv != ?", -1);
        select.limit("0, 1");
        Account account = (Account) select.executeSingle();
        if (account != null) {
            if (account.accountType == 0
                    || account.accountType == 1) {
                HostAuth hostAuth = getSimpleHostAuthById(account.mHostAuthKeyRecv);
                if (hostAuth != null && !TextUtils.isEmpty(hostAuth.accessToken)) {
                    return true;
                }
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Links a HostAuth row that already has its mId to the account named accountName, creating the
     * account if none matches case-insensitively. makeDefault becomes true when the caller asks
     * for it or when no account is default yet, so an account added while no default exists
     * becomes the default. The whole method is synchronized on this instance, and its writes also
     * hold sDBLocker.
     */
    @Override
    public UserAccountModel insertAccountWithHostAuth(String accountName, boolean isDefault, HostAuth hostAuth) {
        synchronized (this) {
            boolean makeDefault = isDefault;
            if (!isDefault) {
                Select select = new Select(Account.class, "almfwork.db", "account");
                select.where("isDefault=?", true);
                if (!select.isExist()) {
                    makeDefault = true;
                }
            }
            Select select = new Select(Account.class, "almfwork.db", "account");
            select.addColumns("_id", "emailAddress");
            select.where("emailAddress=?" + "  COLLATE NOCASE", accountName);
            Account account = (Account) select.executeSingle();
            UserAccountModel accountModel;
            synchronized (FrameworkConfigure.sDBLocker) {
                try {
                    this.beginTransaction();
                    // A found row whose mId is -1 is treated the same as no row and takes the
                    // insert path.
                    if (account == null || account.mId == -1) {
                        account = new Account();
                        // Both the send and receive keys point at the same HostAuth row. The ORM
                        // save returns the new row id, which is then written to
                        // HostAuth.accountKey so the link runs both ways.
                        account.mHostAuthKeySend = account.mHostAuthKeyRecv = hostAuth.mId;
                        account.mDisplayName = hostAuth.nickName;
                        account.mEmailAddress = hostAuth.login;
                        account.mIsDefault = makeDefault;
                        account.mSyncInterval = -2;//同步设置
                        //强制新建账号的收件开关打开
                        account.notifyCalendarOn = 1;
                        account.notifyCallOn = 1;
                        account.notifyMailOn = 1;
                        account.senderAddress = account.mEmailAddress;
                        account.extend = hostAuth.extend;
                        account.mId = AlimeiOrm.save("almfwork.db", "account", account);
                        CMailLogger.i("account.mId-2:" + account.mId);

                        Update update = new Update(HostAuth.class, "almfwork.db", "HostAuth");
                        update.where("_id=?", hostAuth.mId);
                        update.addUpdateColumn("accountKey", account.mId);
                        update.execute();
                    } else {
                        CMailLogger.i("account.mId-1:" + account.mId);
                        Update update = new Update(Account.class, "almfwork.db", "account");
                        update.addUpdateColumn("hostAuthKeyRecv", hostAuth.mId);
                        update.addUpdateColumn("hostAuthKeySend", hostAuth.mId);
                        update.addUpdateColumn("displayName", hostAuth.nickName);
                        update.addUpdateColumn("isDefault", makeDefault);
                        update.addUpdateColumn("extend", hostAuth.extend);
                        update.where("_id=?", account.mId);
                        update.execute();
                        // Mirrors the written values on the in-memory object, because
                        // buildUserAccountModel below reads mHostAuthKeyRecv and mIsDefault from
                        // it.
                        account.mHostAuthKeySend = account.mHostAuthKeyRecv = hostAuth.mId;
                        account.mIsDefault = makeDefault;
                    }

                    // Uses the caller's isDefault, not makeDefault: when makeDefault was only
                    // forced because no default existed, there is no other default to clear.
                    if (isDefault) {
                        Update update = new Update(Account.class, "almfwork.db", "account");
                        update.addUpdateColumn("isDefault", false);
                        update.where("_id!=?", account.mId);
                        update.execute();
                    }
                    // The model's tokens are overwritten with those of the hostAuth argument,
                    // whatever buildUserAccountModel loaded. accountKey is then written again with
                    // the model id, which also covers the update path, where the insert branch's
                    // write did not run.
                    accountModel = buildUserAccountModel(account, true);
                    accountModel.accessToken = hostAuth.accessToken;
                    accountModel.refreshToken = hostAuth.refreshToken;
                    Update update = new Update(HostAuth.class, "almfwork.db", "HostAuth");
                    update.addUpdateColumn("accountKey", accountModel.getId());
                    update.where("_id=?", hostAuth.mId);
                    update.execute();
                    this.setTransactionSuccessful();
                } catch (SQLException sqle) {
                    CMailLogger.e("insertAccountWithHostAuth", sqle);
                    throw sqle;
                } finally {
                    this.endTransaction();
                }
            }

            return accountModel;
        }
    }


    /**
     * Stores an account whose credentials live on the account row itself: passwords, servers and
     * OAuth tokens. Secrets are encrypted first. A new row gets every field; an existing one,
     * matched case-insensitively by name, only gets non-empty or positive values, so an update
     * with a blank password keeps the stored one. A null model returns null. Unlike
     * insertAccountWithHostAuth, only the writes are synchronized, on sDBLocker.
     */
    @Override
    public UserAccountModel insertCommonAccount(UserAccountModel accountModel, boolean isDefault) {
        if (accountModel == null) {
            return null;
        }

        boolean makeDefault = isDefault;
        if (!isDefault) {
            Select select = new Select(Account.class, "almfwork.db", "account");
            select.where("isDefault=?", true);
            if (!select.isExist()) {
                makeDefault = true;
            }
        }

        Select select = new Select(Account.class, "almfwork.db", "account");
        select.addColumns("_id", "emailAddress");
        select.where("emailAddress=? COLLATE NOCASE", accountModel.accountName);
        Account account = (Account) select.executeSingle();

        synchronized (FrameworkConfigure.sDBLocker) {
            UserAccountModel userAccount;
            try {
                this.beginTransaction();
                String incomingPassword = encrypt(accountModel.incomingPassword);
                String smtpPassword = encrypt(accountModel.smtpPassword);
                String oauthToken = encrypt(accountModel.oauthToken);
                String oauthRefreshToken = encrypt(accountModel.oauthRefreshToken);
                if (account == null || account.mId == -1l) {
                    account = new Account();
                    account.mDisplayName = accountModel.nickName;
                    account.mEmailAddress = accountModel.accountName;
                    account.mIsDefault = makeDefault;
                    account.mSyncInterval = -2;//同步设置
                    //强制新建账号的收件开关打开
                    account.notifyCalendarOn = 1;
                    account.notifyCallOn = 1;
                    account.notifyMailOn = 1;
                    account.senderAddress = account.mEmailAddress;
                    account.smtpPassword = smtpPassword;
                    account.accountType = accountModel.accountType;
                    account.incomingPassword = incomingPassword;
                    account.incomingServer = accountModel.incomingServer;
                    account.incomingPort = accountModel.incomingPort;
                    account.incomingSsl = accountModel.incomingSsl ? 1 : 0;
                    account.smtpServer = accountModel.smtpServer;
                    account.smtpPort = accountModel.smtpPort;
                    account.smtpSsl = accountModel.smtpSecurityType;
                    account.oauthToken = oauthToken;
                    account.oauthRefreshToken = oauthRefreshToken;
                    account.oauthExpires = accountModel.oauthExpires;
                    account.oauthLastRefreshTime = accountModel.oauthLastRefreshTime;
                    account.mId = AlimeiOrm.save("almfwork.db", "account", account);
                } else {
                    Update update = new Update(Account.class, "almfwork.db", "account");
                    // Each optional column is written only when a value is given, while
                    // accountType, incoming_ssl, smtp_ssl and isDefault are always overwritten.
                    // For example, oauthExpires 0 leaves the stored expiry as it was.
                    if (!TextUtils.isEmpty(incomingPassword)) {
                        update.addUpdateColumn("incoming_password", incomingPassword);
                    }
                    if (!TextUtils.isEmpty(smtpPassword)) {
                        update.addUpdateColumn("smtp_password", smtpPassword);
                    }
                    if (!TextUtils.isEmpty(accountModel.incomingServer)) {
                        update.addUpdateColumn("incoming_server", accountModel.incomingServer);
                    }
                    update.addUpdateColumn("accountType", accountModel.accountType);
                    if (!TextUtils.isEmpty(accountModel.incomingPort)) {
                        update.addUpdateColumn("incoming_port", accountModel.incomingPort);
                    }
                    update.addUpdateColumn("incoming_ssl", accountModel.incomingSsl);
                    if (!TextUtils.isEmpty(accountModel.smtpServer)) {
                        update.addUpdateColumn("smtp_server", accountModel.smtpServer);
                    }
                    if (!TextUtils.isEmpty(accountModel.smtpPort)) {
                        update.addUpdateColumn("smtp_port", accountModel.smtpPort);
                    }
                    if (!TextUtils.isEmpty(oauthToken)) {
                        update.addUpdateColumn("oauth_token", oauthToken);
                    }
                    if (!TextUtils.isEmpty(oauthRefreshToken)) {
                        update.addUpdateColumn("oauth_refresh_token", oauthRefreshToken);
                    }
                    if (accountModel.oauthExpires > 0) {
                        update.addUpdateColumn("oauth_expires", accountModel.oauthExpires);
                    }
                    if (accountModel.oauthLastRefreshTime > 0) {
                        update.addUpdateColumn("oauth_last_refresh_time", accountModel.oauthLastRefreshTime);
                    }
                    update.addUpdateColumn("smtp_ssl", accountModel.smtpSecurityType);
                    update.addUpdateColumn("isDefault", makeDefault);
                    update.where("_id=?", account.mId);
                    update.execute();
                    // Only isDefault is copied back. The in-memory account here carries just the
                    // _id and emailAddress read above plus this flag, and the model below is built
                    // from that object.
                    account.mIsDefault = makeDefault;
                }

                // Same rule as in insertAccountWithHostAuth: only an explicit isDefault clears the
                // other defaults.
                if (isDefault) {
                    Update update = new Update(Account.class, "almfwork.db", "account");
                    update.addUpdateColumn("isDefault", false);
                    update.where("_id!=?", account.mId);
                    update.execute();
                }
                // Built with the one-argument builder, which decrypts the encrypted values set on
                // a new row, so the caller receives plaintext.
                userAccount = buildUserAccountModel(account);
                this.setTransactionSuccessful();
            } catch (SQLException sqle) {
                throw sqle;
            } finally {
                this.endTransaction();
            }
            return userAccount;
        }
    }

    /**
     * Null when getHostAuthByAccountName finds no row; otherwise the already decrypted tokens are
     * converted into an AuthInfo.
     */
    @Override
    public AuthInfo loadAuthInfoByAccountName(String accountName) {
        HostAuth hostAuth = getHostAuthByAccountName(accountName);
        if (hostAuth != null) {
            return getAuthInfoByHostAuth(hostAuth);
        } else {
            return null;
        }
    }

    /**
     * Like hasAccountLogin, but for one named account matched case-insensitively, and without any
     * isDefault or receive-key filter. For types 0 and 1 a usable access token is required; for
     * other types the row's existence is enough.
     */
    @Override
    public boolean hasLogin(String accountName) {
        if (accountName == null) {
            CMailLogger.i(TAG, "==hasLogin==> accountName == null");
            return false;
        }
        Select select = new Select(Account.class, "almfwork.db", "account");
        select.addColumns("_id", "hostAuthKeyRecv", "accountType");
        select.where("emailAddress=? COLLATE NOCASE", accountName);
        select.limit("0, 1");
        Account account = (Account) select.executeSingle();
        // The logged value is true when no account was found, since it prints account == null.
        CMailLogger.i(TAG, "hasLogin, account:" + String.valueOf(account == null));

        if (account != null) {
            if (account.accountType == 0
                    || account.accountType == 1) {
                HostAuth hostAuth = getSimpleHostAuthById(account.mHostAuthKeyRecv);
                if (hostAuth != null && !TextUtils.isEmpty(hostAuth.accessToken)) {
                    return true;
                } else {
                    CMailLogger.i(TAG, "hasLogin, hostAuth == null");
                }
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * A null name or a missing row yields null; otherwise the rules of buildUserAccountModel with
     * needToken apply.
     */
    @Override
    public UserAccountModel queryAccountByAccountName(String accountName) {
        if (accountName == null) {
            CMailLogger.i(TAG, "==queryAccountByAccountName==> accountName == null");
            return null;
        }
        Select select = new Select(Account.class, "almfwork.db", "account");
        select.addColumns(UserAccountColumnsName);
        select.where("emailAddress=? COLLATE NOCASE", accountName);
        select.limit("0, 1");
        Account account = (Account) select.executeSingle();
        CMailLogger.i(TAG, StringUtil.getAppendString("==queryAccountByAccountName==> ", String.valueOf(account == null)));
        return buildUserAccountModel(account, true);
    }

    /**
     * Same as queryAccountByAccountName, but by primary key; a missing row gives null through the
     * builder.
     */
    @Override
    public UserAccountModel queryAccountById(long accountId) {
        Select select = new Select(Account.class, "almfwork.db", "account");
        select.addColumns(UserAccountColumnsName);
        select.where("_id=?", accountId);
        select.limit("0, 1");
        return buildUserAccountModel((Account) select.executeSingle(), true);
    }

    /**
     * Always returns a list, never null. Accounts for which buildUserAccountModel returns null,
     * such as type 0 or 1 rows without a HostAuth or access token, are left out, so the list can
     * be shorter than the table.
     */
    @Override
    public List<UserAccountModel> queryAllAccount() {
        List<UserAccountModel> accountModelList = new ArrayList<UserAccountModel>();
        Select select = new Select(Account.class, "almfwork.db", "account");
        select.addColumns(UserAccountColumnsName);
        List<Account> accountList = select.execute();
        if (accountList != null) {
            UserAccountModel accountModel;
            for (Account account : accountList) {
                accountModel = buildUserAccountModel(account, true);
                if (accountModel != null) {
                    accountModelList.add(accountModel);
                }
            }
        }

        return accountModelList;
    }

    /**
     * Keeps only rows with a non-blank stored accessToken. The check runs on the stored, still
     * encrypted value, and the rows that are kept are decrypted in place.
     */
    @Override
    public List<HostAuth> queryAllHostAuth() {
        Select hostAuthSelect = new Select(HostAuth.class, "almfwork.db", "HostAuth");
        List<HostAuth> hostAuthList = hostAuthSelect.execute();
        List<HostAuth> hostAuthResultList = new ArrayList<HostAuth>();
        if (hostAuthList != null && hostAuthList.size() > 0) {
            for (HostAuth hostAuth : hostAuthList) {
                if (hostAuth.accessToken == null || hostAuth.accessToken.trim().length() == 0) {
                    continue;
                }
                hostAuth = decryptToken(hostAuth);
                hostAuthResultList.add(hostAuth);
            }
        }
        return hostAuthResultList;
    }

    /**
     * Makes accountName the default in two steps: first it clears isDefault on every other default
     * row, then it sets it on rows with that exact name (no NOCASE here). Returns 1 whenever no
     * SQLException occurs, even if no row matched; a null name returns 0 without writing.
     */
    @Override
    public int setDefaultAccount(String accountName) {
        if (accountName == null) {
            return 0;
        }

        synchronized (FrameworkConfigure.sDBLocker) {
            try {
                this.beginTransaction();
                Update update = new Update(Account.class, "almfwork.db", "account");
                //设置为不是默认账户
                update.addUpdateColumn("isDefault", false);
                update.where("isDefault=?", true);
                update.and("emailAddress!= ?", accountName);
                update.execute();
                //设置为默认账户
                update.resetUpdate();
                update.addUpdateColumn("isDefault", true);
                update.where("isDefault=?", false);
                update.and("emailAddress= ?", accountName);
                update.execute();
                this.setTransactionSuccessful();
            } catch (SQLException sqle) {
                throw sqle;
            } finally {
                this.endTransaction();
            }

            return 1;
        }
    }

    /**
     * Saves login credentials for accountName. The plaintext tokens are captured first, because
     * encryption below replaces them in place on the objects. With no HostAuth found by login, a
     * new row is built from authInfo, its login set, its tokens encrypted, and it is saved, with
     * mId taken from the save. Otherwise the existing row is updated column by column. Returns the
     * HostAuth with its plaintext tokens restored.
     */
    @Override
    public HostAuth storeAuthInfo(String accountName, AuthInfo authInfo) {
        String token = authInfo.accessToken;
        String refreshToken = authInfo.refreshToken;
        HostAuth existHostAuth = getHostAuthByAccountName(accountName);
        //存储的时候再做加密
        synchronized (FrameworkConfigure.sDBLocker) {
            try {
                this.beginTransaction();
                if (existHostAuth == null) {
                    existHostAuth = getHostAuthByAuthInfo(authInfo);
                    existHostAuth.login = accountName;
                    existHostAuth = encryptToken(existHostAuth);
                    existHostAuth.mId = AlimeiOrm.save("almfwork.db", "HostAuth", existHostAuth);
                } else {
                    // copyAuthInfoToHostAuth refreshes the in-memory existHostAuth, but the values
                    // written come from authInfo after encryptToken has replaced its tokens.
                    copyAuthInfoToHostAuth(existHostAuth, authInfo);
                    encryptToken(authInfo);
                    Update update = new Update(HostAuth.class, "almfwork.db", "HostAuth");
                    update.addUpdateColumn("emailAddress", authInfo.getEmail());
                    update.addUpdateColumn("accessToken", authInfo.getAccessToken());
                    update.addUpdateColumn("refreshToken", authInfo.getRefreshToken());
                    update.addUpdateColumn("expiredTime", authInfo.getExpiredTime());
                    update.addUpdateColumn("userId", authInfo.getUserId());
                    update.addUpdateColumn("nickname", authInfo.getNickname());
                    update.addUpdateColumn("deviceId", authInfo.getDeviceId());
                    update.addUpdateColumn("masterAccount", authInfo.masterAccount);
                    update.addUpdateColumn("accountType", authInfo.getAccountType());
                    List<AccountExtend> extendList = authInfo.extend;
                    update.addUpdateColumn("extend", null == extendList || extendList.isEmpty() ? "" : GsonTools.getGsonInstance().toJson(extendList));
                    update.where("_id=?", existHostAuth.mId);
                    update.execute();
                }
                this.setTransactionSuccessful();
            } catch (SQLException sqle) {
                throw sqle;
            } finally {
                this.endTransaction();
            }
        }
        //hostAuth内存数据存储时加密数据可能覆盖使用，会不断加密，进行此操作进行解密
        existHostAuth.accessToken = token;
        existHostAuth.refreshToken = refreshToken;
        authInfo.accessToken = token;
        authInfo.refreshToken = refreshToken;
        return existHostAuth;
    }

    /**
     * Writes the sync key under the shared lock but outside any transaction, and does not check
     * that the row exists.
     */
    @Override
    public void updateAccountSyncKey(long accountId, String syncKey) {
        synchronized (FrameworkConfigure.sDBLocker) {
            Update update = new Update(Account.class, "almfwork.db", "account");
            update.addUpdateColumn("syncKey", syncKey);
            update.where("_id=?", accountId);
            update.execute();
        }
    }

    /**
     * Stores a refreshed access token and its expiry for an existing HostAuth, or returns null
     * when no row matches the login. The access token of refreshAuthInfo is encrypted in place for
     * the write and decrypted back afterwards. The returned HostAuth was read before the update
     * and still holds the previous tokens.
     */
    @Override
    public HostAuth updateAuthInfo(String accountName, RefreshAuthInfo refreshAuthInfo) {
        HostAuth existHostAuth = getHostAuthByAccountName(accountName);
        if (existHostAuth == null) {
            return null;
        }
        synchronized (FrameworkConfigure.sDBLocker) {
            encryptToken(refreshAuthInfo);
            Update update = new Update(HostAuth.class, "almfwork.db", "HostAuth");
            update.addUpdateColumn("accessToken", refreshAuthInfo.accessToken);
            update.addUpdateColumn("expiredTime", refreshAuthInfo.expiredTime);
            update.where("_id=?", existHostAuth.mId);
            update.execute();
            //hostAuth内存数据存储时加密数据可能覆盖使用，会不断加密，进行此操作进行解密
            decryptToken(refreshAuthInfo);
        }
        return existHostAuth;
    }

    /**
     * Same as updateAccountSyncKey, for the tagSyncKey column.
     */
    @Override
    public void updateTagSyncKey(long accountId, String tagSyncKey) {
        synchronized (FrameworkConfigure.sDBLocker) {
            Update update = new Update(Account.class, "almfwork.db", "account");
            update.addUpdateColumn("tagSyncKey", tagSyncKey);
            update.where("_id=?", accountId);
            update.execute();
        }
    }

    /**
     * Decrypts both HostAuth tokens in place; every HostAuth read in this class passes through it.
     * A missing key throws IllegalStateException, so reads fail instead of returning ciphertext. A
     * decryption exception is printed, and any token not yet replaced stays as stored.
     */
    private static final HostAuth decryptToken(HostAuth hostAuth) {
        if (hostAuth == null) {
            return null;
        }
        String key = Encrypt.getSecurityKey();
        if (TextUtils.isEmpty(key)) {
            throw new IllegalStateException("SecurityKey不能为空");
        }
        try {
            hostAuth.accessToken = Encrypt.decrypt(hostAuth.accessToken, key);
            hostAuth.refreshToken = Encrypt.decrypt(hostAuth.refreshToken, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hostAuth;
    }

    /**
     * Encrypts both tokens of an AuthInfo in place; storeAuthInfo calls it on the caller's object
     * and restores the plaintext afterwards.
     */
    private static final AuthInfo encryptToken(AuthInfo authInfo) {
        if (authInfo == null) {
            return null;
        }
        String key = Encrypt.getSecurityKey();
        if (TextUtils.isEmpty(key)) {
            throw new IllegalStateException("SecurityKey不能为空");
        }
        try {
            authInfo.accessToken = Encrypt.encrypt(authInfo.accessToken, key);
            authInfo.refreshToken = Encrypt.encrypt(authInfo.refreshToken, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return authInfo;
    }

    /**
     * Encrypts only the accessToken of a refresh payload, the one token that updateAuthInfo
     * writes.
     */
    private static final RefreshAuthInfo encryptToken(RefreshAuthInfo refreshAuthInfo) {
        if (refreshAuthInfo == null) {
            return null;
        }
        String key = Encrypt.getSecurityKey();
        if (TextUtils.isEmpty(key)) {
            throw new IllegalStateException("SecurityKey不能为空");
        }
        try {
            refreshAuthInfo.accessToken = Encrypt.encrypt(refreshAuthInfo.accessToken, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return refreshAuthInfo;
    }

}
