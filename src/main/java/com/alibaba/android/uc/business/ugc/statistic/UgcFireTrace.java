/*
 * Sends UGC trace messages to TraceUtilsV2 under the fixed tag "ugc", at error or info level. It
 * also holds the business-type strings that callers put on those messages. The publish type is
 * chosen from the media type through UgcUtils.isVideo.
 */
package com.alibaba.android.uc.business.ugc.statistic;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.uc.business.ugc.utils.UgcUtils;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class UgcFireTrace {

    public static final String BIZ_TYPE_PUB_RECORDS = "UGC.Records";

    public static final String BIZ_TYPE_VIDEO_COVER_EDIT = "UGC.Video.CoverEdit";

    public static final String BIZ_TYPE_VIDEO_COMPRESS = "UGC.Video.Handle";

    /**
     * Any media type that UgcUtils.isVideo rejects maps to "UGC.Image", so text or forward values
     * get the image type unless isVideo accepts them.
     */
    public static final String buildPubBizType(@MediaType int mediaType) {
        if (UgcUtils.isVideo(mediaType)) {
            return "UGC.Video.Publish";
        }
        return "UGC.Image";
    }

    public static final void error(@NonNull TOCTrackerMsgBean messageBean) {
        TraceUtilsV2.feedsError("ugc", messageBean);
    }

    public static final void info(@NonNull TOCTrackerMsgBean messageBean) {
        TraceUtilsV2.feedsInfo("ugc", messageBean);
    }
}
