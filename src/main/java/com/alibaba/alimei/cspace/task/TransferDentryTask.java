/*
 * Copies entries to a folder in a target space, or moves them when cut is set, using a single
 * server request. onPreExecute packs every source entry into one transfer item that uses the first
 * entry's space. onTransferSuccessExecute inserts the returned entries locally under the target
 * space and keeps a TransferInfo. sendMessage posts that TransferInfo together with a key built
 * from the source and the target. handleSpaceError maps server codes to SDK errors and always
 * leaves a throwable set.
 */
package com.alibaba.alimei.cspace.task;

import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.cspace.model.TransferInfo;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.restfulapi.v2.data.Dentry;
import com.alibaba.alimei.restfulapi.v2.data.DentryTransfer;
import com.alibaba.alimei.restfulapi.v2.request.dentry.DentryTransferItem;
import com.alibaba.alimei.restfulapi.v2.response.DentryTransferResult;
import com.alibaba.alimei.restfulapi.v2.response.DentryTransferResultItem;

import java.util.ArrayList;
import java.util.List;

public class TransferDentryTask extends AbsCspaceTask {

    private List<DentryModel> dentries;

    private String targetSpaceId;

    private String targetFolderPath;

    private boolean cut;

    private boolean autoRename;

    private boolean overwrite;

    private String taskKey;

    private TransferInfo transferInfo;

    public TransferDentryTask(String accountName, List<DentryModel> dentries, String targetSpaceId, String targetFolderPath,
            boolean cut, boolean autoRename, boolean overwrite) {
        super(accountName, "cspace_dentry_transfer", "TransterDentryTask");
        this.dentries = dentries;
        this.targetSpaceId = targetSpaceId;
        this.targetFolderPath = targetFolderPath;
        this.cut = cut;
        this.autoRename = autoRename;
        this.overwrite = overwrite;
    }

    @Override
    protected void handleSpaceError(long errorCode, String msg) {
        super.handleSpaceError(errorCode, msg);

        // Generic business failures are reported as move or copy errors, depending on cut.
        if (errorCode == 13020001 || errorCode == 13020000) {
            throwable = AlimeiSdkException.buildSdkException(cut ? SDKError.DentryMoveBusinessError : SDKError.DentryCopyBusinessError);
        } else if (errorCode == 13024002) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentryNameTooLong);
        } else if (errorCode == 13023001) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentryNameIllegal);
        } else if (errorCode == 13023003) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentryExist);
        } else if (errorCode == 13023000) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentrySourceNotFound);
        } else if (errorCode == 13024000) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentryParentDirNotFound);
        } else if (errorCode == 13023004) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentryPathUnEnable);
        } else if (errorCode == 13026000) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentrySpaceFull);
        }

        // Any code that neither the base handler nor the mapping above turned into a throwable
        // still fails with the move or copy error.
        if (throwable == null) {
            throwable = AlimeiSdkException.buildSdkException(cut ? SDKError.DentryMoveBusinessError : SDKError.DentryCopyBusinessError);
        }
    }

    @Override
    protected boolean onPreExecute() {
        // With a null or empty list no items are set, yet the method still returns true.
        if (dentries != null && dentries.size() > 0) {
            List<DentryTransferItem> transferItems = new ArrayList<>();

            // The request space, the source space and the key all come from the first entry only;
            // every entry is sent as a source within that space.
            updateRequestData.setSpaceId(dentries.get(0).getSpaceId());

            // Example: source space "1", first path "/a.txt", target space "2" and folder "/docs"
            // give "1_/a.txt_2_/docs".
            taskKey = dentries.get(0).getSpaceId() + "_" + dentries.get(0).getPath() + "_" + targetSpaceId + "_"
                    + targetFolderPath;

            List<String> serverIds = new ArrayList<>();

            for (DentryModel item : dentries) {
                // An entry with an empty server id is referred to by its path instead.
                serverIds.add(TextUtils.isEmpty(item.getServerId()) ? item.getPath() : item.getServerId());
            }

            DentryTransferItem transferItem = new DentryTransferItem();
            transferItem.setAction(15);
            transferItem.setAutoRename(autoRename);
            transferItem.setCut(cut);
            transferItem.setOverwrite(overwrite);
            transferItem.setSrcSpaceId(dentries.get(0).getSpaceId());
            transferItem.setTargetSpaceId(targetSpaceId);
            transferItem.setTargetFolderPath(targetFolderPath);
            transferItem.setSrcPaths(serverIds);
            transferItems.add(transferItem);

            updateRequestData.setItems(transferItems);
        }
        return true;
    }

    @Override
    protected void onTransferSuccessExecute(DentryTransferResult result) {
        super.onTransferSuccessExecute(result);
        if (result != null && result.getItems() != null && result.getItems().size() > 0) {
            // Each result item is handled on its own: a failed item sets throwable, while
            // successful items still insert their entries.
            for (DentryTransferResultItem resultItem : result.getItems()) {

                if (resultItem.isSuccess()) {

                    DentryTransfer transfer = resultItem.getValue();

                    List<DentryModel> items = new ArrayList<>();

                    if (transfer != null && transfer.getDentries() != null && transfer.getDentries().size() > 0) {
                        for (Dentry di : transfer.getDentries()) {
                            // The returned entries are stored under targetSpaceId, the space they
                            // were transferred into.
                            DentryModel model = new DentryModel(di, accountName, targetSpaceId);
                            items.add(model);
                        }
                        if (items.size() > 0) {
                            dentryDatasource.insertDentrys(accountName, items);
                        }

                    }

                    // This is overwritten for each successful item, so only the last one reaches
                    // sendMessage.
                    transferInfo = new TransferInfo(transfer);

                } else {
                    handleSpaceError(resultItem.getErrorCode(), resultItem.getErrorMessage());
                }

            }
        }
    }

    @Override
    protected void sendMessage() {
        // transferInfo is still null here when no result item succeeded.
        postMessage(transferInfo, transferInfo, taskKey, taskKey);
    }

}
