/*
 * Copies one dentry into a target folder, possibly in another space, as a single-item update
 * request. onPreExecute builds the item and works out the target path. onBooleanSuccessExecute
 * stores a local copy for each successful item and maps each failure to an error. sendMessage
 * posts the target dentry either way. The copy action name makes the base class create
 * updateRequestData, which onPreExecute needs.
 */
package com.alibaba.alimei.cspace.task;

import android.text.TextUtils;

import com.alibaba.alimei.cspace.db.datasource.DatasourceCenter;
import com.alibaba.alimei.cspace.db.datasource.IDentryDatasource;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.restfulapi.v2.request.dentry.DentryCopyItem;
import com.alibaba.alimei.restfulapi.v2.response.DentryBooleanResult;
import com.alibaba.alimei.restfulapi.v2.response.DentryBooleanResultItem;

import java.util.ArrayList;
import java.util.List;

public class CopyDentryTask extends AbsCspaceTask {

    private DentryModel sourceDentry;

    private DentryModel targetDentry;

    private boolean autoRename;

    private boolean authFixPath;

    private String targetPath;

    public CopyDentryTask(String accountName, DentryModel sourceDentry,
            DentryModel targetDentry, boolean autoRename, boolean authFixPath) {
        super(accountName, "cspace_dentry_copy",
                "CopyDentryTask");
        this.sourceDentry = sourceDentry;
        this.targetDentry = targetDentry;
        this.authFixPath = authFixPath;
        this.autoRename = autoRename;
    }

    @Override
    protected void handleSpaceError(long errorCode, String errorMessage) {
        super.handleSpaceError(errorCode, errorMessage);
        if (errorCode == 13020003L
                || errorCode == 13020000L
                || errorCode == 13023000L
                || errorCode == 13020001L) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentryCopyBusinessError);
        } else if (errorCode == 13024002L) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentryNameTooLong);
        } else if (errorCode == 13023001L) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentryNameIllegal);
        } else if (errorCode == 13024000L) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentryParentDirNotFound);
        } else if (errorCode == 13023003L) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentryExist);
        } else if (errorCode == 13026000L) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentrySpaceFull);
        }

        if (throwable == null) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentryCopyBusinessError);
        }
    }

    @Override
    protected void onBooleanSuccessExecute(DentryBooleanResult result) {
        super.onBooleanSuccessExecute(result);
        if (result != null && result.getItems() != null) {
            for (DentryBooleanResultItem item : result.getItems()) {
                if (item.isSuccess()) {
                    // Only a source with a positive local id is recorded. The source model itself
                    // is given targetPath and inserted as the copy, so the caller's sourceDentry
                    // object now holds the new path.
                    if (sourceDentry != null && targetDentry != null && sourceDentry.getId() > 0){
                        IDentryDatasource dentryDatasource = DatasourceCenter.getDentryDatasouce();
                        List<DentryModel> list = new ArrayList<DentryModel>();
                        sourceDentry.setPath(targetPath);
                        list.add(sourceDentry);
                        dentryDatasource.insertDentrys(accountName, list);
                    }
                } else {
                    handleSpaceError(item.getErrorCode(), item.getErrorMessage());
                }
            }
        }
    }

    @Override
    protected boolean onPreExecute() {
        // With either dentry null no item is added, so execute skips the copy branch and only
        // sendMessage runs; true is returned in every case. sourceDentry.getPath() must not be
        // null here.
        if (sourceDentry != null && targetDentry != null) {
            updateRequestData.setSpaceId(sourceDentry.getSpaceId());
            List<DentryCopyItem> list = new ArrayList<DentryCopyItem>();
            DentryCopyItem item = new DentryCopyItem();
            item.setAction(13);
            item.setAutoRename(autoRename);
            item.setAuthFixPath(authFixPath);
            // The server id is preferred as the source reference; the path is used only when the
            // server id is empty.
            item.setSrcPath(TextUtils.isEmpty(sourceDentry.getServerId())? sourceDentry.getPath() : sourceDentry.getServerId());
            targetPath = targetDentry.getPath();
            // For a file, the name after the last slash is appended to the target folder: source
            // "/a/b.txt" with target "/dir" or "/dir/" gives "/dir/b.txt". A source ending in "/"
            // or without any slash is sent with the target folder path unchanged, which then also
            // stays in targetPath.
            if (!sourceDentry.getPath().endsWith("/")) {
                int index = sourceDentry.getPath().lastIndexOf("/");
                if (index != -1) {
                    String fileName = sourceDentry.getPath().substring(index + 1);
                    if (targetDentry.getPath().endsWith("/")) {
                        targetPath = targetDentry.getPath()+fileName;
                    } else {
                        targetPath = targetDentry.getPath()+"/"+fileName;
                    }
                    item.setTargetPath(targetPath);
                } else {
                    item.setTargetPath(targetDentry.getPath());
                }
            } else {
                item.setTargetPath(targetDentry.getPath());
            }
            item.setTargetSpaceId(targetDentry.getSpaceId());
            list.add(item);
            updateRequestData.setItems(list);
        }
        return true;
    }

    @Override
    protected void sendMessage() {
        String value = null;
        if (targetDentry != null) {
            value = targetDentry.getPath();
        }
        // The target dentry is the event data on success and failure alike, and its path fills
        // param3 either way; with targetDentry null there is no data and param3 is null.
        postMessage(targetDentry, targetDentry, value, value);
    }
}
