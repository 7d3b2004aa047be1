/*
 * Carries the outcome of a card data request: a state code, the request method type, whether the
 * request was automatic, how long it took, update counts, and optionally the latest card data, a
 * pull-down hint and a cache-clearing flag. Instances come only from the static error and success
 * factories, which set the core fields through the private constructor. The optional parts are
 * added afterwards with setters that return this, so they can be chained onto the factory call.
 */
package com.calteno.open.feeds.model.api.service.article.response;

import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.dataitem.PullDownHint;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.List;

public class InfoFlowResponse {
    /**
     * Keeps "-1000" unless a non-null ErrorReason is passed in. The success factories always pass
     * null, so every success result reports this value.
     */
    public String mErrorCode = "-1000";
    private boolean cleanCache;
    public NetConstDef.ChannelMethodType mType;
    public boolean mAuto;
    public long mCostTime;
    public StateCode mStateCode;
    // 本次更新的重复数
    public int mDistinctUpdateCount;
    public int mUpdateCount; //本次更新的总数
    private PullDownHint pullDownHint;
    /**
     * 返回数据是否有效
     */
    public boolean mIsResponseValid;

    private List<AbstractCardData> latestDataList;


    private InfoFlowResponse(
            StateCode stateCode,
            NetConstDef.ChannelMethodType type,
            int update,
            boolean auto,
            long costTime,
            ErrorReason reason,
            boolean isResponseValid) {
        mStateCode = stateCode;
        mType = type;
        mUpdateCount = update;
        mAuto = auto;
        mCostTime = costTime;
        mIsResponseValid = isResponseValid;
        // error() called with a null reason also leaves the default code in place.
        if (reason != null) {
            mErrorCode = reason.getErrorCode();
        }
    }

    public static InfoFlowResponse error(ErrorReason reason, NetConstDef.ChannelMethodType type, boolean auto, long costTime) {
        // Error results report zero updates but still mark the data as valid.
        return new InfoFlowResponse(StateCode.NET_ERROR, type, 0, auto, costTime, reason, true);
    }

    public static InfoFlowResponse success(NetConstDef.ChannelMethodType type, int update, boolean auto, long costTime) {
        // The short form always treats the returned data as valid.
        return success(type, update, auto, costTime, true);
    }

    public List<AbstractCardData> getLatestDataList() {
        return latestDataList;
    }

    public PullDownHint getPullDownHint() {
        return pullDownHint;
    }

    public boolean isCleanCache() {
        return cleanCache;
    }

    /**
     * Chainable with the factories, for example success(type, 5, false,
     * 120).pullDownHint(hint).setCleanCache(true).
     */
    public InfoFlowResponse pullDownHint(PullDownHint pullDownHint) {
        this.pullDownHint = pullDownHint;
        return this;
    }

    public InfoFlowResponse setCleanCache(boolean cleanCache) {
        this.cleanCache = cleanCache;
        return this;
    }

    public InfoFlowResponse setDistinctUpdateCount(int distinctUpdateCount) {
        mDistinctUpdateCount = distinctUpdateCount;
        return this;
    }

    public InfoFlowResponse setLatestDataList(List<AbstractCardData> latestDataList) {
        this.latestDataList = latestDataList;
        return this;
    }

    public enum StateCode {
        NET_ERROR,
        OK
    }

    @Override
    public String toString() {
        // latestDataList prints "null" both when the list is null and when it is empty. Otherwise
        // it prints only the list's size, never the cards themselves.
        return super.toString() + "\n" +
                "mErrorCode: " + mErrorCode + "\n" +
                "mType: " + ((null == mType) ? "null" : mType.method) + "\n" +
                "mAuto: " + mAuto + "\n" +
                "mCostTime: " + mCostTime + "\n" +
                "isCleanCache: " + cleanCache + "\n" +
                "mStateCode: " + ((null == mStateCode) ? "null " : mStateCode.name()) + "\n" +
                "mDistinctUpdateCount: " + mDistinctUpdateCount + "\n" +
                "mUpdateCount: " + mUpdateCount + "\n" +
                "latestDataList: " + (CollectionUtil.isEmpty(latestDataList)? "null" : latestDataList.size());
    }

    public static InfoFlowResponse success(
            NetConstDef.ChannelMethodType type,
            int update,
            boolean auto,
            long costTime ,
            boolean isResponseValid) {
        // The null reason here is why success results keep the default mErrorCode.
        return new InfoFlowResponse(StateCode.OK, type, update, auto, costTime, null, isResponseValid);
    }
}
