/*
 * Stores playback positions per key through AudioProgressDao and caps how many records the
 * progress table holds. saveProgress writes only when the key's stored record time is at least a
 * second away from the current time, and each write that happens is followed by trimProgressTable.
 * The cap comes from a dictionary value under AudioDbAguaConst.NAME_SPACE, falling back to 1000.
 * Once the row count reaches the cap, trimming deletes half that many records. getProgress hands
 * the dao's value to the DataCallback within the same call.
 */
package com.alibaba.android.uc.service.audio.data.datasource.db.progress;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.uc.service.audio.data.datasource.db.constants.AudioDbAguaConst;
import com.alibaba.android.uc.service.audio.data.datasource.db.progress.dao.AudioProgressDao;
import com.alibaba.android.uc.service.audio.data.datasource.db.progress.interfaces.IAudioProgressDbModel;
import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.database.AbstractDao;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.List;

public class AudioProgressDbModelImpl implements IAudioProgressDbModel {
    private static transient IpChange $ipChange;
    private AudioProgressDao progressDao;

    public AudioProgressDbModelImpl(AbstractDao abstractDao) {
        // The cast means any AbstractDao that is not an AudioProgressDao fails here with a
        // ClassCastException.
        this.progressDao = (AudioProgressDao) abstractDao;
    }

    private void trimProgressTable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93848")) {
            ipChange.ipc$dispatch("93848", new Object[]{this});
            return;
        }
        long progressCount = this.progressDao.getProgressCount();
        int maxRecordCount = getMaxRecordCount();
        // With the default cap of 1000, a count of 999 leaves the table alone. A count of 1000
        // triggers trimming with limit 500, so 500 ids are requested from getDescProgressIds and
        // passed to removeProgress.
        if (progressCount >= ((long) maxRecordCount)) {
            int limit = maxRecordCount / 2;
            AudioTracker.reportAudioFireEyeLogs("音频进度表总数 = " + progressCount + "，超过等于最大记录数 =" + maxRecordCount + "准备删除进度记录 = " + limit);
            List<String> descProgressIds = this.progressDao.getDescProgressIds(limit);
            // Nothing is deleted when the dao returns an empty id list.
            if (!CollectionUtil.isEmpty(descProgressIds)) {
                this.progressDao.removeProgress(descProgressIds);
            }
        }
    }

    private int getMaxRecordCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93850")) {
            return ((Integer) ipChange.ipc$dispatch("93850", new Object[]{this})).intValue();
        }
        int intValue = AguaEntry.getInstance().getDictValue(AudioDbAguaConst.NAME_SPACE, "audio_progress_table_max_count", 1000).intValue();
        // Zero or negative configured values fall back to 1000, so the cap used by
        // trimProgressTable is always positive; for example, -5 yields 1000.
        return intValue > 0 ? intValue : 1000;
    }

    @Override // com.alibaba.android.uc.service.audio.data.datasource.db.progress.interfaces.IAudioProgressDbModel
    public void clearProgress() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93849")) {
            ipChange.ipc$dispatch("93849", new Object[]{this});
        } else {
            this.progressDao.clearProgress();
        }
    }

    @Override // com.alibaba.android.uc.service.audio.data.datasource.db.progress.interfaces.IAudioProgressDbModel
    public void getProgress(String str, DataCallback<Long> dataCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93851")) {
            ipChange.ipc$dispatch("93851", new Object[]{this, str, dataCallback});
            return;
        }
        // The dao's value is passed on without any check for an unknown key. A null callback
        // simply drops the result.
        long queryProgress = this.progressDao.queryProgress(str);
        if (dataCallback != null) {
            dataCallback.onDataCallback(Long.valueOf(queryProgress));
        }
    }

    @Override // com.alibaba.android.uc.service.audio.data.datasource.db.progress.interfaces.IAudioProgressDbModel
    public void removeProgress(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93852")) {
            ipChange.ipc$dispatch("93852", new Object[]{this, str});
        } else {
            this.progressDao.removeProgress(str);
        }
    }

    @Override // com.alibaba.android.uc.service.audio.data.datasource.db.progress.interfaces.IAudioProgressDbModel
    public void saveProgress(String str, long j) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93853")) {
            ipChange.ipc$dispatch("93853", new Object[]{this, str, Long.valueOf(j)});
            return;
        }
        long queryRecordTime = this.progressDao.queryRecordTime(str);
        long lwpOrSystemTime = AndTools.getLwpOrSystemTime();
        // Math.abs makes the one-second gate work in both directions. With a stored time of 10,000
        // ms, a save at 10,600 is skipped while one at 11,000 is written. A clock reading a second
        // or more earlier than the stored time also allows a write.
        if (Math.abs(lwpOrSystemTime - queryRecordTime) >= 1000) {
            this.progressDao.insertProgress(str, j, lwpOrSystemTime);
            // Trimming runs only after an actual insert, so throttled saves never touch the table
            // size.
            trimProgressTable();
        }
    }
}
