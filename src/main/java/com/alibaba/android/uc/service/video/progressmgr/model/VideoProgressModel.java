/*
 * Stores video progress in a VideoProgressDao, throttling writes per key and trimming the table
 * once it grows large. saveProgress reads the key's last record time and inserts only when at
 * least a second has passed. It then calls pruneProgress, which deletes a batch of ids once the
 * record count reaches 1000. Reads go straight to the DAO and are reported through the callback.
 */
package com.alibaba.android.uc.service.video.progressmgr.model;

import com.alibaba.android.uc.service.video.progressmgr.model.database.dao.VideoProgressDao;
import com.alibaba.android.uc.service.video.progressmgr.model.database.interfaces.IVideoProgressModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.database.AbstractDao;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.List;

public class VideoProgressModel implements IVideoProgressModel {

    private static transient IpChange $ipChange;

    /**
     * Typed as VideoProgressDao because the constructor casts its AbstractDao argument; passing
     * any other AbstractDao subclass fails with ClassCastException at construction.
     */
    private VideoProgressDao progressDao;

    public VideoProgressModel(AbstractDao videoProgressDao) {
        this.progressDao = (VideoProgressDao) videoProgressDao;
    }

    // 记录数达到上限时批量删除一部分记录
    private void pruneProgress() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97926")) {
            ipChange.ipc$dispatch("97926", new Object[]{this});
            return;
        }
        // Below 1000 records nothing is deleted. At 1000 or more, the 250 ids returned by
        // getDescProgressIds are removed, so a table of 1000 whose 250 returned ids all exist
        // drops to 750.
        if (progressDao.getProgressCount() < 1000) {
            return;
        }
        List<String> descProgressIds = progressDao.getDescProgressIds(250);

        // An empty id list skips the delete call.
        if (!CollectionUtil.isEmpty(descProgressIds)) {
            progressDao.removeProgress(descProgressIds);
        }
    }

    @Override // com.alibaba.android.uc.service.video.progressmgr.model.database.interfaces.IVideoProgressModel
    public void clearProgress() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97927")) {
            ipChange.ipc$dispatch("97927", new Object[]{this});
        } else {
            progressDao.clearProgress();
        }
    }

    @Override // com.alibaba.android.uc.service.video.progressmgr.model.database.interfaces.IVideoProgressModel
    public void getProgress(String str, DataCallback<Integer> dataCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97928")) {
            ipChange.ipc$dispatch("97928", new Object[]{this, str, dataCallback});
            return;
        }
        // The DAO's int is boxed and handed to the callback on the calling thread; with a null
        // callback the query still runs.
        int queryProgress = progressDao.queryProgress(str);
        if (dataCallback != null) {
            dataCallback.onDataCallback(Integer.valueOf(queryProgress));
        }
    }

    @Override // com.alibaba.android.uc.service.video.progressmgr.model.database.interfaces.IVideoProgressModel
    public void removeProgress(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97929")) {
            ipChange.ipc$dispatch("97929", new Object[]{this, str});
        } else {
            progressDao.removeProgress(str);
        }
    }

    @Override // com.alibaba.android.uc.service.video.progressmgr.model.database.interfaces.IVideoProgressModel
    public void saveProgress(String str, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97930")) {
            ipChange.ipc$dispatch("97930", new Object[]{this, str, Integer.valueOf(i)});
            return;
        }
        long queryRecordTime = progressDao.queryRecordTime(str);
        long currentTimeMillis = System.currentTimeMillis();
        // 距上次记录不足 1 秒则不保存
        if (currentTimeMillis - queryRecordTime >= 1000) {
            progressDao.insertProgress(str, i, currentTimeMillis);
            // Pruning runs only after an insert, so throttled saves never trigger a deletion.
            pruneProgress();
        }
    }
}
