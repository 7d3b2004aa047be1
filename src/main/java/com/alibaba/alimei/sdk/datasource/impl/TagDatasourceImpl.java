/*
 * Keeps each account's rows in the "tags" table of EmailProvider.db in step with local edits and
 * server results, and announces what changed. Every read and write is built with the ORM's Select,
 * Update and Delete classes against that table, and rows become MailTagModel objects through the
 * two buildTagModel helpers. Server-driven methods (incremental sync, add, rename, delete, care
 * order) first write the table, then re-read the affected rows or use a snapshot taken before
 * deleting. They sort the results into a TagGroupModel as added, changed or deleted tags and pass
 * it to DatasourceCenter.notifyTagChanged. The three default tags with ids "1", "2" and "unread"
 * are created on the device and are excluded from the full-sync wipe.
 */
package com.alibaba.alimei.sdk.datasource.impl;

import android.text.TextUtils;

import com.alibaba.alimei.framework.datasource.BaseDatasource;
import com.alibaba.alimei.framework.datasource.FrameworkDatasourceCenter;
import com.alibaba.alimei.orm.query.Delete;
import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.orm.query.Update;
import com.alibaba.alimei.restfulapi.data.TagItem;
import com.alibaba.alimei.restfulapi.response.data.AddTagResult;
import com.alibaba.alimei.restfulapi.response.data.CareOrderResult;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncTagResult;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.datasource.TagDatasource;
import com.alibaba.alimei.sdk.db.mail.entry.Tag;
import com.alibaba.alimei.sdk.model.MailTagModel;
import com.alibaba.alimei.sdk.model.TagGroupModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.ColorUtils;
import unnamed.LogUtils;
import unnamed.StringUtils;
import unnamed.TagFilter;

public class TagDatasourceImpl extends BaseDatasource implements TagDatasource {
    /**
     * Log tag passed to every LogUtils call in this class.
     */
    private static final String TAG = "TagDatasourceImpl";
    /**
     * Raw where clause that leaves out the three default tags that addDefaultTagForAccount
     * creates, so a forced full sync removes only server tags.
     */
    private static final String TAG_ID_NOT_IN_LOCAL = "tag_id NOT IN('1', '2', 'unread')";

    @Override
    protected String getDatabaseName() {
        // The same literal is hard-coded in isDefaultTagExist, so both must change together.
        return "EmailProvider.db";
    }

    @Override
    public boolean containsTag(long accountId, String tagId) {
        // An empty or null id short-circuits to false without touching the database.
        if (TextUtils.isEmpty(tagId)) {
            return false;
        }
        Select select = new Select(Tag.class, getDatabaseName(), "tags");
        select.columnAnd("account_key", accountId);
        select.columnAnd("tag_id", tagId);
        return select.isExist();
    }

    /**
     * Copies the model into a new Tag row and inserts it, returning the value of save(), or -1
     * when the model is null. mId, mLastSyncTime, mCareOrder and mLastVisitTime are not copied, so
     * they keep the Tag defaults.
     */
    @Override
    public long saveTag(MailTagModel tagModel) {
        if (tagModel == null) {
            return -1;
        }
        Tag tag = new Tag();
        tag.mAccountKey = tagModel.mAccountKey;
        tag.mSystemTag = tagModel.mSystemTag;
        tag.mCount = tagModel.mCount;
        tag.mUnreadCount = tagModel.mUnreadCount;
        tag.mDisplayName = tagModel.mDisplayName;
        tag.mColor = tagModel.mColor;
        tag.mTagId = tagModel.mTagId;
        tag.mHidden = tagModel.mHidden;
        tag.mTimeStamp = tagModel.mTimeStamp;
        tag.mOldestSerId = tagModel.mOldestSerId;
        tag.mHasMoreMail = tagModel.mHasMoreMail;
        tag.mOldestTimeStamp = tagModel.mOldestTimeStamp;
        return tag.save();
    }

