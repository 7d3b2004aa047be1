/*
 * Gson model of one tab inside a circle, mapping the JSON keys name, req_type and req_info onto
 * fields. The reqType value is meant to be compared with the two REQ_TYPE constants, and reqInfo
 * carries the identifiers and extra parameters for that request.
 */
package com.calteno.open.feeds.model.innermodel.circle.tab;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Describe：circle 内部tab的数据类型
 * <p>
 */
public class CircleTabInfo {

    /**
     * Expected values of reqType; Gson leaves reqType at 0 when req_type is absent, which matches
     * neither constant.
     */
    public static final int REQ_TYPE_GET_CHANNEL_ITEMS = 1;
    public static final int REQ_TYPE_GET_CIRCLE_ITEMS = 2;

    /**
     * tab 名字
     */
    @SerializedName("name")
    public String name;

    /**
     * 拉流类型
     */
    @SerializedName("req_type")
    public int reqType;

    /**
     * 拉流信息
     */
    @SerializedName("req_info")
    public ReqInfo reqInfo;

    /**
     * Request identifiers; the long fields stay 0 and paramExt stays null when their keys are
     * missing.
     */
    public static class ReqInfo {
        @SerializedName("datasource_id")
        public long datasourceId;

        @SerializedName("circle_id")
        public long circleId;

        @SerializedName("channel_id")
        public long channelId;

        @SerializedName("param_map")
        public Map<String, String> paramExt;
    }
}
