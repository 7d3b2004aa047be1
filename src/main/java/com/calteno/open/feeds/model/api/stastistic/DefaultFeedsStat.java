/*
 * Fallback IFeedsStat that only writes to logcat under the FeedsStat tag. Monitor events and info
 * traces go out at info level, error traces at error level, and abandoned cards at warning level.
 */
package com.calteno.open.feeds.model.api.stastistic;

import android.util.Log;

import androidx.annotation.NonNull;

import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.dataitem.AbstractItem;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.Map;

/**
 * 未注入统计实现时使用：只写本地日志
 */
public class DefaultFeedsStat implements IFeedsStat {

    private static final String TAG = "FeedsStat";

    @Override
    public void monitor(@NonNull ChannelType channelType, @NonNull String action, Map<String, String> map) {
        Log.i(TAG, "monitor " + channelType + " " + action + " " + map);
    }

    @Override
    public void traceError(TOCTrackerMsgBean msgBean) {
        // String.valueOf prints "null" for a null bean instead of throwing.
        Log.e(TAG, String.valueOf(msgBean));
    }

    @Override
    public void traceInfo(TOCTrackerMsgBean msgBean) {
        Log.i(TAG, String.valueOf(msgBean));
    }

    @Override
    public void alarmCardAbandon(AbstractItem item) {
        // Logs only the item's id, or null when the item itself is null.
        Log.w(TAG, "card abandoned: " + (item == null ? null : item.id));
    }
}