    @Override
    public List<MailTagModel> queryLocalTags(long accountId) {
        List<MailTagModel> modelList = null;
        Select select = new Select(Tag.class, getDatabaseName(), "tags");
        select.columnAnd("account_key", accountId);
        List<Tag> tagList = select.execute();
        if (tagList == null) {
            modelList = new ArrayList(0);
        } else {
            modelList = new ArrayList(tagList.size());
            for (Tag tag : tagList) {
                if (!TagFilter.isFiltered(tag.mTagId)) {
                    MailTagModel model = buildTagModel(tag);
                    modelList.add(model);
                }
            }
        }
        return modelList;
    }

    @Override
    public MailTagModel queryLocalTag(long accountId, String tagId) {
        MailTagModel tagModel = null;
        if (!TextUtils.isEmpty(tagId)) {
            Select select = new Select(Tag.class, getDatabaseName(), "tags");
            select.columnAnd("account_key", accountId);
            select.columnAnd("tag_id", tagId);
            Tag tag = (Tag) select.executeSingle();
            if (tag != null) {
                tagModel = buildTagModel(tag);
            }
        }
        return tagModel;
    }

    @Override
    public int updateLocalTag(MailTagModel tagModel) {
        int count = -1;
        if (tagModel != null) {
            Update update = new Update(Tag.class, getDatabaseName(), "tags");
            update.addUpdateColumn("displayName", tagModel.mDisplayName);
            update.addUpdateColumn("tag_id", tagModel.mTagId);
            update.addUpdateColumn("account_key", tagModel.mAccountKey);
            update.addUpdateColumn("color", tagModel.mColor);
            update.addUpdateColumn("hidden", tagModel.mHidden);
            update.addUpdateColumn("system_tag", tagModel.mSystemTag);
            update.addUpdateColumn("oldest_server_id", tagModel.mOldestSerId);
            update.addUpdateColumn("time_stamp", tagModel.mTimeStamp);
            update.addUpdateColumn("has_more_mail", tagModel.mHasMoreMail);
            update.columnAnd("_id", tagModel.getId());
            count = update.execute();
        }
        return count;
    }

