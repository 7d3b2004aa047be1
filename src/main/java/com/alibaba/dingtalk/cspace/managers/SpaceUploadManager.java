/*
 * Tracks uploads of local files into a space. startUpload and startUploadEncryptFile first save
 * the file's entry to the database through CSpaceProxy, then store the first saved DentryModel
 * under a space-and-path key and pass it to uploadDentry. uploadDentry starts an UploadProxy task
 * and reports progress, completion and errors to the caller's ApiEventListener through one shared
 * UploadFileModel. Entries leave the map on success, failure or cancellation, and a cancel that
 * empties the map calls clear, which also drops the singleton.
 */
package com.alibaba.dingtalk.cspace.managers;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.base.model.CryptionDo;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.idl.exception.DentryException;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspace.proxy.CSpaceListener;
import com.alibaba.dingtalk.cspace.proxy.CSpaceProxy;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.dingtalk.cspace.task.SpaceTaskParam;
import com.alibaba.dingtalk.cspace.task.UploadProxy;
import com.alibaba.dingtalk.cspacebase.space.UploadFileModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.HashMap;
import java.util.List;

/**
 * 空间文件上传管理
 *
 */
public class SpaceUploadManager {
    /**
     * Null when the manager was built from a null context, and again after clear; uploadDentry
     * then falls back to an empty capacity-limit message.
     */
    private Context appContext;
    /**
     * Keyed by buildUploadKey(spaceId, path); an entry is added only after the database save
     * succeeds and is read by cancelUpload and by progress callbacks.
     */
    private HashMap<String, DentryModel> uploadingDentries = new HashMap<>();
    /**
     * Volatile so the unlocked first check in getInstance sees a fully built object.
     */
    private volatile static SpaceUploadManager instance = null;

    private SpaceUploadManager(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold an
        // Activity.
        appContext = (context == null) ? null : context.getApplicationContext();
    }

