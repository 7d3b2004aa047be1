/*
 * Declares the local store of mail tags, keyed by account id and tag id: checking, saving, reading
 * and updating single tags or an account's whole list. Responses from the server are applied
 * through the handle methods, which cover tag sync, adding, renaming or recolouring, deleting and
 * care orders. The remaining methods record per-tag sync time, history paging state and last
 * visit, seed an account's default tags, and remove every tag except the local ones while
 * returning them.
 */
package com.alibaba.alimei.sdk.datasource;

import com.alibaba.alimei.restfulapi.response.data.AddTagResult;
import com.alibaba.alimei.restfulapi.response.data.CareOrderResult;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncTagResult;
import com.alibaba.alimei.sdk.model.MailTagModel;
import java.util.List;

/**
 * Data access of the mail SDK; implemented by the datasource of the same name plus "Impl".
 */
public interface TagDatasource {

    boolean containsTag(long accountId, String tagId);

    long saveTag(MailTagModel tagModel);

    List<MailTagModel> queryLocalTags(long accountId);

    MailTagModel queryLocalTag(long accountId, String tagId);

    int updateLocalTag(MailTagModel tagModel);

    void handleSyncResult(long accountId, String accountName, SyncTagResult tagResult);

    List<MailTagModel> deleteAllTagsExceptLocal(long accountId);

    int updateHistoryStatus(long accountId, String accountName, String tagId, long oldestTimeStamp, boolean hasMoreMail);

    void updateSyncTime(long accountId, String tagId, long lastSyncTime);

    MailTagModel handleAddTagResult(long accountId, String accountName, String tagName, AddTagResult result);

    boolean handleUpdateTagResult(long accountId, String accountName, String id, String tagName, String color);

    boolean handleDeleteTagResult(long accountId, String accountName, String tagId);

    void addDefaultTagForAccount(long accountId);

    void handleCareOrdersResult(long accountId, String accountName, CareOrderResult careOrderResult);

    void updateLastVisitTime(long accountId, String accountName, String tagId);

}
