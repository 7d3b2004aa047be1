/*
 * Holds the shared fields of one statistics record (identity, timing, result, sizes and codes),
 * which subclasses fill in and use to derive cost and rate.
 */
package com.alibaba.doraemon.impl.statistics.unify.model;

public class UnifyStatisticsModel {

    public String version = "";
    public String bizType = "";
    public String subType = "";
    public String mime = "";

    public long startTime = 0;

    public String result = "";

    public long cost = 0;

    public double rate = 0;

    public long totalSize = 0;

    public long transferSize = 0;

    public String statusCode = "0";

    public String errorCode = "0";

    public String channelType;
    public String vipFlag;

}
