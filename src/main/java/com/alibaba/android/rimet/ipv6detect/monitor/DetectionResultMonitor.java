package com.alibaba.android.rimet.ipv6detect.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;
import com.calteno.open.seer.annotation.model.MonitorTarget;

/**
 *  上报单条 ip 是否成功的结果
 */
@ModulePoint(module = "st_ipv6_detection", point = "task_result")
public class DetectionResultMonitor extends MonitorTarget {

    /**
     * Every name here must match the key DetectionResultMonitorProxy.Builder writes. Renaming only
     * one side splits the reported data.
     */
    @Dim(name = "local_ipv6_type")
    public String local_ipv6_type;      //本地 ipv6 类型

    @Dim(name = "domain")
    public String domain;       //域名

    @Dim(name = "dns_correct")
    public String dns_correct;      //dns 结果是否正确

    @Dim(name = "dns_result_type")
    public String dns_result_type;   //dns 返回的类型

    @Dim(name = "conn_v4_succ")
    public String conn_v4_succ;    //v4 直连 是否成功

    @Val(name = "conn_v4_cost")
    public double conn_v4_cost;    //v4 直连 耗时

    @Dim(name = "conn_v4_ip")
    public String conn_v4_ip;      //dns 解析出来的 v4 ip

    @Dim(name = "conn_v6_succ")
    public String conn_v6_succ;    //v6 直连 是否成功

    @Val(name = "conn_v6_cost")
    public double conn_v6_cost;    //v6 直连 耗时

    @Dim(name = "conn_v6_ip")
    public String conn_v6_ip;      //dns 解析出来的 v6 ip

    @Val(name = "dns_cost")
    public double dns_cost;        //dns 耗时
}
