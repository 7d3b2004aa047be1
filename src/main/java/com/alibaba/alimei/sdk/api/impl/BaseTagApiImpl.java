/*
 * Gives TagApi a do-nothing implementation bound to one account name. Each method body is empty,
 * so no listener is ever called, and the synchronous hasMoreHistoryMail answers false. TagApiImpl
 * extends this class and overrides each of these methods with real work.
 */
package com.alibaba.alimei.sdk.api.impl;

import com.alibaba.alimei.framework.api.AbsApiImpl;
import com.alibaba.alimei.sdk.api.TagApi;
import com.alibaba.alimei.sdk.model.MailTagModel;

import java.util.List;

import unnamed.ApiCallback;

/**
 * @Description 标签相关api实现
 */
public class  BaseTagApiImpl extends AbsApiImpl implements TagApi {

    /**
     * The account name goes to AbsApiImpl; subclasses read it back with getAccountName when they
     * build their runnables and commands.
     */
    public BaseTagApiImpl(String accountName) {
        super(accountName);
    }

    @Override
    public void startSyncTags(boolean fullSync) {

    }

    @Override
    public void queryAllTags(ApiCallback<List<MailTagModel>> listener) {

    }

    @Override
    public boolean hasMoreHistoryMail(long id, String labelId) {
        // Answers false without any lookup, so through this class no tag ever appears to have more
        // history mail.
        return false;
    }

    @Override
    public void hasMoreHistoryMail(long id, String labelId,ApiCallback<Boolean> listener) {
    }

    @Override
    public void queryTagNewMailCounts(String tag_id,boolean isConversation, ApiCallback<Integer> listener) {

    }

    @Override
    public void updateHistoryStatus(String tagId, long timeStamp, boolean hasMore, ApiCallback<Integer> listener) {

    }

    @Override
    public void queryTagModel(String tagId, ApiCallback<MailTagModel> listener) {

    }

    @Override
    public void updateLastestSyncTime(String tagId, ApiCallback<ApiCallback.VoidResult> listener) {
    }

    @Override
    public void addTag(String tagName, String color, ApiCallback<MailTagModel> listener) {

    }

    @Override
    public void updateTag(String tagId, String tagName, String color, ApiCallback<Boolean> listener) {

    }

    @Override
    public void removeTag(String tagId, ApiCallback<Boolean> listener) {

    }

    @Override
    public void updateLastVisitTime(String tagId, ApiCallback<ApiCallback.VoidResult> listener) {

    }
}
