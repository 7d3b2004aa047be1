/*
 * Base for displayers that show the mail list of one folder for one account. Read and lookup
 * requests go to the mail or folder API that AccountProvider returns for the account name, with
 * results delivered through the caller's ApiCallback. List operations such as marking, moving,
 * deleting, tagging and navigation are left to subclasses. Change events reach subclasses through
 * an observer from getObserver, which passes mail groups to handleMailGroup only while a current
 * folder is set.
 */
package com.alibaba.alimei.sdk.displayer;

import android.content.Context;
import android.net.Uri;

import com.alibaba.alimei.framework.datasource.DataGroupModel;
import com.alibaba.alimei.sdk.MailContentDownloadService;
import com.alibaba.alimei.sdk.displayer.filter.ISessionFilter;
import com.alibaba.alimei.sdk.model.AttachmentModel;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.alibaba.alimei.sdk.model.MailDetailModel;
import com.alibaba.alimei.sdk.model.MailGroupModel;
import com.alibaba.alimei.sdk.model.MailSnippetModel;

import java.util.List;

import unnamed.AccountProvider;
import unnamed.ApiCallback;
import unnamed.DataChangeObserver;

public abstract class AbsMailDisplayer extends Displayer<MailSnippetModel> {

    /**
     * 文件夹
     */
    protected FolderModel mCurrentFolder;

    /**
     * getObserver creates a new instance on each call and does not store it in this field.
     */
    protected DataChangeObserver mContentObserver;

    /**
     * Stored in mDisplayerType for subclasses; this class does not read it.
     */
    public static enum MailDisplayerType {
        NormarType, // 普通呈现模式
        DividerType // 有分割线的呈现模式
    }

    /**
     * Stays null until setMailDisplayerType is called.
     */
    protected MailDisplayerType mDisplayerType;

    /**
     * Package-private, so subclasses must be declared in this package.
     */
    AbsMailDisplayer(String account) {
        super(account);
    }

    protected DataChangeObserver getObserver() {
        // Each call returns a new observer instance.
        return new DataChangeObserver() {

            @Override
            public void onChanged(final Class<? extends DataGroupModel> modelClass, final DataGroupModel groupModel) {
                // Events that arrive while no folder is selected are dropped, not queued.
                if (mCurrentFolder == null) {
                    return;
                }
                // Group types other than MailGroupModel are ignored.
                if (groupModel instanceof MailGroupModel) {
                    handleMailGroup((MailGroupModel) groupModel);
                }
            }
        };
    }

    public void setMailDisplayerType(MailDisplayerType type) {
        this.mDisplayerType = type;
    }

    public FolderModel getCurrentFolder() {
        return mCurrentFolder;
    }

    /**
     * 刷新邮件
     */
    public abstract void refreshMail();

    /**
     * 加载更多的历史邮件
     */
    public abstract void loadMoreHistoryMail(final ApiCallback<ApiCallback.VoidResult> callback);

    /**
     * 从服务器获取邮件的正文
     */
    protected void downloadMailContent(List<MailSnippetModel> mails) {
        // Holds the displayer lock while starting downloads. A null list does nothing, and each
        // mail starts its own download with the provider's context.
        synchronized (this) {
            if (mails != null) {
                for (MailSnippetModel mail : mails) {
                    MailContentDownloadService.startDownload(AccountProvider.getContext(), mail);
                }
            }
        }
    }

    /**
     * 查询本地所有未下载完成的邮件
     */
    public void queryAllUnloadedMails(ApiCallback<List<MailDetailModel>> callback) {
        // The mail API is looked up by account name on each call, here and in the methods below;
        // nothing is cached.
        AccountProvider.getMailApi(mAccountName).queryAllUnloadedMails(callback);
    }

    /**
     * 从服务器下载邮件正文
     */
    public void queryMailHtmlBodyFromServer(String mailServerId, ApiCallback<String> callback) {
        AccountProvider.getMailApi(mAccountName).loadMailHtmlBodyFromServer(mailServerId, callback);
    }

    /**
     * 从本地读取邮件详情
     */
    public void loadMailDetailFromLocal(String mailServerId, ApiCallback<MailDetailModel> callback) {
        AccountProvider.getMailApi(mAccountName).queryMailDetail(mailServerId, false, callback);
    }

    /**
     * 从本地读取邮件详情
     *
     * @param context  上下文
     * @param fileUri  邮件文件的URI
     */
    public void loadMailDetailFromLocal(Context context, Uri fileUri, ApiCallback<MailDetailModel> callback) {
        AccountProvider.getMailApi(mAccountName).queryMailDetail(context, fileUri, callback);
    }

