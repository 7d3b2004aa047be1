package com.alibaba.alimei.sdk.api;

import android.content.Context;
import android.net.Uri;

import com.alibaba.alimei.restfulapi.response.data.MailSearchResult;
import com.alibaba.alimei.sdk.model.AttachmentModel;
import com.alibaba.alimei.sdk.model.MailDetailModel;
import com.alibaba.alimei.sdk.model.MailGroupModel;
import com.alibaba.alimei.sdk.model.MailSearchResultModel;
import com.alibaba.alimei.sdk.model.MailSnippetModel;

import java.util.List;
import java.util.Map;

import unnamed.ApiCallback;
import unnamed.NewMailModel;

/**
 * 邮件接口
 *
 */
public interface MailApi {
    /**
     * 默认撤销定时邮件
     */
    int CANCEL_OUTGOING_MAIL_DEFAULT = 0;

    /**
     * 撤销定时邮件到草稿箱
     */
    int CANCEL_OUTGOING_MAIL_TODRAFT = 1;

    /***
     * 刷新服务器的邮件信息
     * @param folderId  输入的邮件夹ID
     * @param _limit    邮件获取的条数
     * @param callback  接口回调
     */
    void refreshMails(long folderId, int _limit, ApiCallback<MailGroupModel> callback);

    /***
     * 刷新服务器的邮件信息，返回邮件夹的本地邮件列表
     * @param folderId  输入的邮件夹ID
     * @param _limit    邮件获取的条数
     * @param callback  接口回调
     */
    void refreshMailsAndQueryAllLocal(long folderId, int _limit, ApiCallback<List<MailSnippetModel>> callback);
    /***
     * 开启同步邮件
     *
     * @param folderId 指定的文件夹
     * @param limit 同步限制
     * @param isSyncWholeMail 是否需要同步整封邮件
     */
    void startSyncMails(long folderId, int limit, boolean isSyncWholeMail);

    /***
     * 开启同步历史邮件
     * @param folderIds 文件夹ID
     * @param serverIds 文件夹serverids
     */
    void startSyncHistoryMails(long folderId, final int serverIds);
    /**
     * Array form of startSyncHistoryMails(long, int) above. folderIds and serverIds take the roles
     * of its two arguments.
     */
    void startSyncHistoryMails(final long []folderIds, final int []serverIds);

    /***
     * 开启同步后台新邮件
     * @param folderIds 文件夹ID
     * @param serverIds 文件夹serverids
     */
    void startSyncNewMails(long folderId,int serverId);
    /**
     * Array form of startSyncNewMails(long, int), with folderIds and serverIds taking the roles of
     * its two arguments. It takes no callback, so the caller gets no completion or failure signal.
     */
    void startSyncNewMails(long [] folderIds,int [] serverIds);

    /***
     * 获取邮件刷新的状态
     */
    boolean hasMoreHistoryMails(long folderId, int _limit);

    /***
     * 查询是否有历史邮件
     * @param folderId  输入的邮件夹ID
     * @param _limit    需要查询的邮件条数
     * @param callback   接口回调
     */
    void hasMoreHistoryMails(long folderId, int _limit, ApiCallback<Boolean> callback);

    /***
     * 加载更多的历史邮件
     * @param folderId     输入的邮件夹ID
     * @param _limit       邮件获取的条数
     * @param lastMailId   最后一封邮件的ID
     * @param callback   接口回调
     */
    void loadHistoryMails(long folderId, int _limit, String lastMailId, ApiCallback<Boolean> callback);

    /***
     * 加载更多的历史邮件
     * @param folderIds    输入的邮件夹ID
     * @param _sizes       邮件获取的条数
     * @param lastLocalIds 最后本地的ID
     * @param callback   接口回调
     */
    void loadMultipleHistoryMails(long[] folderIds, int[] _sizes, String[] lastLocalIds, ApiCallback<Boolean> callback);

    /***
     * 加载服务器的邮件信息，非阻塞式操作
     * @param tag     标签的名字
     * @param localMailId 本地ID
     * @param startId 服务器的起始ID
     * @param callback  接口回调
     */
    void loadMailHistoryByTag(String tag, long localMailId, long startId, final ApiCallback<Boolean> callback);

    /***
     * 从服务器加载搜索到的邮件
     * @param messageId  邮件ID
     * @param callback  接口回调
     */
    void loadSearchMailFromServer(String messageId, ApiCallback<MailDetailModel> callback);

    /***
     * 根据contentUri查询附件
     * @param uri  附件的contentUri
     */
    AttachmentModel queryAttachmentByContentUri(String uri);

