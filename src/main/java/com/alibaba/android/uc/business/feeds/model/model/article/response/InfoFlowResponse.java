/*
 * Holds the outcome of one feed request: a state code, the request method, update counts, whether
 * the refresh was automatic, the elapsed time and an error code. Instances are built only through
 * the static factories, which fix the state. Success gives OK and the default error code. Failure
 * gives NET_ERROR, zero updates and the reason's code. The factories never set latestDataList,
 * updateInfo, distinctUpdateCount or cleanCache, so these keep their defaults until a caller
 * assigns them.
 */
package com.alibaba.android.uc.business.feeds.model.model.article.response;

import com.alibaba.android.uc.business.feeds.model.network.framework.STNetConstDef;

import java.util.List;

import unnamed.ArticleItem;
import unnamed.FailReason;
import unnamed.ListUtils2;
import unnamed.UpdateInfo;

/**
 * 信息流返回
 */
public final class InfoFlowResponse {
    public enum StateCode {
        NET_ERROR, // 网络错误
        OK         // 成功
    }

    public StateCode                   stateCode;

    public STNetConstDef.ChannelMethodType methodType;

    public boolean                   responseValid; // 标识本次返回是否有效
    /**
     * Stays -1000 unless the constructor receives a failure reason, so success responses leave it
     * at -1000.
     */
    public String                   errorCode = "-1000";
    public int                      updateCount;

    public boolean                  auto;                  // 自动刷新/手动
    // 请求耗时
    public long                     costTime;

    public int                      distinctUpdateCount;   //去重复后更新了的Item数目

    public List<ArticleItem>             latestDataList;

    public UpdateInfo               updateInfo;

    /**
     * 是否清理了缓存。
     * 默认为 false
     */
    public boolean                  cleanCache;

    private InfoFlowResponse( StateCode stateCode, STNetConstDef.ChannelMethodType methodType, int updateCount, boolean auto, long costTime,
                              FailReason failReason, boolean responseValid ) {
        this.stateCode = stateCode;
        this.methodType = methodType;

        this.updateCount = updateCount;
        this.auto = auto;
        this.costTime = costTime;
        this.responseValid = responseValid;
        // A null reason, as every success factory passes, keeps the default error code.
        if (failReason != null) {
            this.errorCode = failReason.code;
        }
    }

    @Override
    public final String toString() {
        // Guards methodType and stateCode against null, and prints "null" in place of a size when
        // ListUtils2.isEmpty reports the list empty.
        return super.toString() + ("\nmErrorCode: " + errorCode +
                "\nmType: " + (methodType == null ? "null" : methodType.method) +
                "\nmAuto: " + auto +
                "\nmCostTime: " + costTime + "\nisCleanCache: " + cleanCache +
                "\nmStateCode: " + (stateCode == null ? "null " : stateCode.name()) +
                "\nmDistinctUpdateCount: " + distinctUpdateCount +
                "\nmUpdateCount: " + updateCount +
                "\nlatestDataList: " + (ListUtils2.isEmpty(latestDataList) ? "null" : latestDataList.size()) + "");
    }

    /**
     * Shorthand for newSuccessWithValidity with responseValid set to true.
     */
    public static InfoFlowResponse newSuccess( STNetConstDef.ChannelMethodType type, int updateCount, boolean isAutoRefresh, long costTime) {
        return newSuccessWithValidity(type, updateCount, isAutoRefresh, costTime, true);
    }

    public static InfoFlowResponse newSuccessWithValidity( STNetConstDef.ChannelMethodType type, int updateCount, boolean isAutoRefresh, long costTime, boolean responseValid) {
        return new InfoFlowResponse(StateCode.OK, type, updateCount, isAutoRefresh, costTime, null, responseValid);
    }

    public static InfoFlowResponse newFailure( FailReason reason, STNetConstDef.ChannelMethodType type, boolean isAutoRefresh, long costTime) {
        // Failures are always marked valid and report zero updates; a null reason leaves errorCode
        // at -1000.
        return new InfoFlowResponse(StateCode.NET_ERROR, type, 0, isAutoRefresh, costTime, reason, true);
    }

}
