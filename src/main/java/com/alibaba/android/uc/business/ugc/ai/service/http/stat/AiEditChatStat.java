/*
 * Reports the performance of one AI edit chat request. trackRequestPerformance copies each field
 * of an AiEditReqPerfData into an AiEditChatReqMonitor, writes the main values to the log, and
 * submits the monitor to Seer's monitor tracker. Anything thrown inside its try block is logged
 * rather than passed back to the caller.
 */
package com.alibaba.android.uc.business.ugc.ai.service.http.stat;

import com.alibaba.android.uc.business.ugc.ai.service.AiEditServiceLogger;
import com.alibaba.android.uc.business.ugc.ai.service.http.AiEditReqPerfData;
import com.alibaba.doraemon.utils.NetworkUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.seer.adapter.Seer;

public class AiEditChatStat {
    private static transient IpChange $ipChange;

    /**
     * One tag is used for both the info line and the error line, so both can be filtered together.
     */
    private static final String TAG = "UgcAiEditChat";

    /**
     * Static method with no state kept between calls; each call builds and submits exactly one
     * monitor.
     */
    public static void trackRequestPerformance(AiEditReqPerfData reqPerfData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94091")) {
            ipChange.ipc$dispatch("94091", new Object[]{reqPerfData});
            return;
        }
        // Null data returns silently, with nothing logged and nothing reported.
        if (reqPerfData == null) {
            return;
        }
        try {
            // Some dimensions are fixed rather than read from the data: is_stream is always "1"
            // and scene is always "chat". The HTTP status is turned into text, so a status of 200
            // becomes "200". The network type is checked against the application context when the
            // report is made, not when the request ran.
            AiEditChatReqMonitor monitor = AiEditChatReqMonitor.Builder.create()
                    .setSource(reqPerfData.getSource())
                    .setHost(reqPerfData.getHost())
                    .setPath(reqPerfData.getPath())
                    .setHttpStatus(String.valueOf(reqPerfData.getHttpStatus()))
                    .setErrorCode(reqPerfData.getErrorCode())
                    .setFinishReason(reqPerfData.getFinishReason())
                    .setIsStream("1")
                    .setConvId(reqPerfData.getConvId())
                    .setMessageId(reqPerfData.getMessageId())
                    // 非 wifi 一律记为 4g
                    .setNetworkType(NetworkUtils.isWifi(Foundation.getApplication().getApplicationContext()) ? "wifi" :"4g")
                    .setScene("chat")
                    .setInstructionType(reqPerfData.getInstructionType())
                    .setCost(reqPerfData.getCost())
                    .setTotalCost(reqPerfData.getTotalCost())
                    .setBuildCost(reqPerfData.getBuildCost())
                    .setNetworkCost(reqPerfData.getNetworkCost())
                    .setServerTtfb(reqPerfData.getServerTtfb())
                    .setStreamCost(reqPerfData.getStreamCost())
                    .setFramesCount(reqPerfData.getFramesCount())
                    .setContentLength(reqPerfData.getContentLength())
                    .build();
            // The log line is written after build() and before submission, so it still appears if
            // monitor() then throws.
            AiEditServiceLogger.i(TAG, "trackRequestPerformance cost=" + reqPerfData.getCost()
                    + " totalCost=" + reqPerfData.getTotalCost()
                    + " networkCost=" + reqPerfData.getNetworkCost()
                    + " serverTtfb=" + reqPerfData.getServerTtfb()
                    + " streamCost=" + reqPerfData.getStreamCost()
                    + " frames=" + reqPerfData.getFramesCount()
                    + " contentLen=" + reqPerfData.getContentLength()
                    + " finishReason=" + reqPerfData.getFinishReason()
                    + " source=" + reqPerfData.getSource()
                    + " instructionType=" + reqPerfData.getInstructionType()
                    + " convId=" + reqPerfData.getConvId()
                    + " msgId=" + reqPerfData.getMessageId());
            // Submitting is the last step, and it runs only when building and logging have
            // succeeded.
            Seer.getMonitorTracker().monitor(monitor);
        } catch (Throwable throwable) {
            // Catches Throwable, including Errors, so that a reporting failure does not break the
            // request flow that called this method.
            AiEditServiceLogger.e(TAG, "trackRequestPerformance error", throwable);
        }
    }
}
