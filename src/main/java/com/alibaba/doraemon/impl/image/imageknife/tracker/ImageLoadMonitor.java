/*
 * Describes the image-load point by annotation: eleven string dimensions about the request and its
 * outcome, plus the load duration as the only numeric value.
 */
package com.alibaba.doraemon.impl.image.imageknife.tracker;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;

@ModulePoint(module = Const.MODULE, point = Const.POINT_LOAD)
public class ImageLoadMonitor {

    @Dim(name = Const.CODE)
    public String code;

    @Dim(name = Const.MSG)
    public String errorMsg;

    @Dim(name = Const.LOADER_NAME)
    public String loader;

    /**
     * Not in Const; the proxy repeats the same literal, so both must change together.
     */
    @Dim(name = "format")
    public String format;

    @Dim(name = Const.VIA)
    public String via;

    @Dim(name = Const.DATA_SOURCE)
    public String dataSource;

    @Dim(name = Const.URL)
    public String url;

    /**
     * Boxed Double, while the proxy's setDuration takes a primitive double.
     */
    @Val(name = Const.DURATION)
    public Double duration;

    /**
     * These two keys are literals that differ from Const.DNS_RESULT and Const.PICK_DNS; the proxy
     * writes the same literals, so any rename must be made in both files.
     */
    @Dim(name = "dns_result")
    public String dnsResult;

    @Dim(name = "dns_pick")
    public String dnsPick;

    @Dim(name = Const.HTTPDNS)
    public String httpdns;

    @Dim(name = Const.LOAD_TIMES)
    public String loadTimes;


}
