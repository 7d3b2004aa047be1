/*
 * Builds ContentValues for, and reads, the local cache of recent operations for one account,
 * turning rows into models. Operations are loaded at two depths. A light page holds only id, file
 * count, type and a non-image flag. A full row adds group, operator and time plus a list of its
 * files, and completeLoadData later fills a light model in place. An operation's files are the
 * RecentDentryEntry rows sharing its account and category id, newest modification first. The
 * public file query runs the same static lookup in an async task for a listener.
 */
package com.alibaba.alimei.cspace.openapi.impl;

import android.content.ContentValues;

import com.alibaba.alimei.cspace.db.entry.RecentDentryEntry;
import com.alibaba.alimei.cspace.db.entry.RecentOperationEntry;
import com.alibaba.alimei.cspace.model.RecentDentryModel;
import com.alibaba.alimei.cspace.model.RecentOperationModel;
import com.alibaba.alimei.cspace.openapi.IRecentOperationAPI;
import com.alibaba.alimei.framework.SDKListener;
import com.alibaba.alimei.framework.api.AbsApiImpl;
import com.alibaba.alimei.framework.api.AccountCheckRunnable;
import com.alibaba.alimei.framework.api.ApiResult;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

public class RecentOperationAPIImpl extends AbsApiImpl implements IRecentOperationAPI {

    public RecentOperationAPIImpl(String accountName) {
        super(accountName);
    }

    /**
     * Maps a recent file model onto the recent-file table's column names, adding this instance's
     * account and the given category id, and returns null when model is null. The two flags are
     * stored as integers that queryRecentOperationFiles decodes: crypt is 1 or 0, and
     * is_e_safe_net_encrypt is 2 or 0, so a read must compare it against 2, not 1.
     */
    private ContentValues buildRecentOperationValues(RecentDentryModel model, long categoryId) {
        if (model != null) {
            ContentValues values = new ContentValues();
            values.put("accnm", getAccountName());
            values.put("categoryid", categoryId);
            values.put("opid", model.serverOpId);
            values.put("srvid", model.serverId);
            values.put("_name", model.name);
            values.put("_path", model.path);
            values.put("spaceid", model.spaceId);
            values.put("content_type", model.contentType);
            values.put("_type", model.fileType);
            values.put("fsize", model.length);
            values.put("crttm", model.createTime);
            values.put("mdftm", model.modifyTime);
            values.put("_orgId", model.orgId);
            values.put("optm", model.operateTime);
            values.put("app_id", model.appId);
            values.put("priority", model.priority);
            values.put("encrypt_org_id", model.cryptOrgId);
            values.put("crypt", model.isEncrypt ? 1 : 0);
            values.put("is_e_safe_net_encrypt", model.isESafeNetEncrypt ? 2 : 0);
            return values;
        }
        return null;
    }

    /**
     * Turns a model made by preloadAllUnCompleteRecentOperation into a full one by re-reading its
     * row by local id only, with no account filter. hasNonImageDentry must already be set, since
     * it picks which limit applies. A limit of zero or less here returns every file, whereas
     * preloadNCompleteRecentOperation then leaves fileList null. If no row matches, the model is
     * not changed.
     */
    public static void completeLoadData(RecentOperationModel model, int nonImageFileLimit, int imageFileLimit) {
        Select select = new Select(RecentOperationEntry.class);
        select.columnAnd("_id", model.id);
        RecentOperationEntry operationEntry = (RecentOperationEntry) select.executeSingle();
        if(operationEntry != null) {
            model.hasCompleteLoaded = true;
            model.fileCount = model.fileCount;
            copyOperationEntryToModel(operationEntry, model);

            if (model.hasNonImageDentry) {
                model.fileList = queryRecentOperationFiles(operationEntry.accountName, operationEntry.categoryId, nonImageFileLimit);
            } else {
                model.fileList = queryRecentOperationFiles(operationEntry.accountName, operationEntry.categoryId, imageFileLimit);
            }
        }
    }

