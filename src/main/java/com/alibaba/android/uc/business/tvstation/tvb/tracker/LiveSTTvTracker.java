/*
 * Supplies the two heartbeat statistics helpers that the STTvTracker base class requests through
 * overridable getters. Each helper is built lazily on the first request and reused afterwards.
 */
package com.alibaba.android.uc.business.tvstation.tvb.tracker;

import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.base.stastistic.clientevent.LiveHeartbeatStatHelper;
import com.alibaba.android.uc.base.stastistic.clientevent.VideoPlayHeartbeatStatHelper;

public class LiveSTTvTracker extends STTvTracker {

    private final static String TAG5 = STTvTracker.class.getSimpleName();

    private LiveHeartbeatStatHelper liveHeartbeatHelper;

    private VideoPlayHeartbeatStatHelper videoPlayHeartbeatHelper;

    @Override
    protected LiveHeartbeatStatHelper getLiveHeartbeatStatHelper() {
        // Created on the first call only. Both helpers get the same uploader and read-id helper
        // from the ClientEventStat singleton, and later calls return the same instance.
        if (liveHeartbeatHelper==null){
            liveHeartbeatHelper = new LiveHeartbeatStatHelper(ClientEventStat.getInstance().getIClientEventUploader(),
                    ClientEventStat.getInstance().getReadIdHelper());
        }
        return liveHeartbeatHelper;
    }

    @Override
    protected VideoPlayHeartbeatStatHelper getVideoPlayHeartbeatStatHelper() {
        if (videoPlayHeartbeatHelper==null){
            videoPlayHeartbeatHelper = new VideoPlayHeartbeatStatHelper(ClientEventStat.getInstance().getIClientEventUploader(),
                    ClientEventStat.getInstance().getReadIdHelper());
        }
        return videoPlayHeartbeatHelper;
    }


}
