/*
 * Turns each ICommonEmailApi call into IMAP or SMTP work through RemoteStore, ImapStore,
 * SmtpTransport and TransportFactory. Most results go back through AccountCheckCallback methods
 * rather than return values. Account checks reuse the first account from AccountFactory, or a new
 * one, and write the credentials into a store or transport URI before connecting. Mailbox sync
 * opens the remote folder READ_WRITE, expunges it when the policy is EXPUNGE_ON_POLL, fetches a
 * window of messages and hands them to downloadMessages, which calls fetchUnsyncedMessages. Retry
 * loops keep their counters and the fetched-EML result in static fields, and several methods lock
 * on the instance while they run.
 */
package com.alibaba.alimei.emailcommon.api;

import android.content.Context;

import com.alibaba.alimei.emailcommon.Account;
import com.alibaba.alimei.emailcommon.CommonAccount;
import com.alibaba.alimei.emailcommon.mail.CertificateValidationException;
import com.alibaba.alimei.emailcommon.mail.FetchProfile;
import com.alibaba.alimei.emailcommon.mail.Flag;
import com.alibaba.alimei.emailcommon.mail.Folder;
import com.alibaba.alimei.emailcommon.mail.Message;
import com.alibaba.alimei.emailcommon.mail.MessagingException;
import com.alibaba.alimei.emailcommon.mail.store.ImapStore;
import com.alibaba.alimei.framework.SDKError;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import unnamed.AccountCheckCallback;
import unnamed.AccountFactory;
import unnamed.CertificateStore;
import unnamed.EmailLogger;
import unnamed.EmlStorage;
import unnamed.ExceptionFormatter;
import unnamed.ImapServerInfo;
import unnamed.LogFormatter;
import unnamed.Logger;
import unnamed.MessageComparator;
import unnamed.MessageProgressListener;
import unnamed.RemoteStore;
import unnamed.SmtpTransport;
import unnamed.TransportFactory;

/**
 * Its only instance state is the listener set and the object monitor. checkSubAccount,
 * checkSubOAuthAccount, checkAcocunt, listFolders, fetchUids and fetchEml all lock that monitor,
 * so these calls run one at a time on a shared instance.
 */
public class CommonEmailApiImpl implements ICommonEmailApi {
    private static final String TAG = "CommonEmailApiImpl";

    /**
     * This is the window size for synchronizeMailbox with syncType 0. For a folder of 100 messages
     * the window starts at max(0, 100 - 20) + 1 = 81 and ends at 100. For a folder of 15 it starts
     * at 1.
     */
    private static final int FIRST_LOAD_MAIL_MAX_COUNT = 20;
    /**
     * This is the window width for syncType 2. With uid 50 the first window is 29..49. Each later
     * probe ends one below the previous start, so the next window is 8..28.
     */
    private static final int LOAD_MORE_MAIL_MAX_COUNT = 20;
    // 向前侦测2倍 数量范围
    private static final int LOAD_MORE_MAIL_MAX_DETECT_COUNT = 2;
    // listRemoteFolders 重试次数用
    private static int listFolderTryCount = 0;
    // imap连接失败重连次数
    private static int fetchUidTryCount = 0;
    /**
     * Counts MessagingExceptions in fetchEml. The field is static, so one count is shared by every
     * instance, and fetchEml resets it to zero on entry.
     */
    private static int fetchEmlTryCount = 0;
    /**
     * The messageFinished callback inside fetchEml writes this flag and fetchEmlPath. That is why
     * they are fields: an anonymous class can only read effectively final locals, so it cannot
     * assign to them.
     */
    private static boolean isFetchEmlSuccess = false;
    private static String fetchEmlPath = null;

    /**
     * This shared zero-length array is passed to List.toArray, so toArray returns a new Message[]
     * of the list's size, typed as Message[].
     */
    private static final Message[] EMTPY_MESSAGES = {};
    /**
     * 监听器回调列表
     */
    private Set<AccountCheckCallback> mListeners = new CopyOnWriteArraySet<>();

    /**
     * When l is null the shared set is returned as is. Otherwise the listeners are copied into a
     * new HashSet and l is added to the copy, so the shared set never holds a per-call callback.
     * Set semantics mean a callback that is already registered is notified only once.
     */
    public Set<AccountCheckCallback> getListeners(AccountCheckCallback l) {
        final Set<AccountCheckCallback> listeners;
        if (l == null) {
            listeners = mListeners;
        } else {
            listeners = new HashSet<>(mListeners);
            listeners.add(l);
        }
        return listeners;
    }

    /**
     * Builds an IMAP store URI from the arguments and runs checkSettings on it. Listeners hear
     * checkAccount only if checkSettings returns normally. Any failure leaves as a thrown
     * exception, which checkAcocunt turns into checkAccountFailed callbacks.
     */
    public void checkSubAccount(Context context, String account, String password, String server,
                                String port, boolean useTls, boolean invalidCertificates,
                                AccountCheckCallback l) throws UnsupportedEncodingException, MessagingException {
        synchronized (this) {
            AccountFactory mAccountFactory = AccountFactory.getInstance(context);
            Account[] accounts = mAccountFactory.getAccounts();
            final Account account0;
            // The first stored account is reused when one exists, so the check overwrites its
            // email, description, SASL flag and store URI.
            if (accounts == null || accounts.length == 0) {
                account0 = mAccountFactory.newAccount();
            } else {
                account0 = accounts[0];
            }
            account = URLEncoder.encode(account, "UTF-8");
            password = URLEncoder.encode(password, "UTF-8");
            account0.setEmail(account);
            account0.setDescription(account);
            // SASL is off here: the password travels in the URI. The OAuth variant turns SASL on.
            account0.enableSasl = false;
            String pre = "imap://";
            if (useTls) {
                if (invalidCertificates) {
                    pre = "imap+ssl://";// 不检查证书，使用stl
                } else {
                    pre = "imap+ssl+://";// 使用stl和本地证书库
                }
            }
            StringBuffer mci = new StringBuffer();

            // The URI has the form scheme + "PLAIN:" + account + ":" + password + "@" + server +
            // ":" + port, for example imap+ssl+://PLAIN:<account>:<password>@<server>:<port>.
            mci.append(pre).append("PLAIN:").append(URLEncoder.encode(account, "UTF-8")).append(":")
                    .append(URLEncoder.encode(password, "UTF-8")).append("@").append(server).append(":")
                    .append(port);
            account0.setStoreUri(mci.toString());
            // RemoteStore.getInstance is given the account whose store URI was just set, so the
            // check runs against these new settings.
            RemoteStore store = RemoteStore.getInstance(account0);
            store.checkSettings();
            // The listener set is built after checkSettings succeeds. When checkSettings throws,
            // none of these listeners is called from here.
            Set<AccountCheckCallback> listeners = getListeners(l);
            for (AccountCheckCallback listener : listeners) {
                listener.checkAccount(account0);
            }
        }
    }

    /**
     * oauth 子接口
     */
    public void checkSubOAuthAccount(Context context, String account, String accessToken, String server,
                                     String port, boolean useSSL, AccountCheckCallback l)
            throws UnsupportedEncodingException, MessagingException {
        // Follows the same flow as checkSubAccount, but the access token rides on the account
        // instead of inside the URI.
        synchronized (this) {
            AccountFactory mAccountFactory = AccountFactory.getInstance(context);
            Account[] accounts = mAccountFactory.getAccounts();
            final Account account0;
            if (accounts == null || accounts.length == 0) {
                account0 = mAccountFactory.newAccount();
            } else {
                account0 = accounts[0];
            }
            account = URLEncoder.encode(account, "UTF-8");
            account0.setEmail(account);
            account0.setDescription(account);
            // The token is stored on the account, and SASL is turned on. The password slot of the
            // URI is filled with the literal "oauth" below.
            account0.oauthToken = accessToken;
            account0.enableSasl = true;
            String pre = "imap://";
            // With useSSL only the local-certificate-store scheme is chosen. There is no OAuth
            // option here that skips certificate checks.
            if (useSSL) {
                pre = "imap+ssl+://";// 使用stl和本地证书库
            }
            StringBuffer mci = new StringBuffer();

            mci.append(pre).append("PLAIN:").append(URLEncoder.encode(account, "UTF-8")).append(":")
                    .append(URLEncoder.encode("oauth", "UTF-8")).append("@").append(server).append(":")
                    .append(port);
            account0.setStoreUri(mci.toString());
            RemoteStore store = RemoteStore.getInstance(account0);
            store.checkSettings();
            Set<AccountCheckCallback> listeners = getListeners(l);
            for (AccountCheckCallback listener : listeners) {
                listener.checkAccount(account0);
            }
        }
    }

