package com.alibaba.alimei.emailcommon.api;

import android.content.Context;

import com.alibaba.alimei.emailcommon.Account;
import com.alibaba.alimei.emailcommon.CommonAccount;
import com.alibaba.alimei.emailcommon.mail.Flag;
import com.alibaba.alimei.emailcommon.mail.Message;

import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Set;

import unnamed.AccountCheckCallback;

/**
 * Only checkAccount and getLastCertificateChain return a value. Every other operation returns void
 * and reports its outcome only through the AccountCheckCallback it receives, so callers must wait
 * for the callback rather than assume success when the call returns. Ports are passed as String,
 * not as numbers, and the POP/IMAP choice is made per call rather than stored here.
 */
public interface ICommonEmailApi {

    /**
     * 获取账号信息。
     *
     * @param context       用于获取provider信息。
     * @param commonAccount 放通传过来的账户信息。
     */
    Account checkAccount(Context context, CommonAccount commonAccount);

    /**
     * 用户名密码登录。
     *
     * @param context                   用于获取provider信息。
     * @param uid                       放通传过来的用户id。
     * @param pwd                       password
     * @param inboxURI                  收件服务器http地址
     * @param inboxPort                 收件服务器port
     * @param startlsInbox              是否使用加密
     * @param acceptAllCertificates     是否接受所有证书
     * @param accountCheckCallbackQueue 验证回调函数
     */
    void checkAcocunt(Context context, String uid, String pwd, String inboxURI, String inboxPort,
                      boolean startlsInbox, boolean acceptAllCertificates,
                      AccountCheckCallback accountCheckCallbackQueue);

    /**
     * Oauth授权登录。
     *
     * @param context                   用于获取provider信息。
     * @param mCommonAccount            email Address
     * @param inboxURI                  收件服务器http地址
     * @param inboxPort                 收件服务器port
     * @param popOrImap                 true代表收件箱类型为pop，否则为IMAP
     * @param oauthToken                入参
     * @param accountCheckCallbackQueue 验证回调函数
     */
    void checkOAuthAcocunt(Context context, String mCommonAccount, String oauthToken,
                           String inboxURI, String inboxPort, boolean popOrImap,
                           AccountCheckCallback accountCheckCallbackQueue);

    /**
     * 验证发件服务器。
     *
     * @param context                   用于获取provider信息。
     * @param mCommonAccount            email Address
     * @param inboxURI                  发件服务器http地址
     * @param inboxPort                 发件服务器port
     * @param pwd                       password
     * @param startlsInbox              是否使用加密
     * @param acceptAllCertificates     是否接受所有证书
     * @param accountCheckCallbackQueue 验证回调函数
     */
    void checkSmtp(Context context,
                   String mCommonAccount, String inboxURI, String inboxPort, String pwd,
                   boolean startlsInbox, boolean acceptAllCertificates,
                   AccountCheckCallback accountCheckCallbackQueue);


    /**
     * Unlike the other folder operations, this takes both a position (startIdx, an int) and an id
     * (lastId, a long), which are separate values and should not be swapped. fetchUids uses int
     * bounds for its range, while message uids elsewhere in this interface are long.
     */
    void synchronizeMailbox(Account account, String folderName, int startIdx, long lastId,
                            AccountCheckCallback accountCheckCallbackQueue);

    /**
     * 获取startIdx-endIdx之间的uid列表回来
     *
     * @param account
     * @param folderName
     * @param startIdx
     * @param endIdx
     * @param accountCheckCallbackQueue
     */
    void fetchUids(Account account, String folderName, int startIdx, int endIdx,
                   AccountCheckCallback accountCheckCallbackQueue);

    /**
     * 服务器获取所有目录信息
     *
     * @param account
     * @param accountCheckCallbackQueue
     */
    void listFolders(Account account, AccountCheckCallback accountCheckCallbackQueue);

    /**
     * 注销。
     */
    void logout(Account account);

    /**
     * Returns the same X509Certificate[] type that trustCertificateChain accepts, so a chain
     * obtained here can be passed there unchanged.
     */
    X509Certificate[] getLastCertificateChain();

