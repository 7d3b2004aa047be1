/*
 * Gson target for a tracking bridge message. event_id selects the event class, and the event reads
 * the remaining fields through handleJsModel.
 */
package com.calteno.open.seer.adapter.js.model;

import com.google.gson.annotations.SerializedName;

/**
 * js埋点的原始数据
 */
public class JsTrackModel {
    @SerializedName("biz_type")
    public String bizType;
    @SerializedName("biz_page")
    public String bizPage;
    @SerializedName("biz_args")// 页面参数 json
    public String bizArgs;

    @SerializedName("event_id")
    public String eventId;

    @SerializedName("cookie_uid")
    public String cookieUid;

    /**
     * This is a primitive int, so a message without "category" leaves it 0.
     */
    @SerializedName("category")
    public int category;

    @SerializedName("next_biz_args")
    public String nextBizArgs;

    @SerializedName("event_args")
    public String eventArgs;
}
