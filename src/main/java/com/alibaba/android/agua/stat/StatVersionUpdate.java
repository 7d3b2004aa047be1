package com.alibaba.android.agua.stat;

import com.alibaba.android.agua.base.stat.monitor.StatItem;
import com.alibaba.android.agua.base.stat.monitor.StatKey;

/**
 * 用来记录下载/更新资源相关的运行日志
 *
 */
@StatItem(module = "st_feeds", monitorPoint = "agua_cdn_batch")
@Deprecated
public class StatVersionUpdate {

    /**
     * 版本号。维度。
     */
    @StatKey(keyName = "version", type =StatKey.Type.DIMENSION)
    public String		version;

    /**
     * 版本发布时间。
     */
    public long 		publishTime;

    /**
     * 开始更新配置的时间
     */
    public long 		startUpdateConfigMillion;

    /**
     * 是否更新完成
     */
    @StatKey(keyName = "updated", type =StatKey.Type.DIMENSION)
    public int 		updated;

    /**
     * 开始获取资源
     */
    public long 		startFetchResourceMillion;


    /**
     * 更新耗时
     */
    @StatKey(keyName = "total_time", type =StatKey.Type.MEASUREMENT)
    public long 		totalTime;

    /**
     * 内容cdn耗时
     */
    @StatKey(keyName = "total_cdn_time", type =StatKey.Type.MEASUREMENT)
    public long 		totalCdnTime;

    /**
     * 网络耗时
     */
    @StatKey(keyName = "net_duration", type =StatKey.Type.MEASUREMENT)
    public long 		netDuration;

    /**
     * 校验耗时
     */
    @StatKey(keyName = "verify_duration", type =StatKey.Type.MEASUREMENT)
    public long 		verifyDuration;

    /**
     * zip解析和执行耗时
     */
    @StatKey(keyName = "zip_duration", type =StatKey.Type.MEASUREMENT)
    public long 		zipDuration;


    /**
     * 网络流量
     */
    @StatKey(keyName = "net_traffic", type =StatKey.Type.MEASUREMENT)
    public long 		netTraffic;


    /**
     * 发送update request的间隔
     */
    @StatKey(keyName = "update_interval", type =StatKey.Type.MEASUREMENT)
    public long     updateInterval;
}
