/*
 * Mutable holder for the monitoring data of one like-animation resource download: total time,
 * final and apply status codes, error code, package id, URL and source type. Its fields are public
 * and are filled in directly by whoever reports the result.
 */
package com.calteno.open.commonui.like.download.bean;

import com.calteno.open.commonui.like.other.ResourceType;

/**
 * @Description: 点赞动画-资源下载监控参数
 * @ClassName: MonitorParams
 */
public class MonitorParams {
    /**
     * 总耗时，毫秒
     */
    public long mCostTime;

    /**
     * 最终返回状态码
     */
    public int mStatusCode;

    /**
     * 应用ZIP包资源时的状态码
     */
    public int mApplyStatusCode;

    /**
     * 错误主码
     */
    public int mErrorCode;

    /**
     * 资源包ID
     */
    public String mResourceId;

    /**
     * 资源的地址
     */
    public String mResourceUrl;

    /**
     * 资源来源，值为ResourceType定义的值
     */
    @ResourceType
    public int mResourceFrom;

    /**
     * Starts every code and the cost at zero and the id and URL as empty strings rather than null.
     * The source defaults to the server type.
     */
    public MonitorParams() {
        mStatusCode = 0;
        mApplyStatusCode = 0;
        mErrorCode = 0;
        mCostTime = 0;
        mResourceId = "";
        mResourceUrl = "";
        mResourceFrom = ResourceType.RESOURCE_FROM_SERVER;
    }

}
