/*
 * Keeps per-channel station visit history on top of ITVBStationRecordDao, reached through a
 * DataServiceProxy. A query fetches all of a channel's records, hands at most limit of them to the
 * caller, then deletes every record past the tenth. Writes skip null stations and use the proxy's
 * async path. Removal runs either as sync DAO calls, each in a task for a single Java thread, or
 * as async proxy calls; the constructor makes this choice once from the anr_config dictionary.
 */
package com.alibaba.android.uc.service.dataservice.tvbrecord;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStation;
import com.alibaba.android.uc.service.dataservice.tvbrecord.dao.ITVBStationRecordDao;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.feeds.model.base.proxy.DataServiceProxy;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.List;

public class STTVBStationRecordDataService implements ISTTVBStationRecordDataService {
    private static transient IpChange $ipChange;
    /**
     * Hands out the DAO implementations; the constructor asserts it is not null.
     */
    private DataServiceProxy proxy;
    private boolean fixThreadAnr = false;

    public STTVBStationRecordDataService(DataServiceProxy proxy) {
        this.proxy = proxy;
        AssertUtil.mustNotNull(proxy);
        // Read once from the fix_thread_anr key of anr_config, defaulting to true, so a changed
        // value only affects service instances created later.
        fixThreadAnr = AguaEntry.getInstance().getDictValue("anr_config", "fix_thread_anr", Boolean.TRUE).booleanValue();
    }

    // keeps only the 10 most recent records of the channel
    private void removeExcessRecords(long channelId, final List<STTVBStation> records) {
        if (AndroidInstantRuntime.support($ipChange, "95580")) {
            $ipChange.ipc$dispatch("95580", new Object[]{this, channelId, records});
            return;
        }
        // The list is treated as newest first (TVBStationRecordDao.queryAll sorts by
        // LAST_VISIT_TIME descending), and indexes 10 and up are removed. Example: 13 records
        // delete indexes 12, 11 and 10.
        if (!CollectionUtil.isEmpty(records)) {
            final int maxRecoverCount = 10;
            if (records.size() > maxRecoverCount) {
                for (int i = records.size() - 1; i >= maxRecoverCount; i--) {
                    // A final copy of the index lets the anonymous Runnable capture it.
                    final int index = i;
                    if (fixThreadAnr) {
                        // Each removal becomes its own task, and the id is read from records only
                        // when the task runs, so the list must not change before then.
                        ThreadManager.executeSingleJavaThread(new Runnable() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void run() {
                                if (AndroidInstantRuntime.support($ipChange, "95579")) {
                                    $ipChange.ipc$dispatch("95579", new Object[]{this});
                                    return;
                                }
                                proxy.sync(ITVBStationRecordDao.class).removeRecord(channelId,
                                    records.get(index).id);
                            }
                        });
                    } else {
                        // The async DAO is given the id read from the list right away.
                        proxy.async(ITVBStationRecordDao.class).removeRecord(channelId, records.get(i).id);
                    }
                }
            }
        }
    }

    @Override
    public void queryLatestStationRecords(final long channelId, final int limit,
                                          final DataCallback<List<STTVBStation>> dataCallback) {
        if (AndroidInstantRuntime.support($ipChange, "95581")) {
            $ipChange.ipc$dispatch("95581", new Object[]{this, channelId, limit, dataCallback});
            return;
        }
        // Without a callback nothing is queried, so no trimming happens either.
        if (dataCallback == null) {
            return;
        }
        proxy.async(ITVBStationRecordDao.class).queryAll(channelId, new DataCallback<List<STTVBStation>>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataCallback(List<STTVBStation> stations) {
                if (AndroidInstantRuntime.support($ipChange, "95578")) {
                    $ipChange.ipc$dispatch("95578", new Object[]{this, stations});
                    return;
                }
                if (!CollectionUtil.isEmpty(stations)) {
                    // subList is a view of stations, not a copy. With 15 stations and limit 5 the
                    // caller gets items 0 to 4; with limit 0 it gets an empty list.
                    List<STTVBStation> result = stations.size() > limit ? stations.subList(0, limit) : stations;
                    dataCallback.onDataCallback(result);
                    // Trimming runs after the caller has its result and works on the full list, so
                    // records beyond ten are deleted whatever the limit was.
                    removeExcessRecords(channelId, stations);
                } else {
                    // A null or empty DAO result reaches the caller as null, not as an empty list.
                    dataCallback.onDataCallback(null);
                }
            }
        });

    }

    @Override
    public void updateStationRecord(long channelId, STTVBStation stTVBStation) {
        if (AndroidInstantRuntime.support($ipChange, "95582")) {
            $ipChange.ipc$dispatch("95582", new Object[]{this, channelId, stTVBStation});
            return;
        }
        // A null station is dropped silently. The write is asynchronous, so the caller gets no
        // completion signal.
        if (stTVBStation != null) {
            proxy.async(ITVBStationRecordDao.class).updateRecord(channelId, stTVBStation);
        }
    }
}
