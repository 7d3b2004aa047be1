/*
 * Lazily creates one process-wide holder of five task controllers: three for downloads and two for
 * uploads, each allowing one running task. The download controllers share a key generator that
 * joins a DentryModel's space id and server id, and the upload controllers share one based on the
 * entry id, so a duplicate is recognized by different fields in each direction. Classes in this
 * package pick a controller through the getters.
 */
package com.alibaba.dingtalk.cspace.task;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.task.tasks.CSpaceBaseTask;

public class SpaceTasksManager {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully constructed
     * manager to other threads.
     */
    private static volatile SpaceTasksManager instance;
    private CSpaceTaskController downloadAudioController;
    private CSpaceTaskController downloadSmallController;
    private CSpaceTaskController downloadHugeController;
    private CSpaceTaskController uploadInnerController;
    private CSpaceTaskController uploadOuterController;

    /**
     * The second null check inside the lock stops two threads that both saw null from building two
     * managers.
     */
    public static SpaceTasksManager getInstance() {
        if (instance == null) {
            synchronized (SpaceTasksManager.class) {
                if (instance == null) {
                    instance = new SpaceTasksManager();
                }
            }
        }

        return instance;
    }

    private SpaceTasksManager() {
        // The same space id and server id give the same key, so repeated downloads of one file
        // join one task; data that is not a DentryModel yields null, and the controller rejects
        // it.
        CSpaceBaseTask.CSpaceTaskUUIDGen downloadUuidGen = new CSpaceBaseTask.CSpaceTaskUUIDGen() {
            @Override
            public String genUUID(Object data) {
                if (data != null && data instanceof DentryModel) {
                    DentryModel entry = (DentryModel) data;
                    return StringUtils.getAppendString(entry.getSpaceId(), entry.getServerId());
                } else {
                    return null;
                }
            }
        };
        // Each download controller runs one task at a time, but the three separate controllers let
        // audio, small and huge downloads proceed alongside each other.
        int downloadMaxCount = 1;
        TraceUtils.trace("CSpace", "SpaceTasksManager", StringUtils.getAppendString("SpaceTasksManager: ", ", downloadMaxCount: ", String.valueOf(downloadMaxCount)));
        this.downloadAudioController = new CSpaceTaskController(downloadMaxCount, downloadUuidGen, 0, "download-audio");
        this.downloadSmallController = new CSpaceTaskController(downloadMaxCount, downloadUuidGen, 0, "download-small");
        this.downloadHugeController = new CSpaceTaskController(downloadMaxCount, downloadUuidGen, 0, "download-huge");
        // Upload keys come from the local entry id, for example id 42 gives "42"; data that is not
        // a DentryModel yields null.
        CSpaceBaseTask.CSpaceTaskUUIDGen uploadUuidGen = new CSpaceBaseTask.CSpaceTaskUUIDGen() {
            @Override
            public String genUUID(Object data) {
                if (data != null && data instanceof DentryModel) {
                    DentryModel entry = (DentryModel) data;
                    return String.valueOf(entry.getId());
                } else {
                    return null;
                }
            }
        };
        int uploadMaxCount = 1;
        // Inner and outer uploads have separate queues, matching the inner and outer fromFlag
        // values, so a backlog in one does not delay the other.
        this.uploadInnerController = new CSpaceTaskController(uploadMaxCount, uploadUuidGen, 1, "upload-inner");
        this.uploadOuterController = new CSpaceTaskController(uploadMaxCount, uploadUuidGen, 1, "upload-outer");
    }

    CSpaceTaskController getDownloadAudioController() {
        return this.downloadAudioController;
    }

    CSpaceTaskController getUploadInnerController() {
        return this.uploadInnerController;
    }

    CSpaceTaskController getUploadOuterController() {
        return this.uploadOuterController;
    }

    CSpaceTaskController getDownloadHugeController() {
        return this.downloadHugeController;
    }

    CSpaceTaskController getDownloadSmallController() {
        return this.downloadSmallController;
    }
}
