/*
 * Stores cloud-space directory entries (files and folders) as rows of the cspace_dentry table and
 * converts between DentryModel objects and DentryEntry rows. Writes go through three mappers.
 * buiddDentryEntry feeds saveOrUpdate and the partial-column update. buildContentValues feeds the
 * raw inserts and updates done inside batch transactions. buildDentryModel turns query results
 * back into models. Listing queries filter by account, space and a normalized parent path and
 * order by the dirty flag and a pinyin-based sort key, while search pages its results in memory.
 * Batch writers lock this instance and run in one transaction, and notifyDataChanged groups
 * changed models by parent path and hands them to DatasourceCenter.
 */
package com.alibaba.alimei.cspace.db.datasource.impl;

import android.content.ContentValues;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.CspaceUtils;
import com.alibaba.alimei.cspace.db.datasource.DatasourceCenter;
import com.alibaba.alimei.cspace.db.datasource.IDentryDatasource;
import com.alibaba.alimei.cspace.db.entry.DentryEntry;
import com.alibaba.alimei.cspace.model.DentryGroupModel;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.framework.datasource.BaseDatasource;
import com.alibaba.alimei.orm.AlimeiOrm;
import com.alibaba.alimei.orm.IDatabase;
import com.alibaba.alimei.orm.query.Delete;
import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.orm.query.Update;
import com.alibaba.alimei.sdk.common.HanziToPinyin;
import com.alibaba.alimei.sdk.utils.ChineseCharUtil;
import com.alibaba.android.agua.export.AguaEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements IDentryDatasource on BaseDatasource. getDatabaseName supplies the database that the
 * batch methods open directly, while most single-row statements either name the "cspace.db"
 * database and "cspace_dentry" table explicitly or rely on the DentryEntry mapping alone.
 */
public class DentryDatasourceImpl extends BaseDatasource implements IDentryDatasource {

    /**
     * Copies a model into an ORM entry for saveOrUpdate and updateDentrys, and returns null for a
     * null model. fillDentryDetail runs on the model before any getter is read, so whatever it
     * sets is reflected in the copy. Boolean flags become 1 or 0, except the e-safe-net flag,
     * which becomes 2 for true to match the "== 2" check in buildDentryModel.
     */
    private DentryEntry buiddDentryEntry(DentryModel dm) {
        if (dm == null) {
            return null;
        }
        dm.fillDentryDetail();
        DentryEntry entry = new DentryEntry();
        entry.id = dm.getId();
        entry.accountName = dm.getAccountName();
        entry.spaceId = dm.getSpaceId();
        entry.path = dm.getPath();
        entry.name = dm.getName();
        // The sort key is derived from the name with getSortKey rather than copied from the model,
        // so a name such as "Report" is stored with key "report".
        entry.sortKey = this.getSortKey(dm.getName());
        entry.contentType = dm.getContentType();
        entry.extension = dm.getExtension();
        entry.createTime = dm.getCreateTime();
        entry.modifiedTime = dm.getModifiedTime();
        entry.creatorEmail = dm.getCreatorEmail();
        entry.creatorNick = dm.getCreatorNick();
        entry.modifierEmail = dm.getModifierEmail();
        entry.modifierNick = dm.getModifierNick();
        entry.versionType = dm.getVersionType();
        entry.tempUrl = dm.getTempUrl();
        entry.localUrl = dm.getLocalUrl();

        // When a local file path is known but no size is recorded, the size is read from the file
        // on disk and written back into the caller's model as a side effect. A missing file leaves
        // the size at 0.
        if (!TextUtils.isEmpty(dm.getLocalUrl()) && dm.getSize() == 0) {
            File file = new File(dm.getLocalUrl());
            if (file.exists()) {
                dm.setSize(file.length());
            }
        }

        entry.size = dm.getSize();
        entry.type = dm.getType();
        entry.dirty = dm.isDirty() ? 1 : 0;
        entry.parentPath = dm.getParentPath();
        entry.overWrite = dm.isOverWrite() ? 1 : 0;
        entry.autoRename = dm.isAutoRename() ? 1 : 0;

        entry.downloadedSize = dm.getDownloadedSize();
        entry.uploadedSize = dm.getUploadedSize();

        entry.uploadId = dm.getUploadId();
        entry.extendInfo = dm.getExtend();
        entry.serverId = dm.getServerId();
        entry.expireTime = dm.getExpireTime();
        entry.wifiOnly = dm.isWifiOnly() ? 1 : 0;
        entry.previewCount = dm.getPreviewCount();
        entry.downloadCount = dm.getDownloadCount();
        entry.transferCount = dm.getTransferCount();

        entry.appId = dm.getAppId();
        entry.corpId = dm.getCorpId();
        entry.proirity = dm.getProirity();
        entry.isCrypt = dm.isCrypt() ? 1 : 0;

        entry.lastCommentId = dm.getLastCommentId();
        entry.commentCount = dm.getCommentCount();
        entry.likeCount = dm.getLikeCount();
        entry.parentId = dm.getParentId();

        entry.authFlag = dm.getAuthFlag();

        entry.duration = dm.getDuration();

        entry.picUrl = dm.getPicUrl();
        entry.picWidth = dm.getPicWidth();
        entry.picHeight = dm.getPicHeight();
        entry.authPicUrl = dm.getAuthPicUrl();
        entry.authPicCode = dm.getAuthPicCode();
        entry.picRotation = dm.getPicRotation();
        entry.picSize = dm.getPicSize();
        entry.editorCount = dm.getEditorCount();
        entry.waitingForEdit = dm.isWaitingForEdit();

        entry.cid = dm.getCid();
        entry.messageId = dm.getMessageId();
        entry.unFinishEditorCount = dm.getUnFinishEditorCount();
        entry.spaceTypeBelong = dm.getSpaceTypeBelong();

        entry.featureFlag = dm.getFeatureFlag();
        // True is encoded as 2, not 1, and buildDentryModel only reads 2 back as true, so both
        // sides must keep this pairing.
        entry.isESafeNetEncrypt = dm.isESafeNetEncrypt() ? 2 : 0;

        entry.displayAlbumUrl = dm.getDisplayAlbumUrl();

        entry.isSoft = dm.isSoft() ? 1 : 0;

        entry.targetSpaceId = dm.getTargetSpaceId();
        entry.targetSpaceType = dm.getTargetSpaceType();
        entry.targetSpaceName = dm.getTargetSpaceName();
        entry.targetDentryId = dm.getTargetDentryId();
        entry.targetDentryPath = dm.getTargetDentryPath();
        entry.orgId = dm.getOrgId();
        return entry;
    }