    /**
     * 移动邮件。
     *
     * @param account       入参。
     * @param oldFolderName 入参。
     * @param newFolderName 入参。
     * @param uids          入参。
     * @param c             入参。
     */
    void moveMessage(Account account, String oldFolderName, String newFolderName, List<Long> uids,
                     AccountCheckCallback c);

    /**
     * 删除邮件。
     *
     * @param account    入参。
     * @param folderName 入参。
     * @param uids       入参。
     * @param c          入参。
     */
    void deleteMessage(Account account, String folderName, List<Long> uids, AccountCheckCallback c);

    /**
     * 更改邮件标志位。
     *
     * @param account     入参。
     * @param folderName  入参。
     * @param uid         入参。
     * @param isRead      入参。
     * @param c           入参。
     */
    void changeMailReadStatus(Account account, String folderName, long uid, boolean isRead,
                              AccountCheckCallback c);

    /**
     * 更改邮件标记状态。
     *
     * @param account    入参。
     * @param folderName 入参。
     * @param uid        入参。
     * @param isMark     入参。
     * @param c          入参。
     */
    void changeMailFlagStatus(Account account, String folderName, long uid, boolean isMark,
                              AccountCheckCallback c);

    /**
     * 获取附件。
     *
     * @param account    入参。
     * @param folderName 入参。
     * @param uid        入参。
     * @param uuid       入参
     * @param cId        入参。
     * @param path       入参。
     * @param totalSize  入参。
     * @param c          入参。
     */
    void fetchAttachment(Account account, String folderName, long uid, String uuid, String cId, String path, long totalSize,
                         AccountCheckCallback c);

    /**
     * 获取邮件摘要里面的附件列表
     *
     * @param account    入参。
     * @param folderName 入参。
     * @param uid        入参。
     * @param uuid       入参
     * @param cId        入参。
     * @param lastSyncId 入参。
     * @param totalSize  入参。
     * @param c          入参。
     */
    void fetchMailSummary(Account account, String folderName, long uid, String uuid, String cId,
                          String lastSyncId, long totalSize, AccountCheckCallback c);

    /**
     * 获取邮件详情。
     *
     * @param account    入参。
     * @param folderName 入参。
     * @param uid        入参。
     * @param uuid       入参
     * @param cId        入参。
     * @param path       入参。
     * @param c          入参。
     */
    void fetchMailDetail(Account account, String folderName, long uid, String uuid, String cId,
                         String path, AccountCheckCallback c);


    /**
     * 追加邮件。
     *
     * @param account    入参。
     * @param folderName 入参。
     * @param message    入参
     * @param c          入参。
     */
    void appendMail(Account account, String folderName, Message message, AccountCheckCallback c);

    /**
     * 同步邮件标志位。
     *
     * @param account     入参。
     * @param folderName  入参。
     * @param uid         入参
     * @param serialId    入参。
     * @param c           入参。
     */
    void syncchronizeFlag(Account account, String folderName, long uid, long serialId,
                          AccountCheckCallback c);

    /**
     * 搜索邮件。
     *
     * @param account     入参。
     * @param folderName  入参。
     * @param searchKey   入参
     * @param addFlags    入参。
     * @param flags       入参。
     * @param c           入参。
     */
    void searchMail(Account account, String folderName, String searchKey, Set<Flag> addFlags,
                    Set<Flag> flags, AccountCheckCallback c);


    /**
     * Takes no folder name, only the account, the Message and the callback, unlike appendMail,
     * which needs the target folder.
     */
    void sendMail(Account account, Message message, AccountCheckCallback c);

    /**
     * uid is a boxed Long here, while every other method takes a primitive long. A null uid
     * therefore compiles and is not rejected by the signature.
     */
    void fetchEml(Account account, String folderName, Long uid, AccountCheckCallback c);


    /**
     * Returns nothing; whether the chain was accepted is reported only through the callback.
     */
    void trustCertificateChain(X509Certificate[] certChain, AccountCheckCallback c);
}
