/*
 * Syncs the entries under one scope of a space, using a stored sync key to fetch only changes.
 * onPreExecute finds the local entry for the scope, loads its DentrySyncModel and builds a request
 * with that key and a window of 20. onSyncSuccessExecute writes the returned entries to the local
 * store, and on a forced full sync it also removes local entries the server no longer lists. It
 * then saves the new sync key and notifies listeners, and sendMessage posts spaceId_scopeId as the
 * key. Known server error codes map to specific SDK errors.
 */
package com.alibaba.alimei.cspace.task;

import com.alibaba.alimei.cspace.db.datasource.DatasourceCenter;
import com.alibaba.alimei.cspace.db.datasource.IDentrySyncDatasource;
import com.alibaba.alimei.cspace.model.DentryBaseModel;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.cspace.model.DentrySyncModel;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.restfulapi.v2.data.Dentry;
import com.alibaba.alimei.restfulapi.v2.response.SyncDentryResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncDentryTask extends AbsCspaceTask {

    private String spaceId;
    private String scopeId;
    private DentrySyncModel syncModel;
    private long dentryId;
    private IDentrySyncDatasource syncDatasource;

    public SyncDentryTask(final String accountName,final String spaceId, final String scopeId) {
        super(accountName, "cspace_dentry_sync", "SyncDentryTask");
        this.spaceId = spaceId;
        this.scopeId = scopeId;
    }

    @Override
    protected void handleSpaceError(long errorCode, String msg) {
        super.handleSpaceError(errorCode, msg);

        // Codes not listed here keep whatever throwable the base handler set.
        if (errorCode == 13020003 || errorCode == 13020001) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentrySyncError);
        } else if (errorCode == 13020005) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentryNotAuth);
        } else if (errorCode == 13024002) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentryNameTooLong);
        } else if (errorCode == 13024000) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentryParentDirNotFound);
        }
    }

    @Override
    protected boolean onPreExecute() {
        // The scope is itself a local entry, and its row id keys the sync state. If it is missing,
        // dentryId stays 0 and syncModel stays null, so the request goes out with an empty key and
        // a new sync model is later created with dentry id 0.
        DentryBaseModel dentry = dentryDatasource.getDentryModel(accountName, spaceId, scopeId);
        syncDatasource = DatasourceCenter.getDentrySyncDatasource();

        if (dentry != null) {
            dentryId = dentry.getId();
            syncModel = syncDatasource.getDentrySyncModel(dentry.getId());
        }
        syncReqeustData.setSpaceId(spaceId);
        syncReqeustData.setDataScope(22);
        syncReqeustData.setScopeId(scopeId);
        // With no stored model the key is empty, so the request starts without a previous sync
        // position.
        syncReqeustData.setSyncKey(syncModel != null ? syncModel.getSyncKey() : "");
        syncReqeustData.setWindowSize(20);
        return true;
    }

    @Override
    protected void onSyncSuccessExecute(SyncDentryResult result) {
        super.onSyncSuccessExecute(result);
        if (result != null && result.isSuccess() && result.getItems() != null) {
            List<DentryModel> items = new ArrayList<>();
            // Only a full sync requested by the server reconciles against all local entries under
            // this scope; an incremental response is saved item by item.
            if (result.isForceFullSync()) {
                List<DentryModel> localItems = dentryDatasource.queryByPath(accountName, spaceId, scopeId, true);
                // Only the keys of this map are used. Example: with remote paths /a and /b and
                // local paths /a and /c, /c is deleted unless it is dirty, /a is updated and /b is
                // inserted.
                Map<String, String> localExistsMap = new HashMap<>();
                for (Dentry remoteItem : result.getItems()) {
                    localExistsMap.put(remoteItem.getPath(), remoteItem.getPath());
                }
                Map<String, String> deleteExistsMap = new HashMap<>();
                for (DentryModel localItem : localItems) {
                    if (!localExistsMap.containsKey(localItem.getPath())) {
                        // Dirty local entries survive even when the server no longer lists them.
                        if (!localItem.isDirty()) {
                            dentryDatasource.delete(localItem.getId());
                        }
                    } else {
                        // Collects local paths that are also present remotely, so those items are
                        // updated rather than inserted below.
                        deleteExistsMap.put(localItem.getPath(), localItem.getPath());
                    }
                }
                List<DentryModel> insertList = new ArrayList<>();
                List<DentryModel> updateList = new ArrayList<>();
                for (Dentry o : result.getItems()) {
                    DentryModel model = new DentryModel(o, accountName, spaceId);
                    if (deleteExistsMap.containsKey(o.getPath())) {
                        updateList.add(model);
                    } else {
                        insertList.add(model);
                    }
                    items.add(model);
                }
                if (updateList.size() > 0) {
                    dentryDatasource.updateDentrys(accountName, updateList);
                }
                if (insertList.size() > 0) {
                    dentryDatasource.insertDentrys(accountName, insertList);
                }
            } else {
                for (Dentry o : result.getItems()) {
                    DentryModel model = new DentryModel(o, accountName, spaceId);
                    // No local listing is loaded here, so each item relies on saveOrUpdate to
                    // decide between insert and update.
                    dentryDatasource.saveOrUpdate(accountName, model);
                    items.add(model);
                }
            }

            // On the first sync for this scope, a model is created and keyed by the scope's entry
            // id.
            if (syncModel == null) {
                syncModel = new DentrySyncModel();
                syncModel.setDentryId(dentryId);
            }
            // The key is stored only after all local writes in this pass, so the next request
            // continues from this response.
            syncModel.setSyncKey(result.getSyncKey());
            syncDatasource.saveOrUpdate(syncModel);
            // Listeners receive every model written in this pass, whether the sync was full or
            // incremental.
            dentryDatasource.notifyDataChanged(items, 1);
        } else {
            handleSpaceError(result.getErrorCode(), result.getErrorMessage());
        }


    }

    @Override
    protected void sendMessage() {
        // Receivers can match the result to the synced scope by this key; for example, space "12"
        // and scope "/docs" give "12_/docs".
        String key = spaceId + "_" + scopeId;
        postMessage(key, key);
    }

}