    /**
     * Builds the column map used by insertDentrys and updateDentrys for raw db.insert and
     * db.update calls, and returns an empty map for a null model. It never writes _id. temp_url,
     * local_url and downloaded_size are put only when the model has the relevant URL, so an update
     * through this map leaves those columns as stored otherwise.
     */
    private ContentValues buildContentValues(DentryModel dm) {
        ContentValues values = new ContentValues();
        if (dm == null) {
            return values;
        }
        // fillDentryDetail runs here as well, so batch-written models get the same preparation as
        // models saved one at a time.
        dm.fillDentryDetail();
        values.put("account_name", dm.getAccountName());
        values.put("space_id", dm.getSpaceId());
        values.put("path", dm.getPath());
        values.put("name", dm.getName());
        values.put("sort_key", this.getSortKey(dm.getName()));
        values.put("content_type", dm.getContentType());
        values.put("extension", dm.getExtension());
        values.put("create_time", dm.getCreateTime());
        values.put("expire_time", dm.getExpireTime());
        values.put("modified_time", dm.getModifiedTime());
        values.put("create_email", dm.getCreatorEmail());
        values.put("create_nick", dm.getCreatorNick());
        values.put("modifier_email", dm.getModifierEmail());
        values.put("modifier_nick", dm.getModifierNick());
        values.put("version_type", dm.getVersionType());
        // An empty temp URL adds no column, so an update does not clear a stored temp URL.
        if (!TextUtils.isEmpty(dm.getTempUrl())) {
            values.put("temp_url", dm.getTempUrl());
        }
        // With a local path, downloaded_size mirrors the file on disk: its length if the file
        // exists, otherwise 0. For example, a 2048-byte file gives downloaded_size 2048 and, if
        // the model's size was 0, size 2048 as well.
        if (!TextUtils.isEmpty(dm.getLocalUrl())) {
            values.put("local_url", dm.getLocalUrl());
            File file = new File(dm.getLocalUrl());
            if (file.exists()) {
                if (dm.getSize() == 0) {
                    dm.setSize(file.length());
                }
                values.put("downloaded_size", file.length());
            } else {
                values.put("downloaded_size", 0);
            }
        }
        // The size is read after the file check, so a size filled in from disk is the one stored.
        values.put("size", dm.getSize());
        values.put("type", dm.getType());
        values.put("dirty", dm.isDirty() ? 1 : 0);
        values.put("parent_path", dm.getParentPath());
        values.put("over_write", dm.isOverWrite() ? 1 : 0);
        values.put("auto_rename", dm.isAutoRename() ? 1 : 0);
        values.put("wifi_only", dm.isWifiOnly() ? 1 : 0);
        values.put("extend_info", dm.getExtend());

        values.put("server_id", dm.getServerId());
        values.put("crypt", dm.isCrypt() ? 1 : 0);
        values.put("crypt_status", dm.isCryptStatus() ? 1 : 0);
        values.put("app_id", dm.getAppId());
        values.put("corp_id", dm.getCorpId());
        values.put("proirity", dm.getProirity());
        values.put("crypt_local_url", dm.getCryptLocalUrl());
        // An empty last comment id is stored as the string "0", the same starting value
        // saveOrUpdate gives new rows without comments.
        values.put("last_comment_id", TextUtils.isEmpty(dm.getLastCommentId())? "0" : dm.getLastCommentId());
        values.put("parent_id", dm.getParentId());

        values.put("auth_flag", dm.getAuthFlag());
        values.put("duraion", dm.getDuration());
        values.put("pic_url", dm.getPicUrl());
        values.put("pic_width", dm.getPicWidth());
        values.put("pic_height", dm.getPicHeight());
        values.put("auth_pic_url", dm.getAuthPicUrl());
        values.put("auth_pic_code", dm.getAuthPicCode());
        values.put("pic_rotation", dm.getPicRotation());
        values.put("pic_size", dm.getPicSize());

        values.put("space_type_belong", dm.getSpaceTypeBelong());

        values.put("cid", dm.getCid());
        values.put("is_e_safe_net_encrypt", dm.isESafeNetEncrypt() ? 2 : 0);
        values.put("display_album_url", dm.getDisplayAlbumUrl());
        values.put("is_soft", dm.isSoft() ? 1 : 0);
        values.put("target_sapce_id", dm.getTargetSpaceId());
        values.put("target_sapce_type", dm.getTargetSpaceType());
        values.put("target_space_name", dm.getTargetSpaceName());
        values.put("target_dentry_id", dm.getTargetDentryId());
        values.put("target_dentry_path", dm.getTargetDentryPath());
        values.put("org_id", dm.getOrgId());
        return values;
    }

    /**
     * Maps a stored row back to a model. A null row gives an empty model rather than null. Integer
     * flags read as true only when they equal 1, except the e-safe-net flag, which reads as true
     * only when it equals 2.
     */
    private DentryModel buildDentryModel(DentryEntry dentry) {
        DentryModel dm = new DentryModel();
        if (dentry != null) {
            dm.setId(dentry.id);
            dm.setAccountName(dentry.accountName);
            dm.setSpaceId(dentry.spaceId);
            dm.setPath(dentry.path);
            dm.setName(dentry.name);
            dm.setType(dentry.type);
            dm.setContentType(dentry.contentType);
            dm.setExtension(dentry.extension);
            dm.setSize(dentry.size);
            dm.setCreateTime(dentry.createTime);
            dm.setExpireTime(dentry.expireTime);
            dm.setModifiedTime(dentry.modifiedTime);
            dm.setCreatorEmail(dentry.creatorEmail);
            dm.setCreatorNick(dentry.creatorNick);
            dm.setModifierEmail(dentry.modifierEmail);
            dm.setModifierNick(dentry.modifierNick);
            dm.setVersionType(dentry.versionType);
            dm.setTempUrl(dentry.tempUrl);
            dm.setLocalUrl(dentry.localUrl);
            dm.setDirty(dentry.dirty == 1);
            dm.setParentPath(dentry.parentPath);
            dm.setOverWrite(dentry.overWrite == 1);
            dm.setAutoRename(dentry.autoRename == 1);
            dm.setUploadedSize(dentry.uploadedSize);
            dm.setDownloadedSize(dentry.downloadedSize);

            dm.setUploadId(dentry.uploadId);
            dm.setExtend(dentry.extendInfo);
            dm.setServerId(dentry.serverId);
            dm.setWifiOnly(dentry.wifiOnly == 1);
            dm.setDownloadCount(dentry.downloadCount);
            dm.setPreviewCount(dentry.previewCount);
            dm.setTransferCount(dentry.transferCount);

            dm.setCrypt(dentry.isCrypt == 1);
            dm.setCryptStatus(dentry.cryptStatus == 1);
            dm.setCryptLocalUrl(dentry.cryptLocalUrl);
            dm.setAppId(dentry.appId);
            dm.setCorpId(dentry.corpId);
            dm.setProirity(dentry.proirity);

            dm.setLastCommentId(dentry.lastCommentId);
            dm.setCommentCount(dentry.commentCount);
            dm.setLikeCount(dentry.likeCount);
            dm.setParentId(dentry.parentId);
            dm.setAuthFlag(dentry.authFlag);

            dm.setDuration(dentry.duration);
            dm.setPicUrl(dentry.picUrl);
            dm.setPicWidth(dentry.picWidth);
            dm.setPicHeight(dentry.picHeight);
            dm.setAuthPicUrl(dentry.authPicUrl);
            dm.setAuthPicCode(dentry.authPicCode);
            dm.setPicRotation(dentry.picRotation);
            dm.setPicSize(dentry.picSize);

            dm.setEditorCount(dentry.editorCount);
            dm.setWaitingForEdit(dentry.waitingForEdit);
            dm.setCid(dentry.cid);
            dm.setMessageId(dentry.messageId);
            dm.setUnFinishEditorCount(dentry.unFinishEditorCount);
            dm.setSpaceTypeBelong(dentry.spaceTypeBelong);
            dm.setFeatureFlag(dentry.featureFlag);

            dm.setESafeNetEncrypt(dentry.isESafeNetEncrypt == 2);

            dm.setDisplayAlbumUrl(dentry.displayAlbumUrl);

            dm.setSoft(dentry.isSoft == 1);

            dm.setTargetSpaceId(dentry.targetSpaceId);
            dm.setTargetSpaceType(dentry.targetSpaceType);
            dm.setTargetSpaceName(dentry.targetSpaceName);
            dm.setTargetDentryId(dentry.targetDentryId);
            dm.setTargetDentryPath(dentry.targetDentryPath);
            dm.setOrgId(dentry.orgId);

            // Upload status is derived rather than stored: dirty rows (1) map to status 1 and all
            // others to 0, the same rule insertDentrys applies when it inserts.
            if (dentry.dirty == 1) {
                dm.setUploadStatus(1);
            } else {
                dm.setUploadStatus(0);
            }
        }
        return dm;
    }

