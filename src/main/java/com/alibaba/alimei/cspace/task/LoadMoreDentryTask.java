/*
 * Loads one page of the dentries under a path in a space and reconciles it with local storage and
 * a per-path sync record. onPreExecute builds the sync request from the path, page size and
 * load-more id, and returns false when localOnly is set. onSyncSuccessExecute then picks one of
 * three outcomes: replace all local entries for the path, keep the local entries after inserting
 * only the new head of the first page, or append a later page. Each outcome fills the shared
 * loadMoreResult, which sendMessage posts. Between calls, the sync record keeps the server total
 * and the next load-more id.
 */
package com.alibaba.alimei.cspace.task;

import android.text.TextUtils;

import com.alibaba.alimei.cspace.db.datasource.DatasourceCenter;
import com.alibaba.alimei.cspace.db.datasource.IDentrySyncDatasource;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.cspace.model.DentrySyncModel;
import com.alibaba.alimei.cspace.model.LoadMoreResult;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.restfulapi.v2.data.Dentry;
import com.alibaba.alimei.restfulapi.v2.request.SyncQueryParam;
import com.alibaba.alimei.restfulapi.v2.response.SyncDentryResult;

import java.util.ArrayList;
import java.util.List;

public class LoadMoreDentryTask extends AbsCspaceTask {

    private String spaceId;
    private String path;
    /**
     * Cursor for the requested page; null or empty means the first page is wanted.
     */
    private String loadMoreId;
    private boolean localOnly;
    /**
     * Sent as the request length; a response with fewer items than this is treated as the last
     * page.
     */
    private int pageSize;


    /**
     * Created in the constructor and filled by whichever branch runs, so sendMessage has an object
     * to post even when nothing was loaded.
     */
    private LoadMoreResult loadMoreResult;
    /**
     * Stored sync record for spaceId and path. It is reloaded on each response and created by
     * updateSyncModel when absent.
     */
    private DentrySyncModel dentrySyncModel;
    /**
     * Assigned only in onPreExecute, so the result handlers depend on that step having run first.
     */
    private IDentrySyncDatasource dentrySyncDatasource;


    public LoadMoreDentryTask(String account, String spaceId, String path, String loadMoreId, boolean localOnly, int pageSize) {
        super(account, "cspace_dentry_loadmore", "LoadMoreDentryTask");
        this.spaceId = spaceId;
        this.path = path;
        this.loadMoreId = loadMoreId;
        this.localOnly = localOnly;
        this.pageSize = pageSize;
        this.loadMoreResult = new LoadMoreResult();
    }

    /**
     * Converts each server item to a DentryModel and saves it one at a time. The returned row id
     * is copied back onto the model, so the posted list carries local ids.
     */
    private List<DentryModel> toDentryModels(SyncDentryResult loadDentryResult) {
        List<DentryModel> coreCspaceDentries = new ArrayList<DentryModel>();
        for (Dentry dentry : loadDentryResult.getItems()) {
            DentryModel dentryModel = new DentryModel(dentry, accountName, spaceId);
            long id = dentryDatasource.saveOrUpdate(accountName, dentryModel);
            dentryModel.setId(id);
            coreCspaceDentries.add(dentryModel);
        }
        return coreCspaceDentries;
    }

    /**
     * loadMoreId不为空时的分页加载
     *
     * @param loadDentryResult 同步结果
     */
    private void applyLoadMorePage(SyncDentryResult loadDentryResult) {
        updateSyncModel(loadDentryResult.getLoadMoreId(), loadDentryResult.getTotal());

        // A full page signals more to come: with pageSize 20, 20 items give hasMore true and 19
        // give false.
        loadMoreResult.setHasMore(loadDentryResult.getItems().size() >= pageSize);
        loadMoreResult.setLoadMoreId(loadDentryResult.getLoadMoreId());
        // clearExist false tells the receiver to append this page rather than replace what it
        // shows.
        loadMoreResult.setClearExist(false);
        List<DentryModel> coreCspaceDentries = toDentryModels(loadDentryResult);
        loadMoreResult.setDentryModels(coreCspaceDentries);
    }

