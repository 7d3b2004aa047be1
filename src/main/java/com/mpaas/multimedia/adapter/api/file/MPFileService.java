/*
 * Singleton facade that forwards file download, upload, cancel and cache-delete calls to the SDK's
 * APMFileService. On the way in it turns MPFileReq into APFileReq; on the way out it turns SDK
 * responses and task models into MPFileRes and MPMediaTask. getInstance runs the inherited
 * init(context) once, before the instance exists, while the SDK service itself is fetched lazily
 * on first use and cached. Async variants wrap the caller's callback in an SDK callback adapter;
 * sync variants return the mapped response directly.
 */
package com.mpaas.multimedia.adapter.api.file;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileDownCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileUploadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileUploadRsp;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.NoAlipayFrameworkUtils;
import com.mpaas.multimedia.adapter.api.MPMediaService;
import com.mpaas.multimedia.adapter.api.MPMediaTask;

public class MPFileService extends MPMediaService {

    /**
     * Volatile for double-checked locking, so other threads see a fully built instance.
     */
    private static volatile MPFileService instance;
    /**
     * SDK service fetched lazily and cached; volatile for the double-checked lookup in
     * getFileService.
     */
    private volatile APMFileService fileService;

    private MPFileService(){}

    private APMFileService getFileService(){
        if(fileService == null){
            // Locks the class monitor, the same one getInstance uses, so fetching the service and
            // creating the singleton never run at the same time.
            synchronized (MPFileService.class){
                if(fileService == null){
                    fileService = NoAlipayFrameworkUtils.getMediaService(APMFileService.class);
                }
            }
        }
        return fileService;
    }

    public static MPFileService getInstance(Context context){
        if(instance == null){
            synchronized (MPFileService.class){
                if(instance == null){
                    // init runs only when the instance is first created; later calls ignore their
                    // context argument.
                    init(context);
                    instance = new MPFileService();
                }
            }
        }
        return instance;
    }

    public void cancelDownload(String taskId){
        this.getFileService().cancelLoad(taskId);
    }

    public void cancelUpload(String taskId){
        this.getFileService().cancelUp(taskId);
    }

    public boolean deleteFileCache(String path){
        return this.getFileService().deleteFileCache(path);
    }

    public MPMediaTask download(final MPFileReq req, final MPFileDownloadCallback callback){
        // A null callback passes null to the SDK instead of an adapter, so no events are
        // delivered. Each adapter method converts the SDK task model and response per event.
        APMultimediaTaskModel taskModel = this.getFileService().downLoad(req.toDownloadReq(), callback == null ? null: new APFileDownCallback() {
            @Override
            public void onDownloadError(APMultimediaTaskModel taskModel, APFileDownloadRsp rsp) {
                callback.onError(MPMediaTask.from(taskModel), MPFileRes.fromDownloadRsp(rsp));
            }

            @Override
            public void onDownloadFinished(APMultimediaTaskModel taskModel, APFileDownloadRsp rsp) {
                callback.onFinish(MPMediaTask.from(taskModel), MPFileRes.fromDownloadRsp(rsp));
            }

            @Override
            public void onDownloadProgress(APMultimediaTaskModel taskModel, int progress, long loadedSize, long totalSize) {
                // Only the percentage is forwarded; the loaded and total byte counts are dropped.
                callback.onProgress(MPMediaTask.from(taskModel), progress);
            }

            @Override
            public void onDownloadStart(APMultimediaTaskModel taskModel) {
                callback.onStart(MPMediaTask.from(taskModel));
            }

            // Batch progress is not forwarded, so MPFileDownloadCallback only ever receives
            // per-task progress.
            @Override
            public void onDownloadBatchProgress(APMultimediaTaskModel taskModel, int index, int count, long loadedSize, long totalSize) {

            }
        }, null);
        return MPMediaTask.from(taskModel);
    }

    public MPFileRes downloadSync(MPFileReq req){
        // Returns the mapped downLoadSync response directly, with both extra SDK arguments passed
        // as null.
        return MPFileRes.fromDownloadRsp(this.getFileService().downLoadSync(req.toDownloadReq(), null, null));
    }

    public MPMediaTask upload(final MPFileReq req, final MPFileUploadCallback callback){
        // Same adapter pattern as download: a null callback means null goes to the SDK and no
        // events reach the caller.
        APMultimediaTaskModel taskModel = this.getFileService().upLoad(req.toUploadReq(), callback == null ? null : new APFileUploadCallback() {
            @Override
            public void onUploadError(APMultimediaTaskModel taskModel, APFileUploadRsp rsp) {
                callback.onError(MPMediaTask.from(taskModel), MPFileRes.fromUploadRsp(rsp));
            }

            @Override
            public void onUploadFinished(APMultimediaTaskModel taskModel, APFileUploadRsp rsp) {
                callback.onFinish(MPMediaTask.from(taskModel), MPFileRes.fromUploadRsp(rsp));
            }

            @Override
            public void onUploadProgress(APMultimediaTaskModel taskModel, int progress, long loadedSize, long totalSize) {
                callback.onProgress(MPMediaTask.from(taskModel), progress);
            }

            @Override
            public void onUploadStart(APMultimediaTaskModel taskModel) {
                callback.onStart(MPMediaTask.from(taskModel));
            }
        }, null);
        return MPMediaTask.from(taskModel);
    }

    public MPFileRes uploadSync(MPFileReq req){
        // Mirrors downloadSync; the result carries the cloud id from the upload response's
        // request.
        return MPFileRes.fromUploadRsp(this.getFileService().upLoadSync(req.toUploadReq(), null, null));
    }

}