    /***
     * 根据contentUri查询附件
     * @param uri  附件的contentUri
     * @param callback   接口回调
     */
    void queryAttachmentByContentUri(String uri, ApiCallback<AttachmentModel> callback);

    /***
     * 设置邮件的已读状态
     *
     * @param isRead  是否已读
     * @param callback   接口回调
     * @param mailIds 邮件ID集合
     */
    void changeMailReadStatus(boolean isRead, ApiCallback<ApiCallback.VoidResult> callback, String... mailIds);

    /***
     * 获取全部本地邮件信息
     * @param callback  接口回调
     */
    void queryAllLocalMails(ApiCallback<List<MailSnippetModel>> callback);

    /***
     * 获取指定邮件夹的本地邮件信息
     * @param folderId 邮件夹ID
     * @param callback  接口回调
     */
    void queryAllLocalMails(long folderId, ApiCallback<List<MailSnippetModel>> callback);

    /**
     * Reports through the callback whether any local mail carries the given tag. Use
     * queryLocalMailsByTag when the mails themselves are needed.
     */
    void hasLocalTagMail(String tag, ApiCallback<Boolean> callback);

    /***
     * 从本地查询根据tag信息
     * @param accountId accountId 邮件账号ID
     * @param tag  邮件标签的状态
     */
    void queryLocalMailsByTag(long accountId, String tag, ApiCallback<List<MailSnippetModel>> callback);

    /***
     * 根据conversationId查询本地邮件
     * @param folderId   邮件夹ID
     * @param conversationId   邮件conversationId
     */
    void queryLocalMailsByConversationId(long folderId, String conversationId, ApiCallback<List<MailSnippetModel>> callback);

    /**
     * limit caps how many entries come back. Unlike most local queries here, it yields
     * MailDetailModel rather than MailSnippetModel.
     */
    void queryLocalMails(int limit, ApiCallback<List<MailDetailModel>> callback);

    /***
     * 本地邮件搜索
     * @param keyword                关键字
     * @param limit                  条数
     * @param callback   接口回调
     */
    @Deprecated
    void searchLocalMail(String keyword, int limit, ApiCallback<Map<String, List<MailSnippetModel>>> callback);

    /**
     * 搜索本地全文(全文搜索，包含正文)
     *
     * @param keyword
     * @param page
     * @param limit
     */
    void searchLocalMailByPage(String keyword, int page, int limit, ApiCallback<Map<String, List<MailSnippetModel>>> callback);

    /**
     * offset and limit page through server results, for example offset 20 with limit 20 asks for
     * the second page of twenty. type is a plain int with no constant declared in this interface.
     */
    void searchMailFromServer(String keyword, int type, int offset, int limit, ApiCallback<MailSearchResultModel> callback);

    /***
     * 查询与指定邮箱往来的本地邮件
     * @param email     邮箱地址
     * @param callback   接口回调
     */
    void queryLocalCommunicateEmails(String email,ApiCallback<List<MailSnippetModel>> callback);

    /**
     * 发送邮件
     *
     * @param draft 邮件信息
     * @param callback             发送结果的通知
     */
    void sendMail(NewMailModel draft,ApiCallback<Long> callback);
    /**
     * Same as sendMail with a callback, but the caller gets neither the Long result nor any
     * failure notice. Use the callback form when either is needed.
     */
    void sendMail(NewMailModel draft);

    /**
     * Sends a draft that already exists, chosen by its id rather than by a NewMailModel object. It
     * takes no callback, so completion and failure are not reported to the caller.
     */
    void sendMailById(long draftId);

    /**
     * flag is meant to take one of the CANCEL_OUTGOING_MAIL_* constants declared above: 0 for the
     * default cancel, or 1 to cancel into drafts. Completion carries only VoidResult.
     */
    void cancelOutgoingMail(long draftId, int flag, ApiCallback<ApiCallback.VoidResult> callback);

    /***
     * 从服务器加载邮件正文
     * @param mailId 本地邮件ID
     * @param callback 处理结果回调
     */
    void loadMailBodyFromServer(String mailId, ApiCallback<MailDetailModel> callback);

