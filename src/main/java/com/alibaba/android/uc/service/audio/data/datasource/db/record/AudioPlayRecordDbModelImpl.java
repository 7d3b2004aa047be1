/*
 * Keeps audio play records over AudioPlayRecordDao, looking each album id up before writing.
 * upsert stamps the visit time, inserts when the album has no record and otherwise updates the
 * stored one. Only after an insert does it compare the table size with a configurable cap and
 * delete half the cap's worth of ids. Every public method ignores empty or null album ids, so
 * those never reach the DAO.
 */
package com.alibaba.android.uc.service.audio.data.datasource.db.record;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.uc.service.audio.data.datasource.db.constants.AudioDbAguaConst;
import com.alibaba.android.uc.service.audio.data.datasource.db.record.dao.AudioPlayRecordDao;
import com.alibaba.android.uc.service.audio.data.datasource.db.record.entry.AudioPlayRecord;
import com.alibaba.android.uc.service.audio.data.datasource.db.record.interfaces.IAudioPlayRecordDbModel;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.List;

public class AudioPlayRecordDbModelImpl implements IAudioPlayRecordDbModel {
    private AudioPlayRecordDao recordDao;

    public AudioPlayRecordDbModelImpl(AudioPlayRecordDao recordDao){
        this.recordDao = recordDao;
    }

    /**
     * With the default cap of 1000, an insert that brings the count to 1000 makes
     * getDescAlbumIds(500) supply up to 500 ids, and those records are deleted. Below the cap
     * nothing happens.
     */
    private void trimOverflowRecords(){
        long totalCount = recordDao.getTotalCount();
        int maxCount = getMaxRecordCount();
        if (totalCount >= getMaxRecordCount()){
            // 删除一半
            new StringBuilder().append("总数 = ").append(totalCount)
                    .append("，超过等于最大记录数 =").append(maxCount)
                    .append("准备删除记录 = ").append(maxCount / 2);
            List<String> albumIds = recordDao.getDescAlbumIds(maxCount / 2);
            if (!CollectionUtil.isEmpty(albumIds)) {
                recordDao.deleteRecordByIds(albumIds);
            }
        }
    }

    /**
     * Reads the cap from the AguaEntry dictionary, passing 1000 as the default, and replaces zero
     * or negative values with 1000 so the halving never works on a non-positive cap.
     */
    private int getMaxRecordCount() {
        int value = AguaEntry.getInstance()
                .getDictValue(AudioDbAguaConst.NAME_SPACE, "audio_play_record_table_max_count", 1000).intValue();
        if (value <= 0) {
            value = 1000;
        }
        return value;
    }

    @Override
    public void deleteRecord(String albumId) {
        if (StringUtil.isEmptyWithNull(albumId)) {
            return;
        }
        recordDao.deleteRecord(albumId);
    }

    @Override
    public void queryAudioPlayRecord(String albumId, final DataCallback<AudioPlayRecord> callback) {
        if (StringUtil.isEmptyWithNull(albumId)) {
            return;
        }

        AudioPlayRecord record = recordDao.queryAudioPlayRecord(albumId);
        if (callback != null) {
            callback.onDataCallback(record);
        }
    }

    @Override
    public void upsert(AudioPlayRecord record) {
        if (record == null || StringUtil.isEmptyWithNull(record.albumId)) {
            return;
        }

        // The time is set before the lookup, so both the insert path and the update path carry it.
        record.lastVisitTime = AndTools.getLwpOrSystemTime();
        AudioPlayRecord localRecord = recordDao.queryAudioPlayRecord(record.albumId);
        if (localRecord == null){
            recordDao.insert(record);
            trimOverflowRecords();
        }else{
            recordDao.update(localRecord, record);
        }
    }
}