    /**
     * Returns the id part of a stored last-comment value that may carry a suffix after an
     * underscore. For example, "123_new" gives "123" and "123" gives "123". "_new" stays "_new"
     * because its underscore is at index 0, which is not greater than 0. Null or "" gives "".
     */
    private String getLastCommentIdInMixedString(String mixedString) {
        if (TextUtils.isEmpty(mixedString)) {
            return "";
        }

        int index = mixedString.indexOf("_");
        if (index > 0) {
            return mixedString.substring(0, index);
        }

        return mixedString;

    }

    /**
     * Writes a partial update to the row whose _id equals entry.id and returns that id, whatever
     * number of rows was touched. Text columns are written only when non-empty and several numeric
     * ones only when positive, so a sparse entry does not blank stored values. Other columns, such
     * as local_url, downloaded_size, dirty, the counters and the target fields, are always
     * written, even when they are zero or null.
     */
    private long update(DentryEntry entry) {
        Update u = new Update(DentryEntry.class,
                "cspace.db", "cspace_dentry");
        if (!TextUtils.isEmpty(entry.accountName)) {
            u.addUpdateColumn("account_name",
                    entry.accountName);
        }
        if (!TextUtils.isEmpty(entry.spaceId)) {
            u.addUpdateColumn("space_id", entry.spaceId);
        }
        if (!TextUtils.isEmpty(entry.path)) {
            u.addUpdateColumn("path", entry.path);
        }
        // Name and sort_key are written together, so ordering by sort_key stays consistent with
        // the stored name.
        if (!TextUtils.isEmpty(entry.name)) {
            u.addUpdateColumn("name", entry.name);
            u.addUpdateColumn("sort_key",
                    this.getSortKey(entry.name));
        }
        if (!TextUtils.isEmpty(entry.type)) {
            u.addUpdateColumn("type", entry.type);
        }
        if (!TextUtils.isEmpty(entry.contentType)) {
            u.addUpdateColumn("content_type",
                    entry.contentType);
        }
        if (!TextUtils.isEmpty(entry.extension)) {
            u.addUpdateColumn("extension", entry.extension);
        }
        // Size, times, duration and picture dimensions overwrite only when positive, so a zero
        // from a sparse model keeps the stored value.
        if (entry.size > 0) {
            u.addUpdateColumn("size", entry.size);
        }
        if (entry.createTime > 0) {
            u.addUpdateColumn("create_time", entry.createTime);
        }
        if (entry.modifiedTime > 0) {
            u.addUpdateColumn("modified_time",
                    entry.modifiedTime);
        }
        // expire_time is written unconditionally, so an entry with 0 replaces any stored expiry.
        u.addUpdateColumn("expire_time", entry.expireTime);
        if (!TextUtils.isEmpty(entry.creatorEmail)) {
            u.addUpdateColumn("create_email",
                    entry.creatorEmail);
        }
        if (!TextUtils.isEmpty(entry.creatorNick)) {
            u.addUpdateColumn("create_nick",
                    entry.creatorNick);
        }
        if (!TextUtils.isEmpty(entry.modifierEmail)) {
            u.addUpdateColumn("modifier_email",
                    entry.modifierEmail);
        }
        if (!TextUtils.isEmpty(entry.modifierNick)) {
            u.addUpdateColumn("modifier_nick",
                    entry.modifierNick);
        }
        if (!TextUtils.isEmpty(entry.versionType)) {
            u.addUpdateColumn("version_type",
                    entry.versionType);
        }

        // local_url is written unconditionally. saveOrUpdate copies the stored value into the
        // entry first, so the column is only cleared when that method resets it on purpose.
        u.addUpdateColumn("local_url", entry.localUrl);
        if (!TextUtils.isEmpty(entry.tempUrl)) {
            u.addUpdateColumn("temp_url", entry.tempUrl);
        }
        if (!TextUtils.isEmpty(entry.parentPath)) {
            // The parent path is normalized with fixParentPath, the same form that every
            // parent_path query in this class matches against.
            u.addUpdateColumn("parent_path",
                    DentryModel.fixParentPath(entry.parentPath));
        }
        if (!TextUtils.isEmpty(entry.serverId)) {
            u.addUpdateColumn("server_id", entry.serverId);
        }

        if (entry.uploadedSize > 0) {
            u.addUpdateColumn("uploaded_size",
                    entry.uploadedSize);
        }
        // downloaded_size and dirty are always written, and saveOrUpdate relies on this to carry
        // over or reset the download state.
        u.addUpdateColumn("downloaded_size",
                entry.downloadedSize);

        u.addUpdateColumn("dirty", entry.dirty);

        // The crypt flag and the app, corp and proirity columns change only for encrypted entries.
        // An entry with isCrypt 0 leaves the stored crypt flag as it is, so this method never sets
        // crypt back to 0.
        if (entry.isCrypt == 1) {
            u.addUpdateColumn("crypt", entry.isCrypt);
            if (!TextUtils.isEmpty(entry.appId)) {
                u.addUpdateColumn("app_id", entry.appId);
            }
            if (!TextUtils.isEmpty(entry.corpId)) {
                u.addUpdateColumn("corp_id", entry.corpId);
            }
            if (!TextUtils.isEmpty(entry.proirity)) {
                u.addUpdateColumn("proirity", entry.proirity);
            }
        }
        u.addUpdateColumn("previewCount", entry.previewCount);
        u.addUpdateColumn("downloadCount", entry.downloadCount);
        u.addUpdateColumn("transferCount", entry.transferCount);

        if (!TextUtils.isEmpty(entry.lastCommentId)) {
            u.addUpdateColumn("last_comment_id",
                    entry.lastCommentId);
        }
        u.addUpdateColumn("commnet_count", entry.commentCount);
        u.addUpdateColumn("like_count", entry.likeCount);
        u.addUpdateColumn("parent_id", entry.parentId);

        u.addUpdateColumn("auth_flag", entry.authFlag);

        if (entry.duration > 0) {
            u.addUpdateColumn("duraion", entry.duration);
        }
        if (!TextUtils.isEmpty(entry.picUrl)) {
            u.addUpdateColumn("pic_url", entry.picUrl);
        }
        if (entry.picWidth > 0) {
            u.addUpdateColumn("pic_width", entry.picWidth);
        }
        if (entry.picHeight > 0) {
            u.addUpdateColumn("pic_height", entry.picHeight);
        }
        if (!TextUtils.isEmpty(entry.authPicUrl)) {
            u.addUpdateColumn("auth_pic_url",
                    entry.authPicUrl);
        }
        if (!TextUtils.isEmpty(entry.authPicCode)) {
            u.addUpdateColumn("auth_pic_code",
                    entry.authPicCode);
        }
        u.addUpdateColumn("pic_rotation", entry.picRotation);
        if (entry.picSize > 0) {
            u.addUpdateColumn("pic_size", entry.picSize);
        }

        u.addUpdateColumn("editor_count", entry.editorCount);
        u.addUpdateColumn("waiting_edit",
                entry.waitingForEdit);
        u.addUpdateColumn("cid", entry.cid);
        u.addUpdateColumn("message_id", entry.messageId);
        u.addUpdateColumn("un_finish_editor_count",
                entry.unFinishEditorCount);
        u.addUpdateColumn("space_type_belong",
                entry.spaceTypeBelong);
        u.addUpdateColumn("feature_flag", entry.featureFlag);

        u.addUpdateColumn("is_e_safe_net_encrypt",
                entry.isESafeNetEncrypt);

        u.addUpdateColumn("display_album_url", entry.displayAlbumUrl);

        u.addUpdateColumn("is_soft",
                entry.isSoft);

        u.addUpdateColumn("target_sapce_id",
                entry.targetSpaceId);
        u.addUpdateColumn("target_sapce_type",
                entry.targetSpaceType);
        u.addUpdateColumn("target_space_name",
                entry.targetSpaceName);
        u.addUpdateColumn("target_dentry_id",
                entry.targetDentryId);
        u.addUpdateColumn("target_dentry_path",
                entry.targetDentryPath);
        u.addUpdateColumn("org_id",
                entry.orgId);

        u.where("_id=?", entry.id);
        u.execute();
        return entry.id;
    }