    @Override
    public X509Certificate[] getLastCertificateChain() {
        // Returns whatever chain CertificateStore last recorded. A caller can show that chain to
        // the user and pass it to trustCertificateChain.
        return CertificateStore.getLastCertificateChain();
    }

    @Override
    public void trustCertificateChain(X509Certificate[] chain, AccountCheckCallback l) {
        // Adds the chain to CertificateStore and reports the outcome to l when l is non-null. A
        // CertificateException is wrapped in a CertificateValidationException carrying
        // SDKError.CERTIFICATE_ADD_ERROR and the original message, and is never rethrown.
        try {
            CertificateStore.addCertificateChain(chain);
            if (l != null) {
                l.addCertificateSuccess();
            }
        } catch (CertificateException e) {
            e.printStackTrace();
            if (l != null) {
                l.addCertificateFail(new CertificateValidationException(SDKError.CERTIFICATE_ADD_ERROR,
                        e.getMessage(), e));
            }
        }
    }

    @Override
    public void logout(Account account) {
        // Releases pooled IMAP connections for the account. Stores that are not ImapStore are left
        // untouched. A MessagingException from getInstance is logged and swallowed.
        RemoteStore store = null;
        try {
            // The call passes false; when it yields null there is nothing to release and the
            // method returns at once.
            store = RemoteStore.getInstance(account, false);
            if (store == null) {
                return;
            }
            if (store instanceof ImapStore) {
                ImapStore imapStore = (ImapStore) store;
                EmailLogger.info(TAG, LogFormatter.concat(account.getEmail(), " ready to release imap store connections"));
                // Each pool is locked while it is drained, so other users of the same pool cannot
                // add or take a connection halfway through. The three pools are drained one after
                // another in the same way.
                synchronized (imapStore.detailConnections) {
                    if (CommonEmailSdk.DEBUG) {
                        new StringBuilder("-----size : ").append(imapStore.detailConnections.size());
                    }
                    final Iterator iterator = imapStore.detailConnections.iterator();
                    while (iterator.hasNext()) {
                        final ImapStore.ImapConnection imapConnection = (ImapStore.ImapConnection) iterator.next();
                        // Only open connections get a LOGOUT command. A failure while sending it
                        // is logged, and the finally block still closes the connection.
                        if (imapConnection != null && imapConnection.isOpen()) {
                            try {
                                imapConnection.executeSimpleCommand("logout", false);
                            } catch (Exception e) {
                                EmailLogger.error(ImapStore.LOG_TAG, e);
                            } finally {
                                imapConnection.close();
                            }
                        }
                        // Every entry is removed, open or not, so the pool is empty once the loop
                        // finishes.
                        iterator.remove();
                    }
                }

                synchronized (imapStore.summaryConnections) {
                    if (CommonEmailSdk.DEBUG) {
                        new StringBuilder("-----size : ").append(imapStore.summaryConnections.size());
                    }
                    final Iterator iterator = imapStore.summaryConnections.iterator();
                    while (iterator.hasNext()) {
                        final ImapStore.ImapConnection imapConnection = (ImapStore.ImapConnection) iterator.next();
                        if (imapConnection != null && imapConnection.isOpen()) {
                            try {
                                imapConnection.executeSimpleCommand("logout", false);
                            } catch (Exception e) {
                                EmailLogger.error(ImapStore.LOG_TAG, e);
                            } finally {
                                imapConnection.close();
                            }
                        }
                        iterator.remove();
                    }
                }

                synchronized (imapStore.attachmentConnections) {
                    if (CommonEmailSdk.DEBUG) {
                        new StringBuilder("-----size : ").append(imapStore.attachmentConnections.size());
                    }
                    final Iterator iterator = imapStore.attachmentConnections.iterator();
                    while (iterator.hasNext()) {
                        final ImapStore.ImapConnection imapConnection = (ImapStore.ImapConnection) iterator.next();
                        if (imapConnection != null && imapConnection.isOpen()) {
                            try {
                                imapConnection.executeSimpleCommand("logout", false);
                            } catch (Exception e) {
                                EmailLogger.error(ImapStore.LOG_TAG, e);
                            } finally {
                                imapConnection.close();
                            }
                        }
                        iterator.remove();
                    }
                }
            }
        } catch (MessagingException e) {
            EmailLogger.error(TAG, e);
        }
    }

    /**
     * Fills in an Account from commonAccount without connecting to any server and returns it. The
     * first stored account is reused when one exists. checkSettings is never called here, so a bad
     * server or password goes unnoticed until the account is used.
     */
    @Override
    public Account checkAccount(Context context, CommonAccount commonAccount) {
        Account account0 = null;
        AccountFactory mAccountFactory = AccountFactory.getInstance(context);
        Account[] accounts = mAccountFactory.getAccounts();
        if (accounts == null || accounts.length == 0) {
            account0 = mAccountFactory.newAccount();
        } else {
            account0 = accounts[0];
        }

        // These are fallbacks used only when commonAccount has no mail or password. A null mail
        // also leaves the account's email and description as they were, while the URI still gets
        // the placeholder.
        String mail = "example@company.com";
        String password = "unknown";
        try {
            if (commonAccount.getMail() != null) {
                mail = URLEncoder.encode(commonAccount.getMail(), "UTF-8");
                account0.setEmail(mail);
                account0.setDescription(mail);
            }

            if (commonAccount.getPassword() != null) {
                password = URLEncoder.encode(commonAccount.getPassword(), "UTF-8");
            }

            String pre = "imap://";
            if (commonAccount.isSsl()) {
                pre = "imap+ssl+://";// 使用stl和本地证书库
            }
            StringBuffer mci = new StringBuffer();

            mci.append(pre).append("PLAIN:").append(URLEncoder.encode(mail, "UTF-8")).append(":")
                    .append(URLEncoder.encode(password, "UTF-8")).append("@").append(commonAccount.getServer())
                    .append(":").append(commonAccount.getPort());
            account0.setStoreUri(mci.toString());
            // The SMTP side comes from TransportFactory.buildTransportUri rather than being built
            // here. So this one call sets both the store URI and the transport URI.
            account0.setTransportUri(TransportFactory.buildTransportUri(commonAccount));
            // The SASL flag and OAuth token are copied straight from commonAccount, so an OAuth
            // CommonAccount works with the same URI layout as a password one.
            account0.enableSasl = commonAccount.isEnableSasl();
            account0.oauthToken = commonAccount.getOauthToken();
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so URLEncoder.encode does not throw
            // for "UTF-8". Whatever had been set before the exception is still returned.
            e.printStackTrace();
        }
        return account0;
    }

    @Override
    public void checkSmtp(Context context, String account, String password, String server,
                          String port, boolean useSsl, boolean accceptInvalidCertificate,
                          AccountCheckCallback l) {
        // The first attempt uses SSL types: 1 is SSL with the local certificate store, 3 is SSL
        // accepting any certificate, and 0 means no encryption when useSsl is false.
        int type = 0;
        if (useSsl) {
            if (accceptInvalidCertificate) {
                type = 3;
            } else {
                type = 1;
            }
        }
        try {
            checkSubSmtp(context, account, password, server, port, type, l);
        } catch (CertificateValidationException cve) {
            cve.printStackTrace();
            // Only an SSL_ERROR gets a second attempt. Any other certificate failure goes straight
            // to checkSmtpFailed below.
            if (SDKError.SSL_ERROR.equals(cve.getError())) {
                // If this is an exception we can resolve...
                try {
                    EmailLogger.info(TAG, "SSL_REQUIRED failure, use CONNECTION_SECURITY_TLS try smtp");
                    // The retry maps the same flags to the TLS types, 2 or 4. When useSsl is false
                    // both attempts use type 0, so the retry repeats the plain connection.
                    type = 0;
                    if (useSsl) {
                        if (accceptInvalidCertificate) {
                            type = 4;
                        } else {
                            type = 2;
                        }
                    }
                    checkSubSmtp(context, account, password, server, port, type, l);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Set<AccountCheckCallback> listeners = getListeners(l);
                    for (AccountCheckCallback listener : listeners) {
                        listener.checkSmtpFailed(e);
                    }
                } catch (MessagingException e) {
                    e.printStackTrace();
                    Set<AccountCheckCallback> listeners = getListeners(l);
                    for (AccountCheckCallback listener : listeners) {
                        listener.checkSmtpFailed(e);
                    }
                }
            } else {
                // This covers a certificate failure that is not SSL_ERROR. Each listener, with l
                // included, receives the original exception.
                Set<AccountCheckCallback> listeners = getListeners(l);
                for (AccountCheckCallback listener : listeners) {
                    listener.checkSmtpFailed(cve);
                }
            }

        } catch (Exception e) {
            // Any other exception from the first attempt ends here. No retry is made for it.
            e.printStackTrace();
            Set<AccountCheckCallback> listeners = getListeners(l);
            for (AccountCheckCallback listener : listeners) {
                listener.checkSmtpFailed(e);
            }
        }
    }

