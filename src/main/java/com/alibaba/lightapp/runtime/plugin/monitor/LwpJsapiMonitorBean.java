package com.alibaba.lightapp.runtime.plugin.monitor;

import androidx.annotation.Keep;

import com.alibaba.android.dingtalkbase.statistics.port.monitor.StatItem;
import com.alibaba.android.dingtalkbase.statistics.port.monitor.StatKey;
import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;

/**
 * lwp的相关监控信息
 */
@StatItem(
        module = "h5_lwp",
        monitorPoint = "h5_lwp_monitor")
@ModulePoint(
        module = "lwp",
        point = "h5_lwp_request"
)
@Keep
public class LwpJsapiMonitorBean {

    // 是否成功
    @StatKey(
            keyName = "success",
            type = StatKey.Type.DIMENSION)
    @Dim(name = "success")
    public String success;

    // 错误码
    @StatKey(
            keyName = "code",
            type = StatKey.Type.DIMENSION)
    @Dim(name = "code")
    public String code;

    // 错误信息
    @StatKey(
            keyName = "msg",
            type = StatKey.Type.DIMENSION)
    @Dim(name = "msg")
    public String message;

    // lwp是否连接
    @StatKey(
            keyName = "isLwpConnected",
            type = StatKey.Type.DIMENSION)
    @Dim(name = "is_lwp_connected")
    public String isLwpConnected;

    // 网络是否连接
    @Dim(name = "is_net_connected")
    public String isNetConnected;

    // 超时时间
    @StatKey(
            keyName = "timeOut",
            type = StatKey.Type.DIMENSION)
    @Dim(name = "timeOut")
    public String timeOut;

    // 请求地址
    @StatKey(
            keyName = "url",
            type = StatKey.Type.DIMENSION)
    @Dim(name = "url")
    public String url;

    // 耗时
    @StatKey(
            keyName = "cost",
            type = StatKey.Type.MEASUREMENT)
    @Val(name = "cost")
    public String cost;

    // 请求包大小
    @StatKey(
            keyName = "requestBodySize",
            type = StatKey.Type.MEASUREMENT)
    @Val(name = "request_body_size", buckets = {30,60,100})
    public String requestBodySize;

    // 回包大小
    @StatKey(
            keyName = "responseSize",
            type = StatKey.Type.MEASUREMENT)
    @Val(name = "response_size", buckets = {5000,10000,15000,20000})
    public String responseSize;
}