    /**
     * 获得本地邮件所属的文件夹
     */
    public void loadFolderFromLocal(String mailServerId, ApiCallback<FolderModel> callback) {
        // Uses the folder API, not the mail API, to find the folder that holds a mail by the
        // mail's server id.
        AccountProvider.getFolderApi(mAccountName).queryFolderByMailServerId(mailServerId, callback);
    }

    /**
     * 从服务获取搜索邮件详细内容
     */
    public void querySearchMailFromServer(String serverId, ApiCallback<MailDetailModel> callback) {
        AccountProvider.getMailApi(mAccountName).loadSearchMailFromServer(serverId, callback);
    }

    /**
     * 从本地根据Attachment Content Uri查找邮件附件信息
     */
    public AttachmentModel queryAttchmentByContentUri(String contenturi) {
        // Returns synchronously, unlike the other lookups here, which report through a callback.
        return AccountProvider.getMailApi(mAccountName).queryAttachmentByContentUri(contenturi);
    }

    /**
     * 更新邮件的阅读时间
     */
    public void updateMailReadTimestamp(ApiCallback<ApiCallback.VoidResult> callback, String serverId) {
        // The read time is taken here as the current wall-clock time in milliseconds; the caller
        // does not supply it.
        AccountProvider.getMailApi(mAccountName).changeMailReadTimestamp(callback, serverId, System.currentTimeMillis());
    }

    /**
     * 获取当前文件夹下的所有未读邮件
     */
    public abstract List<MailSnippetModel> getUnreadMailList();

    /**
     * 加载本地邮件
     */
    public void queryLocalMail(int count, ApiCallback<List<MailDetailModel>> callback) {
        AccountProvider.getMailApi(mAccountName).queryLocalMails(count, callback);
    }

    //========================================================================================================================

    /**
     * 标记已读/未读
     */
    public abstract void changeMailReadStatus(boolean isRead, boolean isLocal, ApiCallback<ApiCallback.VoidResult> callback,
                                              String... mailServerIds);

    /**
     * 标记/取消 收藏
     */
    public abstract void changeMailFavorite(boolean isFavorite, boolean isLocal, ApiCallback<ApiCallback.VoidResult> callback,
                                            String... mailServerIds);

    /**
     * 移动邮件
     */
    public abstract void moveMailToNewFolder(boolean isLocal, FolderModel model,
                                             ApiCallback<ApiCallback.VoidResult> callback, String... mailServerIds);

    /**
     * 删除邮件
     */
    public abstract void deleteMailByServerId(boolean isLocal, ApiCallback<ApiCallback.VoidResult> callback, String... mailServerIds);

    /**
     * 为邮件添加标记
     */
    public abstract void addMailTag(boolean isLocal, String tagName, ApiCallback<ApiCallback.VoidResult> callback,
                                    String... mailServerIds);

    /**
     * 移除邮件标记
     */
    public abstract void removeMailTag(boolean isLocal, String tagName, ApiCallback<ApiCallback.VoidResult> callback, String... mailServerIds);


    public abstract void switchToFolder(FolderModel folder, boolean needLoadMore);

    public abstract void setSessionFilter(ISessionFilter filter);

    /**
     * 邮件 提醒
     */
    public abstract void changeMailReminder(boolean isLocal, boolean isReminded,
                                            ApiCallback<ApiCallback.VoidResult> callback,
                                            String... mailServerIds);


    public abstract void changeCalendarStatus(String calendarServerId,
                                              String cardId,
                                              int agreeStatus,
                                              ApiCallback<ApiCallback.VoidResult> callback);

    /**
     * 获取所有带有该标签的邮件
     */
    public abstract List<MailSnippetModel> loadMailsWithTag(String tag);

    /**
     * 获取会话信息
     */
    public abstract MailConversationObject getConversation(String mailId);

    /**
     * 获取这个会话邮件
     */
    public abstract List<MailSnippetModel> getConversationMailList(String mailId);

    /**
     * 获得下一个邮件
     */
    public abstract MailSnippetModel getNextMail(MailSnippetModel model);

    /**
     * 获得上一个邮件
     */
    public abstract MailSnippetModel getPreviousMail(MailSnippetModel model);

    /**
     * Called by the observer from getObserver for each MailGroupModel event while mCurrentFolder
     * is not null.
     */
    protected abstract void handleMailGroup(MailGroupModel defaultMailGroupModel);

}