    /**
     * Moves one row to a new path and a normalized parent path. loopUpdateSubFolder calls it for
     * each child. It returns true when at least one row changed.
     */
    private boolean updatePath(long id, String path, String parentPath) {
        Update u = new Update(DentryEntry.class,
                "cspace.db", "cspace_dentry");
        u.addUpdateColumn("path", path);
        u.addUpdateColumn("parent_path",
                DentryModel.fixParentPath(parentPath));
        u.where("_id=?", id);
        return u.execute() > 0;
    }

    /**
     * Sets both the crypt local path and the local path to null on every row of the account with
     * crypt=1, and returns the number of rows updated. Only the database columns change here, not
     * files on disk.
     */
    @Override
    public int clearAllEncryptDentryLocalCache(String accountName) {
        Update u = new Update(DentryEntry.class,
                "cspace.db", "cspace_dentry");
        u.addUpdateColumn("crypt_local_url", null);
        u.addUpdateColumn("local_url", null);
        u.where("account_name=?", accountName);
        u.and("crypt=?", 1);
        return u.execute();
    }

    /**
     * Returns true when at least one row with this id was removed.
     */
    @Override
    public boolean delete(long id) {
        Delete d = new Delete(DentryEntry.class, "cspace.db",
                "cspace_dentry");
        d.where("_id=?", id);
        return d.execute() > 0;
    }

    /**
     * Deletes the direct children of a folder, that is, rows whose parent_path equals the
     * normalized path. When all is false, rows with dirty=1 are kept.
     */
    @Override
    public void deleteByPath(String accountName, String spaceId, String path, boolean all) {
        Delete d = new Delete(DentryEntry.class);
        d.where("account_name=?", accountName);
        d.and("space_id=?", spaceId);
        d.and("parent_path=?", DentryModel.fixParentPath(path));
        if (!all) {
            d.and("dirty=?", 0);
        }
        d.execute();
    }

    @Override
    public boolean dentryExist(String accountName, String spaceId, String path) {
        Select s = new Select(DentryEntry.class);
        s.columnAnd("account_name", accountName);
        s.columnAnd("space_id", spaceId);
        s.columnAnd("path", path);
        return s.executeSingle() != null;
    }

    /**
     * The name comes from DatasourceCenter. insertDentrys and updateDentrys pass it to the ORM to
     * open the database for their transactions.
     */
    @Override
    protected String getDatabaseName() {
        return DatasourceCenter.getInstance().getCSpaceDataBaseName();
    }

    /**
     * Returns null when no row has this id.
     */
    @Override
    public DentryModel getDentryById(long id) {
        Select s = new Select(DentryEntry.class);
        s.columnAnd("_id", id);
        DentryEntry entry = s.executeSingle();
        if (entry != null) {
            return buildDentryModel(entry);
        }
        return null;
    }

    /**
     * The path argument is matched against either the path or the server_id column, so callers can
     * look up by either value. Only a single row is returned, and null when nothing matches.
     */
    @Override
    public DentryModel getDentryModel(String accountName, String spaceId, String path) {
        Select s = new Select(DentryEntry.class);
        s.where("(path=? OR server_id=?)", path, path);
        s.columnAnd("account_name", accountName);
        s.columnAnd("space_id", spaceId);
        DentryEntry entry = s.executeSingle();
        if (entry != null) {
            return buildDentryModel(entry);
        }
        return null;
    }

