/*
 * Keeps a per-account local database of dentry records (files and folders in a space) in step with
 * local files and with the results of server calls. Most public methods wrap their work in an
 * AccountCheckRunnable passed to executeInAnAsyncTask: handleExecuteResult sets apiResult.result,
 * and the listener receives it. The remaining methods build a task command (upload, download,
 * repath, copy, delete, transfer, clear cache) and call executeCommand. All storage goes through
 * the IDentryDatasource from DatasourceCenter.getDentryDatasouce, and the ...RpcSuccess methods
 * write server responses into it, then call notifyDataChanged so observers see changed rows.
 * Private helpers build unsaved DentryModel lists from path-to-URL maps, separate new records from
 * dirty ones already stored, and refresh a parent folder's modified time after its children
 * change.
 */
package com.alibaba.alimei.cspace.openapi.impl;

import android.text.TextUtils;

import com.alibaba.alimei.cspace.db.datasource.DatasourceCenter;
import com.alibaba.alimei.cspace.db.datasource.IDentryDatasource;
import com.alibaba.alimei.cspace.model.CryptModel;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.cspace.model.LoadMoreResult;
import com.alibaba.alimei.cspace.openapi.IDentryAPI;
import com.alibaba.alimei.cspace.task.cmmd.ClearCacheCommand;
import com.alibaba.alimei.cspace.task.cmmd.CopyDentryCommand;
import com.alibaba.alimei.cspace.task.cmmd.CreateUploadIdCommand;
import com.alibaba.alimei.cspace.task.cmmd.DeleteDentryCommand;
import com.alibaba.alimei.cspace.task.cmmd.DownloadDentryCommand;
import com.alibaba.alimei.cspace.task.cmmd.RepathDentryCommand;
import com.alibaba.alimei.cspace.task.cmmd.TransferDentryCommand;
import com.alibaba.alimei.cspace.task.cmmd.UploadDentryCommand;
import com.alibaba.alimei.framework.SDKListener;
import com.alibaba.alimei.framework.api.AbsApiImpl;
import com.alibaba.alimei.framework.api.AccountCheckRunnable;
import com.alibaba.alimei.framework.api.ApiResult;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.sdk.AlimeiSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every query and write is scoped by getAccountName(), the account this instance was built for.
 * The one exception is queryLocalDirtyDentry, whose accountName argument goes straight to the
 * datasource.
 */
public class DentryAPIImpl extends AbsApiImpl implements IDentryAPI {

    public DentryAPIImpl(String accountKey) {
        super(accountKey);
    }

