/*
 * Base for the cspace full-flow monitoring classes: it resolves the shared full-flow statistics
 * service and holds the channel names reported as a flow's channel type. Subclasses call
 * getStatistics for every start, step and commit call and pass their own biz type.
 */
package com.alibaba.dingtalk.cspace.statistic.fullflow;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.statistics.unify.FullFlowUnifyStatisticsImpl;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.statistics.unify.FullFlowUnifyStatistics;
import com.alibaba.doraemon.statistics.unify.UnifyStatistics;

public class FullFlowStatistics {


    /**
     * Read once when the class loads, from the Doraemon artifact registered as STATISTICS; the
     * cast throws if that artifact is of another type.
     */
    protected static Statistics sStatistics = (Statistics)Doraemon.getArtifact("STATISTICS");;

    /**
     * Uses the unify statistics that sStatistics holds under 1 when it is a full-flow one;
     * otherwise it builds a new FullFlowUnifyStatisticsImpl on the application context at each
     * call instead of caching it.
     */
    public static FullFlowUnifyStatistics getStatistics(){
        FullFlowUnifyStatistics statistics = null;
        UnifyStatistics unifyStatistics = sStatistics.getUnifyStatistics(1);
        if(unifyStatistics instanceof FullFlowUnifyStatistics){
            statistics = (FullFlowUnifyStatistics) unifyStatistics;
        }

        return statistics == null ? new FullFlowUnifyStatisticsImpl(DingtalkBase.getInstance().getApplication()) : statistics;
    }

    /**
     * 上传通道-dingpan
     */
    public static final String CHANNEL_TYPE_UPLOAD_HTTPS = "dp_https";
    /**
     * 上传通道-lwp
     */
    public static final String CHANNEL_TYPE_UPLOAD_LWP = "lwp";

    /**
     * 下载通道-dingpan
     */
    public static final String CHANNEL_TYPE_DOWNLOAD_HTTPS = "dp_https";

    /**
     * 预览通道-file
     */
    public static final String CHANNEL_TYPE_PREVIEW_FILE = "file";
    /**
     * 预览通道-audio
     */
    public static final String CHANNEL_TYPE_PREVIEW_AUDIO = "audio";
    /**
     * 预览通道-video
     */
    public static final String CHANNEL_TYPE_PREVIEW_VIDEO = "video";
}
