/*
 * Stores and rebuilds a channel's station groups and their stations through two DAOs registered on
 * one data service proxy. Reads and writes are posted to thread type 1, where the DAO calls run
 * synchronously through the proxy, and read results are handed back on thread type 2. Writes
 * replace a channel's rows wholesale, and reads reassemble each group with its items.
 */
package com.alibaba.android.uc.service.dataservice.tvb.model.datasource;

import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBChannelData;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStationGroup;
import com.alibaba.android.uc.service.dataservice.tvb.local.TVBStationDao;
import com.alibaba.android.uc.service.dataservice.tvb.local.TVBStationGroupDao;
import com.alibaba.android.uc.service.dataservice.tvb.local.interfaces.ITVBStationDao;
import com.alibaba.android.uc.service.dataservice.tvb.local.interfaces.ITVBStationGroupDao;
import com.calteno.open.feeds.model.base.database.DataSourceService;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.feeds.model.base.proxy.DataServiceProxy;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

import java.util.List;

public class STTVBStationLocalDataSource {

    private DataServiceProxy proxy;

    public STTVBStationLocalDataSource() {
        initProxy();
    }

    private void initProxy() {
        proxy = DataSourceService.instance()
                .buildProxy()
                .add(ITVBStationDao.class, new TVBStationDao())
                .add(ITVBStationGroupDao.class, new TVBStationGroupDao())
                .build();
    }

    /**
     * Always returns a non-null object marked status 0. When the channel has no stored groups,
     * groups keeps the object's default and no station queries run.
     */
    private STTVBChannelData buildChannelData(long channelId) {
        STTVBChannelData data = new STTVBChannelData();
        data.channelId = channelId;
        data.status = 0;

        List<STTVBStationGroup> groups = proxy.sync(ITVBStationGroupDao.class).queryAll(channelId);
        if (!CollectionUtil.isEmpty(groups)) {
            data.groups = groups;
            for (STTVBStationGroup group : groups) {
                // One station query per group, keyed by channel id and the group's id.
                group.items = proxy.sync(ITVBStationDao.class).queryAll(channelId, group.groupId);
            }
        }

        return data;
    }

    private void replaceChannelData(long channelId, STTVBChannelData data) {
        // Both tables are cleared first, so null data or data with no groups leaves the channel
        // empty in the database.
        proxy.sync(ITVBStationGroupDao.class).deleteAll(channelId);
        proxy.sync(ITVBStationDao.class).deleteAll(channelId);

        if (data == null || CollectionUtil.isEmpty(data.groups)) {
            return;
        }

        proxy.sync(ITVBStationGroupDao.class).addAll(channelId, data.groups);
        for (STTVBStationGroup group : data.groups) {
            proxy.sync(ITVBStationDao.class).addAll(channelId, group.groupId, group.items);
        }
    }

    public void queryChannelData(final long channelId, final DataCallback<STTVBChannelData> callback) {
        // Load on thread type 1, then deliver the result on thread type 2
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                final STTVBChannelData data = buildChannelData(channelId);
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        callback.onDataCallback(data);
                    }
                });
            }
        });
    }

    /**
     * Returns at once; the replacement runs later on thread type 1, and no callback reports when
     * it finishes.
     */
    public void updateChannelData(final long channelId, final STTVBChannelData data) {
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                replaceChannelData(channelId, data);
            }
        });
    }
}
