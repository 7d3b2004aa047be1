/*
 * Declares the mail-list operations that a displayer of MailSnippetModel items for one account
 * name must provide. These cover reading the current folder, filtered lists by tag, unread,
 * attachment or conversation, switching folders, refreshing and paging in older mail. Asynchronous
 * operations report their completion through an ApiCallback carrying a VoidResult.
 */
package com.alibaba.alimei.sdk.displayer;

import com.alibaba.alimei.framework.model.AbsBaseModel;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.alibaba.alimei.sdk.model.MailSnippetModel;

import java.util.List;

import unnamed.ApiCallback;

public abstract class AbsAdapterMailDisplayer extends Displayer<MailSnippetModel> {

    protected AbsAdapterMailDisplayer(String accountName) {
        super(accountName);
    }

    public abstract FolderModel getCurrentFolder();

    public abstract List<MailSnippetModel> getTagList(String tagId);

    public abstract List<MailSnippetModel> getUnreadList();

    public abstract List<MailSnippetModel> getAttachmentList();

    public abstract List<MailSnippetModel> getConversationMailList(String conversationId);

    /**
     * The read flag chooses whether every mail is marked read or unread.
     */
    public abstract void changeAllReadStatus(boolean read, final ApiCallback<ApiCallback.VoidResult> callback);

    public abstract void loadMoreHistoryMail(ApiCallback<ApiCallback.VoidResult> callback);

    public abstract void refreshMail();

    public abstract void switchToFolder(AbsBaseModel folderModel);

    public abstract boolean hasMoreHistoryMail();
}
