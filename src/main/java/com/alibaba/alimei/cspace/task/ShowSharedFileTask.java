/*
 * Fetches the info of one shared dentry by server id, stores it locally and posts it. onPreExecute
 * puts the space id and server id into the request. On success, the first item becomes
 * sharedModel; it is saved, and reloaded by row id if it has no id. Otherwise a placeholder
 * holding only the server id, path and space id is built before the error is mapped. sendMessage
 * posts sharedModel in either case.
 */
package com.alibaba.alimei.cspace.task;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.restfulapi.v2.response.SyncDentryResult;

public class ShowSharedFileTask extends AbsCspaceTask {

    private String spaceId;
    private String serverId;
    private DentryModel sharedModel;

    public ShowSharedFileTask(String account, String spaceId, String serverId) {
        super(account, "cspace_dentry_info", "ShowSharedFileTask");
        this.spaceId = spaceId;
        this.serverId = serverId;
    }

    @Override
    protected void handleSpaceError(long errorCode, String errorMessage) {
        super.handleSpaceError(errorCode, errorMessage);
        // Unmatched codes fall back to DentryFileInfoError when throwable is still unset.
        if (errorCode == 13020003L ||
                errorCode == 13020000L ||
                errorCode == 13020001L) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentryFileInfoError);
        } else if (errorCode == 13023000L) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentrySourceNotFound);
        } else if (errorCode == 13020005L) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentryNotAuth);
        } else if (errorCode == 13024002L) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentryNameTooLong);
        } else if (errorCode == 13023001L) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentryNameIllegal);
        }
        if (throwable == null) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentryFileInfoError);
        }
    }

    @Override
    protected boolean onPreExecute() {
        syncReqeustData.setDataScope(36);
        syncReqeustData.setSpaceId(spaceId);
        // The server id goes in the scope id field, and no query param is set.
        syncReqeustData.setScopeId(serverId);
        return true;
    }

    @Override
    protected void onSyncSuccessExecute(SyncDentryResult loadDentryResult) {
        super.onSyncSuccessExecute(loadDentryResult);
        if (loadDentryResult != null && loadDentryResult.isSuccess()
                && loadDentryResult.getItems() != null && loadDentryResult.getItems().size() > 0) {
            // Only the first item is used; any others are ignored.
            sharedModel = new DentryModel(loadDentryResult.getItems().get(0), accountName, spaceId);
            long id = dentryDatasource.saveOrUpdate(accountName, sharedModel);
            // When the converted model has no id, the stored row is read back using the id that
            // saveOrUpdate returned, so the posted model has a local id.
            if (sharedModel.getId() == 0) {
                sharedModel = dentryDatasource.getDentryById(id);
            }
        } else {
            sharedModel = new DentryModel();
            sharedModel.setServerId(serverId);
            // The placeholder uses the server id as its path too, so listeners still receive the
            // space and id of the file that failed.
            sharedModel.setPath(serverId);
            sharedModel.setSpaceId(spaceId);
            handleSpaceError(loadDentryResult.getErrorCode(), loadDentryResult.getErrorMessage());
        }
    }

    @Override
    protected void sendMessage() {
        postMessage(sharedModel, sharedModel);
    }
}
