/*
 * Video transcode parameters, parsed from a namespace's JSON or built by getDefault. getDefault
 * ignores the namespace and keeps the initializers: quality SD and codec CODEC_HARD.
 */
package com.alibaba.android.uc.business.ugc.config;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class UgcVideoCompressSetting {
    public static final int CODEC_SOFT = 0;
    public static final int CODEC_HARD = 1;
    private static final int[] RESOLUTIONS = new int[] {
        480, 540, 720, 1080
    };

    @SerializedName("quality")
    private int quality = Quality.SD;
    @SerializedName("resolution")
    private int resolution;
    @SerializedName("codec")
    private int codec = CODEC_HARD;

    public static UgcVideoCompressSetting getDefault(@NonNull String namespace) {
        return new UgcVideoCompressSetting();
    }

    public int getCodec() {
        return codec;
    }

    public int getQuality() {
        return quality;
    }

    public int getResolution(@NonNull String namespace) {
        // binarySearch needs RESOLUTIONS sorted ascending. Any value outside it, including the
        // unset 0, becomes 720 for NS_UGC_DYNAMIC and 1080 otherwise.
        if (Arrays.binarySearch(RESOLUTIONS, resolution) < 0) {
            return UgcConfigManager.NS_UGC_DYNAMIC.equals(namespace) ? RESOLUTIONS[2] : RESOLUTIONS[3];
        }
        return resolution;
    }
}
