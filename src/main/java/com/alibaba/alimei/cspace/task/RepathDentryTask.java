/*
 * Renames or moves one or more dentries on the server and mirrors the results in local storage.
 * onPreExecute turns each source model into a repath item. Before that, it swaps in the stored
 * model for any source without a local id. It aborts a rename whose new path already exists
 * locally. onUpdateSuccessExecute pairs result items with sourceModels by position: successes are
 * saved under the source's local id and the child paths of moved folders are rewritten, while
 * failures go through handleSpaceError. Change notifications follow, then the parent and target
 * folders get a fresh modified time, and sendMessage posts resultModels together with
 * sourceModels.
 */
package com.alibaba.alimei.cspace.task;

import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.restfulapi.v2.request.dentry.DentryRepathItem;
import com.alibaba.alimei.restfulapi.v2.response.DentryUpdateResult;
import com.alibaba.alimei.restfulapi.v2.response.DentryUpdateResultItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RepathDentryTask extends AbsCspaceTask {

    private List<DentryModel> sourceModels;
    private String targetName; //目标文件夹路径或新名称
    private boolean autoRename;
    private boolean rename; //true重命名 false移动操作
    private List<DentryModel> resultModels; //操作成功的文件列表
    /**
     * Source models whose items succeeded, in request order. They are used for the old-entry
     * notification and to find the parent to refresh.
     */
    private List<DentryModel> successModels;

    public RepathDentryTask(String account, List<DentryModel> sourceModels, String targetName, boolean autoRename, boolean rename) {
        super(account, rename ? "cspace_dentry_rename" : "cspace_dentry_repath", "RepathDentryTask");
        this.sourceModels = sourceModels;
        this.targetName = targetName;
        this.autoRename = autoRename;
        this.rename = rename;
    }

    /**
     * 拼接移动后的路径
     */
    private String buildNewPath(DentryModel coreCspaceDentry) {
        // For a move, targetName is a folder prefix: a file keeps its name, and a folder also gets
        // a trailing slash, so target "/a/" with folder "b" gives "/a/b/". A null model or one
        // without a path maps to targetName itself.
        if (coreCspaceDentry == null || TextUtils.isEmpty(coreCspaceDentry.getPath())) {
            return targetName;
        } else {
            String type = coreCspaceDentry.getType();
            String newPath = "";
            if ("file".equals(type)) {
                newPath = targetName + coreCspaceDentry.getName();
            } else {
                newPath = targetName + coreCspaceDentry.getName() + "/";
            }
            return newPath;
        }
    }

    private void saveAndNotify(DentryModel coreCspaceDentry){
        // A null model is ignored, which covers lookups that find nothing. Otherwise the model
        // gets the current time as its modified time, is saved, and a change notification is sent
        // for it alone.
        if (coreCspaceDentry != null){
            coreCspaceDentry.setModifiedTime(new Date().getTime());
            dentryDatasource.saveOrUpdate(accountName, coreCspaceDentry);
            List<DentryModel> datas = new ArrayList<DentryModel>(1);
            datas.add(coreCspaceDentry);
            dentryDatasource.notifyDataChanged(datas, 1);
        }
    }

    /**
     * 当修改完本地数据后，需要刷新一下父目录的的最新修改时间
     */
    private void refreshParent(DentryModel coreCspaceDentry){
        // The parent is looked up by space id and parent path, so only a parent stored locally
        // gets updated.
        saveAndNotify(dentryDatasource.getDentryModel(accountName, coreCspaceDentry.getSpaceId(), coreCspaceDentry.getParentPath()));
    }

    @Override
    protected void handleSpaceError(long errorCode, String errorMessage) {
        super.handleSpaceError(errorCode, errorMessage);
        if (errorCode == 13020003L ||
                errorCode == 13020000L ||
                errorCode == 13020001L) {
            // For the generic codes, and for the fallback below, the error chosen depends on
            // whether this is a rename or a move.
            throwable = AlimeiSdkException.buildSdkException(rename ? SDKError.DentryRenameBusinessError : SDKError.DentryMoveBusinessError);
        } else if (errorCode == 13024002L) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentryNameTooLong);
        } else if (errorCode == 13023001L) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentryNameIllegal);
        } else if (errorCode == 13023003L) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentryExist);
        } else if (errorCode == 13023000L) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentrySourceNotFound);
        } else if (errorCode == 13024000L) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentryParentDirNotFound);
        } else if (errorCode == 13023004L) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentryPathUnEnable);
        }
        if (throwable == null) {
            throwable = AlimeiSdkException.buildSdkException(rename ? SDKError.DentryRenameBusinessError : SDKError.DentryMoveBusinessError);
        }
    }

    @Override
    protected boolean onPreExecute() {
        List<DentryRepathItem> dentryRepathItems;
        if (sourceModels != null && sourceModels.size() > 0) {
            dentryRepathItems = new ArrayList<DentryRepathItem>();
            // The space id of the first source is used for the whole request.
            updateRequestData.setSpaceId(sourceModels.get(0).getSpaceId());
            int count = 0;
            for (DentryModel originCoreCspaceDentry : sourceModels) {
                // A source with id 0 is replaced, both here and in the list, by the stored model
                // for the same path. This lets the result handler copy a real local id; if no
                // model is stored, the original is kept.
                if (originCoreCspaceDentry.getId() == 0) {
                    DentryModel coreCspaceDentry = dentryDatasource.getDentryModel(accountName, originCoreCspaceDentry.getSpaceId(), originCoreCspaceDentry.getPath());
                    if (coreCspaceDentry != null) {
                        sourceModels.set(count, coreCspaceDentry);
                        originCoreCspaceDentry = coreCspaceDentry;
                    }
                }
                DentryRepathItem dentryRepathItem = new DentryRepathItem();
                dentryRepathItem.setAction(3);
                dentryRepathItem.setAutoRename(autoRename);
                // The server id is preferred as the old path, with the local path used when the
                // server id is empty.
                dentryRepathItem.setOldPath(TextUtils.isEmpty(originCoreCspaceDentry.getServerId()) ? originCoreCspaceDentry.getPath() : originCoreCspaceDentry.getServerId());
                if (rename) {
                    // For a rename, targetName is the new base name, and a file keeps its
                    // extension: parent "/a/", name "x" and extension "pdf" give "/a/x.pdf". A
                    // folder gets a trailing slash instead.
                    if ("file".equals(originCoreCspaceDentry.getType())) {
                        if (TextUtils.isEmpty(originCoreCspaceDentry.getExtension())) {
                            dentryRepathItem.setNewPath(originCoreCspaceDentry.getParentPath() + targetName);
                        } else {
                            dentryRepathItem.setNewPath(originCoreCspaceDentry.getParentPath() + targetName + "." + originCoreCspaceDentry.getExtension());
                        }
                    } else {
                        dentryRepathItem.setNewPath(originCoreCspaceDentry.getParentPath() + targetName + "/");
                    }
                    // If the new path already exists locally, returning false stops the whole
                    // request, even when other sources were valid.
                    if (dentryDatasource.dentryExist(accountName, originCoreCspaceDentry.getSpaceId(), dentryRepathItem.getNewPath())) {
                        return false;
                    }
                } else {
                    dentryRepathItem.setNewPath(buildNewPath(originCoreCspaceDentry));
                }
                dentryRepathItems.add(dentryRepathItem);
                count++;
            }
            updateRequestData.setItems(dentryRepathItems);
        }
        return true;
    }

    @Override
    protected void onUpdateSuccessExecute(DentryUpdateResult dentryUpdateResult) {
        super.onUpdateSuccessExecute(dentryUpdateResult);
        // Created before the null check, so an empty list is posted when the result has no items.
        resultModels = new ArrayList<DentryModel>();
        if (dentryUpdateResult != null && dentryUpdateResult.getItems() != null) {
            successModels = new ArrayList<>();
            int count = 0;
            // count pairs each result item with the source at the same position, which relies on
            // the server returning items in request order.
            for (DentryUpdateResultItem dentryUpdateResultItem : dentryUpdateResult.getItems()) {
                if (dentryUpdateResultItem.isSuccess()) {
                    DentryModel coreCspaceDentryResult = new DentryModel(dentryUpdateResultItem.getValue(), accountName, sourceModels.get(count).getSpaceId());
                    // The source's local id is copied so that saveOrUpdate writes to the existing
                    // row.
                    coreCspaceDentryResult.setId(sourceModels.get(count).getId());
                    dentryDatasource.saveOrUpdate(accountName, coreCspaceDentryResult);
                    resultModels.add(coreCspaceDentryResult);
                    if ("folder".equals(coreCspaceDentryResult.getType())) {
                        // For a folder, stored descendants are rewritten from the old path prefix
                        // to the new one.
                        dentryDatasource.loopUpdateSubFolder(sourceModels.get(count).getPath(),  coreCspaceDentryResult.getPath(), accountName, coreCspaceDentryResult.getSpaceId());
                    }
                    successModels.add(sourceModels.get(count));
                } else {
                    // A failure with a known code replaces any error set by an earlier item.
                    handleSpaceError(dentryUpdateResultItem.getErrorCode(), dentryUpdateResultItem.getErrorMessage());
                }
                count++;
            }
            if (successModels.size() > 0) {
                // A move sends both the old entries (5) and the new ones (1). A rename sends only
                // the new entries, with 1.
                dentryDatasource.notifyDataChanged(rename ? resultModels : successModels, rename ? 1 : 5);
                if (!rename) {
                    dentryDatasource.notifyDataChanged(resultModels, 1);
                }
                // Only the first success's parent is refreshed. targetName is then looked up as a
                // path, which finds the destination folder in the move case.
                DentryModel coreCspaceDentry = successModels.get(0);
                refreshParent(coreCspaceDentry);
                saveAndNotify(dentryDatasource.getDentryModel(accountName, coreCspaceDentry.getSpaceId(), targetName));
            }
        }
    }

    @Override
    protected void prepareError() {
        super.prepareError();
        // A rename reports DentryExist, which matches the local existence check that returns false
        // in onPreExecute. A move reports a move business error. The message is posted at once.
        throwable = AlimeiSdkException.buildSdkException(rename ? SDKError.DentryExist : SDKError.DentryMoveBusinessError);
        postMessage();
    }

    @Override
    protected void sendMessage() {
        postMessage(resultModels, sourceModels, targetName, targetName);
    }
}
