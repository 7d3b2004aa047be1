package com.alibaba.alimei.restfulapi.tracker.fullstatistics.model;

/**
 * One measured business flow: what it was (bizType, subType, version, channelType, reservation),
 * when it started, how it ended (result "Y" or "N", statusCode, errorCode), how long it took and
 * how much it moved.
 */
public class AlimeiUnifyStatisticsModel {

    public String bizType = "";

    public String subType = "";

    public String version = "";

    public String channelType = "";

    public String reservation = "";

    public long startTime = 0L;

    public String result = "";

    public long cost = 0L;

    public String statusCode = "";

    public String errorCode = "";

    public long totalSize = 0L;

    public long transferSize = 0L;

    public double rate = 0.0;

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [bizType=" + bizType + ", subType=" + subType
                + ", channelType=" + channelType + ", reservation=" + reservation + ", result="
                + result + ", cost=" + cost + ", statusCode=" + statusCode + ", errorCode="
                + errorCode + ", totalSize=" + totalSize + ", transferSize=" + transferSize
                + ", rate=" + rate + "]";
    }
}
