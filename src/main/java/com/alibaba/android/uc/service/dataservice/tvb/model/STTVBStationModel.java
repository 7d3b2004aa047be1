/*
 * Serves TV station channel data from three layers: an in-memory map, a local database and a
 * network request. queryTVBChannelData picks between the network and the caches using a force flag
 * and a per-channel last-update time kept in user shared preferences. Those preferences also hold
 * a per-channel record id that is sent with each request. Cached reads try memory first and fill
 * memory from the database on a miss. Network results with the clean-cache flag set are delivered
 * and then stored in, or cleared from, every layer; other results fall back to the caches.
 */
package com.alibaba.android.uc.service.dataservice.tvb.model;

import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBChannelData;
import com.alibaba.android.uc.service.dataservice.tvb.model.datasource.STTVBStationLocalDataSource;
import com.alibaba.android.uc.service.dataservice.tvb.model.datasource.STTVBStationMemoryDataSource;
import com.alibaba.android.uc.service.dataservice.tvb.model.datasource.STTVBStationRemoteDataSource;
import com.calteno.open.feeds.model.base.proxy.DataCallback;

public class STTVBStationModel {
    private STTVBStationLocalDataSource localDataSource = new STTVBStationLocalDataSource();
    private STTVBStationMemoryDataSource memoryDataSource = new STTVBStationMemoryDataSource();
    private STTVBStationRemoteDataSource remoteDataSource = new STTVBStationRemoteDataSource();

    /**
     * Record id last saved for this channel, or an empty string when none was saved or it was
     * reset after a non-zero status.
     */
    private String getRecordId(long channelId) {
        return STSharedPreferences.getUserSP().getString("tvb_channel_data_record_id_"+channelId, "");
    }

    private long getLastUpdateTime(long channelId) {
        return STSharedPreferences.getUserSP().getLong("tvb_channel_last_update_time_"+channelId, 0L);
    }

    /**
     * With no stored time the default 0 makes the gap equal to the current epoch time, so a
     * channel's first query goes to the network. For example, with an interval of 600000 ms and a
     * save 700000 ms ago, 700000 > 600000 and the cache counts as expired.
     */
    private boolean isCacheExpired(long channelId) {
        return System.currentTimeMillis() - getLastUpdateTime(channelId) > STFeedsUtils.getMediaChannelRefreshIntervalMillis();
    }

    /**
     * A memory hit answers synchronously; a miss loads from the database asynchronously, so the
     * callback arrives later and on the local source's delivery thread.
     */
    private void queryCachedChannelData(final long channelId, final DataCallback<STTVBChannelData> callback) {
        if (callback == null) {
            return;
        }

        STTVBChannelData data = memoryDataSource.queryChannelData(channelId);
        if (data != null) {
            callback.onDataCallback(data);
        } else {
            localDataSource.queryChannelData(channelId, new DataCallback<STTVBChannelData>() {
                @Override
                public void onDataCallback(STTVBChannelData data) {
                    // The local source always returns a non-null object with status 0, so even a
                    // channel with no stored groups gets cached in memory here, and later calls
                    // answer synchronously.
                    data.recoid = getRecordId(channelId);
                    memoryDataSource.updateChannelData(channelId, data);
                    callback.onDataCallback(data);
                }
            });
        }
    }

    private void saveRecordId(long channelId, String recoid) {
        STSharedPreferences.getUserSP().setString("tvb_channel_data_record_id_"+channelId, recoid);
    }

    private void saveLastUpdateTime(long channelId) {
        STSharedPreferences.getUserSP().setLong("tvb_channel_last_update_time_"+channelId, System.currentTimeMillis());
    }

    public void queryTVBChannelData(final long channelId, boolean forceRefresh, final DataCallback<STTVBChannelData> callback) {
        if (callback == null) {
            return;
        }

        if (forceRefresh || isCacheExpired(channelId)) {
            remoteDataSource.requestChannelDataFromNet(channelId, getRecordId(channelId), new DataCallback<STTVBChannelData>() {
                @Override
                public void onDataCallback(STTVBChannelData data) {
                    // A network error arrives with status 1 and the flag unset, so the caller is
                    // answered from cache rather than given the error object.
                    if (!data.isCleanCache) {
                        queryCachedChannelData(channelId,callback);
                        return;
                    }

                    // Status 0 replaces every layer and restarts the expiry clock. Any other
                    // status clears the layers and resets the record id but leaves the update time
                    // alone, so the next query fetches again.
                    if (data.status == 0) {
                        // The caller is notified before the cache writes, and the database write
                        // itself is only posted, so it completes later.
                        callback.onDataCallback(data);

                        memoryDataSource.updateChannelData(channelId, data);
                        localDataSource.updateChannelData(channelId, data);
                        saveLastUpdateTime(channelId);
                        saveRecordId(channelId, data.recoid);
                    } else {
                        callback.onDataCallback(data);

                        memoryDataSource.updateChannelData(channelId, null);
                        localDataSource.updateChannelData(channelId, null);
                        saveRecordId(channelId,"");
                    }
                }
            });

        } else {
            queryCachedChannelData(channelId, callback);
        }
    }
}
