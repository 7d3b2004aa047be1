/*
 * Presents a file-transfer list that merges pending uploads read from the local database with a
 * paged history list fetched from the server, and hands the combined rows to the view. The local
 * and remote loads run independently. Each clears its own flag in AssembleData when it starts and
 * sets it when its callback returns, and the view is only redrawn once both flags are set. An
 * upload progress listener, registered in init and removed in destroy, updates rows in place and
 * moves finished uploads into the history list. Push notifications either raise a new-files banner
 * or remove deleted rows, and open, delete and upload actions go through the RPC and upload
 * singletons.
 */
package com.alibaba.dingtalk.cspace.file_transfer.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.alimei.cspace.model.DentryBaseModel;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.cspace.model.LoadMoreResult;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.android.dingtalkbase.lwperror.IMSafeErrorInterceptHelper;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceIntentCache;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.SpacePhotoObjectsFetcher;
import com.alibaba.dingtalk.cspace.file_transfer.data.FileInfoObject;
import com.alibaba.dingtalk.cspace.file_transfer.service.FileTransferRPC;
import com.alibaba.dingtalk.cspace.file_transfer.service.FileTransferUpload;
import com.alibaba.dingtalk.cspace.file_transfer.task.FileTransferTasksManager;
import com.alibaba.dingtalk.cspace.file_transfer.utils.FileTransferSeerUtil;
import com.alibaba.dingtalk.cspace.file_transfer.utils.FileTransferTokenUtil;
import com.alibaba.dingtalk.cspace.file_transfer.utils.FileTransferViewUtil;
import com.alibaba.dingtalk.cspace.idl.exception.CSpaceRpcError;
import com.alibaba.dingtalk.cspace.idl.exception.DentryException;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspace.proxy.CSpaceListener;
import com.alibaba.dingtalk.cspace.task.SpaceTaskParam;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.MimeUtils;
import com.alibaba.dingtalk.cspace.utils.SpaceCallback;
import com.alibaba.dingtalk.cspace.utils.SpaceLogUtil;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.selrovel.photokit.utils.Constant;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileTransferPresenter implements FileTransferContract.Presenter {

    private static final String TAG = "FileTransferPresenter";

    /**
     * Shared list model that every callback mutates. uploadList holds pending entries, historyList
     * holds server entries in newest-first order, and loadMoreItem is the sentinel row that
     * carries the paging cursor, the hasMore flag and the loading and error state.
     */
    public static class AssembleData {
        List<FileInfoObject> uploadList = new ArrayList<>();
        List<FileInfoObject> historyList = new ArrayList<>();
        FileInfoObject loadMoreItem = FileInfoObject.newLoadMore();
        boolean remoteLoaded = false;
        boolean localLoaded = false;

        private AssembleData() {}

        /**
         * A list whose rows are all gone but which still has another server page does not count as
         * empty, so the load-more row stays reachable instead of the empty state being shown.
         */
        boolean isEmpty() {
            return uploadList.isEmpty() && historyList.isEmpty() && !loadMoreItem.hasMore;
        }

        /**
         * Returns models in display order, upload entries first and then history, skipping rows
         * without a model. openPhotoPreview relies on this order so gallery paging matches the
         * list.
         */
        List<DentryModel> getDentryModels() {
            List<DentryModel> results = new ArrayList<>();
            for(FileInfoObject itemObject : uploadList) {
                if(itemObject.dentryModel != null) {
                    results.add(itemObject.dentryModel);
                }
            }
            for(FileInfoObject itemObject : historyList) {
                if(itemObject.dentryModel != null) {
                    results.add(itemObject.dentryModel);
                }
            }
            return results;
        }

        /**
         * The load-more row is appended last even when both lists are empty, so the view always
         * receives at least one element. For example, 2 uploads and 3 history rows give 6 items.
         */
        List<FileInfoObject> getAllItems() {
            List<FileInfoObject> items = new ArrayList<>();
            if(!uploadList.isEmpty()){
                items.addAll(uploadList);
            }
            if(!historyList.isEmpty()){
                items.addAll(historyList);
            }
            items.add(loadMoreItem);
            return items;
        }

        /**
         * Each flag is set to false when its load starts and to true in that load's callback, so
         * this stays false while either request is outstanding.
         */
        public boolean isLoadFinished() {
            return remoteLoaded && localLoaded;
        }
    }

    private final AssembleData assembleData = new AssembleData();
    /**
     * 点击列表打开文件的时间戳,每次打开记录最后一次点击文件的启动时间，防止在process或网络请求没有及时响应导致同时打开多个文件
     */
    private long lastOpenTime = 0;
    /**
     * Set when openPhotoPreview writes to SpaceIntentCache, so destroy only removes a cache key
     * that was actually written.
     */
    private boolean intentCacheCreated = false;
    /**
     * Makes the automatic retry of failed uploads happen after the first database load only, not
     * on later reloads.
     */
    private boolean firstLocalLoad = true;
    /**
     * Raised by onPushFileAdded and cleared by a successful refresh or by resetHasNewFiles.
     * hasNewFiles reports it to the view.
     */
    private boolean newFilesArrived = false;

    @NonNull
    private final FileTransferContract.View view;

    public FileTransferPresenter(@NonNull FileTransferContract.View view) {
        this.view = view;
    }

    /**
     * Both load callbacks set their flag before calling this, so whichever finishes second
     * dismisses the loading indicator and clears the spinner on the load-more row.
     */
    private void checkHideLoading(){
        if(view.isActive() && assembleData.isLoadFinished()){
            SpaceLogUtil.logD(TAG, "checkHideLoading dismissLoading");
            assembleData.loadMoreItem.showLoading = false;
            view.dismissLoading();
        }
    }

    /**
     * Rebuilds uploadList from the database rows and keeps only dirty models, because uploaded
     * files come from the server history instead. Each kept model gets fixUploadStatus before it
     * is shown. A null or empty input leaves uploadList empty.
     */
    private void handleLoadDbResult(@Nullable List<DentryModel> dentryList) {
        SpaceLogUtil.logD(TAG, "handleLoadDbResult");
        assembleData.uploadList.clear();
        if(dentryList != null && !dentryList.isEmpty()) {
            for (DentryModel dentryModel : dentryList) {
                FileInfoObject fileInfo = FileInfoObject.newFile(dentryModel);
                //本地只保留dirty的dentryModel
                if(dentryModel.isDirty()){
                    FileTransferTasksManager.getInstance().fixUploadStatus(dentryModel);
                    assembleData.uploadList.add(fileInfo);
                }
            }
        } else {
            SpaceLogUtil.logD(TAG, "handleLoadDbResult isEmpty");
        }
        updateView();
    }

    /**
     * A null result leaves both lists untouched and only redraws. A refresh replaces the history
     * and clears the new-files banner, while a load-more appends. The cursor and hasMore are
     * overwritten on every call, so the next load-more asks for the page after this one.
     */
    private void handleLoadMoreResult(LoadMoreResult loadMoreResult, boolean isRefresh){
        if(loadMoreResult == null) {
            SpaceLogUtil.logE(TAG, "handleLoadMoreResult loadMoreResult is null");
            updateView();
            return;
        }
        SpaceLogUtil.logD(TAG, "handleLoadMoreResult isRefresh = " + isRefresh);
        if(isRefresh) {
            assembleData.historyList.clear();
            newFilesArrived = false;//加载成功以后就不需要显示有更新的文件了
            if(view.isActive()) {
                view.showHasNewFiles(false);
            }
        }
        final List<DentryModel> dentryList = loadMoreResult.getDentryModels();
        if (dentryList != null && !dentryList.isEmpty()) {
            for (DentryModel dentryModel : dentryList) {
                FileInfoObject fileInfo = FileInfoObject.newFile(dentryModel);
                assembleData.historyList.add(fileInfo);
            }
        } else {
            SpaceLogUtil.logD(TAG, "handleLoadMoreResult dentryModels isEmpty");
        }
        assembleData.loadMoreItem.loadMoreId = loadMoreResult.getLoadMoreId();
        assembleData.loadMoreItem.hasMore = loadMoreResult.isHasMore();
        updateView();
    }

    /**
     * Images that are not encrypted open in the photo gallery, and everything else opens the
     * native preview. The image decision compares the icon resource chosen from the file name and
     * extension.
     */
    private void previewFile(@NonNull DentryModel dentryModel) {
        FileTransferSeerUtil.reportClick("upload_files_mdl", "upload_files_preview_btn");

        int fileType = MimeUtils.getSmallFileIconByFileNameAndMineType(dentryModel.getName(), dentryModel.getExtension());
        if (fileType == R.drawable.file_pic_36 && !dentryModel.isCrypt()) {
            //open photo preview page
            openPhotoPreview(dentryModel);
        } else {
            //open native preview page
            FileTransferViewUtil.navToPreviewActivity(view.getActivity(), dentryModel);
        }
    }

    /**
     * Removes rows from historyList only and deletes the same models from the local database;
     * uploadList is not touched. An empty input returns before any database call.
     */
    private void removeFileItems(@NonNull List<FileInfoObject> fileInfoList) {
        if(fileInfoList.isEmpty()) {
            SpaceLogUtil.logD(TAG, "handleRemoveFile fileInfoList isEmpty");
            return;
        }
        SpaceLogUtil.logD(TAG, "handleRemoveFile fileInfoList size = " + fileInfoList.size());
        assembleData.historyList.removeAll(fileInfoList);
        List<DentryModel> dentryModels = new ArrayList<>();
        for (FileInfoObject info : fileInfoList) {
            if (info.dentryModel != null) {
                dentryModels.add(info.dentryModel);
            }
        }
        FileTransferRPC.getInstance().deleteDentryFromDb(dentryModels);
        updateView();
    }

    /**
     * localLoaded is cleared before the request so updateView holds off until the database
     * answers. In the callback, the flag is set before handleLoadDbResult so its updateView can
     * draw.
     */
    private void loadLocalFileList(){
        SpaceLogUtil.logD(TAG, "loadLocalFileList");
        assembleData.localLoaded = false;
        FileTransferRPC.getInstance().loadLocalFile(new CSpaceListener() {
            @Override
            public void getDentryList(@Nullable List<DentryModel> dentryModels, boolean exception) {
                SpaceLogUtil.logD(TAG, "getDentryList exception = " + exception);
                assembleData.localLoaded = true;
                checkHideLoading();
                handleLoadDbResult(dentryModels);
                if(firstLocalLoad){
                    firstLocalLoad = false;
                    retryFailedUploads();
                }
            }
        });
    }

    /**
     * When offline, shows a toast and returns without touching remoteLoaded. Only a load-more
     * marks the error row, so a refresh keeps the rows already shown. Otherwise a refresh resets
     * the cursor to null so the first page is requested, and a load-more shows the spinner in the
     * sentinel row.
     */
    private void loadFileList(boolean isRefresh){
        if (!AndTools.isNetworkConnected(null)) {
            SpaceLogUtil.logD(TAG, "loadPrcFileList: isNetworkConnected is false");
            AndTools.showToast(ResHelper.getString(R.string.st_common_network_exception));
            if(!isRefresh){
                assembleData.loadMoreItem.loadMoreError = true;
            }
            updateView();
            return;
        }
        SpaceLogUtil.logD(TAG, "loadFileList isRefresh = " + isRefresh);
        assembleData.remoteLoaded = false;
        assembleData.loadMoreItem.loadMoreError = false;
        if(isRefresh) {
            assembleData.loadMoreItem.loadMoreId = null;
            assembleData.loadMoreItem.hasMore = false;
        } else {
            assembleData.loadMoreItem.showLoading = true;
        }
        FileTransferRPC.getInstance().listDentry(assembleData.loadMoreItem.loadMoreId, new SpaceCallback.ResultCallback<LoadMoreResult>() {

            @Override
            public void onSuccess(LoadMoreResult loadMoreResult) {
                SpaceLogUtil.logD(TAG, "loadFileList onDataReceived");
                // The flag is set before handleLoadMoreResult so that its updateView passes the
                // isLoadFinished check.
                assembleData.remoteLoaded = true;
                checkHideLoading();
                handleLoadMoreResult(loadMoreResult, isRefresh);
            }

            @Override
            public void onException(String code, String msg) {
                SpaceLogUtil.logE(TAG, "loadFileList onException code = " + code + " reason = " + msg);
                // A failure still counts as finished, so loading is dismissed and the current rows
                // stay. Only a load-more flags the error row, and the toast shows the server
                // message or a generic failure text.
                assembleData.remoteLoaded = true;
                checkHideLoading();
                if(!isRefresh){
                    assembleData.loadMoreItem.loadMoreError = true;
                }
                updateView();

                if(TextUtils.isEmpty(msg)){
                    AndTools.showToast(R.string.alm_load_failed);
                }else{
                    AndTools.showToast(msg);
                }
            }
        });
    }

    /**
     * Only entries that are no longer dirty move into history. The insert position is the count of
     * leading history rows with a strictly newer createTime, and the scan stops at the first row
     * that is not newer or has no model. For example, with history times 500, 400, 300 and a file
     * time of 350, the index is 2, so the file lands between 400 and 300. An equal time places the
     * file before the existing row.
     */
    private void moveToHistory(FileInfoObject fileInfo){
        DentryBaseModel fileModel = fileInfo.dentryModel;
        if(fileModel == null || fileModel.isDirty()) {
            return;
        }
        assembleData.uploadList.remove(fileInfo);
        int index = 0;
        for(FileInfoObject item : assembleData.historyList){
            DentryBaseModel dentryItem = item.dentryModel;
            if(dentryItem != null && dentryItem.getCreateTime() > fileModel.getCreateTime()){
                index ++;
            } else {
                break;
            }
        }
        SpaceLogUtil.logD(TAG, "moveToHistory index = " + index + " createTime = " + fileModel.getCreateTime());
        index = Math.min(index, assembleData.historyList.size());
        assembleData.historyList.add(index, fileInfo);
    }

    /**
     * Builds the gallery from every image entry in both lists, in display order. The first photo
     * whose origin URL matches the tapped file becomes the start page; with no match the default
     * stays null. setAccountName changes the listed models themselves, not copies.
     */
    private void openPhotoPreview(DentryModel dentryModel) {
        List<DentryModel> rawDentryList = assembleData.getDentryModels();
        List<PhotoObject> photoList = new ArrayList<>(rawDentryList.size());
        List<DentryModel> dentryModelList = new ArrayList<>(rawDentryList.size());

        String defaultFrom = SpaceNavigator.getSpaceStatisticSrc(false, 2);
        String originUrl = CSpaceUtils.getDentryOriginUrl(dentryModel);
        PhotoObject defaultPhotoObject = null;
        boolean hasSetDefault = false;
        for (DentryModel item : rawDentryList) {
            if (item == null) {
                continue;
            }
            if ("file".equals(item.getType())) {
                String extension = item.getExtension();
                String fileName = item.getName();
                int fileType = MimeUtils.getSmallFileIconByFileNameAndMineType(fileName, extension);
                if (fileType == R.drawable.file_pic_36) {
                    item.setAccountName(FileTransferTokenUtil.getFileTransferClientId());
                    PhotoObject photoObject = ModelConvertTools.getPhotoFromDentryModel(item, defaultFrom);
                    photoObject.extension = new HashMap<>();
                    photoObject.extension.put("favorite_enter_hide", "true");
                    photoObject.extension.put("space_transfer_src", defaultFrom);
                    photoList.add(photoObject);
                    dentryModelList.add(item);
                    if (!hasSetDefault && TextUtils.equals(photoObject.originUrl, originUrl)) {
                        defaultPhotoObject = photoObject;
                        hasSetDefault = true;
                    }
                }
            }
        }

        // The models and photos are stored under a key built from the space id and "0". destroy
        // removes this same key.
        PhotoObject[] photoObjects =  photoList.toArray(new PhotoObject[photoList.size()]);
        //cache is removed after destroyed
        intentCacheCreated = true;
        String cacheKey = SpaceIntentCache.getCacheKey(FileTransferRPC.getInstance().getSpaceId(), "0");
        SpaceIntentCache.setDentryCache(cacheKey, dentryModelList);
        SpaceIntentCache.setPhotoCache(cacheKey, photoObjects);

        Bundle extra = new Bundle();
        extra.putBoolean("is_space_admin", false);
        extra.putBoolean(Constant.INTENT_KEY_NO_MENUS, true);
        extra.putBoolean(Constant.INTENT_KEY_ALWAYS_SHOW_SAVE, true);

        SpacePhotoObjectsFetcher fetcher = new SpacePhotoObjectsFetcher();
        fetcher.cacheKey = cacheKey;
        MainModuleInterface.getInterfaceImpl().nav2PicPreviewPage(view.getActivity(), extra, true, true, true,
                cacheKey, fetcher, defaultPhotoObject);
    }

    /**
     * Does nothing without pending uploads, an active view or a network connection. Otherwise it
     * restarts each entry whose uploadError is 3 and then calls startUploadIfNeed with 3, the same
     * value used as fromFlag when queuing uploads.
     */
    private void retryFailedUploads() {
        if(assembleData.uploadList.isEmpty() || !view.isActive()){
            return;
        }
        if (!AndTools.isNetworkConnected(null)) {
            return;
        }
        //网络已恢复,可以重新上传文件
        SpaceLogUtil.logD(TAG, "网络已恢复，可以重新上传文件");
        for(FileInfoObject info : assembleData.uploadList) {
            DentryModel dentryModel = info.dentryModel;
            if (dentryModel != null && dentryModel.getUploadError() == 3) {
                uploadStartFile(info);
            }
        }
        FileTransferUpload.getInstance().startUploadIfNeed(3);
    }

    /**
     * Created lazily on the first registration and reused afterwards, so unregistering removes the
     * same instance that was added.
     */
    private FileTransferUpload.FileProgressListener progressListener;

    private void registerFileProgressListener() {
        SpaceLogUtil.logD(TAG, "registerFileProgressListener");

        if (progressListener == null) {
            progressListener = new FileTransferUpload.FileProgressListener() {

                @Override
                public void uploadProgressUpdate(long clientId, DentryModel dentryModel, long totalSend, long totalSize) {
                    if(assembleData.uploadList.isEmpty()) {
                        SpaceLogUtil.logD(TAG, "uploadProgressUpdate");
                        return;
                    }
                    if (dentryModel == null) {
                        SpaceLogUtil.logD(TAG, "uploadProgressUpdate dentryModel == null");
                        return;
                    }
                    for(FileInfoObject info : assembleData.uploadList){
                        if(info == null) {
                            continue;
                        }
                        // 找到唯一主键相同的DentryModel对象
                        DentryBaseModel itemDentryModel = info.dentryModel;
                        if(itemDentryModel != null && itemDentryModel.getId() == clientId){
                            info.dentryModel = dentryModel;
                            refreshItem(info);
                            break;
                        }
                    }
                }

                @Override
                public void updateStatus(long clientId, DentryModel dentryModel, DentryException dingTalkRpcException) {
                    boolean error = false;
                    if (dentryModel == null) {
                        SpaceLogUtil.logD(TAG, "updateStatus dentryModel == null");
                        return;
                    }
                    if (dentryModel.getUploadStatus() == 3) {
                        error = true;
                    }
                    if (error && dingTalkRpcException != null) {
                        if (SDKError.NetworkError.getErrorCode().equals(dingTalkRpcException.errorCode)) {
                            //网络错误
                            AndTools.showToast(ResHelper.getString(R.string.st_common_network_exception));
                        } else if (SDKError.FTOverLimitError.getErrorCode().equals(dingTalkRpcException.errorCode)
                                || SDKError.FTUploadPreCheckError.getErrorCode().equals(dingTalkRpcException.errorCode)) {
                            AndTools.showToast(dingTalkRpcException.errorMsg);
                        } else if ("13026000".equals(dingTalkRpcException.errorCode)) {
                            //个人空间容量不足
                            AndTools.showToast(ResHelper.getString(R.string.cspace_capacity_limit));
                        } else if ("13023000".equals(dingTalkRpcException.errorCode)) {
                            AndTools.showToast(ResHelper.getString(R.string.cspace_file_not_exist));
                        } else if ("13027001".equals(dingTalkRpcException.errorCode)) {
                            AndTools.showToast(ResHelper.getString(R.string.dt_cspace_upload_mobilenetwork));
                            //标记为移动网络下上传失败的状态
                            dentryModel.setUploadStatus(4);
                        } else if ("13900211".equals(dingTalkRpcException.errorCode)) {
                            dentryModel.setUploadErrorMsg(dingTalkRpcException.errorMsg);
                        } else if (TextUtils.equals("86003", dingTalkRpcException.errorCode)) {
                            dentryModel.setUploadErrorMsg(dingTalkRpcException.errorMsg);
                        } else if (IMSafeErrorInterceptHelper.isIntercept
                                (dingTalkRpcException.errorCode)) {
                            //命中内容安全拦截
                            AndTools.showToast(dingTalkRpcException.errorMsg);
                        }
                    }

                    for(FileInfoObject info : assembleData.uploadList){
                        if(info == null) {
                            continue;
                        }
                        // 找到唯一主键相同的DentryModel对象
                        DentryBaseModel itemDentryModel = info.dentryModel;
                        if(itemDentryModel != null && itemDentryModel.getId() == clientId) {
                            info.dentryModel = dentryModel;
                            if(!dentryModel.isDirty()) {
                                moveToHistory(info);
                                updateView();
                            } else {
                                refreshItem(info);
                            }
                            break;
                        }
                    }
                }
            };
        }

        FileTransferUpload.getInstance().addProgressListener(progressListener);
    }

    /**
     * Safe to call before init because it only removes a listener that was actually created.
     */
    private void unregisterFileProgressListener() {
        SpaceLogUtil.logD(TAG, "unregisterFileProgressListener");

        if (progressListener != null) {
            FileTransferUpload.getInstance().removeProgressListener(progressListener);
        }
    }

    /**
     * A null row or an inactive view skips the update. This runs for single-row changes where a
     * full list redraw is unnecessary.
     */
    private void refreshItem(FileInfoObject fileInfo){
        if(fileInfo == null || !view.isActive()){
            return;
        }
        SpaceLogUtil.logD(TAG, "updateItem " + fileInfo.fileId);
        view.updateItem(fileInfo);
    }

    /**
     * Draws only when the view is active and both loads have finished. In the empty case it also
     * turns off list management, and it still passes the list, which then holds only the load-more
     * row.
     */
    private void updateView() {
        if(view.isActive() && assembleData.isLoadFinished()){
            SpaceLogUtil.logD(TAG, "updateView");
            if (!assembleData.isEmpty()) {
                view.hideEmpty();
                view.showList(assembleData.getAllItems());
            } else {
                //空状态显示
                view.showEmpty();
                // 空数据的话，禁用列表管理
                view.showManager(false);
                view.showList(assembleData.getAllItems());
            }
        }
    }

    @Override
    public boolean canAutoLoadMore() {
        if(!assembleData.loadMoreItem.hasMore){
            SpaceLogUtil.logW(TAG, "canLoadMore noMore!");
            return false;
        }
        if(!assembleData.isLoadFinished()){
            SpaceLogUtil.logW(TAG, "canLoadMore but isLoading!");
            return false;
        }
        return true;
    }

    @Override
    public void deleteFiles(@NonNull final List<FileInfoObject> fileInfoList) {
        final List<DentryModel> dentryModels = new ArrayList<>();
        boolean hasHistoryFile = false;
        for(FileInfoObject info : fileInfoList){
            if(info.dentryModel != null) {
                dentryModels.add(info.dentryModel);
                if(!info.dentryModel.isDirty()) {
                    hasHistoryFile = true;
                }
            }
        }
        if (dentryModels.isEmpty()) {
            SpaceLogUtil.logD(TAG, "deleteFiles dentryModels isEmpty");
            return;
        }
        if(hasHistoryFile && !AndTools.isNetworkConnected(null)){
            SpaceLogUtil.logD(TAG, "deleteFiles: isNetworkConnected is false");
            AndTools.showToast(ResHelper.getString(R.string.st_common_network_exception));
            return;
        }
        FileTransferRPC.getInstance().deleteDentry(dentryModels, new SpaceCallback.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if(!view.isActive()) {
                    SpaceLogUtil.logD(TAG, "deleteFiles onSuccess but view is not active");
                    return;
                }
                // On success, removes the rows from both lists because the selection may mix
                // pending and uploaded files, then leaves manager mode. A false result goes to
                // onException with null code and reason.
                if (result) {
                    assembleData.uploadList.removeAll(fileInfoList);
                    assembleData.historyList.removeAll(fileInfoList);
                    if (view.isActive()) {
                        view.showManager(false);
                        updateView();
                    }
                } else {
                    onException(null, null);
                }
            }

            @Override
            public void onException(String code, String reason) {
                // Uses the message mapped from the code and reason, or the generic delete error
                // text when that message is empty.
                DentryException exception = CSpaceRpcError.getError(view.getActivity(), 7, code, reason);
                String errorMsg = (!TextUtils.isEmpty(exception.errorMsg)) ? exception.errorMsg : ResHelper.getString(R.string.delete_error);
                AndTools.showToast(errorMsg);
            }
        });
    }

    @Override
    public void destroy() {
        unregisterFileProgressListener();
        if(intentCacheCreated){
            SpaceIntentCache.removeCache(SpaceIntentCache.getCacheKey(FileTransferRPC.getInstance().getSpaceId(), "0"));
        }
    }

    @Override
    public boolean hasNewFiles() {
        return newFilesArrived;
    }

    @Override
    public void init() {
        registerFileProgressListener();
    }

    @Override
    public void loadData() {
        loadLocalFileList();
        loadFileList(true);
    }

    @Override
    public void loadMore() {
        loadFileList(false);
    }

    @Override
    public void onNetworkRecovered() {
        SpaceLogUtil.logD(TAG, "onNetworkRecovered 网络已恢复");
        retryFailedUploads();
    }

    @Override
    public void onPushFileAdded(@NonNull List<String> serverIds) {
        if(!serverIds.isEmpty()) {
            newFilesArrived = true;
            if (view.isActive()) {
                view.showHasNewFiles(true);
            }
        }
    }

    @Override
    public void onPushFileDeleted(@NonNull List<String> serverIds) {
        SpaceLogUtil.logD(TAG, "handlePushFileDeleted file ids = " + serverIds);
        final List<FileInfoObject> fileInfoList = new ArrayList<>();
        for (String id : serverIds) {
            for (FileInfoObject info : assembleData.historyList) {
                DentryModel dentryModel = info.dentryModel;
                if (dentryModel == null || TextUtils.isEmpty(dentryModel.getServerId())) {
                    continue;
                }
                if (info.dentryModel.getServerId().equals(id)) {
                    fileInfoList.add(info);
                    break;
                }
            }
        }
        if(!fileInfoList.isEmpty()) {
            removeFileItems(fileInfoList);
        }
    }

    @Override
    public void openFile(@NonNull final FileInfoObject fileInfo) {
        if (!AndTools.isNetworkConnected(null)) {
            SpaceLogUtil.logD(TAG, "openFile: isNetworkConnected is false");
            AndTools.showToast(ResHelper.getString(R.string.st_common_network_exception));
            return;
        }

        // 每次点击时，更新最后一次启动时间
        long newTime = System.currentTimeMillis();
        if (newTime - lastOpenTime < 10 * 1000) {
            //与上一次点击时间相比足够远时，才可以进行本次启动操作，以10秒为限
            SpaceLogUtil.logD(TAG, "openFile but infoDentry is request");
            return;
        }
        lastOpenTime = newTime;

        final DentryModel fileDentryModel = fileInfo.dentryModel;
        if (fileDentryModel == null || fileDentryModel.isDirty()) {
            SpaceLogUtil.logD(TAG, "openFile dentryModel is null or isDirty");
            return;
        }

        FileTransferRPC.getInstance().infoDentry(fileDentryModel.getServerId(), new SpaceCallback.ResultCallback<DentryModel>() {

            @Override
            public void onSuccess(DentryModel result) {
                lastOpenTime = 0;
                if(result == null){
                    return;
                }

                for (FileInfoObject item : assembleData.uploadList) {
                    if (item == null) {
                        continue;
                    }
                    // 找到唯一主键相同的DentryModel对象
                    DentryBaseModel itemDentryModel = item.dentryModel;
                    if (itemDentryModel != null && itemDentryModel.getId() == result.getId()) {
                        item.dentryModel = result;
                        refreshItem(item);
                        break;
                    }
                }
                previewFile(result);
            }

            @Override
            public void onException(String code, String reason) {
                lastOpenTime = 0;
                SpaceLogUtil.logE(TAG, "openFile infoDentry error: code = " + code + " reason = " + reason);

                if (view.isActive()) {
                    boolean needDelete = FileTransferRPC.getInstance().isNeedDeleteCode(code);
                    String tipMsg = reason;
                    if (TextUtils.isEmpty(tipMsg)) {
                        tipMsg = ResHelper.getString(R.string.and_lwp_error_408);
                    }
                    SpaceLogUtil.logE(TAG, "openFile infoDentry error: needDelete = " + needDelete + " tipMsg = " + tipMsg);
                    view.showOpenError(needDelete, tipMsg, fileInfo);
                }
            }
        });
    }

    @Override
    public void removeFile(@NonNull FileInfoObject fileInfo) {
        SpaceLogUtil.logD(TAG, "removeFile fileId = " + fileInfo.fileId);
        List<FileInfoObject> list = new ArrayList<>();
        list.add(fileInfo);
        removeFileItems(list);
    }

    @Override
    public void resetHasNewFiles() {
        newFilesArrived = false;
        if(view.isActive()) {
            view.showHasNewFiles(false);
        }
    }

    @Override
    public void uploadFiles(@NonNull final List<DentryModel> dentryModelList) {
        for (DentryModel dentryModel : dentryModelList) {
            FileInfoObject fileInfo = FileInfoObject.newFile(dentryModel);
            assembleData.uploadList.add(0, fileInfo);
        }
        updateView();
        for(DentryModel dentryModel : dentryModelList) {
            if (dentryModel != null && dentryModel.isDirty()) {
                SpaceLogUtil.logD(TAG, "uploadStartFile fileId = " + dentryModel.getId());
                SpaceTaskParam handlerParam = new SpaceTaskParam();
                handlerParam.data = dentryModel;
                handlerParam.wifiOnly = false;
                handlerParam.immediately = true;
                handlerParam.fromFlag = 3;
                handlerParam.conflictType = CSpaceUtils.getDentryUploadConflictType(dentryModel);
                FileTransferUpload.getInstance().upload(handlerParam);
            }
        }
        if (!AndTools.isNetworkConnected(null)) {
            AndTools.showToast(ResHelper.getString(R.string.st_common_network_exception));
        }
    }

    @Override
    public void uploadPauseFile(@NonNull FileInfoObject fileInfo) {
        DentryModel dentryModel = fileInfo.dentryModel;
        if (dentryModel != null && dentryModel.isDirty()) {
            SpaceLogUtil.logD(TAG, "uploadPauseFile fileId = " + dentryModel.getId());
            FileTransferUpload.getInstance().cancelUploadTask(dentryModel, 3);
        }
    }

    @Override
    public void uploadStartFile(@NonNull FileInfoObject fileInfo) {
        FileTransferViewUtil.checkMobileWifi();
        DentryModel dentryModel = fileInfo.dentryModel;
        if (dentryModel != null && dentryModel.isDirty()) {
            SpaceLogUtil.logD(TAG, "uploadStartFile fileId = " + dentryModel.getId());
            SpaceTaskParam handlerParam = new SpaceTaskParam();
            handlerParam.data = dentryModel;
            handlerParam.wifiOnly = false;
            handlerParam.immediately = true;
            handlerParam.fromFlag = 3;
            handlerParam.conflictType = CSpaceUtils.getDentryUploadConflictType(dentryModel);
            //如果上传出错需要更改error状态
            dentryModel.setUploadStatus(1);

            FileTransferUpload.getInstance().upload(handlerParam);
        }
        if (!AndTools.isNetworkConnected(null)) {
            AndTools.showToast(ResHelper.getString(R.string.st_common_network_exception));
        }
    }

    @Override
    public void pause() {
        //do nothing
    }

    @Override
    public void resume() {
        //do nothing
    }
}