    /***
     * 查询指定ID本地邮件
     * @param mailId                 邮件ID
     * @param needDownloadBodyIfNotExsit 正文不存在时是否下载
     * @param callback             处理结果所调用的方法
     */
    void queryMailDetail(String mailId, boolean needDownloadBodyIfNotExsit, ApiCallback<MailDetailModel> callback);
    /**
     * accountId is a String here, while most other methods take account ids as long.
     * needDownloadAttachment extends the two-argument overload so attachments can be fetched as
     * well as the body.
     */
    void queryMailDetail(String accountId,String mailId, boolean needDownloadBodyIfNotExsit,
                         boolean needDownloadAttachment, ApiCallback<MailDetailModel> callback);
    /**
     * Adds localFolderId to the previous overload, so the mail can be picked out within one local
     * folder. The remaining flags have the same meaning as in that overload.
     */
    void queryMailDetail(String accountId, String localFolderId,String mailId, boolean needDownloadBodyIfNotExsit,
                         boolean needDownloadAttachment, ApiCallback<MailDetailModel> calback);
    /***
     * 根据Uri查询邮件详情
     * @param context                参数
     * @param uri                    邮件Uri
     * @param callback             处理结果所调用的方法
     */
    void queryMailDetail(Context context, final Uri uri, ApiCallback<MailDetailModel> callback);

    /***
     * 查询指定ID的邮件
     * @param localMail              本地ID
     * @param callback 处理结果所调用的方法
     */
    void queryMailById(long localMail, ApiCallback<MailSnippetModel> callback);

    /**
     * Returns the snippet directly instead of through a callback.
     */
    MailSnippetModel queryMailById(long localMail);

    /**
     * The local mails of a conversation, newest first; null when the account is not signed in.
     */
    List<MailSnippetModel> getConversationMailList(String conversationId);

    /***
     * 加载服务器邮件的HTML正文
     * @param mailId 邮件ID
     * @param callback 查询结果的通知
     */
    void loadMailHtmlBodyFromServer(String mailId, ApiCallback<String> callback);

    /***
     * 获取未加载的邮件列表
     */
    void queryAllUnloadedMails(ApiCallback<List<MailDetailModel>> callback);

    /***
     * 自动设置将发送的邮件复制到已发送文件夹
     */
    void autoSetCopySendMail2SentFolder(ApiCallback<Boolean> callback);

    /**
     * 修改邮件的收藏状态
     *
     * @param isFavorite a boolean type value
     * @param callback a MailCallback object
     * @param mailIds an array of message ids
     */
    void changeMailFavorite(boolean isFavorite, ApiCallback<ApiCallback.VoidResult> callback, String... mailIds);

    /**
     * 修改邮件的提醒状态
     *
     * @param isReminder a boolean type value
     * @param callback a MailCallback object
     * @param mailIds an array of message ids
     */
    void changeMailReminder(boolean isReminder, ApiCallback<ApiCallback.VoidResult> callback, String... mailIds);

    /**
     * query mail resource attachments
     * @param mailId  the local mail id
     */
    void queryMailResourceAttachments(String mailId, ApiCallback<List<AttachmentModel>> callback);

    /**
     * query mail normal attachments
     * @param mailId the local mail id
     */
    void queryMailNormalAttachments(String mailId, ApiCallback<List<AttachmentModel>> callback);

    /**
     * 修改邮件的所有邮件已读状态
     *
     * @param callback a MailCallback object
     * @param accountId the current account id
     * @param isRead a boolean type value
     * @param folderId an folder id value
     */
    void changeMailAllReadStatus(long accountId, boolean isRead, String folderId, ApiCallback<ApiCallback.VoidResult> callback);

    /**
     * 将邮件移动到指定文件夹
     *
     * @param folderServerId the folder server id
     * @param callback the mail callback
     * @param mailIds the array of message id
     */
    void moveMailToNewFolder(long folderServerId, ApiCallback<ApiCallback.VoidResult> callback, String... mailIds);

    /**
     * 根据邮件ID删除邮件
     *
     * @param callback the mail callback
     * @param mailIds ids to delete
     */
    void deleteMailByServerId(ApiCallback<ApiCallback.VoidResult> callback, String... mailIds);

    /**
     * save mail draft to local db
     *
     * @param draft the mail draft to save
     * @param force must save ignore draft status
     * @param callback the mail callback
     */
    void saveMailDraft(NewMailModel draft, boolean force,ApiCallback<Long> callback);

    /**
     * Stores quick-reply content for the given mail, and the Boolean in the callback reports the
     * outcome. clearQuickReplyContent below removes it.
     */
    void saveQuickReplyContent(MailDetailModel mailDetailModel, ApiCallback<Boolean> callback);

    /**
     * Removes content saved by saveQuickReplyContent for the same mail, and reports the outcome as
     * a Boolean.
     */
    void clearQuickReplyContent(MailDetailModel mailDetailModel, ApiCallback<Boolean> callback);

    /**
     * delete mail draft from local db
     *
     * @param draft the mail draft to delete
     * @param callback a MailCallback object
     */
    void deleteLocalMailDraft(NewMailModel draft, ApiCallback<ApiCallback.VoidResult> callback);

