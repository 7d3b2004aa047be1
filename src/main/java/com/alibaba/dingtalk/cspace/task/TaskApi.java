/*
 * Declares the transfer operations offered to callers. Downloads report through a
 * SpaceDownloadListener and uploads through a TaskProgressObserver, and a SpaceTaskParam
 * configures each one. Upload cancellation and clearing take a fromFlag, which matches
 * SpaceTaskParam's inner and outer request constants.
 */
package com.alibaba.dingtalk.cspace.task;

import android.content.Context;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.dingtalk.cspacebase.SpaceDownloadListener;

import java.util.List;

public interface TaskApi {
    void download(Context context, SpaceTaskParam taskParam, SpaceDownloadListener listener);

    void cancelDownload(Context context, SpaceDo spaceDo);

    void upload(Context context, SpaceTaskParam taskParam, TaskProgressObserver observer);

    void cancelUpload(Context context, DentryModel dentryModel, int fromFlag);

    void cancelUpload(Context context, List<DentryModel> dentryModels);

    void clearUploadTask(Context context, int fromFlag);
}
