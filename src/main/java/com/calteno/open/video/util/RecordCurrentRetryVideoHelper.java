/*
 * Keeps one shared record, held in a lazily created singleton, of the content id of the video
 * being retried. The id comes from the source's extra map, and it is recorded only while a config
 * switch allows it.
 */
package com.calteno.open.video.util;

import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.video.bean.VideoSource;

import java.util.Map;

/**
 * 记录当前重试视频
 */
public class RecordCurrentRetryVideoHelper {

    /**
     * Null until the first set; a reset or a failed lookup stores an empty string instead.
     */
    private String currentRetryVideoId;

    public static RecordCurrentRetryVideoHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public String getCurrentRetryVideoId() {
        return currentRetryVideoId;
    }

    public void resetCurrentRetryVideoId() {
        currentRetryVideoId = "";
    }

    public void setCurrentRetryVideoId(VideoSource source) {
        // With the switch off, the previous value stays as it is, including null.
        if (!VideoAguaConfigHelper.enableRecordErrorRetryPlayId()) {
            return;
        }
        if (source == null) {
            currentRetryVideoId = "";
            return;
        }
        Map<String, Object> extra = source.getExtra();
        if (!CollectionUtil.isEmpty(extra) && extra.containsKey("content_id")) {
            // The cast requires the content_id value to be a String or null.
            this.currentRetryVideoId = (String) extra.get("content_id");
        } else {
            this.currentRetryVideoId = "";
        }
    }

    private static class InstanceHolder {
        private static final RecordCurrentRetryVideoHelper INSTANCE = new RecordCurrentRetryVideoHelper();
    }


}