    @Override
    public void handleSyncResult(long accountId, String accountName, SyncTagResult tagResult) {
        if (tagResult != null) {
            int count = tagResult.getCount();
            if (count > 0) {
                TagGroupModel groupModel = new TagGroupModel(accountId, accountName);
                // On a forced full sync the server tags are wiped first, and their snapshot goes
                // into the group as deleted. Items below then re-add whatever the server still
                // has, so a tag can be listed both as deleted and as added.
                if (tagResult.isForceFullSync()) {
                    List<MailTagModel> deletedTags = deleteAllTagsExceptLocal(accountId);
                    if (deletedTags != null && !deletedTags.isEmpty()) {
                        groupModel.setDeletedTags(deletedTags);
                    }
                }
                List<TagItem> tagList = tagResult.getTagList();
                if (tagList != null && !tagList.isEmpty()) {
                    // Each item is written as soon as it is read. The add, update and delete
                    // helpers append to the shared groupModel, so a single notification covers the
                    // whole batch.
                    for (TagItem item : tagList) {
                        if (item != null) {
                            switch (item.getAction()) {
                                // Actions 1 and 2 share one path: handleAddOrUpdateTag itself
                                // decides between insert and update by checking whether the row
                                // exists.
                                case 1:
                                    handleAddOrUpdateTag(groupModel, accountId, item);
                                    break;
                                case 2:
                                    handleAddOrUpdateTag(groupModel, accountId, item);
                                    break;
                                case 3:
                                    handleDeleteTag(groupModel, accountId, item);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // The new sync key is saved after all items are applied, so the next sync
                    // continues from this result.
                    FrameworkDatasourceCenter.getAccountDatasource().updateTagSyncKey(accountId, tagResult.getSyncKey());
                    // An empty group (every item filtered or a no-op) sends no notification.
                    if (!groupModel.isEmpty()) {
                        DatasourceCenter.getInstance().notifyTagChanged(groupModel);
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }

    @Override
    public List<MailTagModel> deleteAllTagsExceptLocal(long accountId) {
        ArrayList<MailTagModel> deletedList = null;
        if (accountId > 0) {
            Select select = new Select(Tag.class, getDatabaseName(), "tags");
            select.columnAnd("account_key", accountId);
            select.where(TAG_ID_NOT_IN_LOCAL);
            List<Tag> tagList = select.execute();
            if (tagList == null || tagList.isEmpty()) {
                LogUtils.debug(TAG, "deleteAllTagsExceptLocal fail for tags store in server is null");
            } else {
                LogUtils.debug(TAG, StringUtils.concat("deleteAllTagsExceptLocal tags count: ", String.valueOf(tagList.size())));
                // The rows are turned into models before the delete runs, because afterwards they
                // can no longer be read.
                deletedList = new ArrayList(tagList.size());
                for (Tag tag : tagList) {
                    MailTagModel tagModel = buildTagModel(tag);
                    deletedList.add(tagModel);
                }
                // The delete uses the same account and where clause as the select above, so the
                // returned snapshot and the removed rows match.
                Delete delete = new Delete(Tag.class, getDatabaseName(), "tags");
                delete.columnAnd("account_key", accountId);
                delete.where(TAG_ID_NOT_IN_LOCAL);
                int count = delete.execute();
                LogUtils.info(TAG, StringUtils.concat("deleteAllTags count: ", String.valueOf(count)));
            }
        }
        return deletedList;
    }

    @Override
    public int updateHistoryStatus(long accountId, String accountName, String tagId, long oldestTimeStamp, boolean hasMoreMail) {
        if (TextUtils.isEmpty(tagId)) {
            return 0;
        }
        Update update = new Update(Tag.class, getDatabaseName(), "tags");
        update.addUpdateColumn("oldest_time_stamp", oldestTimeStamp);
        update.addUpdateColumn("has_more_mail", hasMoreMail);
        update.columnAnd("account_key", accountId);
        update.columnAnd("tag_id", tagId);
        int count = update.execute();
        // Only when a row actually changed are the matching rows read back and sent to listeners
        // as changed tags, so listeners see the stored values, not the arguments.
        if (count > 0) {
            TagGroupModel groupModel = new TagGroupModel(accountId, accountName);
            Select select = new Select(Tag.class, getDatabaseName(), "tags");
            select.columnAnd("account_key", accountId);
            select.columnAnd("tag_id", tagId);
            List<Tag> tagList = select.execute();
            if (tagList != null && !tagList.isEmpty()) {
                List<MailTagModel> changedList = new ArrayList(tagList.size());
                for (Tag tag : tagList) {
                    MailTagModel model = buildTagModel(tag);
                    changedList.add(model);
                }
                groupModel.setChangedTags(changedList);
                DatasourceCenter.getInstance().notifyTagChanged(groupModel);
            }
        }
        return count;
    }

    @Override
    public void updateSyncTime(long accountId, String tagId, long lastSyncTime) {
        if (!TextUtils.isEmpty(tagId)) {
            Update update = new Update(Tag.class, getDatabaseName(), "tags");
            update.addUpdateColumn("last_sync_time", lastSyncTime);
            update.columnAnd("account_key", accountId);
            update.columnAnd("tag_id", tagId);
            update.execute();
        }
    }

    @Override
    public MailTagModel handleAddTagResult(long accountId, String accountName, String tagName, AddTagResult result) {
        MailTagModel tagModel = null;
        if (result == null || TextUtils.isEmpty(tagName)) {
            LogUtils.debug(TAG, "handleAddTagResult error for result: " + result + ", name: " + tagName);
        } else {
            boolean add = true;
            Select select = new Select(Tag.class, getDatabaseName(), "tags");
            select.addColumns("displayName", "_id", "color");
            select.columnAnd("account_key", accountId);
            select.columnAnd("displayName", tagName);
            // A row with the same display name is reused: it receives the server id, a color if
            // one was returned and the system_tag flag, and it is reported as changed instead of
            // added.
            if (select.isExist()) {
                add = false;
                Update update = new Update(Tag.class, getDatabaseName(), "tags");
                update.addUpdateColumn("tag_id", result.getId());
                // An empty color from the server keeps the existing local color on this path. The
                // insert path below parses the color unconditionally.
                if (!TextUtils.isEmpty(result.getColor())) {
                    update.addUpdateColumn("color", ColorUtils.parseColor(result.getColor()));
                }
                update.addUpdateColumn("system_tag", true);
                update.columnAnd("account_key", accountId);
                update.columnAnd("displayName", tagName);
                update.execute();
            } else {
                Tag tag = new Tag();
                tag.mTagId = result.getId();
                tag.mColor = ColorUtils.parseColor(result.getColor());
                tag.mSystemTag = true;
                tag.mAccountKey = accountId;
                tag.mDisplayName = tagName;
                tag.save();
            }
            // The row is re-read by account and display name so the notified model carries the
            // database _id for both the insert and the update path.
            Select resultSelect = new Select(Tag.class, getDatabaseName(), "tags");
            resultSelect.columnAnd("account_key", accountId);
            resultSelect.columnAnd("displayName", tagName);
            Tag tag2 = (Tag) resultSelect.executeSingle();
            if (tag2 != null) {
                tagModel = buildTagModel(tag2);
                TagGroupModel groupModel = new TagGroupModel(accountId, accountName);
                List<MailTagModel> modelList = Arrays.asList(new MailTagModel[]{tagModel});
                if (add) {
                    groupModel.setAddedTags(modelList);
                } else {
                    groupModel.setChangedTags(modelList);
                }
                DatasourceCenter.getInstance().notifyTagChanged(groupModel);
            }
        }
        return tagModel;
    }

    @Override
    public boolean handleUpdateTagResult(long accountId, String accountName, String id, String tagName, String color) {
        Select query = new Select(Tag.class, getDatabaseName(), "tags");
        query.columnAnd("account_key", accountId);
        query.columnAnd("tag_id", id);
        Tag lastTag = (Tag) query.executeSingle();
        if (lastTag == null) {
            LogUtils.debug(TAG, StringUtils.concat("tag with id:", id, ", tagName: ", tagName + ", color: ", color, " not exist"));
            return false;
        }
        Update update = new Update(Tag.class, getDatabaseName(), "tags");
        update.addUpdateColumn("displayName", tagName);
        update.addUpdateColumn("color", ColorUtils.parseColor(color));
        update.columnAnd("account_key", accountId);
        update.columnAnd("tag_id", id);
        int count = update.execute();
        if (count > 0) {
            // Rather than re-querying, the row read before the update is patched in memory with
            // the new name and parsed color before being reported.
            lastTag.mDisplayName = tagName;
            lastTag.mColor = ColorUtils.parseColor(color);
            MailTagModel tagModel = buildTagModel(lastTag);
            TagGroupModel groupModel = new TagGroupModel(accountId, accountName);
            groupModel.addChangedTags(tagModel);
            DatasourceCenter.getInstance().notifyTagChanged(groupModel);
        }
        return true;
    }

    @Override
    public boolean handleDeleteTagResult(long accountId, String accountName, String tagId) {
        Select lastTagSelect = new Select(Tag.class, getDatabaseName(), "tags");
        lastTagSelect.columnAnd("account_key", accountId);
        lastTagSelect.columnAnd("tag_id", tagId);
        // The row is loaded before deleting so a full model of the removed tag can be put in the
        // notification.
        Tag lastTag = (Tag) lastTagSelect.executeSingle();
        if (lastTag == null) {
            LogUtils.debug(TAG, StringUtils.concat("tag with id:", tagId, " not exist"));
            return false;
        }
        Delete delete = new Delete(Tag.class, getDatabaseName(), "tags");
        delete.columnAnd("account_key", accountId);
        delete.columnAnd("tag_id", tagId);
        int count = delete.execute();
        if (count > 0) {
            MailTagModel tagModel = buildTagModel(lastTag);
            TagGroupModel groupModel = new TagGroupModel(accountId, accountName);
            groupModel.addDeleteTag(tagModel);
            DatasourceCenter.getInstance().notifyTagChanged(groupModel);
        }
        return true;
    }

    @Override
    public void addDefaultTagForAccount(long accountId) {
        LogUtils.debug(TAG, "addDefaultTagForAccount");
        if (!isDefaultTagExist(accountId, "1")) {
            addDefaultTag(accountId, "Follows", "1");
        }
        if (!isDefaultTagExist(accountId, "2")) {
            addDefaultTag(accountId, "Complete", "2");
        }
        if (!isDefaultTagExist(accountId, "unread")) {
            addDefaultTag(accountId, "Unread", "unread");
        }
    }

    @Override
    public void handleCareOrdersResult(long accountId, String accountName, CareOrderResult careOrderResult) {
        Select oldCareSelect = new Select(Tag.class, getDatabaseName(), "tags");
        oldCareSelect.addColumn("tag_id");
        oldCareSelect.columnAnd("account_key", accountId);
        // Tags with careOrder above zero are the ones currently ordered; their ids are collected
        // so tags that lose their order are also reported.
        oldCareSelect.where("careOrder>0");
        List<Tag> oldCareTagList = oldCareSelect.execute();
        // When nothing was ordered before and the server returns nothing, the table already
        // matches and the method exits without writing.
        if ((oldCareTagList == null || oldCareTagList.isEmpty()) && (careOrderResult == null || careOrderResult.isEmpty())) {
            LogUtils.debug(TAG, "old care order is null, return careOrder is null, do nothing!!!!");
            return;
        }
        // The default tags must exist because the "unread" item below updates the row with tag id
        // "unread".
        addDefaultTagForAccount(accountId);
        int count = 0;
        int size;
        int posi;
        ArrayList<String> changedTagIds = new ArrayList();
        String tagId = null;
        if (oldCareTagList != null && !oldCareTagList.isEmpty()) {
            for (Tag tag : oldCareTagList) {
                if (tag != null) {
                    changedTagIds.add(tag.mTagId);
                }
            }
        }
        // Every tag of the account is reset to careOrder 0 first, so any tag not in the new list
        // ends up unordered.
        Update update = new Update(Tag.class, getDatabaseName(), "tags");
        update.addUpdateColumn("careOrder", 0);
        update.columnAnd("account_key", accountId);
        count = update.execute();
        LogUtils.debug(TAG, StringUtils.concat("update count: ", String.valueOf(count)));
        // Without a result only the old care orders are reset
        List<CareOrderResult.CareOrderItem> orderItemList = careOrderResult != null
                ? careOrderResult.getCareOrderList() : new ArrayList<CareOrderResult.CareOrderItem>();
        size = orderItemList.size();
        posi = 0;
        // posi is one-based and counts every item, folders and unknown kinds included. For
        // [folder, tag "abc", unread], "abc" gets 2 and "unread" gets 3, so positions can have
        // gaps.
        for (int i = 0; i < size; i++) {
            posi++;
            CareOrderResult.CareOrderItem careOrderItem = orderItemList.get(i);
            if (!careOrderItem.isFolder()) {
                boolean needUpdate = true;
                // The one Update object is reset before each item, then rebuilt with that item's
                // position and account condition.
                update.resetUpdate();
                update.addUpdateColumn("careOrder", posi);
                update.columnAnd("account_key", accountId);
                if (careOrderItem.isTag()) {
                    tagId = careOrderItem.objectId;
                } else if (careOrderItem.isUnread()) {
                    tagId = "unread";
                } else {
                    // Items that are neither folder, tag nor unread still use up a position but
                    // write nothing.
                    needUpdate = false;
                }
                if (needUpdate) {
                    update.columnAnd("tag_id", tagId);
                    // changedTagIds may hold the same id twice (ordered before and now). It is
                    // only used as an IN list, so duplicates are harmless.
                    changedTagIds.add(tagId);
                    update.execute();
                }
            }
        }
        // The select is reused to read back every old and new ordered tag, so each one is reported
        // with its current careOrder.
        oldCareSelect.resetSelect();
        oldCareSelect.columnAnd("account_key", accountId);
        oldCareSelect.andInList("tag_id", changedTagIds);
        List<Tag> newCareTagList = oldCareSelect.execute();
        if (newCareTagList != null) {
            List<MailTagModel> changedTags = new ArrayList(newCareTagList.size());
            for (Tag tag2 : newCareTagList) {
                changedTags.add(buildTagModel(tag2));
            }
            TagGroupModel groupModel = new TagGroupModel(accountId, accountName);
            groupModel.setChangedTags(changedTags);
            DatasourceCenter.getInstance().notifyTagChanged(groupModel);
        }
    }

    /**
     * Static so the static default-tag path can use it without an instance. It uses parameter
     * binding rather than columnAnd and queries the same database that getDatabaseName names.
     */
    private static final boolean isDefaultTagExist(long accountId, String tagId) {
        Select query = new Select(Tag.class, "EmailProvider.db", "tags");
        query.where("account_key=?", Long.valueOf(accountId));
        query.and("tag_id=?", tagId);
        return query.isExist();
    }

    @Override
    public void updateLastVisitTime(long accountId, String accountName, String tagId) {
        Update update = new Update(Tag.class, getDatabaseName(), "tags");
        update.addUpdateColumn("last_visit_time", System.currentTimeMillis());
        update.columnAnd("account_key", accountId);
        update.columnAnd("tag_id", tagId);
        update.execute();
        LogUtils.debug(TAG, "updateTagLastVisitTime");
    }

    /**
     * Inserts one default tag with color 0 and logs the row id returned by save().
     */
    private static void addDefaultTag(long accountId, String tagName, String tagId) {
        Tag tag = new Tag();
        tag.mAccountKey = accountId;
        tag.mColor = 0;
        tag.mDisplayName = tagName;
        tag.mTagId = tagId;
        long id = tag.save();
        LogUtils.debug(TAG, StringUtils.concat("addDefaultTag for accountId: ", String.valueOf(accountId), ", name: ", tagName, ", result: ", String.valueOf(id)));
    }

    /**
     * Batch form of handleDeleteTag. A map keyed by tag id lets each id appear at most once in the
     * deleted list it sets on the group.
     */
    private void handleDeleteTags(TagGroupModel groupModel, long accountId, List<TagItem> tagItemList) {
        if (tagItemList != null && !tagItemList.isEmpty()) {
            Delete delete = new Delete(Tag.class, getDatabaseName(), "tags");
            Select select = new Select(Tag.class, getDatabaseName(), "tags");
            HashMap<String, MailTagModel> deleteModelMap = new HashMap();
            for (TagItem item : tagItemList) {
                // The Delete object is reset per item, so conditions from the previous id do not
                // pile up.
                delete.resetDelete();
                String tagId = item.getId();
                delete.columnAnd("tag_id", tagId);
                delete.columnAnd("account_key", accountId);
                int count = delete.execute();
                if (count > 0) {
                    select.resetSelectAndKeepColumns();
                    select.columnAnd("tag_id", tagId);
                    select.columnAnd("account_key", accountId);
                    Tag tag = (Tag) select.executeSingle();
                    if (tag != null) {
                        deleteModelMap.put(tagId, buildTagModel(tag));
                    }
                }
            }
            if (!deleteModelMap.isEmpty()) {
                List<MailTagModel> modelList = new ArrayList(deleteModelMap.size());
                for (MailTagModel model : deleteModelMap.values()) {
                    modelList.add(model);
                }
                groupModel.setDeletedTags(modelList);
            }
        }
    }

    /**
     * Batch form of handleAddOrUpdateTag. Updated models are appended to any changed list the
     * group already holds, while the added list it sets replaces the group's existing one.
     */
    private void handleAddOrUpdateTags(TagGroupModel groupModel, long accountId, List<TagItem> tagItemList) {
        if (tagItemList != null && !tagItemList.isEmpty()) {
            Select select = new Select(Tag.class, getDatabaseName(), "tags");
            List<MailTagModel> addedList = new ArrayList();
            List<MailTagModel> updatedList = groupModel.getChangedTags();
            if (updatedList == null) {
                updatedList = new ArrayList();
            }
            for (TagItem item : tagItemList) {
                String tagId = item.getId();
                // Keeping the columns while resetting conditions lets one Select serve every item
                // and then be re-run after the write.
                select.resetSelectAndKeepColumns();
                select.columnAnd("tag_id", tagId);
                select.columnAnd("account_key", accountId);
                Tag tag = (Tag) select.executeSingle();
                boolean isInsert = true;
                if (tag == null) {
                    insertTag(item, accountId);
                } else {
                    isInsert = false;
                    updateTag(item, tag);
                }
                // The row is read again after the insert or update so the reported model reflects
                // what was stored.
                tag = (Tag) select.executeSingle();
                if (isInsert) {
                    if (!TagFilter.isFiltered(tag.mTagId)) {
                        addedList.add(buildTagModel(tag));
                    }
                } else if (!TagFilter.isFiltered(tag.mTagId)) {
                    updatedList.add(buildTagModel(tag));
                }
            }
            if (!addedList.isEmpty()) {
                groupModel.setAddedTags(addedList);
            }
            if (!updatedList.isEmpty()) {
                groupModel.setChangedTags(updatedList);
            }
        }
    }

    private void handleAddOrUpdateTag(TagGroupModel groupModel, long accountId, TagItem item) {
        // Reports into groupModel as a side effect. The group's added and changed lists are
        // created and attached on first use, so later items of the same sync append to the same
        // lists.
        if (item != null) {
            Select select = new Select(Tag.class, getDatabaseName(), "tags");
            List<MailTagModel> addedList = groupModel.getAddedTags();
            if (addedList == null) {
                addedList = new ArrayList();
                groupModel.setAddedTags(addedList);
            }
            List<MailTagModel> updatedList = groupModel.getChangedTags();
            if (updatedList == null) {
                updatedList = new ArrayList();
                groupModel.setChangedTags(updatedList);
            }
            String tagId = item.getId();
            select.resetSelectAndKeepColumns();
            select.columnAnd("tag_id", tagId);
            select.columnAnd("account_key", accountId);
            // An existing row for this account and tag id means update; otherwise a new row is
            // inserted from the item.
            Tag tag = (Tag) select.executeSingle();
            boolean isInsert = true;
            if (tag == null) {
                insertTag(item, accountId);
            } else {
                isInsert = false;
                updateTag(item, tag);
            }
            // Re-running the same select after the write picks up the inserted or updated row with
            // its stored values and _id.
            tag = (Tag) select.executeSingle();
            if (isInsert) {
                // Filtered tag ids are still written to the table but never appear in the
                // notification.
                if (!TagFilter.isFiltered(tag.mTagId)) {
                    addedList.add(buildTagModel(tag));
                }
            } else if (!TagFilter.isFiltered(tag.mTagId)) {
                updatedList.add(buildTagModel(tag));
            }
        }
    }

    private void handleDeleteTag(TagGroupModel groupModel, long accountId, TagItem item) {
        // Reports a deleted tag only when a row existed and the delete removed at least one row.
        // The deleted list is attached to the group before anything is added to it.
        if (item != null) {
            Delete delete = new Delete(Tag.class, getDatabaseName(), "tags");
            Select select = new Select(Tag.class, getDatabaseName(), "tags");
            List<MailTagModel> deletedList = groupModel.getDeletedTags();
            if (deletedList == null) {
                deletedList = new ArrayList();
                groupModel.setDeletedTags(deletedList);
            }
            delete.resetDelete();
            String tagId = item.getId();
            select.resetSelectAndKeepColumns();
            select.columnAnd("tag_id", tagId);
            select.columnAnd("account_key", accountId);
            // The row must be read before the delete because afterwards there is nothing left to
            // build the model from.
            Tag tag = (Tag) select.executeSingle();
            delete.columnAnd("tag_id", tagId);
            delete.columnAnd("account_key", accountId);
            int count = delete.execute();
            if (count > 0) {
                if (tag != null) {
                    deletedList.add(buildTagModel(tag));
                }
            }
        }
    }

    /**
     * Builds a new-tag model from the server item and inserts it, returning the saveTag result.
     */
    private long insertTag(TagItem tagItem, long accountId) {
        return saveTag(buildTagModel(accountId, tagItem));
    }

    /**
     * Only fields the server sent are changed: an empty color or name is left as stored. If
     * neither is present the update is not run and 0 is returned. The row is matched by the
     * existing tag's account key and tag id.
     */
    private int updateTag(TagItem tagItem, Tag tag) {
        int count = 0;
        Update update = new Update(Tag.class, getDatabaseName(), "tags");
        boolean hasUpdate = false;
        if (!TextUtils.isEmpty(tagItem.getColor())) {
            hasUpdate = true;
            update.addUpdateColumn("color", ColorUtils.parseColor(tagItem.getColor()));
        }
        if (!TextUtils.isEmpty(tagItem.name)) {
            hasUpdate = true;
            update.addUpdateColumn("displayName", tagItem.name);
        }
        update.columnAnd("account_key", tag.mAccountKey);
        update.columnAnd("tag_id", tag.mTagId);
        if (hasUpdate) {
            count = update.execute();
        }
        return count;
    }

    /**
     * Copies every column, including the local-only ones (last sync time, care order, last visit
     * time) that saveTag does not write.
     */
    static MailTagModel buildTagModel(Tag tag) {
        MailTagModel tagModel = new MailTagModel();
        tagModel.mId = tag.mId;
        tagModel.mDisplayName = tag.mDisplayName;
        tagModel.mTagId = tag.mTagId;
        tagModel.mAccountKey = tag.mAccountKey;
        tagModel.mColor = tag.mColor;
        tagModel.mHidden = tag.mHidden;
        tagModel.mCount = tag.mCount;
        tagModel.mUnreadCount = tag.mUnreadCount;
        tagModel.mSystemTag = tag.mSystemTag;
        tagModel.mTimeStamp = tag.mTimeStamp;
        tagModel.mOldestSerId = tag.mOldestSerId;
        tagModel.mHasMoreMail = tag.mHasMoreMail;
        tagModel.mOldestTimeStamp = tag.mOldestTimeStamp;
        tagModel.mLastSyncTime = tag.mLastSyncTime;
        tagModel.mCareOrder = tag.mCareOrder;
        tagModel.mLastVisitTime = tag.mLastVisitTime;
        return tagModel;
    }

    /**
     * Defaults for a tag first seen from the server: more mail assumed available, not a system
     * tag, not hidden, no oldest server id, time stamp set to now. mId stays unset until the row
     * is saved.
     */
    static MailTagModel buildTagModel(long accountId, TagItem tagItem) {
        MailTagModel tagModel = new MailTagModel();
        tagModel.mDisplayName = tagItem.getName();
        tagModel.mTagId = tagItem.getId();
        tagModel.mCount = tagItem.getMailTotal();
        tagModel.mUnreadCount = tagItem.getMailUnread();
        tagModel.mAccountKey = accountId;
        tagModel.mHasMoreMail = true;
        tagModel.mSystemTag = false;
        tagModel.mOldestSerId = null;
        tagModel.mColor = ColorUtils.parseColor(tagItem.getColor());
        tagModel.mHidden = false;
        tagModel.mTimeStamp = System.currentTimeMillis();
        return tagModel;
    }
}