    /**
     * Builds an SMTP transport URI for the given security type, opens a connection to prove that
     * the settings work, and always closes it afterwards. Failures propagate as exceptions, and
     * checkSmtp handles them.
     */
    public void checkSubSmtp(Context context, String account, String password, String server,
                             String port, int type, AccountCheckCallback l) throws UnsupportedEncodingException,
            MessagingException {
        AccountFactory mAccountFactory = AccountFactory.getInstance(context);
        Account[] accounts = mAccountFactory.getAccounts();
        final Account account0;
        if (accounts == null || accounts.length == 0) {
            account0 = mAccountFactory.newAccount();
        } else {
            account0 = accounts[0];
        }
        account = URLEncoder.encode(account, "UTF-8");
        password = URLEncoder.encode(password, "UTF-8");
        account0.setEmail(account);
        account0.setDescription(account);
        account0.enableSasl = false;
        String pre = "smtp://";
        if (type == 0) {
            pre = "smtp://";// 无加密
        } else if (type == 1) {
            pre = "smtp+ssl+://";// ssl+本地证书
        } else if (type == 2) {
            pre = "smtp+tls+://";// tls+本地证书
        } else if (type == 3) {
            pre = "smtp+ssl://";// ssl
        } else if (type == 4) {
            pre = "smtp+tls://";// tls
        }
        StringBuffer mci = new StringBuffer();

        // Unlike the IMAP store URIs, there is no "PLAIN:" auth prefix here: the credentials
        // follow the scheme directly.
        mci.append(pre).append(URLEncoder.encode(account, "UTF-8")).append(":")
                .append(URLEncoder.encode(password, "UTF-8")).append("@").append(server).append(":")
                .append(port);
        account0.setTransportUri(mci.toString());
        SmtpTransport transport = null;
        try {
            transport = TransportFactory.createTransport(account0);
            transport.open(true);
            // Listeners are told only after open returns. The type is passed back so the caller
            // learns which security mode worked: the SSL mode from the first attempt or the TLS
            // mode from the retry.
            Set<AccountCheckCallback> listeners = getListeners(l);
            for (AccountCheckCallback listener : listeners) {
                listener.checkSmtp(account0, type);
            }
        } finally {
            // The close runs after both success and failure. When createTransport itself throws,
            // transport is still null and nothing needs closing.
            if (transport != null) {
                transport.close();// 关闭连接
            }
        }
    }

