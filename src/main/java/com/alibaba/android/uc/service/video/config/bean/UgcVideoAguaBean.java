/*
 * Carries UGC player settings mapped from JSON through Gson's SerializedName keys, with the field
 * initializers as defaults: hardware decoding on, accurate mode off, buffer duration 500, loading
 * notice after 300 and an inaccuracy threshold of 20.
 */
package com.alibaba.android.uc.service.video.config.bean;

import com.google.gson.annotations.SerializedName;

public class UgcVideoAguaBean {

    @SerializedName("hard_decode")
    public boolean hardDecode = true;
    @SerializedName("accurate")
    public boolean accurate = false;
    @SerializedName("high_buffer_duration")
    public int highBufferDuration = 500;
    // 当初始化播放flow为LOADING的时候,停留多久会给业务端的通知
    @SerializedName("loading_fired_duration")
    public long loadingFiredDuration = 300L;
    // 播放器loop模式下播放不准确的最大允许误差,超过20ms作为不精确的通知采集
    @SerializedName("inaccurate_fired_duration")
    public int inaccurateFiredDuration = 20;
}
