/*
 * Feeds preview events into full-flow monitoring under the cspace_preview biz type.
 * initStatisticsModel fills an already started preview record with the VIP flag, channel, file
 * type and size taken from the file entry. processPreviewFullFlowH5Log turns JSON reports from the
 * web preview page into step ends, step starts and final commits. Both act on the record that
 * getStatistics keeps for BIZ_TYPE, so a preview flow must be started there before either call has
 * any effect.
 */
package com.alibaba.dingtalk.cspace.statistic.fullflow;

import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.dingtalk.cspace.utils.MimeUtils;
import com.alibaba.doraemon.impl.statistics.unify.model.UnifyStatisticsModel;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewFullFlowStatistics extends FullFlowStatistics {

    public static final String BIZ_TYPE = "cspace_preview";
    public static final String VERSION = "1.2";


    /**
     * Does nothing when no record exists for BIZ_TYPE. The VIP flag is set before the null check
     * on dentry, so a null entry still records it but leaves channel, mime and sizes untouched.
     */
    public static void initStatisticsModel(DentryModel dentry) {
        UnifyStatisticsModel statistics = FullFlowStatistics.getStatistics().getUnifyStatisticsModel(BIZ_TYPE);
        if (statistics == null) {
            return;
        }

        statistics.vipFlag = CSpaceStatistics.isVIP() ? "1" : "0";
        if (dentry == null) {
            return;
        }
        // Video support is tested before audio, so an extension that both checks accept is
        // reported as video; anything neither accepts falls back to the file channel.
        if (MimeUtils.videoOnlinePreviewSupport(dentry.getExtension())) {
            statistics.channelType = FullFlowStatistics.CHANNEL_TYPE_PREVIEW_VIDEO;
        }
        else if (MimeUtils.audioOnlinePreviewSupport(dentry.getExtension())) {
            statistics.channelType = FullFlowStatistics.CHANNEL_TYPE_PREVIEW_AUDIO;
        } else {
            statistics.channelType = FullFlowStatistics.CHANNEL_TYPE_PREVIEW_FILE;
        }
        statistics.mime = MimeUtils.getFileExtension(dentry.getName(), dentry.getExtension());
        // Preview counts the whole file, so total and transferred size are both the entry's size.
        statistics.totalSize = dentry.getSize();
        statistics.transferSize = dentry.getSize();
    }

    /**
     * Expects a JSON string with success and errorCode fields; empty input, or text that does not
     * parse, is dropped after the parse error is printed.
     */
    public static void processPreviewFullFlowH5Log(String obj) {
        if (TextUtils.isEmpty(obj)) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        // optString yields an empty string for a missing field, so a report lacking either field
        // matches no branch; success true with a code other than 1000 or 0 is also ignored.
        String success = jsonObject.optString("success");
        String errorCode = jsonObject.optString("errorCode");
        // Code 1000 marks the hand-off from the LWP step to the WPS step; code 0 with success
        // closes the WPS step and commits the whole flow as successful.
        if ("true".equals(success) && "1000".equals(errorCode)) {
            FullFlowStatistics.getStatistics().endSubFlowStatistics(BIZ_TYPE, Step.STEP_PREVIEW_LWP);
            FullFlowStatistics.getStatistics().startSubFlowStatistics(BIZ_TYPE, Step.STEP_PREVIEW_WPS);
            //wps预览埋点特殊处理，如果前端上报1000成功则此时在web端计费，记录startTime
        } else if ("true".equals(success) && "0".equals(errorCode)) {
            FullFlowStatistics.getStatistics().endSubFlowStatistics(BIZ_TYPE, Step.STEP_PREVIEW_WPS);
            FullFlowStatistics.getStatistics().commitSuccess(BIZ_TYPE);
        } else if ("false".equals(success) && !TextUtils.isEmpty(errorCode) ) {
            // Failure codes starting with 20 are charged to the LWP step and all others to the WPS
            // step; for example success false with errorCode 2003 commits a failure at step 6 with
            // code 2003.
            if (!errorCode.startsWith("20")) {
                FullFlowStatistics.getStatistics().commitFailed(BIZ_TYPE, Step.STEP_PREVIEW_WPS, errorCode, null);
            } else {
                FullFlowStatistics.getStatistics().commitFailed(BIZ_TYPE, Step.STEP_PREVIEW_LWP, errorCode, null);
            }
        }
    }

    /**
     * Steps in flow order; processPreviewFullFlowH5Log uses only the last two.
     */
    public class Step {
        public static final String STEP_INFO_DENTRY = "1";
        public static final String STEP_INFO_EXT_DENTRY = "2";
        public static final String STEP_LOAD_PREVIEW_INFO = "3";
        public static final String STEP_INIT_WEBVIEW = "4";
        public static final String STEP_LOAD_WEBVIEW = "5";
        public static final String STEP_PREVIEW_LWP = "6";
        public static final String STEP_PREVIEW_WPS = "7";
    }

    /**
     * The third digit names the Step a code belongs to, counting from 0 inside that step, so
     * LOAD_PREVIEW_INFO_URL_EMPTY 1036 is the seventh code of STEP_LOAD_PREVIEW_INFO 3.
     */
    public class ErrorCode {
        public static final String INFO_DENTRY_MODEL_NULL = "1010";
        public static final String INFO_DENTRY_EXCEPTION = "1011";
        public static final String INFO_DENTRY_SUCCESS_MODEL_NULL = "1012";
        public static final String INFO_EXT_DENTRY_MODEL_NULL = "1020";
        public static final String INFO_EXT_DENTRY_EXCEPTION = "1021";
        public static final String LOAD_PREVIEW_INFO_DIRTY = "1030";
        public static final String LOAD_PREVIEW_INFO_UNSUPPORT = "1031";
        public static final String LOAD_PREVIEW_INFO_MODEL_NULL = "1032";
        public static final String LOAD_PREVIEW_INFO_EXCEPTION = "1033";
        public static final String LOAD_PREVIEW_INFO_INACTIVE = "1034";
        public static final String LOAD_PREVIEW_INFO_OBJ_NULL = "1035";
        public static final String LOAD_PREVIEW_INFO_URL_EMPTY = "1036";
        public static final String INIT_WEBVIEW_DESTROY = "1040";
        public static final String INIT_WEBVIEW_URL_EMPTY = "1041";
        public static final String INIT_WEBVIEW_FAILED = "1042";
        public static final String LOAD_WEBVIEW_WRAPPER_NULL = "1050";
        public static final String LOAD_WEBVIEW_ERROR = "1051";
    }
}
