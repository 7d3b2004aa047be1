/*
 * Receives the outcome of one image upload started by ImageUploadRunnable and reports it back to
 * the owning Util through the runnable's task. A failure goes to handleImageUploadFail. A success
 * first turns the returned url and file id into a media id, then goes to
 * handleImageUploadFinished. Both paths then record statistics with the compressed file size and
 * the time since the upload began. Each callback first asks AndroidInstantRuntime whether its key
 * is supported; if it is, the call is handed to $ipChange and the rest of the body is skipped.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import com.alibaba.wukong.upload.UploadObserver;
import com.alibaba.wukong.upload.UploadParams;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ImageUploadObserver implements UploadObserver {
    private static transient /* synthetic */  IpChange $ipChange;

    final ImageUploadRunnable runnable;
    final UploadParams params;
    /**
     * Byte length of the compressed file, read just before the upload starts; File.length gives 0
     * when that file does not exist.
     */
    final long secondSize;
    /**
     * Wall-clock millis taken at the start of ImageUploadRunnable.run; callbacks subtract it from
     * the current time, so a start of 1000 and a callback at 3500 record 2500 ms.
     */
    final long secondStartTime;

    ImageUploadObserver(ImageUploadRunnable runnable, UploadParams params, long secondSize, long secondStartTime) {
        this.runnable = runnable;
        this.params = params;
        this.secondSize = secondSize;
        this.secondStartTime = secondStartTime;
    }

    @Override
    public void onUploadFail(String uploadId, int errorCode, String message) {
        if(AndroidInstantRuntime.support($ipChange, "69003")){
            $ipChange.ipc$dispatch("69003", new Object[]{this, uploadId, errorCode, message});
            return;
        }

        // The task's urls, ddResUrls and imgNum are passed through unchanged, so the owner works
        // on the same objects it handed to ImageUploadTask; the compression failure in
        // ImageUploadTask passes false as the last flag where this passes true.
        runnable.task.owner.handleImageUploadFail(runnable.task.urls, runnable.task.ddResUrls, runnable.task.imgNum, uploadId, errorCode, message, true);
        runnable.task.owner.commitUploadImageUTData(secondSize, System.currentTimeMillis() - secondStartTime, String.valueOf(errorCode), true);
    }

    @Override
    public void onUploadFinished(String uploadId, String ddResUrl, String fileId) {
        if(AndroidInstantRuntime.support($ipChange, "69007")){
            $ipChange.ipc$dispatch("69007", new Object[]{this, uploadId, ddResUrl, fileId});
            return;
        }

        // getRealMediaId receives the auth type of the same params used to start this upload,
        // together with ddResUrl and fileId, and its result is what the owner is given as the
        // media id.
        String mediaId = runnable.task.owner.getRealMediaId(params.getAuthType(), ddResUrl, fileId);
        runnable.task.owner.handleImageUploadFinished(runnable.task.urls, runnable.task.ddResUrls, runnable.task.imgNum, mediaId);
        // Same statistics call as on failure, but with a null code instead of the error code text.
        runnable.task.owner.commitUploadImageUTData(secondSize, System.currentTimeMillis() - secondStartTime, null, true);
    }

    @Override
    public void updateUploadProgress(String uploadId, int total, int progress, int state) {
        // Progress updates are ignored; only the dispatch check runs.
        if(AndroidInstantRuntime.support($ipChange, "69009")){
            $ipChange.ipc$dispatch("69009", new Object[]{this, uploadId, total, progress, state});
            return;
        }
    }
}
