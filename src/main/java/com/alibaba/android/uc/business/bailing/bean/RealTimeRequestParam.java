/*
 * Holds the parameters of a real-time request as public strings, and its toString builds a
 * one-line summary for logs.
 */
package com.alibaba.android.uc.business.bailing.bean;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * <p>
 * 实时请求的参数
 * </p>
 */
public class RealTimeRequestParam {
    public String sceneType;  // ugc109
    public String realTimeReqItemId; // ugc ITEM, ugc接口3 ，ugc item接口时，为item的创作者ID， ugc合集2， 为合集的ID
    public String realTimeReqParentItemId; // 合集的作者ID
    public String realTimeReqType; // ugc接口3  ugc合集2  ugc item接口0

    /**
     * The summary includes sceneType, realTimeReqItemId and realTimeReqType.
     */
    @Override
    public String toString() {
        if (AndroidInstantRuntime.support($ipChange, "60502")) {
            return (String) $ipChange.ipc$dispatch("60502", new Object[]{this});
        }

        return "RealTimeRequestParam{" +
                "sceneType='" + sceneType + '\'' +
                ", realTimeReqItemId='" + realTimeReqItemId + '\'' +
                ", realTimeReqType='" + realTimeReqType + '\'' +
                '}';
    }

    /**
     * Methods here pass their call to $ipChange instead of their body when AndroidInstantRuntime
     * reports support for their key.
     */
    private static transient IpChange $ipChange;
}