    /**
     * query mail draft by id
     *
     * @param draftId the draft id
     * @param callback a MailCallback object
     */
    void queryMailDraft(long draftId, ApiCallback<NewMailModel> callback);

    /**
     * The preview URL for the attachment is returned as a String through the callback.
     */
    void getOnlinePreviewUrl(AttachmentModel attachment, ApiCallback<String> callback);

    /**
     * get local related mails
     *
     * @param mailId the mail's local id
     * @param callback a MailCallback object
     */
    void queryRelatedMails(String mailId, ApiCallback<List<MailSnippetModel>> callback);

    /**
     * 查询邮件的附件
     */
    void queryMailAttachments(String originalMessageServerID, ApiCallback<List<AttachmentModel>> callback);

    /**
     * 统计当前邮件的附件数量
     */
    int queryMailAttachmentNumber(String messageServerID, boolean excludeResource);

    /**
     * 统计当前邮件的附件数量
     *
     * @param messageServerID mail server id
     * @param excludeResource
     * @param callback
     */
    void queryMailAttachmentNumber(String messageServerID, boolean excludeResource, ApiCallback<Integer> callback);

    /**
     * 从服务器查询邮件的内容和附件
     *
     * @param localMailId the mail's local id
     * @param callback a MailCallback object
     */
    void fetchSearchMailFromServer(String localMailId, ApiCallback<MailDetailModel> callback);

    /**
     * 重置文件夹的同步状态
     *
     * @param callback a MailCallback object
     */
    void resetFoldersSyncStatus(ApiCallback<ApiCallback.VoidResult> callback);

    /**
     * 检测邮件数据
     *
     * @param callback a MailCallback object
     */
    void checkMailData(ApiCallback<Boolean> callback);

    /**
     * 撤销
     */
    void cancelAutoDownloadMailDetailTask();
    /**
     * Counterpart of cancelAutoDownloadMailDetailTask. It takes no callback and returns nothing,
     * so the caller learns nothing about whether the task started.
     */
    void startAutoDownloadMailDetailTask();

    /**
     * 查询邮件详情
     * @param messageId
     */
    void queryMailDetailById(long messageId, ApiCallback<MailDetailModel> callback);

    /***
     * 改变指定邮件的已读状态
     * @param tag
     * @param isRead
     */
    void changeMailReadStatusByTag(String tag, boolean isRead, ApiCallback<ApiCallback.VoidResult> callback);

    /**
     * 根据tag从服务器查询
     *
     * @param tag     邮件参数的类型
     * @param folderServerId 邮件夹ID
     * @param offset  邮件搜索的偏移量
     * @param callback  结果回调
     */
    void queryMailByTagFromServer(String tag, long folderServerId, long offset, ApiCallback<MailSearchResult> callback);

    /**
     * Takes the same tag, folderServerId and offset as queryMailByTagFromServer, but passes no
     * MailSearchResult back to the caller.
     */
    void startSyncMailByTagFromServer(String tag, long folderServerId, long offset);

    /**
     * 修改邮件的阅读时间戳
     *
     * @param mailId     邮件的唯一数据ID
     * @param timeStamp  邮件读取的时候的时间戳
     */
    void changeMailReadTimestamp(ApiCallback<ApiCallback.VoidResult> ischange,String mailId,long timeStamp);

    /**
     * 获取本地收藏邮件列表
     *
     * @param callback
     */
    void queryAllLocalFavoriteMails(ApiCallback<List<MailSnippetModel>> callback);

    /**
     * 获取本地最近阅读邮件列表
     *
     * @param callback
     */
    void queryAllLocalRecentReadMails(ApiCallback<List<MailSnippetModel>> callback);

    /**
     * 举报邮件（trustSender 为false） 或者 信任发件人（trustSender 为 true)
     * @param mailId
     * @param trustSender
     * @param callback
     */
    void reportOrTrustSpamMail(String mailId, boolean trustSender, ApiCallback<Boolean> callback);

    /**
     * 举报垃圾邮件
     *
     * @param mailId
     * */
    @Deprecated
    void reportSpam(String mailId, ApiCallback<Boolean> callback);
    
    /***
     * 修改日历状态
     */

    void changeCalendarStatus( final String account,  final String folder, final int visible, final int sync ,ApiCallback<ApiCallback.VoidResult> callback);

    /**
     * 根据标签查询全部本地邮件
     */
    void queryAllLocalMailsByTag(String tag,ApiCallback<List<MailSnippetModel>> callback);

    /**
     * Takes the IMAP uid and flags as raw longs and reports nothing back. There is no callback, so
     * a failed update is not signalled to the caller.
     */
    void updateImapMailStatus(String mailId, long folderId, long imapUid, long flags);

}
