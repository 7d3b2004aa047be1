/*
 * Restores a single dentry by path through a one-item update request carrying the two auth flags,
 * and only reports the outcome. Successful items leave local storage untouched. Each failed item
 * sets throwable through the error mapping. sendMessage posts without a payload.
 */
package com.alibaba.alimei.cspace.task;

import com.alibaba.alimei.cspace.model.DentryBaseModel;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.restfulapi.v2.request.dentry.DentryRestoreItem;
import com.alibaba.alimei.restfulapi.v2.response.DentryUpdateResult;
import com.alibaba.alimei.restfulapi.v2.response.DentryUpdateResultItem;

import java.util.ArrayList;
import java.util.List;

public class RestoreDentryTask extends AbsCspaceTask {

    private boolean authFixPath;
    private boolean authReName;
    private DentryModel dentry;

    public RestoreDentryTask(String accountName, DentryModel dentry, boolean authReName, boolean authFixPath) {
        super(accountName, "cspace_dentry_restore", "RestoreDentryTask");
        this.dentry = dentry;
        this.authReName = authReName;
        this.authFixPath = authFixPath;
    }

    @Override
    protected void handleSpaceError(long errorCode, String errorMessage) {
        super.handleSpaceError(errorCode, errorMessage);
        // The three generic codes, and any unmatched code while throwable is still unset, become a
        // restore business error; two other codes map to source-not-found and space-full.
        if (errorCode == 13020003L ||
                errorCode == 13020000L ||
                errorCode == 13020001L) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentryRestoreBusinessError);
        } else if (errorCode == 13023000L) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentrySourceNotFound);
        } else if (errorCode == 13026000L) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentrySpaceFull);
        }
        if (throwable == null) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentryRestoreBusinessError);
        }
    }

    @Override
    protected boolean onPreExecute() {
        DentryBaseModel coreCspaceDentry = dentry;
        // With a null dentry no items are set, yet true is still returned.
        if (null != coreCspaceDentry) {
            updateRequestData.setSpaceId(coreCspaceDentry.getSpaceId());
            List<DentryRestoreItem> dentryRestoreItems = new ArrayList<DentryRestoreItem>();
            DentryRestoreItem dentryRestoreItem = new DentryRestoreItem();
            dentryRestoreItem.setAction(7);
            dentryRestoreItem.setAuthFixPath(authFixPath);
            dentryRestoreItem.setAuthReName(authReName);
            // The local path is sent, not the server id.
            dentryRestoreItem.setPath(dentry.getPath());
            dentryRestoreItems.add(dentryRestoreItem);
            updateRequestData.setItems(dentryRestoreItems);
        }
        return true;
    }

    @Override
    protected void onUpdateSuccessExecute(DentryUpdateResult dentryUpdateResult) {
        super.onUpdateSuccessExecute(dentryUpdateResult);
        if (dentryUpdateResult != null && dentryUpdateResult.getItems() != null) {
            for (DentryUpdateResultItem dentryUpdateItemResult : dentryUpdateResult.getItems()) {
                if (dentryUpdateItemResult.isSuccess()) {
                    // 成功时不更新本地数据
                } else {
                    // Only failures are handled; an empty item list leaves throwable as the base
                    // class set it.
                    handleSpaceError(dentryUpdateItemResult.getErrorCode(), dentryUpdateItemResult.getErrorMessage());
                }
            }
        }
    }

    @Override
    protected void sendMessage() {
        postMessage();
    }
}