    /**
     * Copies the display fields used by every full load; id, hasCompleteLoaded, hasNonImageDentry
     * and fileList are left to the caller.
     */
    private static void copyOperationEntryToModel(RecentOperationEntry operationEntry, RecentOperationModel model) {
        model.categoryId = operationEntry.categoryId;
        model.orgId = operationEntry.orgId;
        model.groupName = operationEntry.groupName;
        model.groupId = operationEntry.groupId;
        model.operatorName = operationEntry.operatorName;
        model.operatorId = operationEntry.operatorId;
        model.operationType = operationEntry.operationType;
        model.operationTime = operationEntry.operationTime;
        model.fileCount = operationEntry.fileCount;
    }

    /**
     * True when at least one file in the category has a content type other than "image". Only the
     * existence of a row is checked, so the single _id column is enough. Callers use the result to
     * choose between the image and non-image file limits.
     */
    private static boolean hasNonImageInRecentOperation(String accountName, long categoryId) {
        Select select = new Select(RecentDentryEntry.class);
        select.addColumns("_id");
        select.columnAnd("accnm", accountName);
        select.columnAnd("categoryid", categoryId);
        select.and("content_type!=?", "image");
        return select.isExist();
    }

    /**
     * Pages through the account's operations newest first, loading only the columns a list
     * placeholder needs. Each model stays marked incomplete until completeLoadData fills it. Every
     * row costs one extra existence query for the image flag. Returns null if the select returns
     * null.
     */
    private List<RecentOperationModel> preloadAllUnCompleteRecentOperation(String accountName, int pageSize, int offset) {
        Select select = new Select(RecentOperationEntry.class);
        select.addColumns(new String[]{"_id", "flcnt", "opttype", "categoryid"});

        select.columnAnd("accnm", accountName);
        select.orderBy("opttm DESC ");
        // SQL LIMIT in offset,count form: offset 20 and pageSize 10 give "20 , 10", which is the
        // 21st to 30th rows.
        select.limit("" + offset + " , " + pageSize);
        List<RecentOperationEntry> operationEntries = select.execute();
        if(operationEntries == null) {
            return null;
        }

        List<RecentOperationModel> result = new ArrayList<>(operationEntries.size());
        for (RecentOperationEntry operationEntry : operationEntries) {
            RecentOperationModel model = new RecentOperationModel();
            model.id = operationEntry.id;
            model.fileCount = operationEntry.fileCount;
            model.operationType = operationEntry.operationType;
            model.hasCompleteLoaded = false;
            model.hasNonImageDentry = hasNonImageInRecentOperation(accountName, operationEntry.categoryId);

            result.add(model);
        }
        return result;
    }

    /**
     * Loads the newest preloadCount operations fully, each with up to the matching number of
     * files. A limit of zero or less skips the file query and leaves fileList null rather than
     * loading every file.
     */
    private List<RecentOperationModel> preloadNCompleteRecentOperation(String accountName, int preloadCount, int nonImageFileLimit, int imageFileLimit) {
        Select select = new Select(RecentOperationEntry.class);
        select.addColumns(new String[]{"_id", "categoryid",
                "grpnm", "grpid",
                "optornm", "optorid",
                "opttype", "opttm",
                "flcnt", "_orgId"});

        select.columnAnd("accnm", accountName);
        select.orderBy("opttm DESC ");
        // Always starts at the first row; with preloadCount 5 this is " 0, 5".
        select.limit(" 0, " + preloadCount);
        List<RecentOperationEntry> operationEntries = select.execute();
        if(operationEntries == null) {
            return null;
        }

        List<RecentOperationModel> result = new ArrayList<>(operationEntries.size());
        for (RecentOperationEntry operationEntry : operationEntries) {
            RecentOperationModel model = new RecentOperationModel();
            model.id = operationEntry.id;
            model.hasCompleteLoaded = true;
            copyOperationEntryToModel(operationEntry, model);
            model.hasNonImageDentry = hasNonImageInRecentOperation(accountName, operationEntry.categoryId);
            // Any non-image file makes the operation use nonImageFileLimit; an image-only
            // operation uses imageFileLimit.
            if(model.hasNonImageDentry) {
                if(nonImageFileLimit > 0) {
                    model.fileList = queryRecentOperationFiles(accountName, operationEntry.categoryId, nonImageFileLimit);
                }
            } else {
                if(imageFileLimit > 0) {
                    model.fileList = queryRecentOperationFiles(accountName, operationEntry.categoryId, imageFileLimit);
                }
            }
            result.add(model);
        }
        return result;
    }

