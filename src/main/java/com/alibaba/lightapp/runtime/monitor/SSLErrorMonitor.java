/*
 * Declares, through annotations, the dimensions of the ssl_state point in the st_web_container
 * module: the SSL error type, the URL being requested, the proceed flag and the host, each kept as
 * a string.
 */
package com.alibaba.lightapp.runtime.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

/**
 * SSL监控
 */
@ModulePoint(
        module = "st_web_container",
        point = "ssl_state"
)
public class SSLErrorMonitor {
    public SSLErrorMonitor() {
    }

    //SSL错误类型
    @Dim(
            name = "errorType"
    )
    public String errorType;

    //错误发生的时候，现在访问的HTTP请求
    @Dim(
            name = "url"
    )
    public String url;

    //错误发生的是否继续的标记
    @Dim(
            name = "proceed"
    )
    public String proceed;

    @Dim(
            name = "host"
    )
    public String host;
}
