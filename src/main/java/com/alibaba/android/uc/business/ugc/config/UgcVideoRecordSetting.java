/*
 * Recording parameters used when the JSON has no record setting. getDefault starts from the
 * initializers (720 by 1280, times 3 to 60) and adjusts the width and the maximum record time for
 * each namespace.
 */
package com.alibaba.android.uc.business.ugc.config;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class UgcVideoRecordSetting {
    @SerializedName("video_width")
    private int videoWidth = 720;

    @SerializedName("video_height")
    private int videoHeight = 1280;

    @SerializedName("record_time_min")
    private int recordTimeMin = 3;

    @SerializedName("record_time_max")
    private int recordTimeMax = 60;

    @SerializedName("show_start_preview_retry_tips")
    private boolean showStartPreviewRetryTips = true;

    @NonNull
    public static UgcVideoRecordSetting getDefault(@NonNull String namespace) {
        UgcVideoRecordSetting setting = new UgcVideoRecordSetting();
        // Only this path applies namespace-specific values. A JSON-parsed setting missing a key
        // keeps the class initializer instead, so recordTimeMax stays 60 even for
        // NS_BAILING_UGC_VIDEO, whose default here is 2*60*60 = 7200.
        switch (namespace) {
            case UgcConfigManager.NS_UGC_DYNAMIC:
                setting.recordTimeMax = 60;
                break;
            case UgcConfigManager.NS_BAILING_UGC_VIDEO:
                setting.videoWidth = 750;
                setting.recordTimeMax = 2 * 60 * 60;
                break;
            default:
                setting.recordTimeMax = 60 * 10;
                break;
        }
        return setting;
    }
}