    /**
     * Builds the lowercase key used to order names. A name judged Chinese is split on spaces and
     * each word is converted with HanziToPinyin: pinyin tokens (type 2) contribute their lowercase
     * romanisation and other tokens their source text, and every word is followed by a space. Any
     * other name is simply lowercased.
     */
    public String getSortKey(String name) {
        StringBuilder builder = new StringBuilder();
        if (ChineseCharUtil.isChinese(name)) {
            String[] strs = name.split(" ");
            String str;
            for (int i = 0; i < strs.length; i++) {
                str = strs[i];
                ArrayList<HanziToPinyin.Token> tokenList = HanziToPinyin
                        .getInstance().get(str);
                StringBuilder realBuilder = new StringBuilder();
                for (int j = 0; j < tokenList.size(); j++) {
                    HanziToPinyin.Token token = tokenList.get(j);
                    // type 2 is a pinyin token
                    if (token.type == 2) {
                        String target = token.target.toLowerCase();
                        char ch = target.charAt(0);
                        realBuilder.append(target);
                    } else {
                        realBuilder.append(token.source);
                    }
                }
                builder.append(realBuilder.toString());
                builder.append(" ");
            }
        } else {
            builder.append(name.toLowerCase());
        }

        // The builder result is used whenever it is non-empty. The fallback only applies when
        // nothing was appended, for example for an empty name.
        if (!TextUtils.isEmpty(builder.toString())) {
            return builder.toString().toLowerCase();
        }
        return name.toLowerCase();
    }