    /**
     * The context argument matters only when a new instance is built; after clear the next call
     * builds a fresh manager with the new context.
     */
    public static SpaceUploadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SpaceUploadManager.class) {
                if (instance == null) {
                    instance = new SpaceUploadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 方法描述： 取消任务
     *
     * @param spaceId
     */
    public void cancelUpload(String spaceId, String filePath) {
        // The key matches the start methods only for the same space id and path; encrypted uploads
        // are keyed by cryptionDo.srcPath.
        String uploadKey = buildUploadKey(spaceId, filePath);
        if (uploadingDentries.containsKey(uploadKey)) {
            DentryModel dentry = uploadingDentries.get(uploadKey);
            if (dentry != null) {
                // Passes 2, the same value uploadDentry uses as fromFlag and clear passes to
                // UploadProxy.
                UploadProxy.instance().cancelUploadTask(appContext, dentry, 2);
            }
        }
        // Runs even when the key was not tracked, so cancelling while the map is empty still calls
        // clear.
        removeDentry(uploadKey);
    }

    // Releases all resources once no upload is left
    private void removeDentry(String key) {
        if (uploadingDentries.containsKey(key)) {
            uploadingDentries.remove(key);
        }
        // Only removeDentry triggers clear; the completion and error paths in uploadDentry remove
        // entries directly and leave the singleton alive.
        if (uploadingDentries.size() == 0) {
            clear();
        }
    }

    /**
     * 释放资源
     */
    public void clear() {
        UploadProxy.instance().clear(appContext, 2);

        uploadingDentries.clear();
        // A reference still held to this object has a null appContext from here on.
        appContext = null;
        instance = null;
    }


    public void startUpload(final String spaceId, final String filePath, final ApiEventListener<UploadFileModel> listener) {
        // With no listener, nothing is saved or uploaded.
        if (listener == null) {
            return;
        }

        CSpaceProxy.newInstance(SpaceNavigator.getClientId()).save(spaceId, "/", filePath, null, new CSpaceListener() {
            @Override
            public void saveDentry2DBComplete(List<DentryModel> models) {
                super.saveDentry2DBComplete(models);

                TraceUtils.trace("CSpace","SpaceUploadManager","uploadFile2Space savedb success");

                // Only the first saved model is uploaded.
                if (models != null && models.size() > 0) {
                    DentryModel dentry = models.get(0);
                    String uploadKey = buildUploadKey(spaceId, filePath);
                    // Registered before the upload starts, so cancelUpload and progress updates
                    // can find the entry.
                    uploadingDentries.put(uploadKey, dentry);
                    uploadDentry(dentry, uploadKey, listener);
                }
                else {
                    TraceUtils.trace("CSpace","SpaceUploadManager","uploadFile2Space models is null, db error");
                    // Reports code 10601 when the save produced no model.
                    listener.onException("10601",DingtalkBase.getInstance().getApplication().getString(R.string.msg_space_upload_failed));
                }
            }
        });
    }

    /**
     * Same flow as startUpload, but the entry is saved from the CryptionDo and keyed by its
     * srcPath.
     */
    public void startUploadEncryptFile(final String spaceId, final CryptionDo cryptionDo, final ApiEventListener<UploadFileModel> listener) {

        if (listener == null) {
            return;
        }

        // Reports code 10600 and starts nothing when the space id or crypt data is missing.
        if (cryptionDo == null || TextUtils.isEmpty(spaceId)) {
            listener.onException("10600", DingtalkBase.getInstance().getApplication().getString(R.string.space_save_param_error));
            return;
        }

        CSpaceProxy.newInstance(SpaceNavigator.getClientId()).saveOrUpdateEncryptFile2DB(spaceId, cryptionDo, new CSpaceListener() {
            @Override
            public void saveDentry2DBComplete(List<DentryModel> models) {
                super.saveDentry2DBComplete(models);

                TraceUtils.trace("CSpace", "SpaceUploadManager", "uploadFile2Space savedb success");

                if (models != null && models.size() > 0) {
                    DentryModel dentry = models.get(0);
                    String uploadKey = buildUploadKey(spaceId, cryptionDo.srcPath);
                    uploadingDentries.put(uploadKey, dentry);
                    uploadDentry(dentry, uploadKey, listener);
                }
                else {
                    TraceUtils.trace("CSpace", "SpaceUploadManager", "uploadFile2Space models is null, db error");
                    listener.onException("10601",DingtalkBase.getInstance().getApplication().getString(R.string.msg_space_upload_failed));
                }
            }
        });
    }


    /**
     * One UploadFileModel is created with status 1, the dentry's uploaded size and its total size,
     * and sent at once; each later callback mutates and resends the same object.
     */
    private void uploadDentry(final DentryModel dentry, final String uploadKey, final ApiEventListener<UploadFileModel> listener) {
        final UploadFileModel fileModel = new UploadFileModel(1, dentry.getUploadedSize(), dentry.getSize());

        if (listener != null) {
            listener.onDataReceived(fileModel);
        }
        SpaceTaskParam param = new SpaceTaskParam();
        param.data = dentry;
        param.wifiOnly = dentry.isWifiOnly();
        param.fromFlag = 2;
        UploadProxy.instance().upload(param, new UploadProxy.FileProgressListener() {
            @Override
            public void updateStatus(long localTaskID, DentryModel result) {
                if (result != null) {
                    fileModel.setUploadedSize(result.getUploadedSize());
                    // Upload status 0 becomes status 2 with the converted SpaceDo, and 3 becomes
                    // status 3; any other status only updates the uploaded size and sends nothing.
                    if (result.getUploadStatus() == 0) {

                        ((Statistics)Doraemon.getArtifact("STATISTICS")).ctrlClicked("cspace_doc_upload_succ");

                        fileModel.setStatus(2);
                        SpaceDo space = ModelConvertTools.getSpaceDo(result);
                        fileModel.setSpaceDo(space);

                        if (listener != null) {
                            listener.onDataReceived(fileModel);
                        }
                        // Removed directly rather than through removeDentry, so finishing the last
                        // upload does not call clear.
                        uploadingDentries.remove(uploadKey);
                    }
                    else if(result.getUploadStatus() == 3){
                        fileModel.setStatus(3);

                        if (listener != null) {
                            listener.onDataReceived(fileModel);
                        }

                        TraceUtils.trace("CSpace","SpaceUploadManager", CSpaceStatistics.getTraceDescription("uploadFile2Space","","split upload error",null));
                        uploadingDentries.remove(uploadKey);
                    }
                }
                else {
                    // A null result is reported like a failed upload, with status 3.
                    fileModel.setStatus(3);
                    if (listener != null) {
                        listener.onDataReceived(fileModel);
                    }

                    TraceUtils.trace("CSpace","SpaceUploadManager", CSpaceStatistics.getTraceDescription("uploadFile2Space","","split upload param error",null));
                    uploadingDentries.remove(uploadKey);
                }
            }

            @Override
            public void updateStatus(long localTaskID, DentryModel dentryModel, DentryException e) {
                String error = "";
                // Upload status 3 with error code 13026000 is reported with an empty code and the
                // capacity-limit text, or an empty text if appContext is null.
                if (dentryModel != null && dentryModel.getUploadStatus() == 3
                        && (e != null && "13026000".equals(e.errorCode))) {
                    if (listener != null) {
                        listener.onException(error, appContext == null ? error : appContext.getString(R.string.cspace_capacity_limit));
                    }
                }
                else {
                    if (listener != null) {
                        // e is replaced by the checked exception, so the trace below logs the
                        // replaced code and message; with no listener it logs the original e, or "
                        // addDentry error" if e is null.
                        e = DentryException.checkUploadException(e);
                        listener.onException(e.errorCode, e.errorMsg);
                    }
                }

                TraceUtils.trace("CSpace","SpaceUploadManager",CSpaceStatistics.getTraceDescription("uploadFile2Space",(e != null ? e.errorCode : error),(e != null ? e.errorMsg : " addDentry error"),null));
                uploadingDentries.remove(uploadKey);
            }

            @Override
            public void uploadProgressUpdate(long localTaskID, long total, long uploaded) {
                if (listener != null) {
                    // The entry may already be gone after a cancel; then only fileModel is updated
                    // and sent.
                    if (uploadingDentries.containsKey(uploadKey)) {
                        DentryModel dentry = uploadingDentries.get(uploadKey);
                        dentry.setUploadedSize(uploaded);
                        uploadingDentries.put(uploadKey, dentry);
                    }
                    fileModel.setUploadedSize(uploaded);
                    listener.onDataReceived(fileModel);

                }
            }

        });

    }


    /**
     * The same space id and path give the same key, so starting the same file twice in one space
     * overwrites the earlier map entry.
     */
    private String buildUploadKey(String spaceId, String filePath) {
        return StringUtils.getAppendString(spaceId, "_", filePath);
    }


}