    /**
     * 根据localId查询最近操作记录。
     */
    private RecentOperationModel queryRecentOperationByLocalId(String accountName, long localId) {
        // Unlike completeLoadData, the row must also belong to the given account, and all of its
        // files are loaded because -1 turns the limit off. Returns null when no row matches.
        Select select = new Select(RecentOperationEntry.class);
        select.addColumns(new String[]{
                "categoryid", "grpnm",
                "grpid", "optornm",
                "optorid", "opttype",
                "opttm", "flcnt",
                "_orgId"
        });

        select.columnAnd("_id", localId);
        select.columnAnd("accnm", accountName);
        RecentOperationEntry operationEntry = (RecentOperationEntry) select.executeSingle();

        if(operationEntry != null) {
            RecentOperationModel model = new RecentOperationModel();
            copyOperationEntryToModel(operationEntry, model);
            model.id = localId;
            model.hasCompleteLoaded = true;
            model.hasNonImageDentry = hasNonImageInRecentOperation(accountName, operationEntry.categoryId);
            model.fileList = queryRecentOperationFiles(accountName, operationEntry.categoryId, -1);
            return model;
        }
        return null;
    }

    @Override
    public void queryRecentOperationFiles(final long categoryId, SDKListener<List<RecentDentryModel>> listener) {

        // Runs the lookup off the calling thread through executeInAnAsyncTask. It stores the
        // category's full, unlimited file list, or null, in apiResult.result, which
        // executeInAnAsyncTask is given together with listener.
        executeInAnAsyncTask(new AccountCheckRunnable<List<RecentDentryModel>>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult<List<RecentDentryModel>> apiResult, UserAccountModel userAccount) {
                apiResult.result = queryRecentOperationFiles(RecentOperationAPIImpl.this.getAccountName(), categoryId, -1);
            }
        }, listener);
    }

    /**
     * Returns the category's files for the account, newest modification first, capped at limit
     * when it is positive; zero or a negative value such as -1 returns all of them. Flags are
     * decoded the reverse way buildRecentOperationValues encodes them: isEncrypt is true only for
     * 1 and isESafeNetEncrypt only for 2. Returns null if the select returns null.
     */
    private static List<RecentDentryModel> queryRecentOperationFiles(String accountName, long categoryId, int limit) {
        Select select = new Select(RecentDentryEntry.class);
        select.addColumns(
                "_id", "srvid", "opid", "_name", "_path",
                "spaceid", "_type", "fsize", "content_type",
                "_orgId", "crttm", "mdftm",
                "app_id", "crypt", "priority",
                "encrypt_org_id", "is_e_safe_net_encrypt"
        );

        select.columnAnd("accnm", accountName);
        select.columnAnd("categoryid", categoryId);
        if(limit > 0) {
            select.limit(limit);
        }

        select.orderBy("mdftm DESC ");

        List<RecentDentryEntry> entries = select.execute();
        if(entries == null) {
            return null;
        }

        List<RecentDentryModel> result = new ArrayList<>(entries.size());
        for (RecentDentryEntry entry : entries) {
            RecentDentryModel model = new RecentDentryModel();
            model.localId = entry.id;
            model.serverId = entry.serverId;
            model.name = entry.name;
            model.path = entry.path;
            model.spaceId = entry.spaceId;
            model.fileType = entry.fileType;
            model.length = entry.length;
            model.serverOpId = entry.operationId;
            model.contentType = entry.contentType;
            model.orgId = entry.orgId;
            model.createTime = entry.createTime;
            model.modifyTime = entry.modifyTime;
            model.isEncrypt = (entry.isCrypt==1);
            model.cryptOrgId = entry.encryptOrgId;
            model.appId = entry.appId;
            model.priority = entry.priority;
            model.isESafeNetEncrypt = (entry.isESafeNetEncrypt == 2);
            result.add(model);
        }
        return result;
    }
}