    @Override
    public void deleteLocalCache(final String spaceId, final String dentryId, SDKListener<Void> listener) {
        // Removes both local copies of one dentry and then its database row. The listener gets a
        // null result whether or not anything was found or deleted.
        executeInAnAsyncTask(new AccountCheckRunnable<Void>(getAccountName()) {
            
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel userAccountModel) {
                // With a missing space or dentry id there is nothing to look up, so the call ends
                // early with a null result and no datasource access.
                if (TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(dentryId)) {
                    apiResult.result = null;
                    return;
                }
                IDentryDatasource dentryDatasource = DatasourceCenter.getDentryDatasouce();
                if (dentryDatasource != null) {
                    DentryModel dentryModel = dentryDatasource.getDentryModel(DentryAPIImpl.this.getAccountName(),
                            spaceId, dentryId);
                    if (dentryModel != null) {
                        // The plain and encrypted copies each go through checkFileDelete, which
                        // removes a file only inside the SDK space directory. A path pointing
                        // elsewhere stays on disk, while the row below is still deleted.
                        if (!TextUtils.isEmpty(dentryModel.getLocalUrl())) {
                            checkFileDelete(dentryModel.getLocalUrl());
                        }
                        if (!TextUtils.isEmpty(dentryModel.getCryptLocalUrl())) {
                            checkFileDelete(dentryModel.getCryptLocalUrl());
                        }
                        // The row is removed by its local id whether or not the files were
                        // actually removed, because the File.delete outcome is not checked.
                        dentryDatasource.delete(dentryModel.getId());
                    }
                }
                apiResult.result = null;
            }
        }, listener);
    }

    @Override
    public void getDentryModelLocalPath(final String spaceId, final String fileId, SDKListener<String> listener) {
        // Answers with the path to open for a stored dentry: encrypted records give cryptLocalUrl,
        // others give localUrl, and an unknown dentry gives null.
        executeInAnAsyncTask(new AccountCheckRunnable<String>(getAccountName()) {
            
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel userAccountModel) {
                DentryModel dentryModel = DatasourceCenter.getDentryDatasouce()
                        .getDentryModel(DentryAPIImpl.this.getAccountName(), spaceId, fileId);
                if (dentryModel != null) {
                    // For records built by getEncryptDentryList, cryptLocalUrl holds the
                    // CryptModel original URL and localUrl holds the encrypted one, so this branch
                    // yields the original URL.
                    if (dentryModel.isCrypt()) {
                        apiResult.result = dentryModel.getCryptLocalUrl();
                    } else {
                        apiResult.result = dentryModel.getLocalUrl();
                    }
                } else {
                    apiResult.result = null;
                }
            }
        }, listener);
    }

    @Override
    public void getCacheSize(SDKListener<Long> listener) {
        // Sums the on-disk byte lengths of downloaded files. For example, three downloaded rows
        // whose files are 100 bytes, 250 bytes and missing give 350.
        executeInAnAsyncTask(new AccountCheckRunnable<Long>(getAccountName()) {
            
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel userAccountModel) {
                IDentryDatasource dentryDatasouce = DatasourceCenter.getDentryDatasouce();
                List<DentryModel> dentrymodels = dentryDatasouce.queryDownloadFile();
                Long dataSize = 0L;
                // A null or empty download list reports 0 rather than null, so the listener always
                // gets a number.
                if (dentrymodels == null || dentrymodels.size() == 0) {
                    apiResult.result = dataSize;
                    return;
                }
                for (DentryModel dentryModel : dentrymodels) {
                    // Only localUrl is measured. A row with a null localUrl or a vanished file
                    // adds nothing, and cryptLocalUrl files are not counted.
                    if (dentryModel.getLocalUrl() != null) {
                        File dentryFile = new File(dentryModel.getLocalUrl());
                        if (dentryFile.exists()) {
                            dataSize += dentryFile.length();
                        }

                    }
                }
                apiResult.result = dataSize;
            }
        }, listener);
    }

    /**
     * Deletes the file at localUrl only when it exists and its parent directory's path contains
     * the SDK config's space location, so files outside that area are left alone. Nothing is
     * reported back, and the boolean from File.delete is dropped.
     */
    private void checkFileDelete(String localUrl) {
        if (TextUtils.isEmpty(localUrl)) {
            return;
        }
        File file = new File(localUrl);
        if (file.exists()) {
            File spaceFile = file.getParentFile();
            if (spaceFile.exists()) {
                String dirPath = spaceFile.getPath();
                // contains is a substring test, so any parent path that includes the space
                // location anywhere passes, nested subfolders included.
                if (dirPath.contains(AlimeiSDK.getSDKConfig().getSpaceLocation())) {
                    file.delete();
                }
            }
        }
    }

    @Override
    public void queryLocalDirtyDentry(final String accountName, final String spaceId, final String path,
            final String localUrl, SDKListener<DentryModel> listener) {
        executeInAnAsyncTask(new AccountCheckRunnable<DentryModel>(getAccountName()) {
            
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel userAccountModel) {
                IDentryDatasource dentryDatasource = DatasourceCenter.getDentryDatasouce();
                // The lookup uses the accountName argument as given rather than this instance's
                // account. The found record, or null, becomes the result.
                DentryModel dentryModel = dentryDatasource.queryLocalDirtyDentry(accountName, spaceId, path,
                        localUrl);
                apiResult.result = dentryModel;
            }
        }, listener);

    }

    @Override
    public void saveOrUpdateFile2DB(final String spaceId, final String extendInfo,
            final HashMap<String, String> pathUrlKv, final boolean wifiOnly, SDKListener<List<DentryModel>> listener) {
        executeInAnAsyncTask(new AccountCheckRunnable<List<DentryModel>>(getAccountName()) {
            
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel userAccountModel) {
                // Records get autoRename true and no parent id, are marked dirty, and then go
                // through the dirty-row check in saveOrUpdate2DBImpl. Only records not already
                // pending are inserted.
                List<DentryModel> dentryList = DentryAPIImpl.this.getDentryList(spaceId, pathUrlKv, wifiOnly,
                        extendInfo, true);
                saveOrUpdate2DBImpl(apiResult, dentryList);
            }
        }, listener);
    }

    @Override
    public void saveOrUpdateFile2DB(final List<DentryModel> dentryModels, final boolean forceCreateNew,
            SDKListener<List<DentryModel>> listener) {
        executeInAnAsyncTask(new AccountCheckRunnable<List<DentryModel>>(getAccountName()) {
            
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel userAccountModel) {
                // A null or empty input list yields a null result rather than an empty list.
                if (dentryModels == null || dentryModels.isEmpty()) {
                    apiResult.result = null;
                    return;
                }
                IDentryDatasource dentryDatasource = DatasourceCenter.getDentryDatasouce();
                if (forceCreateNew) {
                    // With forceCreateNew there is no dirty lookup, and insertDentrys receives the
                    // list exactly as passed, null entries included.
                    apiResult.result = dentryDatasource.insertDentrys(DentryAPIImpl.this.getAccountName(),
                            dentryModels);
                    return;
                }
                List<DentryModel> models = new ArrayList<DentryModel>();
                List<DentryModel> dirtyDentrys = new ArrayList<DentryModel>();
                for (DentryModel model : dentryModels) {
                    if (model == null) {
                        continue;
                    }
                    // A pending row with the same space, path and local URL is reused instead of
                    // inserting a second copy. For example, passing the same space, path and URL
                    // in two separate calls returns the stored row the second time.
                    DentryModel dentryModel = dentryDatasource.queryLocalDirtyDentry(
                            DentryAPIImpl.this.getAccountName(), model.getSpaceId(), model.getPath(),
                            model.getLocalUrl());
                    if (dentryModel != null) {
                        dirtyDentrys.add(dentryModel);
                    } else {
                        models.add(model);
                    }
                }
                if (models.size() > 0) {
                    dirtyDentrys.addAll(DatasourceCenter.getDentryDatasouce()
                            .insertDentrys(DentryAPIImpl.this.getAccountName(), models));
                }
                // Reused rows come first in input order, followed by whatever insertDentrys
                // returned for the new ones, so the result need not follow the input order.
                apiResult.result = dirtyDentrys;
            }
        }, listener);
    }

    @Override
    public void saveOrUpdateEncryptFile2DB(final String spaceId, final String extendInfo,
            final HashMap<String, String> pathUrlKv, final boolean wifiOnly, final CryptModel cryptModel,
            SDKListener<List<DentryModel>> listener) {
        executeInAnAsyncTask(new AccountCheckRunnable<List<DentryModel>>(getAccountName()) {
            
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel userAccountModel) {
                // Same flow as the plain variant, but the records come from getEncryptDentryList
                // and carry the CryptModel fields.
                List<DentryModel> dentryList = DentryAPIImpl.this.getEncryptDentryList(spaceId, pathUrlKv,
                        wifiOnly, extendInfo, cryptModel, true);
                saveOrUpdateEncryptFile2DBImpl(apiResult, dentryList);
            }
        }, listener);
    }

    @Override
    public void saveFile2DB(final String spaceId, final String extentInfo, final HashMap<String, String> pathUrlKv,
            final boolean wifiOnly, SDKListener<List<DentryModel>> listener) {

        executeInAnAsyncTask(new AccountCheckRunnable<List<DentryModel>>(getAccountName()) {
            
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel userAccountModel) {
                // Unlike saveOrUpdateFile2DB, every built record is inserted with no check for
                // existing dirty rows, and the insert's return value is the result. The parameter
                // spelled extentInfo is stored through setExtend like the others.
                List<DentryModel> dentryModelList = DentryAPIImpl.this.getDentryList(spaceId, pathUrlKv, wifiOnly,
                        extentInfo, true);
                IDentryDatasource dentryDatasource = DatasourceCenter.getDentryDatasouce();
                apiResult.result = dentryDatasource.insertDentrys(DentryAPIImpl.this.getAccountName(),
                        dentryModelList);
            }
        }, listener);
    }

    /**
     * Splits records into those already pending in the database and new ones, inserts only the new
     * ones, and sets the combined list as the result.
     */
    private void saveOrUpdate2DBImpl(ApiResult apiResult,
            List<DentryModel> dentryModelList) {
        // Without a result holder there is nowhere to report, so nothing is queried or inserted.
        if (apiResult == null) {
            return;
        }

        IDentryDatasource dentryDatasource = DatasourceCenter.getDentryDatasouce();
        // A null or empty list gives a null result rather than an empty list.
        if (dentryModelList != null && dentryModelList.size() > 0) {
            List<DentryModel> models = new ArrayList<DentryModel>();
            List<DentryModel> dirtyDentrys = new ArrayList<DentryModel>();
            for (DentryModel model : dentryModelList) {
                // Null entries are dropped here, so they appear in neither the reused group nor
                // the inserted group.
                if (model == null) {
                    continue;
                }
                DentryModel dentryModel = dentryDatasource.queryLocalDirtyDentry(getAccountName(), model.getSpaceId(),
                        model.getPath(), model.getLocalUrl());
                if (dentryModel != null) {
                    dirtyDentrys.add(dentryModel);
                } else {
                    models.add(model);
                }
            }
            if (models.size() > 0) {
                dirtyDentrys.addAll(DatasourceCenter.getDentryDatasouce().insertDentrys(getAccountName(), models));
            }
            // For example, four records of which one matches a dirty row give that stored row
            // first, followed by what insertDentrys returns for the other three.
            apiResult.result = dirtyDentrys;
        } else {
            apiResult.result = null;
        }
    }

    /**
     * Same steps as saveOrUpdate2DBImpl, used for encrypted records. The dirty lookup still
     * matches on localUrl, which for these records is the CryptModel encrypted URL.
     */
    private void saveOrUpdateEncryptFile2DBImpl(ApiResult apiResult,
            List<DentryModel> dentryModelList) {
        if (apiResult == null) {
            return;
        }

        IDentryDatasource dentryDatasource = DatasourceCenter.getDentryDatasouce();
        if (dentryModelList != null && dentryModelList.size() > 0) {
            List<DentryModel> models = new ArrayList<DentryModel>();
            List<DentryModel> dirtyDentrys = new ArrayList<DentryModel>();
            for (DentryModel model : dentryModelList) {
                if (model == null) {
                    continue;
                }
                DentryModel dentryModel = dentryDatasource.queryLocalDirtyDentry(getAccountName(), model.getSpaceId(),
                        model.getPath(), model.getLocalUrl());
                if (dentryModel != null) {
                    dirtyDentrys.add(dentryModel);
                } else {
                    models.add(model);
                }
            }
            if (models.size() > 0) {
                dirtyDentrys.addAll(DatasourceCenter.getDentryDatasouce().insertDentrys(getAccountName(), models));
            }
            apiResult.result = dirtyDentrys;
        } else {
            apiResult.result = null;
        }
    }

    @Override
    public void updateDownloadInfo(final long id, final String localUrl, final long downloadedSize) {
        // Runs with a null listener, so no one is told when it finishes, and apiResult stays
        // unset. The downloaded size is written before the local URL, as two separate datasource
        // calls.
        executeInAnAsyncTask(new AccountCheckRunnable<List<DentryModel>>(getAccountName()) {
            
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel userAccountModel) {
                DatasourceCenter.getDentryDatasouce().updateDownloadedSize(id, downloadedSize);
                DatasourceCenter.getDentryDatasouce().updateLocalUrl(id, localUrl);
            }
        }, null);
    }

    @Override
    public void download(DentryModel dentry) {
        // Commands here are fire-and-forget from the caller's view: executeCommand is called and
        // nothing is returned.
        new DownloadDentryCommand(getAccountName(), dentry).executeCommand();
    }

    @Override
    public void repath(DentryModel dentry, String path, boolean autoRename) {
        List<DentryModel> dentrys = new ArrayList<DentryModel>();
        dentrys.add(dentry);
        repath(dentrys, path, autoRename);
    }

    @Override
    public void repath(List<DentryModel> dentrys, String path, boolean autoRename) {
        // The final constructor argument false marks a move to a path; rename passes true in the
        // same slot.
        new RepathDentryCommand(getAccountName(), dentrys, path, autoRename, false).executeCommand();
    }

    @Override
    public void rename(DentryModel dentry, String filename, boolean autoRename) {
        List<DentryModel> dentrys = new ArrayList<DentryModel>();
        dentrys.add(dentry);
        // Same command as repath, but the file name goes in the path slot and the final flag is
        // true instead of false.
        new RepathDentryCommand(getAccountName(), dentrys, filename, autoRename, true).executeCommand();
    }


    @Override
    public void upload(DentryModel dentry) {
        new UploadDentryCommand(getAccountName(), dentry).executeCommand();
    }

    @Override
    public void delete(DentryModel dentry, boolean isCmd) {
        // Single-item form of the batch delete; isCmd is passed to DeleteDentryCommand unchanged.
        List<DentryModel> dentries = new ArrayList<DentryModel>();
        dentries.add(dentry);
        delete(dentries, isCmd);
    }

    @Override
    public void delete(List<DentryModel> dentries, boolean isCmd) {
        new DeleteDentryCommand(getAccountName(), dentries, isCmd).executeCommand();
    }

    @Override
    public void clearCache() {
        // This form delegates to ClearCacheCommand. The listener form below does its own trimming
        // inside an async task and reports the bytes freed.
        new ClearCacheCommand(getAccountName()).executeCommand();
    }

    @Override
    public void clearCache(SDKListener<Long> listener) {
        // Frees disk space taken by downloaded files and reports the bytes removed. Rows are kept
        // but lose their localUrl.
        executeInAnAsyncTask(new AccountCheckRunnable<Long>(getAccountName()) {
            
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel userAccountModel) {
                Long deletedDataSize;
                int deleteCount = 0;
                IDentryDatasource dentryDatasouce = DatasourceCenter.getDentryDatasouce();
                List<DentryModel> dentryModels = dentryDatasouce.queryDownloadFile();
                deletedDataSize = 0L;
                if (dentryModels == null || dentryModels.size() == 0) {
                    apiResult.result = deletedDataSize;
                    return;
                }
                // keep the 50 most recent downloads, or drop half of a smaller cache
                if (dentryModels.size() > 50) {
                    // Worked counts: 120 downloads delete the first 70, and 7 downloads delete
                    // (int)(7*0.5) = 3. Two downloads delete 1, and a single download is deleted
                    // outright.
                    deleteCount = dentryModels.size() - 50;
                } else if (dentryModels.size() > 1) {
                    deleteCount = (int) (dentryModels.size() * 0.5);
                } else if (dentryModels.size() == 1) {
                    deleteCount = 1;
                }
                // Entries are taken from the start of the list in the order queryDownloadFile
                // returned them, so which files go depends on that order. A null entry or null
                // localUrl still uses up one of the deleteCount slots.
                for (int i = 0; i < deleteCount; i++) {
                    DentryModel dentryModel = dentryModels.get(i);
                    if (dentryModel == null || dentryModel.getLocalUrl() == null) {
                        continue;
                    }
                    File dentryFile = new File(dentryModel.getLocalUrl());
                    if (dentryFile.exists()) {
                        // The file is counted and deleted only after updateLocalUrl returns true.
                        // The row is therefore cleared before its file is removed.
                        if (dentryDatasouce.updateLocalUrl(dentryModel.getId(), null)) {
                            deletedDataSize += dentryFile.length();
                            dentryFile.delete();
                        }
                    } else {
                        // A missing file still has its stale localUrl cleared, but adds nothing to
                        // the reported total.
                        dentryDatasouce.updateLocalUrl(dentryModel.getId(), null);
                    }
                }
                apiResult.result = deletedDataSize;
            }
        }, listener);
    }

    @Override
    public void copy(DentryModel sourceDentry, DentryModel targetDentry, boolean overWrite, boolean autoRename) {
        // Source, target and both conflict flags go to CopyDentryCommand unchanged.
        new CopyDentryCommand(getAccountName(), sourceDentry, targetDentry, overWrite, autoRename)
                .executeCommand();
    }

    private List<DentryModel> getDentryList(String spaceId, HashMap<String, String> dentryNameUrlMap,
            boolean wifiOnly, String extendInfo, boolean autoRename) {
        // Convenience form with a null parent id, used by the save methods and by
        // generateDentryList.
        return getDentryList(spaceId, null, dentryNameUrlMap, wifiOnly, extendInfo, autoRename);
    }

    /**
     * Turns each map entry into an unsaved, dirty DentryModel: the key becomes the path and the
     * value the localUrl, with overwrite off and the given autoRename, wifiOnly and extend info.
     * HashMap iteration decides the list order, not the order entries were put in. A null map
     * gives an empty list rather than null.
     */
    private List<DentryModel> getDentryList(String spaceId, String parentId, HashMap<String, String> dentryNameUrlMap,
            boolean wifiOnly, String extendInfo, boolean autoRename) {
        List<DentryModel> dentryList = new ArrayList<DentryModel>();
        if (dentryNameUrlMap != null) {
            for (Map.Entry<String, String> entry : dentryNameUrlMap.entrySet()) {
                if (entry == null) {
                    continue;
                }
                DentryModel dentry = new DentryModel();
                dentry.setSpaceId(spaceId);
                dentry.setParentId(parentId);
                dentry.setPath(entry.getKey());
                dentry.setLocalUrl(entry.getValue());
                dentry.setOverWrite(false);
                dentry.setAutoRename(autoRename);
                dentry.setExtend(extendInfo);
                dentry.setDirty(true);
                dentry.setWifiOnly(wifiOnly);
                // fillDentryDetail is called last, after path and localUrl are set. The encrypted
                // builder below does not call it and sets the type itself.
                dentry.fillDentryDetail();
                dentryList.add(dentry);
            }
        }
        return dentryList;
    }

    private List<DentryModel> getEncryptDentryList(String spaceId, HashMap<String, String> dentryNameUrlMap,
            boolean wifiOnly, String extendInfo, CryptModel cryptModel, boolean autoRename) {
        return getEncryptDentryList(spaceId, null, dentryNameUrlMap, wifiOnly, extendInfo, cryptModel, autoRename);
    }

    /**
     * Builds encrypted records: every entry gets crypt and cryptStatus set, and its type is folder
     * or file depending on whether the map value is empty. The map value itself is not stored; all
     * records share the CryptModel encrypt URL as localUrl and the original URL as cryptLocalUrl.
     * A null CryptModel leaves those URLs, app id, corp id and priority unset.
     */
    private List<DentryModel> getEncryptDentryList(String spaceId, String parentId,
            HashMap<String, String> dentryNameUrlMap, boolean wifiOnly, String extendInfo, CryptModel cryptModel,
            boolean autoRename) {
        List<DentryModel> dentryList = new ArrayList<DentryModel>();
        if (dentryNameUrlMap != null) {
            for (Map.Entry<String, String> entry : dentryNameUrlMap.entrySet()) {
                if (entry == null) {
                    continue;
                }
                DentryModel dentry = new DentryModel();
                dentry.setSpaceId(spaceId);
                dentry.setParentId(parentId);
                dentry.setOverWrite(false);
                dentry.setAutoRename(autoRename);
                dentry.setExtend(extendInfo);
                dentry.setDirty(true);
                dentry.setWifiOnly(wifiOnly);
                dentry.setPath(entry.getKey());
                // For example, "/docs" mapped to "" becomes a folder, while "/docs/a.pdf" mapped
                // to any non-empty string becomes a file.
                if (TextUtils.isEmpty(entry.getValue())) {
                    dentry.setType("folder");
                } else {
                    dentry.setType("file");
                }
                dentry.setCrypt(true);
                dentry.setCryptStatus(true);
                if (cryptModel != null) {
                    dentry.setLocalUrl(cryptModel.getEncryptUrl());
                    dentry.setCryptLocalUrl(cryptModel.getOriginalUrl());
                    dentry.setAppId(cryptModel.getAppId());
                    dentry.setCorpId(cryptModel.getOrgId());
                    dentry.setProirity(cryptModel.getProirity());
                }
                dentryList.add(dentry);
            }
        }
        return dentryList;
    }


    @Override
    public void transfer(List<DentryModel> dentrys, String targetSpaceId, String targetPath, boolean isCut,
            boolean overWrite, boolean autoRename) {
        // One command covers both copy and cut into the target space and path; isCut, overWrite
        // and autoRename are passed through unchanged.
        new TransferDentryCommand(getAccountName(), dentrys, targetSpaceId, targetPath, isCut, overWrite, autoRename)
                .executeCommand();
    }

    @Override
    public void previewDoc(DentryModel dentryModel) {
    }

    @Override
    public void createUploadId(long fileId, long fileSize) {
        // The local file id and size go to CreateUploadIdCommand; nothing is returned to the
        // caller.
        new CreateUploadIdCommand(getAccountName(), fileId, fileSize).executeCommand();
    }

    @Override
    public List<DentryModel> generateDentryList(String spaceId, HashMap<String, String> dentryNameUrlMap,
            boolean wifiOnly, String extendInfo, boolean autoRename) {
        // Returns built, unsaved records synchronously without touching the database. Callers can
        // store them later, for example through the list form of saveOrUpdateFile2DB.
        return getDentryList(spaceId, dentryNameUrlMap, wifiOnly, extendInfo, autoRename);
    }

    @Override
    public List<DentryModel> generateEncryptDentryList(String spaceId,
                                                       HashMap<String, String> dentryNameUrlMap, boolean wifiOnly, String extendInfo,
                                                       CryptModel cryptModel, boolean autoRename) {
        return getEncryptDentryList(spaceId, dentryNameUrlMap, wifiOnly, extendInfo, cryptModel, autoRename);
    }

    @Override
    public void updateConflictType(final List<DentryModel> dentries, final boolean changeToOverwrite,
            SDKListener<List<DentryModel>> listener) {
        // Switches each record between overwrite and auto-rename on name conflict, and persists
        // the choice by local id.
        executeInAnAsyncTask(new AccountCheckRunnable<List<DentryModel>>(getAccountName()) {
            
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel userAccountModel) {
                // A null list gives a null result. An empty list gives an empty copy with no
                // datasource writes.
                if (dentries == null) {
                    apiResult.result = null;
                    return;
                }
                IDentryDatasource dentryDatasource = DatasourceCenter.getDentryDatasouce();
                List<DentryModel> dentriesCopy = new ArrayList<DentryModel>();
                // The returned list is new but holds the same model objects, so the caller's
                // records change in place as well.
                dentriesCopy.addAll(dentries);
                for (DentryModel model : dentriesCopy) {
                    if (model == null) {
                        continue;
                    }
                    model.setOverWrite(changeToOverwrite);
                    // The two flags are always opposite: true turns overwrite on and auto-rename
                    // off, and false does the reverse.
                    model.setAutoRename(!changeToOverwrite);
                    dentryDatasource.updateConflictType(model.getId(), changeToOverwrite);
                }
                apiResult.result = dentriesCopy;
            }
        }, listener);

    }

    @Override
    public void searchDentryFromLocal(final String key, final List<String> spaceIdList, final int offset,
                                      final int limit, final long orgId, final int searchType, final String parentId, SDKListener<List<DentryModel>> listener) {

        executeInAnAsyncTask(new AccountCheckRunnable<List<DentryModel>>(getAccountName()) {
            
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel userAccountModel) {
                // An empty key returns null without querying the datasource.
                if (TextUtils.isEmpty(key)) {
                    apiResult.result = null;
                    return;
                }
                int dealLimit = limit;
                // Page size is held to 1..10: a limit of 0 or -3 becomes 10, 25 becomes 10, and 5
                // stays 5. A negative offset starts at 0.
                if (dealLimit <= 0 || dealLimit > 10) {
                    dealLimit = 10;
                }
                int dealOffset = offset;
                if (dealOffset < 0) {
                    dealOffset = 0;
                }
                List<DentryModel> result = DatasourceCenter.getDentryDatasouce().searchDentry(
                        DentryAPIImpl.this.getAccountName(), key, dealOffset, dealLimit, spaceIdList, orgId,
                        searchType, parentId);
                apiResult.result = result;
            }
        }, listener);

    }

    @Override
    public void updateUploadedSizeAndUrl(final long id, final long uploadedSize, final String tempLocalUrl,
            SDKListener<Boolean> listener) {
        executeInAnAsyncTask(new AccountCheckRunnable<Boolean>(getAccountName()) {
            
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel userAccountModel) {
                // Upload progress and the temporary local URL are written in one datasource call,
                // whose boolean return goes to the listener.
                apiResult.result = DatasourceCenter.getDentryDatasouce().updateUploadedSizeAndUrl(id, uploadedSize,
                        tempLocalUrl);
            }
        }, listener);

    }

    @Override
    public void infoRpcSuccess(final DentryModel dentryOpenModel, SDKListener<DentryModel> listener) {
        executeInAnAsyncTask(new AccountCheckRunnable<DentryModel>(getAccountName()) {
            
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel userAccountModel) {
                if (dentryOpenModel == null) {
                    apiResult.result = null;
                    return;
                }
                IDentryDatasource dentryDatasource = DatasourceCenter.getDentryDatasouce();
                // When saveOrUpdate returns a positive id, the stored row is read back so the
                // listener sees database values. Otherwise the passed model is returned as it came
                // in.
                long id = dentryDatasource.saveOrUpdate(DentryAPIImpl.this.getAccountName(), dentryOpenModel);
                if (id > 0) {
                    apiResult.result = dentryDatasource.getDentryById(id);
                } else {
                    apiResult.result = dentryOpenModel;
                }
            }
        }, listener);

    }

    @Override
    public void updateThumbnailsInfo(final String spaceId, final String dentryId, final String mediaId,
            final String authMediaId, final String authCode, final long duration, final int width, final int height,
            final int rotation, final long size, SDKListener<DentryModel> listener) {
        executeInAnAsyncTask(new AccountCheckRunnable<DentryModel>(getAccountName()) {
            
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel userAccountModel) {
                IDentryDatasource dentryDatasource = DatasourceCenter.getDentryDatasouce();
                // Media details from the server are copied onto the stored record found by space
                // and dentry id, then saved and returned. No stored record means a null result and
                // no write.
                DentryModel dentry = dentryDatasource.getDentryModel(DentryAPIImpl.this.getAccountName(), spaceId,
                        dentryId);
                if (dentry == null) {
                    apiResult.result = null;
                    return;
                }
                dentry.setPicUrl(mediaId);
                dentry.setAuthPicUrl(authMediaId);
                dentry.setAuthPicCode(authCode);
                dentry.setDuration(duration);
                dentry.setPicWidth(width);
                dentry.setPicHeight(height);
                dentry.setPicRotation(rotation);
                dentry.setPicSize(size);
                dentryDatasource.saveOrUpdate(DentryAPIImpl.this.getAccountName(), dentry);
                apiResult.result = dentry;
            }
        }, listener);

    }

    @Override
    public void transferRpcSuccess(final List<DentryModel> srcFileList, final List<DentryModel> destFileList,
            final boolean isCut, final String destPath, SDKListener<List<DentryModel>> listener) {
        // Applies a completed transfer. For a cut, each destination record replaces its source
        // row; for a copy, the destination records are inserted as new rows.
        executeInAnAsyncTask(new AccountCheckRunnable<List<DentryModel>>(getAccountName()) {
            
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel userAccountModel) {
                // 将返回值存入数据库
                if (srcFileList == null || destFileList == null || srcFileList.size() == 0 || destFileList.size() == 0) {
                    // Either list being null or empty gives a null result and no writes.
                    apiResult.result = null;
                    return;
                }

                IDentryDatasource dentryDatasource = DatasourceCenter.getDentryDatasouce();
                if (isCut) {
                    // 删除旧dentry
                    List<DentryModel> deletedDentries = new ArrayList<DentryModel>();
                    List<DentryModel> addOrUpdateDentries = new ArrayList<DentryModel>();
                    int indexOfList = 0;
                    for (DentryModel dentry : destFileList) {
                        // The lists are paired by position: destination i takes source i's local
                        // id, so saveOrUpdate rewrites the source row instead of adding one.
                        // srcFileList must therefore be at least as long as destFileList.
                        dentry.setId(srcFileList.get(indexOfList).getId());
                        dentryDatasource.saveOrUpdate(DentryAPIImpl.this.getAccountName(), dentry);
                        addOrUpdateDentries.add(dentry);

                        // For a moved folder, loopUpdateSubFolder receives the old and new folder
                        // paths so that stored children follow the move.
                        if ("folder".equals(dentry.getType())) {
                            dentryDatasource.loopUpdateSubFolder(srcFileList.get(indexOfList).getPath(),
                                    dentry.getPath(), DentryAPIImpl.this.getAccountName(), dentry.getSpaceId());
                        }
                        deletedDentries.add(srcFileList.get(indexOfList++));
                    }
                    if (deletedDentries.size() > 0) {
                        // The old source models are announced with code 5 and the rewritten ones
                        // with code 1. These are the same codes deleteRpcSuccess and
                        // updateDentryModifiedTime pass.
                        dentryDatasource.notifyDataChanged(deletedDentries, 5);
                        dentryDatasource.notifyDataChanged(addOrUpdateDentries, 1);
                        // Only the first source's parent folder is refreshed, taking that source's
                        // modified time. Then the record at destPath is stamped with the current
                        // time.
                        DentryModel oldParent = deletedDentries.get(0);
                        updateParentDentry(dentryDatasource, oldParent);
                        DentryModel parentDentry = dentryDatasource.getDentryModel(DentryAPIImpl.this.getAccountName(),
                                oldParent.getSpaceId(), destPath);
                        updateDentryModifiedTime(dentryDatasource, parentDentry);
                    }
                    // For a cut the result is the source list, not the rewritten destination
                    // records.
                    apiResult.result = deletedDentries;
                } else {
                    apiResult.result = dentryDatasource.insertDentrys(DentryAPIImpl.this.getAccountName(),
                            destFileList);
                }
            }
        }, listener);
    }

    @Override
    public void renameRpcSuccess(final String oldPath, final DentryModel dentryModel, SDKListener<Void> listener) {
        executeInAnAsyncTask(new AccountCheckRunnable<Void>(getAccountName()) {
            
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel userAccountModel) {
                if (dentryModel == null) {
                    apiResult.result = null;
                    return;
                }
                String newPath = dentryModel.getPath();
                IDentryDatasource dentryDatasource = DatasourceCenter.getDentryDatasouce();
                if (dentryDatasource != null) {
                    // The record is stamped with the current time and saved under its new path
                    // before any notification goes out.
                    dentryModel.setModifiedTime(new Date().getTime());
                    dentryDatasource.saveOrUpdate(DentryAPIImpl.this.getAccountName(), dentryModel);
                    if ("folder".equals(dentryModel.getType())) {
                        dentryDatasource.loopUpdateSubFolder(oldPath, newPath, DentryAPIImpl.this.getAccountName(),
                                dentryModel.getSpaceId());
                    }
                    // The path is set back to oldPath after saving, so the notified model carries
                    // the old path. The caller's object still holds oldPath when this method
                    // returns.
                    dentryModel.setPath(oldPath);
                    List<DentryModel> deletedDentries = new ArrayList<DentryModel>();
                    deletedDentries.add(dentryModel);
                    dentryDatasource.notifyDataChanged(deletedDentries, 1);
                    // The parent lookup uses getParentPath after the path was reset. Then the
                    // record stored at newPath, the renamed item itself, is stamped with the time
                    // again.
                    DentryModel parentDentry = dentryDatasource
                            .getDentryModel(DentryAPIImpl.this.getAccountName(), dentryModel.getSpaceId(),
                                    dentryModel.getParentPath());
                    updateDentryModifiedTime(dentryDatasource, parentDentry);
                    parentDentry = dentryDatasource.getDentryModel(DentryAPIImpl.this.getAccountName(),
                            dentryModel.getSpaceId(), newPath);
                    updateDentryModifiedTime(dentryDatasource, parentDentry);
                }
                apiResult.result = null;
            }
        }, listener);

    }

    @Override
    public void addRpcSuccess(final DentryModel dentryModel, SDKListener<DentryModel> listener) {
        executeInAnAsyncTask(new AccountCheckRunnable<DentryModel>(getAccountName()) {
            
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel userAccountModel) {
                if (dentryModel == null) {
                    apiResult.result = null;
                    return;
                }

                IDentryDatasource dentryDatasource = DatasourceCenter.getDentryDatasouce();
                DentryModel removedDentry = null;
                if (dentryModel.isOverWrite()) {
                    // 覆盖，将返回的file id和数据库中的file id比较，如果相同则证明是重复的，不需要删除，不同需要删除。
                    removedDentry = dentryDatasource.getDentryModel(DentryAPIImpl.this.getAccountName(),
                            dentryModel.getSpaceId(), dentryModel.getServerId());
                    // A stored row found by server id with a different local id is another row
                    // holding the same server id. Its server id is cleared before the code 5
                    // notification, and the row is deleted. A row with the same local id is left
                    // alone.
                    if (removedDentry != null) {
                        if (removedDentry.getId() != dentryModel.getId()) {
                            List<DentryModel> deletedDentries = new ArrayList<DentryModel>();
                            removedDentry.setServerId(null);
                            deletedDentries.add(removedDentry);
                            dentryDatasource.notifyDataChanged(deletedDentries, 5);
                            dentryDatasource.delete(removedDentry.getId());
                        }
                    }
                }

                long id = dentryModel.getId();
                // A positive id means the record is already stored: it is marked not dirty, saved,
                // given the id saveOrUpdate returns, and its parent folder gets the current
                // modified time.
                if (id > 0) {
                    dentryModel.setDirty(false);
                    long dataId = dentryDatasource.saveOrUpdate(DentryAPIImpl.this.getAccountName(), dentryModel);
                    dentryModel.setId(dataId);
                    DentryModel parentDentry = dentryDatasource.getDentryModel(DentryAPIImpl.this.getAccountName(),
                            dentryModel.getSpaceId(),
                            dentryModel.getParentPath());
                    if (parentDentry != null) {
                        updateDentryModifiedTime(dentryDatasource, parentDentry);
                    }
                } else {
                    // Without an id the record is inserted and announced with code 4; the return
                    // value of insertDentrys is not used.
                    List<DentryModel> addDentries = new ArrayList<DentryModel>();
                    addDentries.add(dentryModel);
                    dentryDatasource.insertDentrys(DentryAPIImpl.this.getAccountName(), addDentries);
                    dentryDatasource.notifyDataChanged(addDentries, 4);
                }

                // Folders get an extra code 1 notification in either branch.
                if ("folder".equals(dentryModel.getType())) {
                    List<DentryModel> addFolders = new ArrayList<DentryModel>();
                    addFolders.add(dentryModel);
                    dentryDatasource.notifyDataChanged(addFolders, 1);
                }

                // If the model still has no positive id, the stored row is found by space and path
                // instead of by id.
                if (dentryModel.getId() > 0) {
                    apiResult.result = dentryDatasource.getDentryById(dentryModel.getId());
                } else {
                    apiResult.result = dentryDatasource.getDentryModel(DentryAPIImpl.this.getAccountName(),
                            dentryModel.getSpaceId(), dentryModel.getPath());
                }
            }
        }, listener);
    }

    @Override
    public void deleteRpcSuccess(final List<DentryModel> delDentryList, SDKListener<Boolean> listener) {
        executeInAnAsyncTask(new AccountCheckRunnable<Boolean>(getAccountName()) {
            
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel userAccountModel) {
                // A null or empty list reports false. Otherwise every entry is processed and the
                // result is true.
                if (delDentryList == null || delDentryList.size() == 0) {
                    apiResult.result = Boolean.FALSE;
                    return;
                }
                IDentryDatasource dentryDatasource = DatasourceCenter.getDentryDatasouce();
                for (DentryModel dentry : delDentryList) {
                    // An id of 0 means only the server id is known, so the stored row is looked
                    // up. If found, its id is copied onto the caller's model so the notification
                    // carries it; otherwise the row is deleted by space and server id.
                    if (dentry.getId() == 0) {
                        DentryModel d = dentryDatasource.getDentryModel(DentryAPIImpl.this.getAccountName(),
                                dentry.getSpaceId(), dentry.getServerId());
                        if (d != null) {
                            dentry.setId(d.getId());
                            dentryDatasource.delete(d.getId());
                        } else {
                            dentryDatasource.delete(dentry.getSpaceId(), dentry.getServerId());
                        }
                    } else {
                        dentryDatasource.delete(dentry.getId());
                    }
                }
                // All removed models are announced together with code 5. Only the first entry's
                // parent folder then gets the current time, so the batch is treated as sharing one
                // parent.
                dentryDatasource.notifyDataChanged(delDentryList, 5);
                DentryModel parentModel = dentryDatasource.getDentryModel(DentryAPIImpl.this.getAccountName(),
                        delDentryList.get(0).getSpaceId(),
                        delDentryList.get(0).getParentPath());
                updateDentryModifiedTime(dentryDatasource, parentModel);
                apiResult.result = Boolean.TRUE;
            }
        }, listener);
    }

    /**
     * Stamps a record with the current time, saves it and announces it with code 1. A null record
     * or datasource does nothing, which lets callers pass unchecked lookups straight in.
     */
    private void updateDentryModifiedTime(IDentryDatasource dentryDatasource, DentryModel dentryModel) {
        if (dentryModel == null || dentryDatasource == null) {
            return;
        }
        dentryModel.setModifiedTime(new Date().getTime());
        dentryDatasource.saveOrUpdate(getAccountName(), dentryModel);
        List<DentryModel> parents = new ArrayList<DentryModel>(1);
        parents.add(dentryModel);
        dentryDatasource.notifyDataChanged(parents, 1);
    }

    /**
     * Unlike updateDentryModifiedTime, this looks up the given record's parent and copies the
     * child's modified time to it rather than using now. No parent found means nothing happens.
     */
    private void updateParentDentry(IDentryDatasource dentryDatasource, DentryModel dentryModel) {
        DentryModel parentDentry = dentryDatasource.getDentryModel(getAccountName(), dentryModel.getSpaceId(),
                dentryModel.getParentPath());
        if (parentDentry != null) {
            parentDentry.setModifiedTime(dentryModel.getModifiedTime());

            dentryDatasource.saveOrUpdate(getAccountName(), parentDentry);

            List<DentryModel> parents = new ArrayList<DentryModel>(1);
            parents.add(parentDentry);
            dentryDatasource.notifyDataChanged(parents, 1);
        }
    }

    @Override
    public void listDentryRpcSuccess(final String spaceId, final String parentPath, final String oldLoadMoreId,
            final String newLoadMoreId, final List<DentryModel> dentrys, final int requestLimit,
            SDKListener<LoadMoreResult> listener) {
        executeInAnAsyncTask(new AccountCheckRunnable<LoadMoreResult>(getAccountName()) {
            
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel userAccountModel) {
                LoadMoreResult loadMoreResult = new LoadMoreResult();
                loadMoreResult.setLoadMoreId(newLoadMoreId);
                // An empty old load-more id marks a first page, and clearExist then asks the
                // receiver to drop what it already holds.
                loadMoreResult.setClearExist(TextUtils.isEmpty(oldLoadMoreId));

                if (dentrys == null || dentrys.isEmpty()) {
                    // An empty page ends paging with no stored changes and no pruning.
                    loadMoreResult.setHasMore(false);
                    apiResult.result = loadMoreResult;
                    return;
                }

                HashMap<String, DentryModel> needDeleteSouceDentryMaps = new HashMap<String, DentryModel>();
                IDentryDatasource dentryDatasource = DatasourceCenter.getDentryDatasouce();
                // 下拉刷新的时候，要删除本地多余的dentry
                if (TextUtils.isEmpty(oldLoadMoreId) && !TextUtils.isEmpty(spaceId) && !TextUtils.isEmpty(parentPath)
                        && (dentrys == null || dentrys.size() < requestLimit)) {
                    // Pruning runs only on a first page shorter than requestLimit with space and
                    // parent path given, since only then is the response the whole folder.
                    List<DentryModel> souceDentryList = dentryDatasource.queryByPath(
                            DentryAPIImpl.this.getAccountName(), spaceId, parentPath, false);
                    if (souceDentryList != null) {
                        for (DentryModel souceDentryModel : souceDentryList) {
                            // Stored children are keyed by server id; those also in the response
                            // are taken out below, and the rest are deleted. For example, a
                            // refresh with limit 20 that returns 12 records, against 15 stored
                            // children of which 12 match, deletes 3.
                            needDeleteSouceDentryMaps.put(souceDentryModel.getServerId(), souceDentryModel);
                        }
                    }
                }
                // hasMore is true only for a full page: with a limit of 20, a page of 20 records
                // gives true and a page of 19 gives false.
                loadMoreResult.setHasMore(dentrys.size() == requestLimit);
                List<DentryModel> responseDentrys = new ArrayList<DentryModel>();
                for (DentryModel dentryModel : dentrys) {
                    if (needDeleteSouceDentryMaps.containsKey(dentryModel.getServerId())) {
                        needDeleteSouceDentryMaps.remove(dentryModel.getServerId());
                    }
                    long id = dentryDatasource.saveOrUpdate(DentryAPIImpl.this.getAccountName(), dentryModel);

                    // Each entry is read back by the id saveOrUpdate returns, so the page holds
                    // the stored values.
                    responseDentrys.add(dentryDatasource.getDentryById(id));
                }
                if (needDeleteSouceDentryMaps.size() > 0) {
                    for (Map.Entry<String, DentryModel> deleteDentry : needDeleteSouceDentryMaps.entrySet()) {
                        DentryModel deleteModel = deleteDentry.getValue();
                        if (deleteModel != null) {
                            // Leftover children are deleted by space and server id, with no change
                            // notification sent from here.
                            dentryDatasource.delete(deleteModel.getSpaceId(), deleteModel.getServerId());
                        }
                    }
                }
                loadMoreResult.setDentryModels(responseDentrys);
                apiResult.result = loadMoreResult;
            }
        }, listener);
    }

    @Override
    public void queryLocalDentrys(final String spaceId, final String parentPath, final int sortType,
            final boolean showDir, SDKListener<List<DentryModel>> listener, final String... path) {
        executeInAnAsyncTask(new AccountCheckRunnable<List<DentryModel>>(getAccountName()) {
            
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel userAccountModel) {
                // Sort type, folder visibility and the optional path varargs go to queryByPath
                // unchanged, and its list is the result.
                List<DentryModel> result = DatasourceCenter.getDentryDatasouce().queryByPath(
                        DentryAPIImpl.this.getAccountName(), spaceId, parentPath, sortType, showDir, path);
                apiResult.result = result;
            }
        }, listener);
    }

    @Override
    public void updateDentryModelLastCommentId(final String spaceId, final String serverId, final String lastCommentId, SDKListener<Boolean> listener) {
        // Sets the last comment id on the stored record found by space and server id. No match
        // means no write, and apiResult is not set in either case.
        this.executeInAnAsyncTask(new AccountCheckRunnable<Boolean>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel userAccountModel) {
                IDentryDatasource iDentryDatasource = DatasourceCenter.getDentryDatasouce();
                DentryModel dentryModel = iDentryDatasource.getDentryModel(DentryAPIImpl.this.getAccountName(),
                        spaceId, serverId);
                if (null != dentryModel) {
                    dentryModel.setLastCommentId(lastCommentId);
                    iDentryDatasource.saveOrUpdate(DentryAPIImpl.this.getAccountName(), dentryModel);
                }
            }
        }, listener);

    }
}