    /**
     * Inserts every model as a new row in one transaction, writes each generated row id back into
     * its model, and returns the same list (null stays null). The account name argument overrides
     * each model's own account. Locking this instance keeps these batches and updateDentrys from
     * interleaving their transactions.
     */
    @Override
    public List<DentryModel> insertDentrys(String accountName,
            List<DentryModel> details) {
        if (details == null) {
            return details;
        }
        long sessionId;
        synchronized (this) {
            IDatabase db = AlimeiOrm.getDatabase(getDatabaseName());
            db.beginTransaction();
            // All models in the batch share one session id, taken from the current time in
            // milliseconds.
            sessionId = new Date().getTime();
            for (DentryModel detail : details) {
                // The session time also fills any creation or modification time of 0. For example,
                // with session time T, a model with createTime 0 and modifiedTime 5 gets
                // createTime T and keeps 5.
                if (detail.getCreateTime() == 0) {
                    detail.setCreateTime(sessionId);
                }
                if (detail.getModifiedTime() == 0) {
                    detail.setModifiedTime(sessionId);
                }
                detail.setSessionId(sessionId);
                // Upload status follows the dirty flag, using the same rule as buildDentryModel.
                detail.setUploadStatus(detail.isDirty() ? 1 : 0);
                detail.setAccountName(accountName);
                long id = db.insert("cspace_dentry", null,
                        buildContentValues(detail));
                detail.setId(id);
            }
            // The transaction is marked successful before it ends, which is the sequence that
            // commits the inserts.
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        return details;
    }

    /**
     * Rewrites the paths of everything below srcPath, recursing into subfolders. For each direct
     * child, every occurrence of srcPath in its path is replaced by desPath and its parent path
     * becomes desPath. For a folder child, the recursion then finds that child's own children by
     * its old path and gives them desPath + name + "/" as their new parent. The grandchildren
     * still carry the old parent path at that point, which is why the recursion searches by
     * oldPath. Example: srcPath "/a/" and desPath "/b/" turn child "/a/x/" into "/b/x/", then
     * "/a/x/f" becomes "/b/x/f".
     */
    @Override
    public void loopUpdateSubFolder(String srcPath, String desPath,
            String accountName, String spaceId) {
        Select s = new Select(DentryEntry.class);
        s.columnAnd("account_name", accountName);
        s.columnAnd("space_id", spaceId);
        s.columnAnd("parent_path",
                DentryModel.fixParentPath(srcPath));
        List<DentryEntry> results = s.execute();
        String path;
        if (results != null) {
            for (DentryEntry temp : results) {
                String oldPath = temp.path;
                path = oldPath.replace(srcPath, desPath);
                updatePath(temp.id, path, desPath);
                if ("folder".equals(temp.type)) {
                    loopUpdateSubFolder(oldPath, desPath + temp.name + "/",
                            accountName, spaceId);
                }
            }
        }
    }

    /**
     * Publishes a change event for a batch of models to DatasourceCenter, and sends nothing for a
     * null or empty list. Only the first model decides the group key: its parent path, derived
     * from its path when missing. All models are filed under that single key. groupType 3 or 4
     * marks the models as added, 1 or 2 as updated and 5 as deleted. Any other type sends a group
     * with none of these maps set.
     */
    @Override
    public void notifyDataChanged(List<DentryModel> models, int groupType) {
        if (models == null || models.size() <= 0) {
            return;
        }
        DentryGroupModel dentryGroupModel = new DentryGroupModel(groupType);
        Map<String, List<DentryModel>> groupMap = new HashMap<String, List<DentryModel>>();
        DentryModel dentryModel = models.get(0);
        if (dentryModel != null) {
            if (TextUtils.isEmpty(dentryModel.getParentPath())) {
                if ("file".equals(dentryModel.getType())) {
                    // For a file, the parent is everything up to and including the last slash, so
                    // "/docs/a.txt" gives "/docs/".
                    int index = dentryModel.getPath().lastIndexOf("/");
                    if (index != -1) {
                        dentryModel.setParentPath(dentryModel.getPath().substring(0, index + 1));
                    }
                } else if ("folder".equals(dentryModel.getType())) {
                    String path = dentryModel.getPath();
                    // For a folder, a trailing slash is dropped first so the folder's own name is
                    // not taken as the parent: "/docs/sub/" becomes "/docs/sub" and then "/docs/".
                    // Paths of two characters or fewer keep their slash, so "/" gives parent "/".
                    if (dentryModel.getPath().endsWith("/") && dentryModel.getPath().length() > 2) {
                        path = dentryModel.getPath().substring(0, dentryModel.getPath().length() - 1);
                    }
                    int index = path.lastIndexOf("/");
                    if (index != -1) {
                        dentryModel.setParentPath(path.substring(0, index + 1));
                    }
                }
            }
        }
        // A null first model files the list under "/". If no slash was found, the key is whatever
        // parent path the model already had.
        groupMap.put(dentryModel != null ? dentryModel.getParentPath() : "/",
                models);
        if (groupType == 3 || groupType == 4) {
            dentryGroupModel.setAddDentrys(groupMap);
        } else if (groupType == 1 || groupType == 2) {
            dentryGroupModel.setUpdateDentrys(groupMap);
        } else if (groupType == 5) {
            dentryGroupModel.setDeleteDentrys(groupMap);
        }
        DatasourceCenter.getInstance().notifyDentryDataChanged(
                dentryGroupModel);
    }

    /**
     * Shortcut that lists a folder's children with orderType 1 and no excluded paths. When isDirty
     * is true, rows with dirty=1 stay in the result.
     */
    @Override
    public List<DentryModel> queryByPath(String accountId, String spaceId,
            String path, boolean isDirty) {
        return this.queryByPath(accountId, spaceId, path,
                1, isDirty);
    }

    /**
     * Returns non-dirty file rows whose local_url contains the literal directory fragment in the
     * LIKE pattern. The % wildcards on both sides allow any text before and after that fragment.
     */
    @Override
    public List<DentryModel> queryDownloadFile(){
    	Select select = new Select(DentryEntry.class,"cspace.db",
                "cspace_dentry");
    	select.where("local_url LIKE ? " , "%"+"/data/data/com.alibaba."+"%");
    	select.columnAnd("dirty", 0);
    	select.columnAnd("type", "file");
    	
        List<DentryModel> entries = new ArrayList<DentryModel>();
        List<DentryEntry> tmpResult = select.execute();
        if (tmpResult != null) {
            for (DentryEntry entry : tmpResult) {
            	entries.add(buildDentryModel(entry));
            }
        }
        return entries;
    }

    /**
     * Lists the non-dirty direct subfolders of path, ordered by sort_key ignoring case. Folders
     * whose stored path equals one of excludePaths are dropped in memory after the query, by exact
     * string match, so "/a" does not exclude "/a/".
     */
    @Override
    public List<DentryModel> queryFoldersByPath(String accountName,
            String spaceId, String path, String... excludePaths) {

        Map<String, Boolean> excludePathMap = null;
        if (!(excludePaths == null || excludePaths.length == 0)) {
            excludePathMap = new HashMap<String, Boolean>(excludePaths.length);
            for (String excludePath : excludePaths) {
                excludePathMap.put(excludePath, Boolean.TRUE);
            }
        }

        Select s = new Select(DentryEntry.class);
        s.columnAnd("account_name", accountName);
        s.columnAnd("space_id", spaceId);
        s.columnAnd("parent_path",
                DentryModel.fixParentPath(path));
        s.columnAnd("type", "folder");
        s.columnAnd("dirty", 0);
        s.orderBy("dirty DESC, sort_key COLLATE NOCASE ASC");
        List<DentryModel> models = new ArrayList<DentryModel>();
        List<DentryEntry> tmpResult = s.execute();
        if (tmpResult != null) {
            for (DentryEntry entry : tmpResult) {
                if (excludePathMap != null) {
                    if (excludePathMap.containsKey(entry.path)) {
                        continue;
                    }
                }
                models.add(buildDentryModel(entry));
            }
        }
        return models;
    }

    /**
     * Finds the row with dirty=1 whose account, space, path and local_url all match exactly.
     * Returns null when no such row exists.
     */
    @Override
    public DentryModel queryLocalDirtyDentry(String accountId, String spaceId,
            String path, String localUrl) {
        Select s = new Select(DentryEntry.class);
        s.columnAnd("account_name", accountId);
        s.columnAnd("space_id", spaceId);
        s.columnAnd("path", path);
        s.columnAnd("local_url", localUrl);
        s.columnAnd("dirty", 1);
        DentryEntry entry = s.executeSingle();
        if (entry != null) {
            return buildDentryModel(entry);
        }
        return null;
    }

    /**
     * Clears the local path and resets downloaded_size to 0 together, so the progress value agrees
     * with having no local file. Returns true when a row was updated.
     */
    @Override
    public boolean removeLocalUrl(long id) {
        Update u = new Update(DentryEntry.class,
                "cspace.db", "cspace_dentry");
        u.addUpdateColumn("local_url", null);
        u.addUpdateColumn("downloaded_size", 0);
        u.where("_id=?", id);
        return u.execute() > 0;
    }

    /**
     * Inserts or partially updates one model and returns the row id, or 0 for a null model. An
     * existing row is looked up by _id when the model has a positive id, and otherwise by account,
     * space and server_id. The account argument is used only for that lookup; the stored account
     * comes from the model.
     */
    @Override
    public long saveOrUpdate(String accountName, DentryModel dm) {
        long result = 0;
        if (dm != null) {
            DentryEntry entry = buiddDentryEntry(dm);
            Select s = new Select(DentryEntry.class);
            if (entry.id > 0) {
                s.columnAnd("_id", entry.id);
            } else {
                s.columnAnd("account_name", accountName);
                s.columnAnd("space_id", entry.spaceId);
                s.columnAnd("server_id", entry.serverId);
            }
            DentryEntry temp = s.executeSingle();
            if (temp != null) {
                // 处理评论是否更新
                String oldLastCommentId = this.getLastCommentIdInMixedString(temp.lastCommentId);
                String newLastCommentId = this.getLastCommentIdInMixedString(entry.lastCommentId);
                // When the id part differs from the stored one, the new id is saved with a "_new"
                // suffix. For example, stored "10_new" with incoming "12" gives "12_new", while
                // stored "12_new" with incoming "12" keeps "12" and so drops the suffix.
                if (!TextUtils.equals(oldLastCommentId, newLastCommentId)) {
                    entry.lastCommentId = newLastCommentId + "_new";
                }

                // The download state is taken from the stored row. If the incoming temp URL is
                // non-empty and differs from the stored one, local_url and downloaded_size are
                // reset instead, and update() writes both because it always writes those columns.
                entry.localUrl = temp.localUrl;
                entry.downloadedSize = temp.downloadedSize;
                if (!TextUtils.isEmpty(entry.tempUrl)
                        && !TextUtils.equals(temp.tempUrl, entry.tempUrl)) {
                    entry.localUrl = null;
                    entry.downloadedSize = 0;
                }
                // The stored id is used so that update() targets the matched row even when the
                // lookup was by server_id.
                entry.id = temp.id;
                result = update(entry);
            } else {
                // ADD
                if (entry.commentCount > 0) {
                    // New rows with comments start with last comment id "_new", which
                    // getLastCommentIdInMixedString later returns unchanged. Rows without comments
                    // start at "0". The value returned by entry.save() is passed back to the
                    // caller.
                    entry.lastCommentId = "_new";
                } else {
                    entry.lastCommentId = "0";
                }
                result = entry.save();
            }
        }
        return result;
    }

    /**
     * A null account skips the account filter, and searchType 3 adds no space filter, so this
     * searches every account and space.
     */
    @Override
    public List<DentryModel> searchDentry(final String keyword, int offset,
            int size, List<String> spaceids) {
        return searchDentry(null, keyword, offset, size, spaceids);
    }

    /**
     * Sets exactly one of over_write and auto_rename: true selects overwrite (1, 0) and false
     * selects rename (0, 1).
     */
    @Override
    public boolean updateConflictType(long id, boolean overWrite) {
        Update u = new Update(DentryEntry.class,
                "cspace.db", "cspace_dentry");
        u.addUpdateColumn("over_write", overWrite ? 1 : 0);
        u.addUpdateColumn("auto_rename", overWrite ? 0 : 1);
        u.where("_id=?", id);
        return u.execute() > 0;
    }

    /**
     * Clearing the path (null or empty) also resets crypt_status to 0. Setting a path leaves
     * crypt_status as it is.
     */
    @Override
    public boolean updateCryptLocalUrl(long id, String cryptLocalUrl) {
        Update u = new Update(DentryEntry.class,
                "cspace.db", "cspace_dentry");
        u.addUpdateColumn("crypt_local_url", cryptLocalUrl);
        if (TextUtils.isEmpty(cryptLocalUrl)) {
            u.addUpdateColumn("crypt_status", 0);
        }
        u.where("_id=?", id);
        return u.execute() > 0;
    }

    @Override
    public boolean updateCryptStatus(long id, boolean isCrypted) {
        Update u = new Update(DentryEntry.class,
                "cspace.db", "cspace_dentry");
        u.addUpdateColumn("crypt_status", isCrypted);
        u.where("_id=?", id);
        return u.execute() > 0;
    }

    /**
     * Upserts a batch of models in one transaction, under the same lock as insertDentrys, and
     * skips null models. A model with a positive id updates that row directly. Other models are
     * matched by account, space and exact path and updated, or inserted when no row matches.
     * Unlike insertDentrys, new ids are not written back to the models, and the account argument
     * is used only for the lookup. buiddDentryEntry is built here only to read the id, space and
     * path.
     */
    @Override
    public void updateDentrys(String accountName, List<DentryModel> details) {
        if (details == null || details.size() <= 0) {
            return;
        }

        synchronized (this) {
            IDatabase db = AlimeiOrm.getDatabase(getDatabaseName());
            db.beginTransaction();
            for (DentryModel dm : details) {
                if (dm == null) {
                    continue;
                }
                DentryEntry entry = buiddDentryEntry(dm);
                if (entry.id > 0) {
                    db.update("cspace_dentry",
                            buildContentValues(dm), "_id=?",
                            new String[] { Long.toString(entry.id) });
                    continue;
                } else {
                    Select s = new Select(DentryEntry.class);
                    s.columnAnd("account_name", accountName);
                    s.columnAnd("space_id", entry.spaceId);
                    s.columnAnd("path",
                            entry.path);
                    DentryEntry temp = s.executeSingle();
                    if (temp != null) {
                        entry.id = temp.id;
                        db.update("cspace_dentry",
                                buildContentValues(dm),
                                "_id=?",
                                new String[] { Long.toString(entry.id) });
                    } else {
                        db.insert("cspace_dentry", null,
                                buildContentValues(dm));
                    }
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * For each dirty row whose account name splits on "_" into exactly two parts, the part before
     * the underscore becomes the new account name, so "a_b" becomes "a". Names with no underscore,
     * or with more parts such as "a_b_c", are left unchanged.
     */
    @Override
    public void updateDirtyDentryAccount() {
        Select s = new Select(DentryEntry.class);
        s.where("dirty=?", 1);
        List<DentryEntry> results = s.execute();
        StringBuilder builder = new StringBuilder();
        builder.append("DentryAccountUpdate");
        builder.append(" count=");
        builder.append(results.size());
        for (DentryEntry result : results) {
            String ori = result.accountName;
            builder.append("DentryAccountUpdate");
            builder.append(" init=");
            builder.append(ori);
            builder.append(" name=");
            builder.append(result.path);
            if (!TextUtils.isEmpty(ori) && ori.contains("_")) {
                String[] oris = ori.split("_");
                if (oris == null || oris.length != 2) {
                    continue;
                }
                String destString = oris[0];
                builder.append("DentryAccountUpdate");
                builder.append("=");
                builder.append(destString);
                builder.append(" [1]=");
                builder.append(oris[1]);

                Update u = new Update(DentryEntry.class,
                        "cspace.db", "cspace_dentry");
                u.addUpdateColumn("account_name", destString);
                u.where("_id=?", result.id);
                u.execute();
            }
        }
    }

    @Override
    public boolean updateDownloadedSize(long id, long downloadedSize) {
        Update u = new Update(DentryEntry.class,
                "cspace.db", "cspace_dentry");
        u.addUpdateColumn("downloaded_size", downloadedSize);
        u.where("_id=?", id);
        return u.execute() > 0;
    }

    /**
     * Clearing the local path also resets downloaded_size to 0. A non-empty path leaves the stored
     * size unchanged.
     */
    @Override
    public boolean updateLocalUrl(long id, String localUrl) {
        Update u = new Update(DentryEntry.class,
                "cspace.db", "cspace_dentry");
        u.addUpdateColumn("local_url", localUrl);
        if (TextUtils.isEmpty(localUrl)) {
            u.addUpdateColumn("downloaded_size", 0);
        }
        u.where("_id=?", id);
        return u.execute() > 0;
    }

    /**
     * Clearing the upload id also resets uploaded_size to 0, in the same way that updateLocalUrl
     * handles downloads.
     */
    @Override
    public boolean updateUploadId(long id, String uploadId) {
        Update u = new Update(DentryEntry.class,
                "cspace.db", "cspace_dentry");
        u.addUpdateColumn("upload_id", uploadId);
        if (TextUtils.isEmpty(uploadId)) {
            u.addUpdateColumn("uploaded_size", 0);
        }
        u.where("_id=?", id);
        return u.execute() > 0;
    }

    /**
     * Only a positive size is written, so a 0 never overwrites the stored uploaded_size.
     */
    @Override
    public boolean updateUploadedSize(long id, long uploadedSize) {
        Update u = new Update(DentryEntry.class,
                "cspace.db", "cspace_dentry");
        if (uploadedSize > 0) {
            u.addUpdateColumn("uploaded_size", uploadedSize);
        }
        u.where("_id=?", id);
        return u.execute() > 0;
    }

    /**
     * Unlike updateUploadedSize, both values are written exactly as given, including 0 and null.
     */
    @Override
    public boolean updateUploadedSizeAndUrl(long id, long uploadedSize,
            String tempUrl) {
        Update u = new Update(DentryEntry.class,
                "cspace.db", "cspace_dentry");
        u.addUpdateColumn("uploaded_size", uploadedSize);
        u.addUpdateColumn("temp_url", tempUrl);
        u.where("_id=?", id);
        return u.execute() > 0;
    }

    /**
     * Lists the direct children of path, including rows with dirty=1 only when endWithDirty is
     * true. Rows with dirty=1 sort first in every ordering. When the getDictValue switch
     * "cspace_filelist_folder_settop" is on, type DESC is added to all three orderings, and it
     * puts "folder" before "file" because "fo" sorts after "fi". When the switch is off, only
     * orderType 2 groups by type. An orderType other than 1, 2 or 3 sets no ORDER BY.
     */
    @Override
    public List<DentryModel> queryByPath(String accountId, String spaceId, String path,
            int orderType, boolean endWithDirty, String... excludePaths) {
        Select s = new Select(DentryEntry.class);
        s.columnAnd("account_name", accountId);
        s.columnAnd("space_id", spaceId);
        s.columnAnd("parent_path",
                DentryModel.fixParentPath(path));
        if (!endWithDirty) {
            s.columnAnd("dirty", 0);
        }
        if (AguaEntry.getInstance().getDictValue("cs_gray_function",
                "cspace_filelist_folder_settop",false)) {
        	if (orderType == 1) {
        		s.orderBy("dirty DESC, type DESC, sort_key COLLATE NOCASE ASC");
        	} else if (orderType == 2) {
                s.orderBy("dirty DESC, type DESC, sort_key COLLATE NOCASE ASC");
            } else if (orderType == 3) {
        		s.orderBy("dirty DESC, type DESC, modified_time DESC, sort_key COLLATE NOCASE ASC");
            }
        } else {
        	if (orderType == 1) {
                s.orderBy("dirty DESC, sort_key COLLATE NOCASE ASC");
            } else if (orderType == 2) {
                s.orderBy("dirty DESC, type DESC, sort_key COLLATE NOCASE ASC");
            } else if (orderType == 3) {
                s.orderBy("dirty DESC, modified_time DESC, sort_key COLLATE NOCASE ASC");
            }
        }

        // Excluded paths are removed after the query, by exact match against each row's stored
        // path.
        Map<String, Boolean> excludePathMap = null;
        if (!(excludePaths == null || excludePaths.length == 0)) {
            excludePathMap = new HashMap<String, Boolean>(excludePaths.length);
            for (String p : excludePaths) {
                excludePathMap.put(p, Boolean.TRUE);
            }
        }

        List<DentryModel> models = new ArrayList<DentryModel>();
        List<DentryEntry> tmpResult = s.execute();
        if (tmpResult != null) {
            for (DentryEntry entry : tmpResult) {
                if (excludePathMap != null) {
                    if (excludePathMap.containsKey(entry.path)) {
                        continue;
                    }
                }
                models.add(buildDentryModel(entry));
            }
        }
        return models;
    }

    /**
     * Delegates with setTime 0 and searchType 3, so no space filter is applied.
     */
    @Override
    public List<DentryModel> searchDentry(String accountId, String keyword,
            int offset, int size, List<String> spaceids) {
        return searchDentry(accountId, keyword, offset, size, spaceids, 0,
                3);
    }

    /**
     * Delegates with no spaceTypeBelong value, so searchType 2 applies no parent_id filter.
     */
    @Override
    public List<DentryModel> searchDentry(String accountId, String keyword,
            int offset, int size, List<String> spaceids, long setTime, int searchType) {
        return searchDentry(accountId, keyword, offset, size, spaceids,
                setTime, searchType, null);
    }

    /**
     * Deletes every row of the space with this server id, across all accounts, and returns the
     * count reported by execute().
     */
    @Override
    public long delete(String spaceId,String serverid){
    	Delete d = new Delete(DentryEntry.class, "cspace.db",
                "cspace_dentry");
    	d.where("server_id=?", serverid);
    	d.and("space_id=?", spaceId);
    	return d.execute();
    }
    
    /**
     * Searches for names that match keyword through columnLikeAnd, newest modification first, and
     * returns an empty list without querying when the keyword is empty. searchType 4 or 5 keeps
     * rows whose space_type_belong is "cp". searchType 2 filters by the first space id when it
     * parses to a positive number, and by parent_id equal to spaceTypeBelong when that parses
     * positive; it calls isEmpty on spaceids, so the list must not be null. searchType 3 adds no
     * space filter, and 1 or any other value restricts space_id to the spaceids list.
     */
    @Override
    public List<DentryModel> searchDentry(String accountId, String keyword,
            int offset, int size, List<String> spaceids, long setTime, int searchType, String spaceTypeBelong) {
        if (TextUtils.isEmpty(keyword)) {
            return new ArrayList<DentryModel>(0);
        }

        Select s = new Select(DentryEntry.class, "cspace.db",
                "cspace_dentry");
        if(!TextUtils.isEmpty(accountId)) {
            s.columnAnd("account_name", accountId);
        }
        s.columnLikeAnd("name", keyword);
        if (searchType == 4
                || searchType == 5) {
            s.columnAnd("space_type_belong", "cp");
        } else if (searchType == 2) {
            if (!spaceids.isEmpty() && CspaceUtils.parseLong(spaceids.get(0)) > 0) {
                s.columnAnd("space_id", spaceids.get(0));
            }
            if (CspaceUtils.parseLong(spaceTypeBelong) > 0) {
                s.columnAnd("parent_id", spaceTypeBelong);
            }
        } else if (searchType == 1) {
            s.andInList("space_id", spaceids);
        } else if (searchType != 3) {
            s.andInList("space_id", spaceids);
        }

        s.orderBy("modified_time DESC ");

        List<DentryEntry> tmpResult = s.execute();
        if (tmpResult != null) {
            ArrayList<DentryModel> result = new ArrayList<DentryModel>();
            int currentPosition = 0;
            // Paging happens in memory over the full result: positions offset through offset +
            // size - 1 are kept. For example, offset 20 and size 10 return positions 20 to 29, and
            // reading stops at position 30.
            int endPosition = offset + size;
            for (DentryEntry entry : tmpResult) {
                if (currentPosition >= offset && currentPosition < endPosition) {
                    result.add(buildDentryModel(entry));
                }
                if (currentPosition >= endPosition) {
                    break;
                }
                currentPosition++;
            }
            return result;
        }
        return new ArrayList<DentryModel>(0);
    }

    /**
     * Uses the same filtering and ordering rules as the excludePaths variant, but the query itself
     * caps the result at limit rows and no paths are excluded.
     */
    @Override
    public List<DentryModel> queryByPath(String accountId, String spaceId, String path,
            boolean isDirty, int orderType, int limit) {
        Select s = new Select(DentryEntry.class);
        s.columnAnd("account_name", accountId);
        s.columnAnd("space_id", spaceId);
        s.columnAnd("parent_path",
                DentryModel.fixParentPath(path));
        if (!isDirty) {
            s.columnAnd("dirty", 0);
        }
        if (AguaEntry.getInstance().getDictValue("cs_gray_function","cspace_filelist_folder_settop",false)) {
        	if (orderType == 1) {
        		s.orderBy("dirty DESC, type DESC, sort_key COLLATE NOCASE ASC");
        	} else if (orderType == 2) {
                s.orderBy("dirty DESC, type DESC, sort_key COLLATE NOCASE ASC");
            } else if (orderType == 3) {
        		s.orderBy("dirty DESC, type DESC, modified_time DESC, sort_key COLLATE NOCASE ASC");
            }
        } else {
        	if (orderType == 1) {
                s.orderBy("dirty DESC, sort_key COLLATE NOCASE ASC");
            } else if (orderType == 2) {
                s.orderBy("dirty DESC, type DESC, sort_key COLLATE NOCASE ASC");
            } else if (orderType == 3) {
                s.orderBy("dirty DESC, modified_time DESC, sort_key COLLATE NOCASE ASC");
            }
        }
        s.limit(limit);
        List<DentryModel> models = new ArrayList<DentryModel>();
        List<DentryEntry> tmpResult = s.execute();
        if (tmpResult != null) {
            for (DentryEntry entry : tmpResult) {
                models.add(buildDentryModel(entry));
            }
        }
        return models;
    }
}
