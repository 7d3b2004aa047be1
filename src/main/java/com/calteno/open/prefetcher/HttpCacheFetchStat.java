/*
 * Declares the h5 prefetch_status monitoring point with uri and code dimensions; the negative
 * codes mark network and md5 failures.
 */
package com.calteno.open.prefetcher;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

@ModulePoint(module = "h5", point = "prefetch_status")
public class HttpCacheFetchStat {

    public static final int CODE_FAILED_NET = -1;// 网络问题
    public static final int CODE_FAILED_CONTENT_MD5 = -2;// 数据 md5 问题

    @Dim(name = "uri")
    public String uri;

    @Dim(name = "code")
    public int code;
}