    /**
     * 清除本地数据，替换为服务器返回的数据
     *
     * @param loadDentryResult 同步结果
     */
    private void replaceDentries(SyncDentryResult loadDentryResult) {
        // Local entries under the path are deleted before the record is updated and the items are
        // inserted, so afterwards storage holds only this page for the path.
        dentryDatasource.deleteByPath(accountName, spaceId, path, false);
        updateSyncModel(loadDentryResult.getLoadMoreId(), loadDentryResult.getTotal());

        List<DentryModel> coreCspaceDentries = new ArrayList<DentryModel>();
        for (Dentry dentry : loadDentryResult.getItems()) {
            DentryModel dentryModel = new DentryModel(dentry, accountName, spaceId);
            coreCspaceDentries.add(dentryModel);
        }
        if (coreCspaceDentries.size() > 0) {
        	loadMoreResult.setDentryModels(dentryDatasource.insertDentrys(accountName, coreCspaceDentries));
        }

        // Same end-of-list rule as paging: fewer items than pageSize means there is nothing more.
        if (loadDentryResult.getItems().size() < pageSize) {
            loadMoreResult.setHasMore(false);
        } else {
            loadMoreResult.setHasMore(true);
        }
        // clearExist true tells the receiver to drop what it shows and use this list instead.
        loadMoreResult.setClearExist(true);
        loadMoreResult.setLoadMoreId(loadDentryResult.getLoadMoreId());
        loadMoreResult.setDentryModels(coreCspaceDentries);
    }

    /**
     * 本地数据跟服务器数据一致，不用做数据更新，直接返回本地数据
     *
     * @param loadDentryResult 同步结果
     * @param fromSdcard       是否保存总数
     */
    private void loadLocalDentries(SyncDentryResult loadDentryResult, boolean fromSdcard) {
        // The server total is written back only when new head items were inserted. The stored
        // load-more id is left unchanged and is returned as the cursor below.
        if (dentrySyncModel != null && fromSdcard) {
            // 保存总数
            dentrySyncModel.setTotalDentry(loadDentryResult.getTotal());
            dentrySyncDatasource.saveOrUpdate(dentrySyncModel);
        }

        // 直接返回本地的数据
        loadMoreResult.setHasMore(true);
        loadMoreResult.setClearExist(true);
        loadMoreResult.setLoadMoreId(dentrySyncModel.getLoadmoreId());
        // Reads back the local entries for the path, which now include any head items just
        // inserted.
        List<DentryModel> coreCspaceDentries = dentryDatasource.queryByPath(accountName, spaceId, path, 3, true);
        loadMoreResult.setDentryModels(coreCspaceDentries);
    }

    /**
     * 更新本地同步信息
     *
     * @param loadMoreId 加载ID
     * @param total      文件总数
     */
    private void updateSyncModel(String loadMoreId, long total) {
        // Updates the existing record in place or creates one for spaceId and path. Either way the
        // record is saved and kept in dentrySyncModel for later steps of this task.
        if (dentrySyncModel != null) {
            dentrySyncModel.setTotalDentry(total);
            dentrySyncModel.setLoadmoreId(loadMoreId);
            dentrySyncDatasource.saveOrUpdate(dentrySyncModel);
        } else {
            dentrySyncModel = new DentrySyncModel();
            dentrySyncModel.setSpaceId(spaceId);
            dentrySyncModel.setPath(path);
            dentrySyncModel.setTotalDentry(total);
            dentrySyncModel.setLoadmoreId(loadMoreId);
            dentrySyncDatasource.saveOrUpdate(dentrySyncModel);
        }
    }