    /**
     * Wraps checkSubAccount and turns every exception into checkAccountFailed callbacks. The lock
     * here and the one inside checkSubAccount are the same monitor; Java locks are re-entrant, so
     * taking it again does not block.
     */
    @Override
    public void checkAcocunt(Context context, final String account, String password, String server,
                             String port, boolean useSsl, boolean accceptInvalidCertificate,
                             final AccountCheckCallback l) {
        synchronized (this) {
            try {
                checkSubAccount(context, account, password, server, port, useSsl,
                        accceptInvalidCertificate, l);
            } catch (CertificateValidationException cve) {
                // The two catch branches notify the same callback. Only the certificate branch
                // also logs an info line, which tells a certificate problem apart from other
                // failures in the logs.
                cve.printStackTrace();
                EmailLogger.info(TAG, "IMAP CertificateValidation failed");
                Set<AccountCheckCallback> listeners = getListeners(l);
                for (AccountCheckCallback listener : listeners) {
                    listener.checkAccountFailed(cve);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Set<AccountCheckCallback> listeners = getListeners(l);
                for (AccountCheckCallback listener : listeners) {
                    listener.checkAccountFailed(e);
                }
            }
        }

    }

    /**
     * oauth 登陆
     */
    @Override
    public void checkOAuthAcocunt(Context context, final String account, String accessToken,
                                  String server, String port, boolean useSSL, AccountCheckCallback l) {
        // Takes no lock itself. checkSubOAuthAccount locks the instance for the actual check.
        try {
            checkSubOAuthAccount(context, account, accessToken, server, port, useSSL, l);
        } catch (CertificateValidationException cve) {
            cve.printStackTrace();
            Set<AccountCheckCallback> listeners = getListeners(l);
            for (AccountCheckCallback listener : listeners) {
                listener.checkAccountFailed(cve);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Set<AccountCheckCallback> listeners = getListeners(l);
            for (AccountCheckCallback listener : listeners) {
                listener.checkAccountFailed(e);
            }
        }
    }

    @Override
    public void listFolders(Account account, AccountCheckCallback l) {
        // Makes up to three attempts at listing the folders, then reports either listRemoteFolders
        // or listFoldersFailed to l. Only the given l is told, not the registered listeners.
        synchronized (this) {
            listFolderTryCount = 0;
            boolean success = false;
            ImapServerInfo info = null;
            List<? extends Folder> folders = null;
            // Only MessagingException counts as a failed attempt. Any other exception escapes the
            // loop and the method without a callback.
            while (listFolderTryCount < 3) {
                try {
                    RemoteStore store = RemoteStore.getInstance(account);
                    if (store instanceof ImapStore) {
                        ImapStore imapStore = (ImapStore) store;
                        // Server info is read only from an IMAP store. For any other store, info
                        // stays null in the success callback.
                        info = imapStore.getServerInfo();
                    }
                    folders = store.getFolders(false);
                    listFolderTryCount = 0;
                    success = true;
                    break;
                } catch (MessagingException e) {
                    e.printStackTrace();
                    success = false;
                    listFolderTryCount++;
                }
            }

            if (success) {
                l.listRemoteFolders(account, folders, info);
            } else {
                l.listFoldersFailed(account);
            }
        }
    }

    @Override
    public void fetchUids(Account account, String folder, int startIndex, int endIndex,
                          AccountCheckCallback l) {
        // Fetches message UIDs between startIndex and endIndex, with up to three attempts, and
        // tells l the result when l is non-null.
        synchronized (this) {
            fetchUidTryCount = 0;
            boolean success = false;
            Message[] messages = null;
            ImapStore.ImapFolder imapFolder = null;
            while (fetchUidTryCount < 3) {
                try {
                    RemoteStore remoteStore = RemoteStore.getInstance(account);
                    Folder remoteFolder = remoteStore.getFolder(folder);

                    // Here, we use only our new ImapFolder-specific methods
                    if (!(remoteFolder instanceof ImapStore.ImapFolder)) {
                        EmailLogger.error(LogFormatter.concat(TAG, ", not use imap ,when fetch uids"));
                        // IllegalArgumentException is not a MessagingException, so a non-IMAP
                        // folder skips the retry loop and reaches the caller with no callback.
                        throw new IllegalArgumentException("not use imap ,when fetch uids ");
                    }
                    imapFolder = (ImapStore.ImapFolder) remoteFolder;
                    // The folder is opened READ_WRITE because the expunge below changes the
                    // mailbox.
                    imapFolder.open(Folder.OpenMode.READ_WRITE);

                    boolean deleteProtocol = CommonEmailSdk.DEBUG;
                    String st0 = "EXPUNGE_ON_POLL";
                    // The expunge runs only when the account policy equals "EXPUNGE_ON_POLL". It
                    // happens before the UID list is read, so removed messages do not show up in
                    // it.
                    if (st0.equals(account.getExpungePolicy())) {
                        final String folderServerId = folder;
                        if (CommonEmailSdk.DEBUG) {
                            String logTag = CommonEmailSdk.LOG_TAG;
                            new StringBuilder("SYNC: Expunging folder ").append(account.getDescription()).append(":")
                                    .append(folderServerId);
                        }

                        imapFolder.expunge();
                    }
                    // The index range passes straight to getMessageUids, with no clamping or
                    // ordering done here.
                    messages = imapFolder.getMessageUids(startIndex, endIndex, null);
                    fetchUidTryCount = 0;
                    success = true;
                    break;
                } catch (MessagingException e) {
                    e.printStackTrace();
                    success = false;
                    fetchUidTryCount++;
                    // The folder is reset before the next attempt. On a failure before the cast,
                    // imapFolder is still null and no reset happens.
                    if (imapFolder != null) {
                        imapFolder.reset();
                    }
                }
            }
            // The counter is set back to zero after the loop as well, so a later call starts from
            // zero even after three failures.
            fetchUidTryCount = 0;
            if (success) {
                if (l != null) {
                    l.listRemoteUids(account, messages);
                }
            } else {
                if (l != null) {
                    l.listRemoteUidsFailed(account);
                }
            }
        }

    }

    @Override
    public synchronized void fetchEml(final Account account, final String folder, final Long uid, final AccountCheckCallback l) {
        fetchEmlTryCount = 0;
        isFetchEmlSuccess = false;
        Message remoteMessage = null;
        MessagingException messagingException = null;
        // The loop ends when the callback has seen the file, or once three MessagingExceptions
        // have been counted.
        while (fetchEmlTryCount < 3 && !isFetchEmlSuccess) {
            try {
                if (CommonEmailSdk.DEBUG) {
                    new StringBuilder("开始下载  ").append(uid);
                }

                RemoteStore remoteStore = RemoteStore.getInstance(account, 1);
                Folder remoteFolder = remoteStore.getFolder(folder);

                // Here, we use only our new ImapFolder-specific methods
                if (!(remoteFolder instanceof ImapStore.ImapFolder)) {
                    EmailLogger.error(LogFormatter.concat(TAG, ", 搬家目前只支持imap协议"));
                    throw new IllegalArgumentException("搬家目前只支持imap协议");
                }
                ImapStore.ImapFolder imapFolder = (ImapStore.ImapFolder) remoteFolder;
                String folderServerId = imapFolder.serverId;
                imapFolder.open(Folder.OpenMode.READ_WRITE);
                boolean deleteProtocol = CommonEmailSdk.DEBUG;
                String st0 = "EXPUNGE_ON_POLL";
                if (st0.equals(account.getExpungePolicy())) {
                    if (CommonEmailSdk.DEBUG) {
                        String tag1 = CommonEmailSdk.LOG_TAG;
                        new StringBuilder("SYNC: Expunging folder ").append(account.getDescription()).append(":")
                                .append(folderServerId);
                    }
                    imapFolder.expunge();
                }
                remoteMessage = imapFolder.getMessage(String.valueOf(uid));
                // A null message is only logged. It is still put into the fetch list below.
                if (remoteMessage == null) {
                    boolean debug6 = CommonEmailSdk.DEBUG;
                    EmailLogger.error(TAG, ", remoteMessage == null");
                }
                ArrayList<Message> localMessageRefs = new ArrayList<>();
                localMessageRefs.add(remoteMessage);
                // The profile asks for flags plus the full EML, so the message lands on disk as
                // one file.
                FetchProfile fp0 = new FetchProfile();
                fp0.add(FetchProfile.Item.FLAGS);
                fp0.add(FetchProfile.Item.EML);

                try {
                    // The list is turned into a one-element array for the fetchEml call. Success
                    // is judged by the callback, not by fetchEml returning.
                    imapFolder.fetchEml(localMessageRefs.toArray(EMTPY_MESSAGES), folder, fp0,
                            new MessageProgressListener() {
                                @Override
                                public void messageStarted(String uid1, int number, int ofTotal) {
                                }

                                @Override
                                public void messageProgress(String uid1, int number) {
                                }

                                @Override
                                public void messagesFinished(
                                        List<Message> messages,
                                        int totalNum,
                                        int downloadNum
                                ) {//邮件消息下载完成
                                }

                                @Override
                                public void messageFinished(Message message, int number, int ofTotal) {
                                    // Success means a regular file named after the uid exists in
                                    // the EmlStorage folder for this email address and folder.
                                    // Only then are the flag and the absolute path recorded.
                                    File emlFolderFile = new File(EmlStorage.getEmlFolderPath(account.getEmail(), folder));
                                    File emlFile = new File(emlFolderFile, String.valueOf(uid));
                                    if (emlFile.isFile() && emlFile.exists()) {
                                        isFetchEmlSuccess = true;
                                        fetchEmlPath = emlFile.getAbsolutePath();
                                    }
                                }
                            });
                } catch (MessagingException e) {
                    // A failure in the fetch itself is counted the same way as a failure while
                    // opening the folder, so both count toward the three attempts.
                    messagingException = e;
                    EmailLogger.error(TAG, e.getMessage());
                    ++fetchEmlTryCount;
                    isFetchEmlSuccess = false;
                }
            } catch (MessagingException e) {
                messagingException = e;
                EmailLogger.error(TAG, e.getMessage());
                ++fetchEmlTryCount;
                isFetchEmlSuccess = false;
            }
        }
        // remoteMessage comes from the last attempt, and messagingException from the most recent
        // failure. When an early attempt failed and a later one succeeded, only the success
        // callback fires.
        if (isFetchEmlSuccess) {
            if (l != null) l.fetchEmlFinish(account, remoteMessage, fetchEmlPath);
        } else {
            if (l != null) l.fetchEmlFailed(account, folder, uid, messagingException);
        }
    }

    @Override
    public void syncchronizeFlag(Account account, String folder, long start, long end,
                                 AccountCheckCallback l) {
        // The range is put in order first, so start 50 with end 10 becomes 10..50, and the
        // callbacks and the fetch see the ordered values.
        long startvalue = Math.min(start, end);
        long endValue = Math.max(start, end);
        try {
            try {
                // This is called outside the inner try, so an exception thrown by the callback
                // goes to the outer catch and becomes synchronizeMailFlagFailed.
                l.synchronizeMailFlagStarted(account, folder, startvalue, endValue);
                try {

                    RemoteStore remoteStore = RemoteStore.getInstance(account);
                    Folder remoteFolder;
                    if (CommonEmailSdk.DEBUG) {
                        new StringBuilder(" get flag : About to get remote folder ").append(folder);
                    }
                    Logger.log(TAG, " get flag : " + "About to get remote folder " + folder);
                    remoteFolder = remoteStore.getFolder(folder);

                    // When a trash, sent or drafts folder is missing and cannot be created, the
                    // helper has already sent synchronizeMailboxFinished. The return below then
                    // still passes through the finally block.
                    if (!verifyOrCreateRemoteSpecialFolder(account, folder, remoteFolder, l)) {
                        return;
                    }

                    if (CommonEmailSdk.DEBUG) {
                        new StringBuilder(" get flag : About to open remote folder ").append(folder);
                    }
                    remoteFolder.open(Folder.OpenMode.READ_WRITE);
                    {
                        String expungePolicy = "EXPUNGE_ON_POLL";
                        if (expungePolicy.equals(account.getExpungePolicy())) {
                            if (CommonEmailSdk.DEBUG) {
                                new StringBuilder("SYNC: Expunging folder ").append(account.getDescription()).append(":")
                                        .append(folder);
                            }

                            remoteFolder.expunge();
                        }
                    }

                    // The count is read after any expunge, so it leaves out messages that were
                    // just removed.
                    final int remoteMessageCount = remoteFolder.getMessageCount();

                    Message[] remoteMessageArray = EMTPY_MESSAGES;
                    if (CommonEmailSdk.DEBUG) {
                        new StringBuilder(" get flag : Remote message count for folder ").append(folder)
                                .append(" is ").append(remoteMessageCount).append(" start=")
                                .append(startvalue).append(" end=").append(endValue);
                    }

                    l.synchronizeMailboxHeadersStarted(account, folder);
                    // The longs are cast to int and passed as the message number range. A folder
                    // with zero messages skips the fetch and keeps the empty array.
                    if (remoteMessageCount > 0) {
                        int start2 = (int) startvalue;
                        int end2 = (int) endValue;
                        remoteMessageArray = remoteFolder.getMessages(start2, end2, null);

                        if (CommonEmailSdk.DEBUG) {

                            new StringBuilder(" get flag ")
                                    .append((remoteMessageArray == null ? 0 : remoteMessageArray.length))
                                    .append(" messages for folder ").append(folder);

                        }


                    } else if (remoteMessageCount < 0) {
                        // A negative count is logged and turned into an exception, which the inner
                        // catch below reports as synchronizeMailboxFailed.
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("syncchronizeFlag exception ");
                        stringBuilder.append("Message count ");
                        stringBuilder.append(Integer.toString(remoteMessageCount));
                        stringBuilder.append(" for folder ");
                        stringBuilder.append(folder);
                        Logger.log(TAG, stringBuilder.toString());
                        throw new Exception(stringBuilder.toString());
                    }

                    // The fetched flags are handed over first. Then the callback chooses which
                    // messages have not been synced yet, and only those go to downloadMessages; a
                    // null list means nothing is downloaded.
                    l.synchronizeMailFlagFinished(account, folder, startvalue, endValue, remoteMessageArray);
                    List<Message> unsyncMessages = l.synchronizeMailFlagQueryUnSyncedMail(account, folder, startvalue,
                            endValue, remoteMessageArray);// 下载新增的邮件
                    if (unsyncMessages != null) {
                        downloadMessages(account, remoteFolder, unsyncMessages, l);
                    }
                    if (CommonEmailSdk.DEBUG) {
                        new StringBuilder("Done  get flag  folder ").append(account.getDescription()).append(":")
                                .append(folder);
                    }

                } catch (Exception e) {
                    boolean debugRecompute = CommonEmailSdk.DEBUG;
                    // Failures during the remote work go to synchronizeMailboxFailed for every
                    // listener, l included. They do not go to synchronizeMailFlagFailed.
                    Set<AccountCheckCallback> listeners = getListeners(l);
                    for (AccountCheckCallback listener : listeners) {
                        listener.synchronizeMailboxFailed(account, folder, e);
                    }
                    if (CommonEmailSdk.DEBUG) {
                        new StringBuilder("Failed  get flag  folder ").append(account.getDescription()).append(":")
                                .append(folder).append(" @ ").append(new Date());
                    }


                    Logger.log(TAG, "syncchronizeFlag exception " + "Failed  get flag  folder " + folder);
                }
            } catch (Exception e) {
                // This catch is reached only by exceptions thrown outside the inner try, such as
                // one from synchronizeMailFlagStarted.
                if (CommonEmailSdk.DEBUG) {
                    new StringBuilder("Exception").append(e.getMessage());
                }
                Logger.log(TAG, "syncchronizeFlag exception " + e.getMessage());

                l.synchronizeMailFlagFailed(account, folder, e.getMessage());
            }
        } finally {
            try {
                // In every outcome, listeners get synchronizeMailboxFinished with counts 0 and 0.
                // A callback exception here is logged and swallowed.
                Set<AccountCheckCallback> listeners = getListeners(l);
                for (AccountCheckCallback listener : listeners) {
                    listener.synchronizeMailboxFinished(account, folder, 0, 0);
                }
            } catch (Exception e) {
                if (CommonEmailSdk.DEBUG) {
                    new StringBuilder("Exception").append(e.getMessage());
                }
                Logger.log(TAG, "syncchronizeFlag exception " + e.getMessage());
            }
        }

    }

    /**
     * 修改未读标记
     */
    @Override
    public void changeMailReadStatus(Account account, String folder, long uid, boolean readed,
                                     AccountCheckCallback l) {
        // Sets or clears the SEEN flag on a single message found by uid. Any exception, including
        // one from a callback, is reported once as changeReadStatusFailed with its message text.
        try {
            try {
                l.changeReadStatusStarted(account, folder, uid, readed);
                RemoteStore remoteStore = RemoteStore.getInstance(account);
                Folder remoteFolder = remoteStore.getFolder(folder);
                remoteFolder.open(Folder.OpenMode.READ_WRITE);
                Message remoteMessage = remoteFolder.getMessage(String.valueOf(uid));

                // 修改为已读状态
                remoteMessage.setFlag(Flag.SEEN, readed);
                // The finished callback comes after setFlag returns, so the flag change on the
                // server has been made first.
                l.changeReadStatusFinished(account, folder, uid, readed);
            } catch (Exception e) {
                l.changeReadStatusFailed(account, folder, uid, readed, e.getMessage());
            }
        } finally {
        }
    }

    /**
     * 修改旗标标记
     */
    @Override
    public void changeMailFlagStatus(Account account, String folder, long uid, boolean flagged,
                                     AccountCheckCallback l) {
        // Follows the same flow as changeMailReadStatus, but for the FLAGGED flag. l may be null
        // here, and the failure callback receives the exception itself, not its message.
        try {
            if (l != null) {
                l.changeFlagStarted(account, folder, uid, flagged);
            }
            RemoteStore remoteStore = RemoteStore.getInstance(account);
            Folder remoteFolder = remoteStore.getFolder(folder);
            remoteFolder.open(Folder.OpenMode.READ_WRITE);
            Message remoteMessage = remoteFolder.getMessage(String.valueOf(uid));

            // 修改为旗标状态
            remoteMessage.setFlag(Flag.FLAGGED, flagged);
            if (l != null) {
                l.changeFlagFinished(account, folder, uid, flagged);
            }
        } catch (Exception e) {
            if (l != null) {
                l.changeFlagFailed(account, folder, uid, flagged, e);
            }
        }
    }

    @Override
    public void synchronizeMailbox(
            Account account,
            String folder,
            int syncType,
            long uid,
            AccountCheckCallback l
    ) {
        // Syncs one folder in one of three modes chosen by syncType. 0 fetches the newest
        // messages. 1 fetches messages after uid. 2 fetches up to 20 before uid and probes further
        // back when a window is empty. The result is reported through synchronizeMailboxFinished
        // or synchronizeMailboxFailed.
        EmailLogger.info(TAG, LogFormatter.concat(
                LogFormatter.concat("synchronizeMailbox uid: ", String.valueOf(uid), " folder ", folder)));
        try {
            l.synchronizeMailboxStarted(account, folder);

            // The outbox is never read from the server. Listeners are simply told the sync
            // finished with counts 0 and 0.
            if (folder.equals(account.getOutboxFolderName())) {
                EmailLogger.info(TAG, "synchronizeMailbox outbox just finish");
                Set<AccountCheckCallback> listeners = getListeners(l);
                for (AccountCheckCallback listener : listeners) {
                    listener.synchronizeMailboxFinished(account, folder, 0, 0);
                }
            } else {
                try {
                    try {
                        RemoteStore remoteStore = RemoteStore.getInstance(account);
                        EmailLogger.info(TAG, new StringBuilder("SYNC: About to get remote folder ").append(
                                folder).toString());
                        Folder remoteFolder = remoteStore.getFolder(folder);

                        // The helper has already sent synchronizeMailboxFinished when it returns
                        // false, so this method only logs the error and returns.
                        if (!verifyOrCreateRemoteSpecialFolder(account, folder, remoteFolder, l)) {
                            EmailLogger.error(TAG, new StringBuilder(
                                    "verifyOrCreateRemoteFolder folder ").append(folder).toString());
                            return;
                        }

                        // Open the remote folder for READ_WRITE.
                        EmailLogger.info(TAG,
                                new StringBuilder("SYNC: About to open remote folder ").append(
                                        folder).toString());
                        remoteFolder.open(Folder.OpenMode.READ_WRITE);

                        {
                            String expungePolicy = "EXPUNGE_ON_POLL";
                            if (expungePolicy.equals(account.getExpungePolicy())) {

                                EmailLogger.info(TAG, new StringBuilder("SYNC: Expunging folder ").append(
                                        account.getDescription()).append(":").append(folder).toString());

                                remoteFolder.expunge();
                            }
                        }

                        // 获取远程邮箱的邮件数目
                        final int remoteMessageCount = remoteFolder.getMessageCount();

                        // remoteMessages collects the messages that are actually downloaded. It
                        // stays empty when the folder has no messages.
                        Message[] remoteMessageArray = EMTPY_MESSAGES;
                        List<Message> remoteMessages = new ArrayList<Message>();

                        EmailLogger.info(TAG, new StringBuilder().append(
                                "SYNC: Remote message count for folder ").append(folder).append(
                                        " is ").append(remoteMessageCount).toString());

                        l.synchronizeMailboxHeadersStarted(account, folder);
                        // remoteEnd defaults to the folder's message count, and remoteStart to 1.
                        // Any syncType outside 0..2 therefore fetches the whole folder.
                        if (remoteMessageCount > 0) {
                            // Message number is 1 based, not 0 based
                            int remoteEnd = remoteMessageCount;
                            int remoteStart = 1;
                            // Example: a folder of 100 messages gives the window 81..100, and a
                            // folder of 15 gives 1..15.
                            if (syncType == 0) {
                                // 初次加载最多20封邮件
                                remoteStart = Math.max(0, remoteMessageCount
                                        - FIRST_LOAD_MAIL_MAX_COUNT) + 1;
                                remoteEnd = remoteMessageCount;
                            }
                            // 向前获取邮件 uid
                            else if (1 == syncType) {
                                // Example: uid 90 with 100 messages gives the window 91..100.
                                remoteStart = (int) uid + 1;
                            }
                            // 向后获取邮件 uid
                            else if (2 == syncType) {
                                // Example: uid 50 gives the window 29..49. A small uid such as 5
                                // gives 4 minus 20 for the start, which the clamp below raises to
                                // 1.
                                remoteEnd = (int) uid - 1;
                                remoteStart = remoteEnd - LOAD_MORE_MAIL_MAX_COUNT;
                            }
                            // Both ends are kept at 1 or above. A uid of 0 or 1 in mode 2 gives an
                            // end of 0 or less, which becomes 1.
                            remoteStart = Math.max(remoteStart, 1);
                            remoteEnd = Math.max(remoteEnd, 1);

                            EmailLogger.info(TAG, new StringBuilder().append(
                                    "SYNC: About to get messages ").append(remoteStart).append(
                                            " through ").append(remoteEnd).append(" for folder ").append(
                                                    folder).toString());

                            // 邮件向后侦测功能
                            if (2 == syncType) {
                                // detecIndex counts the fetches made. The loop makes at most
                                // three, each moved back one window, and stops early once a window
                                // returns messages or reaches message 1.
                                int detecIndex = -1;
                                while (true) {
                                    // A 1..1 window is skipped without any fetch, so
                                    // remoteMessageArray keeps the empty default.
                                    if (remoteStart == 1 && remoteEnd == 1) {
                                        break;
                                    }
                                    remoteMessageArray = remoteFolder.getMessages(syncType, remoteStart,
                                            remoteEnd, null);
                                    detecIndex++;
                                    if (remoteStart == 1) {
                                        break;
                                    } else {
                                        // The next window is shifted before the decision to
                                        // continue. So on a break, remoteStart and remoteEnd
                                        // already describe the window after the last one fetched.
                                        remoteEnd = remoteStart - 1;
                                        remoteStart = remoteEnd - LOAD_MORE_MAIL_MAX_COUNT;
                                        remoteStart = Math.max(remoteStart, 1);
                                        remoteEnd = Math.max(remoteEnd, 1);
                                        if (detecIndex < LOAD_MORE_MAIL_MAX_DETECT_COUNT
                                                && (remoteMessageArray == null || remoteMessageArray.length == 0)) {
                                            continue;
                                        } else {
                                            break;
                                        }
                                    }
                                }
                                // When three probes all came back empty, one last fetch covers 1
                                // through the current remoteEnd, reaching everything older in a
                                // single request.
                                if (detecIndex >= LOAD_MORE_MAIL_MAX_DETECT_COUNT
                                        && (remoteMessageArray == null || remoteMessageArray.length == 0)) {
                                    // 已经没数据了
                                    remoteStart = 1;
                                    remoteMessageArray = remoteFolder.getMessages(syncType, remoteStart,
                                            remoteEnd, null);
                                }
                            } else {
                                // Modes 0 and 1, and any other type, fetch their window once.
                                // syncType is passed through to getMessages.
                                remoteMessageArray = remoteFolder.getMessages(syncType, remoteStart, remoteEnd,
                                        null);
                            }

                            // For mode 1, remoteStart - 1 equals the anchor uid. With uid 90,
                            // start 91 gives "90", and the message whose UID is "90" is left out
                            // of the result.
                            String maxRemoteUid = Long.toString(remoteStart - 1);
                            int iLen = remoteMessageArray.length;
                            for (int i = 0; i < iLen; i++) {
                                Message thisMess = remoteMessageArray[i];
                                if (syncType == 1 && maxRemoteUid.equals(thisMess.getUid())) {
                                    continue;
                                }
                                // In mode 2 the message whose UID equals uid is skipped, so the
                                // anchor is not returned again.
                                if (syncType == 2 && Long.toString(uid).equals(thisMess.getUid())) {
                                    continue;
                                }
                                remoteMessages.add(thisMess);
                            }
                            EmailLogger.info(TAG, new StringBuilder().append("SYNC: Got ").append(
                                    remoteMessages.size()).append(" messages for folder ").append(
                                            folder).toString());
                        } else if (remoteMessageCount < 0) {
                            EmailLogger.error(TAG, new StringBuilder().append(
                                    "Message count ").append(remoteMessageCount).append(
                                            " for folder ").append(folder)
                                    .toString());
                            // A negative count ends in the catch below, which reports
                            // synchronizeMailboxFailed.
                            throw new Exception();
                        }
                        // This runs for an empty folder as well. downloadMessages returns at once
                        // for an empty list.
                        downloadMessages(account, remoteFolder, remoteMessages, l);
                        try {
                            // The finished callback gets the server message count and the number
                            // of messages handed to download. An exception from it is logged and
                            // does not become a failure callback.
                            l.synchronizeMailboxFinished(account, folder, remoteMessageCount,
                                    remoteMessages.size());
                        } catch (Exception e) {
                            EmailLogger.error(TAG, new StringBuilder().append(
                                    "synchronizeMailbox err, syncType").append(syncType).append(
                                            " uid ").append(Long.toString(uid)).append(" ").append(
                                                    ExceptionFormatter.format(e)).toString());
                        }
                        EmailLogger.info(
                                TAG,
                                LogFormatter.concat("Done synchronizing folder ", account.getDescription(), ":", folder));
                    } catch (Exception e) {
                        // Exceptions from the folder work and from the download are reported to l
                        // once, without the other listeners. They are then logged with syncType,
                        // uid and folder.
                        l.synchronizeMailboxFailed(account, folder, e);
                        EmailLogger.error(TAG,
                                LogFormatter.concat("synchronizeMailbox err, syncType ", String
                                        .valueOf(syncType), " uid ", Long.toString(uid), " folder ",
                                        account.getDescription(), ":", folder, " ", ExceptionFormatter.format(e)));
                    }
                } finally {
                }
            }
        } catch (Exception e) {
            // This outer catch logs exceptions from synchronizeMailboxStarted or from the failure
            // callback itself. Nothing more is reported.
            EmailLogger.error(TAG, new StringBuilder().append("synchronizeMailbox err, syncType").append(
                    syncType).append(" uid ").append(Long.toString(uid)).append(" folder ").append(
                            folder).append(" ").append(ExceptionFormatter.format(e)).toString());
        }

    }

    /**
     * Orders the pending messages, keeps at most 50 of them, and fetches headers and structure for
     * that batch through fetchUnsyncedMessages.
     */
    private void downloadMessages(Account account, Folder remoteFolder, List<Message> unsyncedMessages,
            AccountCheckCallback l) throws MessagingException {
        final String folderServerId = remoteFolder.getName();
        EmailLogger.info(
                TAG,
                new StringBuilder().append("SYNC: downloadMessages have ").append(
                        (unsyncedMessages == null ? 0 : unsyncedMessages.size())).append(
                                " unsynced messages").toString());

        if (unsyncedMessages == null || unsyncedMessages.isEmpty()) {
            return;
        }

        /*
         * 单次最多同步50封邮件
         */
        Collections.sort(unsyncedMessages, new MessageComparator());
        // subList is a view of the first 50 sorted entries, so a list of 120 is cut to the first
        // 50 in comparator order. The rest are not fetched in this pass.
        if (unsyncedMessages.size() > 50) {
            unsyncedMessages = unsyncedMessages.subList(0, 50);
        }

        // Flags are requested only when the folder supports fetching them. Envelope and structure
        // are always requested.
        final FetchProfile fp = new FetchProfile();
        if (remoteFolder.supportsFetchingFlags()) {
            fp.add(FetchProfile.Item.FLAGS);
        }
        fp.add(FetchProfile.Item.ENVELOPE);
        fp.add(FetchProfile.Item.STRUCTURE);

        EmailLogger.info(TAG, new StringBuilder().append("SYNC: downloadMessages ,").append(
                "about to fetch ").append(unsyncedMessages.size()).append(
                        " unsynced messages for ").append("folder ").append(folderServerId).toString());
        fetchUnsyncedMessages(account, remoteFolder, unsyncedMessages, fp, l);
    }

    /**
     * Runs one fetch over the whole batch and turns the listener events into progress callbacks on
     * l.
     */
    private void fetchUnsyncedMessages(final Account account, final Folder remoteFolder,
            List<Message> unsyncedMessages, final FetchProfile fp, final AccountCheckCallback l) throws MessagingException {
        final String folderServerId = remoteFolder.getName();
        remoteFolder.fetch(unsyncedMessages.toArray(EMTPY_MESSAGES), fp, new MessageProgressListener() {
            @Override
            public void messageStarted(String uid, int number, int ofTotal) {
                if (l != null) {
                    // The number is shifted by one before it is reported, which makes the progress
                    // count start at 1: the first message is reported as 1 of ofTotal.
                    l.synchronizeMailboxHeadersProgress(account, folderServerId, number + 1, ofTotal);
                }
            }

            @Override
            public void messageProgress(String uid, int progress) {
            }

            @Override
            public void messageFinished(Message message, int number, int ofTotal) {

            }

            @Override
            public void messagesFinished(List<Message> messages, int number, int ofTotal) {
                // When messages is null nothing is reported. Otherwise every message without the
                // DELETED flag is passed on in one call.
                if (messages == null) {
                    return;
                }
                try {
                    List<Message> messageList = new ArrayList<Message>();
                    for (Message m : messages) {
                        if (!m.isSet(Flag.DELETED)) {
                            messageList.add(m);
                        }
                    }
                    l.synchronizeMailboxHeadersProgress(account, folderServerId, messageList);
                } catch (Exception e) {
                    // An exception thrown while building or delivering the list is reported
                    // through Logger.reportError with the PARSE_ERROR code and also logged. It
                    // does not leave the listener.
                    Logger.reportError("buildSyncMailResult", account.getEmail(), account.getUuid(),
                            SDKError.PARSE_ERROR.getErrorCode(), e.getMessage());
                    EmailLogger.error(
                            TAG,
                            LogFormatter.concat(TAG, "fetchUnsyncedMessages err folder ", folderServerId,
                                    ExceptionFormatter.format(e)));
                }
            }
        });
    }

    /**
     * 发件邮件
     */
    @Override
    public void sendMail(Account account, Message message, AccountCheckCallback l) {
        // Sends one message through the account's SmtpTransport, with started, finish or failed
        // callbacks when l is non-null. Only MessagingException is caught; any other exception
        // reaches the caller.
        try {
            if (l != null) {
                l.sendMailStarted(account, message);
            }
            SmtpTransport transport = SmtpTransport.getInstance(account);
            transport.sendMessage(message);
            if (l != null) {
                l.sendMailFinish(account, message);
            }
        } catch (MessagingException e) {
            // The stack trace is printed only in DEBUG builds. The failure callback fires either
            // way.
            if (CommonEmailSdk.DEBUG) {
                e.printStackTrace();
            }
            if (l != null) {
                l.sendMailFailed(account, message, e);
            }
        }
    }

    /**
     * 获取邮件详情
     */
    @Override
    public void fetchMailDetail(final Account account, final String folder, final long uid,
            String partId, String encoding, String contentType, AccountCheckCallback l) {
        // Fetches a single body part of a message. The part id, transfer encoding and content type
        // are stored as headers on the message that fetchPart then receives.
        l.fetchMailDetailStarted(account, folder, uid, partId);
        Folder remoteFolder = null;
        try {
            RemoteStore remoteStore = RemoteStore.getInstance(account, 0);
            remoteFolder = remoteStore.getFolder(folder);
            remoteFolder.open(Folder.OpenMode.READ_WRITE);
            Message remoteMessage = remoteFolder.getMessage(String.valueOf(uid));
            // The three headers are set after getMessage returns. A missing message makes
            // getMessage return null, and this line then throws into the failure callback.
            remoteMessage.setHeader("X-Android-Attachment-StoreData", partId);
            remoteMessage.setHeader("Content-Transfer-Encoding", encoding);
            remoteMessage.setHeader("Content-Type", contentType);
            // No progress listener is passed, so the caller hears only started, then finished or
            // failed.
            remoteFolder.fetchPart(remoteMessage, remoteMessage, null);
            l.fetchMailDetailFinished(account, folder, uid, remoteMessage);
        } catch (Exception e) {
            if (CommonEmailSdk.DEBUG) {
                e.printStackTrace();
            }
            l.fetchMailDetailFailed(account, folder, uid, e);
        } finally {
            // closeFolder runs for success, for failure, and for a null folder when getFolder
            // itself threw.
            closeFolder(remoteFolder);
        }
    }

    /**
     * 摘要展示
     */
    @Override
    public void fetchMailSummary(final Account account, final String folder, final long uid,
                                 String partId, String encoding, String contentType, final long range, AccountCheckCallback l) {
        // Works the same way as fetchMailDetail, with an optional byte range for the summary.
        l.fetchMailSummaryStarted(account, folder, uid, partId);
        Folder remoteFolder = null;
        try {
            RemoteStore remoteStore = RemoteStore.getInstance(account, 1);
            remoteFolder = remoteStore.getFolder(folder);
            remoteFolder.open(Folder.OpenMode.READ_WRITE);
            Message remoteMessage = remoteFolder.getMessage(String.valueOf(uid));
            remoteMessage.setHeader("X-Android-Attachment-StoreData", partId);
            remoteMessage.setHeader("Content-Transfer-Encoding", encoding);
            remoteMessage.setHeader("Content-Type", contentType);
            // The Content-RANGE header is set only for a positive range, so a range of 0 or less
            // asks for no limit.
            if (range > 0) {
                remoteMessage.setHeader("Content-RANGE", Long.toString(range));
            }
            remoteFolder.fetchPart(remoteMessage, remoteMessage, null);
            l.fetchMailSummaryFinished(account, folder, uid, remoteMessage);
        } catch (Exception e) {
            if (CommonEmailSdk.DEBUG) {
                e.printStackTrace();
            }
            l.fetchMailSummaryFailed(account, folder, uid, e);
        } finally {
            closeFolder(remoteFolder);
        }
    }

    /**
     * 附件详情
     */
    @Override
    public void fetchAttachment(final Account account, final String folder, final long uid,
            String partId, String encoding, String contentType, long size, final AccountCheckCallback l) {
        // Works like fetchMailDetail, but also passes the expected size and forwards download
        // progress to l.
        l.fetchAttachmentStarted(account, folder, uid, partId);
        Folder remoteFolder = null;
        try {
            RemoteStore remoteStore = RemoteStore.getInstance(account, 2);

            remoteFolder = remoteStore.getFolder(folder);
            remoteFolder.open(Folder.OpenMode.READ_WRITE);
            Message remoteMessage = remoteFolder.getMessage(String.valueOf(uid));
            remoteMessage.setHeader("X-Android-Attachment-StoreData", partId);
            remoteMessage.setHeader("Content-Transfer-Encoding", encoding);
            remoteMessage.setHeader("Content-Type", contentType);
            // The size goes in as a decimal string header, so a size of 2048 is sent as "2048".
            remoteMessage.setHeader("Attachment_SIZE", String.valueOf(size));
            remoteFolder.fetchPart(remoteMessage, remoteMessage, new MessageProgressListener() {

                @Override
                public void messageStarted(String uid, int number, int ofTotal) {

                }

                @Override
                public void messageProgress(String suid, int progress) {
                    // Progress is reported with the method's long uid and folder. The listener's
                    // string id is not used.
                    l.fetchAttachmentProgress(account, folder, uid, progress);
                }

                @Override
                public void messageFinished(Message message, int number, int ofTotal) {

                }

                @Override
                public void messagesFinished(List<Message> messages, int number, int ofTotal) {

                }
            });
            l.fetchAttachmentFinished(account, folder, uid, remoteMessage);
        } catch (Exception e) {
            if (CommonEmailSdk.DEBUG) {
                e.printStackTrace();
            }
            l.fetchAttachmentFailed(account, folder, uid, e.getMessage());
        } finally {
            closeFolder(remoteFolder);
        }
    }

    /**
     * Does nothing in this class. Because it is protected, the finally blocks that call it run
     * whatever a subclass override supplies.
     */
    protected void closeFolder(Folder folder) {
    }

    /**
     * 搜索邮件
     */
    @Override
    public void searchMail(Account account, String folderId, String query, Set<Flag> requiredFlags,
            Set<Flag> forbiddenFlags, AccountCheckCallback l) {
        // Runs a server-side search in one folder and reports the matching messages to l when l is
        // non-null.
        Folder remoteFolder = null;
        try {
            if (l != null) {
                l.searchMailStarted(account, folderId, query);
            }
            RemoteStore remoteStore = RemoteStore.getInstance(account);
            remoteFolder = remoteStore.getFolder(folderId);
            remoteFolder.open(Folder.OpenMode.READ_WRITE);
            // The query and both flag sets pass to search unchanged. Messages must carry every
            // required flag and none of the forbidden ones as the folder applies them.
            List<Message> remoteMessages = remoteFolder.search(query, requiredFlags, forbiddenFlags);
            if (l != null) {
                l.searchMailFinished(account, folderId, query, remoteMessages);
            }
        } catch (Exception e) {
            if (CommonEmailSdk.DEBUG) {
                e.printStackTrace();
            }
            if (l != null) {
                l.searchMailFailed(account, folderId, query, e.getMessage());
            }
        } finally {
            closeFolder(remoteFolder);
        }
    }

    /**
     * 向远程文件夹追加邮件
     */
    @Override
    public void appendMail(Account account, String folderId, Message message,
                           AccountCheckCallback l) {
        // Uploads a single message into the remote folder, with callbacks when l is non-null.
        Folder remoteFolder = null;
        try {
            if (l != null) {
                l.appendMailStarted(account, folderId, message);
            }
            RemoteStore remoteStore = RemoteStore.getInstance(account);
            remoteFolder = remoteStore.getFolder(folderId);
            remoteFolder.open(Folder.OpenMode.READ_WRITE);
            // appendMessages takes an array, so the one message is wrapped in a one-element array.
            Message[] mArray = new Message[1];
            mArray[0] = message;
            remoteFolder.appendMessages(mArray);
            if (l != null) {
                l.appendMailFinished(account, folderId, message);
            }
        } catch (Exception e) {
            if (CommonEmailSdk.DEBUG) {
                e.printStackTrace();
            }
            if (l != null) {
                l.appendMailFailed(account, folderId, message, e);
            }
        } finally {
            closeFolder(remoteFolder);
        }
    }

    /**
     * 邮件移动功能
     */
    @Override
    public void moveMessage(Account account, String srcFolderId, String dstFolderId,
            List<Long> messageIds, AccountCheckCallback l) {
        // Moves messages by uid between two folders of the same store. An empty or null id list is
        // reported as a failure with the text "no message to move".
        try {

            if (messageIds == null || messageIds.size() == 0) {
                l.moveMailFailed(account, srcFolderId, dstFolderId, messageIds,
                        "no message to move");
                return;
            }

            l.moveMailStarted(account, srcFolderId, dstFolderId, messageIds);
            RemoteStore remoteStore = RemoteStore.getInstance(account);
            // The move runs only when the store reports move capability. Otherwise the method
            // returns after the started callback, with no finished or failed callback.
            if (remoteStore.isMoveCapable()) {
                l.moveMailStarted(account, srcFolderId, dstFolderId, messageIds);
                Folder srcFolder = remoteStore.getFolder(srcFolderId);
                Folder destFolder = remoteStore.getFolder(dstFolderId);

                srcFolder.open(Folder.OpenMode.READ_WRITE);
                List<Message> messages = new ArrayList<>();
                for (int i = 0; i < messageIds.size(); i++) {
                    Long uid = messageIds.get(i);
                    Message message = srcFolder.getMessage(String.valueOf(uid));
                    messages.add(message);
                }
                // Each uid is looked up in the source folder, and the whole list moves in one
                // call. Only the source folder is opened here.
                srcFolder.moveMessages(messages.toArray(EMTPY_MESSAGES), destFolder);
                l.moveMailFinished(account, srcFolderId, dstFolderId, messageIds);
            }
        } catch (Exception e) {
            if (CommonEmailSdk.DEBUG) {
                e.printStackTrace();
            }
            l.moveMailFailed(account, srcFolderId, dstFolderId, messageIds, e.getMessage());
        }
    }

    /**
     * 删除邮件
     */
    @Override
    public void deleteMessage(Account account, String folder, List<Long> messageIds,
                              AccountCheckCallback l) {
        // A null or empty id list returns at once with no callback at all, not even started.
        if (messageIds != null && messageIds.size() != 0) {
            try {
                l.deleteMailStarted(account, folder, messageIds);

                RemoteStore remoteStore = RemoteStore.getInstance(account);
                Folder remoteFolder = remoteStore.getFolder(folder);
                remoteFolder.open(Folder.OpenMode.READ_WRITE);
                List<Message> messages = new ArrayList<>();
                for (int i = 0; i < messageIds.size(); i++) {
                    Long uid = messageIds.get(i);
                    Message message = remoteFolder.getMessage(String.valueOf(uid));
                    messages.add(message);
                }
                // The cast on null selects the delete overload that takes a String as its second
                // argument.
                remoteFolder.delete(messages.toArray(EMTPY_MESSAGES), (String) null);
                l.deletMailFinished(account, folder, messageIds);
            } catch (Exception e) {
                if (CommonEmailSdk.DEBUG) {
                    e.printStackTrace();
                }
                l.deleteMailFailed(account, folder, messageIds, e.getMessage());
            }
        }
    }

    /**
     * 下载大尺寸邮件
     */
    private boolean downloadLargeMessages(final Account account, final Folder remoteFolder,
            ArrayList<Message> largeMessages, FetchProfile fp) throws MessagingException {
        // Fetches the given messages with the given profile and a listener that ignores every
        // event. It returns true whenever fetch returns, and reports failure only by the thrown
        // MessagingException.
        remoteFolder.fetch(largeMessages.toArray(new Message[largeMessages.size()]), fp,
                new MessageProgressListener() {

                    @Override
                    public void messageStarted(String uid, int number, int ofTotal) {
                    }

                    @Override
                    public void messageFinished(Message message, int number, int ofTotal) {
                    }

                    @Override
                    public void messagesFinished(List<Message> messages, int number, int ofTotal) {

                    }

                    @Override
                    public void messageProgress(String uid, int progress) {

                    }
                });

        return true;
    }

    /**
     * 确保特殊文件夹在服务器上存在，不存在时尝试创建；创建失败时通知同步结束并返回 false
     */
    private boolean verifyOrCreateRemoteSpecialFolder(Account account, String folder,
            Folder remoteFolder, AccountCheckCallback l) throws MessagingException {

        // Only the account's trash, sent and drafts folders are checked. Any other folder name
        // returns true without an existence check.
        if (folder.equals(account.getTrashFolderName()) || folder.equals(account.getSentFolderName())
                || folder.equals(account.getDraftsFolderName())) {
            if (!remoteFolder.exists()) {
                Folder.FolderType type = Folder.FolderType.HOLDS_MESSAGES;
                // create() is tried only when the folder is missing. On success the method returns
                // true and the sync goes on against the newly created folder.
                if (remoteFolder.create()) {
                    return true;
                } else {
                    Set<AccountCheckCallback> listeners = getListeners(l);
                    for (AccountCheckCallback listener : listeners) {
                        listener.synchronizeMailboxFinished(account, folder, 0, 0);
                    }
                    new StringBuilder("Done synchronizing folder ").append(folder);
                    return false;
                }
            }
        }
        return true;
    }

}
