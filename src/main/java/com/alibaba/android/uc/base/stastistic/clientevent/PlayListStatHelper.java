/*
 * Tracks how long each playlist is consumed and reports that time through the client-event
 * uploader. onPlayListStart builds a PlayListStatRecord keyed by playlist id and readId. It reuses
 * a matching record already in mStatRecordSet, or adds the new one, then starts its timer.
 * onPlayListStop looks the record up by the same two keys, uploads its duration if it was started,
 * and resets it. No method here removes records, so a start and stop pair with the same keys keeps
 * using one record, and all list access holds this instance's lock.
 */
package com.alibaba.android.uc.base.stastistic.clientevent;

import com.alibaba.android.uc.base.STEnvironment;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 合集消费上报
 */
public class PlayListStatHelper extends AbsStatHelper {
    private static transient IpChange $ipChange;
    /**
     * Static, so it gates start and stop for every instance; when false both methods return before
     * touching any record.
     */
    private static boolean enabled = true; // 是否开启合集消费数据上报
    /**
     * Searched through PlayListStatRecord.equals, which compares only playListId and readId, so
     * source never affects a lookup.
     */
    protected List<PlayListStatRecord> mStatRecordSet = new ArrayList<>();


    PlayListStatHelper(IClientEventUploader clientEventUploader, WebToVideoReadIdHelper webToVideoReadIdHelper) {
        super(clientEventUploader, webToVideoReadIdHelper);
    }

    protected synchronized void addRecord(PlayListStatRecord statRecord) {
        // When the runtime reports support for this method key, the call is handed to $ipChange
        // and the body is skipped; every method in these files opens with the same guard.
        if (AndroidInstantRuntime.support($ipChange, "31955")) {
            $ipChange.ipc$dispatch("31955", new Object[]{this, statRecord});
            return;
        }

        mStatRecordSet.add(statRecord);
    }

    protected PlayListStatRecord composeStatRecord(String playListId, String readId, String source) {
        if (AndroidInstantRuntime.support($ipChange, "31962")) {
            return (PlayListStatRecord)$ipChange.ipc$dispatch("31962", new Object[]{this, playListId, readId, source});
        }

        PlayListStatRecord statRecord = new PlayListStatRecord();
        statRecord.playListId = playListId;
        statRecord.readId = readId;
        statRecord.source = source;
        return statRecord;
    }

    protected synchronized PlayListStatRecord findRecord(PlayListStatRecord playListStatRecord) {
        if (AndroidInstantRuntime.support($ipChange, "31967")) {
            return (PlayListStatRecord)$ipChange.ipc$dispatch("31967", new Object[]{this, playListStatRecord});
        }

        int index = mStatRecordSet.indexOf(playListStatRecord);
        return index >= 0 ? mStatRecordSet.get(index) : null;
    }

    /**
     * The probe carries a null source and relies on equals ignoring source, so a record started
     * with any source is still found.
     */
    protected synchronized PlayListStatRecord findRecord(String playListId, String readId) {
        if (AndroidInstantRuntime.support($ipChange, "31972")) {
            return (PlayListStatRecord)$ipChange.ipc$dispatch("31972", new Object[]{this, playListId, readId});
        }

        PlayListStatRecord playListStatRecord = composeStatRecord(playListId, readId, null);
        int index = mStatRecordSet.indexOf(playListStatRecord);
        return index >= 0 ? mStatRecordSet.get(index) : null;
    }

    public synchronized void onPlayListStart(String playListId, String scene, String readId, String source) {
        if (AndroidInstantRuntime.support($ipChange, "31976")) {
            $ipChange.ipc$dispatch("31976", new Object[]{this, playListId, scene, readId,source});
            return;
        }

        if(!enabled) {
            return;
        }

        PlayListStatRecord statRecord = composeStatRecord(playListId,readId,source);
        // findRecord and addRecord take the same monitor this method already holds, so the look-up
        // and the add happen as one step with no other thread in between.
        PlayListStatRecord oldStatRecord = findRecord(statRecord);
        // 已有相同合集的记录时复用，否则登记新记录
        statRecord = oldStatRecord != null ? oldStatRecord : statRecord;
        if (oldStatRecord == null) {
            addRecord(statRecord);
        }
        // If the reused record is still timing, resumeConsume first folds the elapsed time into
        // its total, so a second start without a stop keeps counting instead of restarting at
        // zero.
        statRecord.resumeConsume();
    }

    public synchronized void onPlayListStop(String playListId, String scene, String readId, String source) {
        if (AndroidInstantRuntime.support($ipChange, "31980")) {
            $ipChange.ipc$dispatch("31980", new Object[]{this, playListId, scene, readId, source});
            return;
        }

        if(!enabled) {
            return;
        }

        PlayListStatRecord playListStatRecord = findRecord(playListId,readId);
        // Outside monkey test runs a stop with no matching start trips the assertion; in monkey
        // runs a null record just skips the upload.
        if (!STEnvironment.isMonkey()) {
            AssertUtil.mustNotNull(playListStatRecord);
        }
        // The record is valid only from resumeConsume until reuse, so a second stop with no new
        // start uploads nothing.
        if(playListStatRecord != null && playListStatRecord.isStatRecrodValid()) {
            getClientEventUploader().uploadAction1ForPlayList(playListId, scene, readId, source, playListStatRecord.duration());

            // 上报后重置播放时长
            playListStatRecord.reuse();
        }
    }
}