    @Override
    protected void handleSpaceError(long errorCode, String errorMessage) {
        super.handleSpaceError(errorCode, errorMessage);
        // Three codes map to a sync error and one to source-not-found. Any other code falls back
        // to the sync error when throwable is still unset.
        if (errorCode == 13020003L ||
                errorCode == 13020000L ||
                errorCode == 13020001L) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentrySyncError);
        } else if (errorCode == 13024000L) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentrySourceNotFound);
        }
        if (throwable == null) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentrySyncError);
        }
    }

    @Override
    protected boolean onPreExecute() {
        // Returning false before anything is built stops the request when only local data was
        // asked for.
        if (localOnly) {
            return false;
        }
        // Fetched here and not in the constructor; the result handlers use this instance.
        dentrySyncDatasource = DatasourceCenter.getDentrySyncDatasource();
        syncReqeustData.setSpaceId(spaceId);
        syncReqeustData.setDataScope(42);
        syncReqeustData.setScopeId("");
        SyncQueryParam queryParam = new SyncQueryParam();
        queryParam.setPath(path);
        queryParam.setLength(pageSize);
        // A null or empty id requests the first page, which takes the reconciliation path in
        // onSyncSuccessExecute.
        queryParam.setLoadMoreId(loadMoreId);
        syncReqeustData.setQueryParam(queryParam);
        return true;
    }

    @Override
    protected void onSyncSuccessExecute(SyncDentryResult loadDentryResult) {
        super.onSyncSuccessExecute(loadDentryResult);
        if (loadDentryResult != null && loadDentryResult.isSuccess() && loadDentryResult.getItems() != null) {
            // Reloaded on every response, so the branches below compare against the currently
            // stored total and cursor.
            dentrySyncModel = dentrySyncDatasource.getDentrySyncModel(spaceId, path);
            if (loadDentryResult.isForceFullSync()) { // 如果服务器要求全量同步，那么清除原有数据
                replaceDentries(loadDentryResult);
            } else if (TextUtils.isEmpty(loadMoreId)) {
                // loadMoreId为空，加载第一页
                if (loadDentryResult.getItems().size() < pageSize) {
                    // 返回数量小于分页大小，需全部替换掉数据
                    replaceDentries(loadDentryResult);
                } else {
                    // 返回数量等于分页大小，与本地数据做个简单验证
                    if (null != dentrySyncModel) {
                        // Server total minus the stored total. For example,
                        // server 25 and stored 22 give index 3. It must be within 0 to pageSize-1
                        // so that get(index) below stays inside the full page.
                        int index = (int) loadDentryResult.getTotal() - (int) dentrySyncModel.getTotalDentry();
                        if (index < pageSize && index >= 0) {
                            // If the server gained index new entries at the top, then server item
                            // number index should equal the first stored entry. For example,
                            // stored 22 and server 25 give index 3, and server item 3 is compared
                            // with the first local entry returned here.
                            List<DentryModel> dentryListIndex0toIndex = dentryDatasource.queryByPath(accountName, spaceId, path, false, 3, index + 1);
                            if (null != dentryListIndex0toIndex && dentryListIndex0toIndex.size() > 0) {
                                String serverPath = loadDentryResult.getItems().get(index).getPath();
                                String sdcardPath = dentryListIndex0toIndex.get(0).getPath();
                                // When the paths match, server items 0 to index-1 are taken as new
                                // and inserted, and the local data is kept. A mismatch, an empty
                                // local list, an index out of range or no sync record each lead to
                                // a full replace instead.
                                if (serverPath != null && serverPath.equals(sdcardPath)) {
                                    if (index > 0) {
                                        List<DentryModel> dentrysFromIndex0ToIndex = new ArrayList<DentryModel>();
                                        for (int i = 0; i < index; i++) {
                                            Dentry newDentry = loadDentryResult.getItems().get(i);
                                            DentryModel newCspaceDentryModel = new DentryModel(newDentry, accountName, spaceId);
                                            dentrysFromIndex0ToIndex.add(newCspaceDentryModel);
                                        }
                                        if (dentrysFromIndex0ToIndex.size() > 0) {
                                            dentryDatasource.insertDentrys(accountName, dentrysFromIndex0ToIndex);
                                        }
                                    }
                                    // fromSdcard is true only when something was inserted, so the
                                    // stored total changes only in that case.
                                    loadLocalDentries(loadDentryResult, index > 0);
                                } else {
                                    replaceDentries(loadDentryResult);
                                }
                            } else {
                                replaceDentries(loadDentryResult);
                            }
                        } else {
                            replaceDentries(loadDentryResult);
                        }
                    } else {
                        replaceDentries(loadDentryResult);
                    }
                }
            } else { //LoadMoreID不为空的加载分页
                applyLoadMorePage(loadDentryResult);
            }
        } else {
            handleSpaceError(loadDentryResult.getErrorCode(), loadDentryResult.getErrorMessage());
        }
    }

    @Override
    protected void prepareError() {
        super.prepareError();
    }

    @Override
    protected void sendMessage() {
        // The tag joins spaceId and path with an underscore, so space "12" and path "/docs/" give
        // "12_/docs/". This lets listeners match the result to one folder.
        String tag = spaceId + "_" + path;
        postMessage(loadMoreResult, loadMoreResult, tag, tag);
    }
}
