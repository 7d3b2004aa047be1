package com.calteno.open.c_api;

import com.alibaba.android.rimet.aop.SystemClazzUtil;

public class Ipv6Utils {

    static {
        // Runs once at class initialization, before any native method below can be called.
        SystemClazzUtil.loadLibraryCalled("c-plugin");
    }

    /**
     * IPv6 类别 无
     */
    public final static int IPV6_TYPE_NONE= 0;
    /**
     * IPv6 类别 公网 IPv6 地址
     */
    public final static int IPV6_TYPE_GLOBAL_UNICAST = 1;
    /**
     * IPv6 类别 站点本地 IPv6 地址
     */
    public final static int IPV6_TYPE_SITE_LOCAL = 1 << 1;
    /**
     * IPv6 类别 链路本地 IPv6 地址
     */
    public final static int IPV6_TYPE_LINK_LOCAL = 1 << 1 | 1;
    /**
     * IPv6 类别 唯一本地 IPv6 地址
     */
    public final static int IPV6_TYPE_UNIQUE_LOCAL = 1 << 2;
    /**
     * IPv6 类别 未知
     */
    public final static int IPV6_TYPE_UNKNOWN = 0xFF;


    /**
     * Returns one of the IPV6_TYPE_* values. Link-local is 3, which shares bits with global (1)
     * and site-local (2), so compare with == and not with bit masks.
     */
    public native static int getIpv6Type(String ipv6);

    public native static boolean hostIsIpv6(String host);

    public native static String getLocalIpv6();

    public native static int getLocalIpv6Type();
}
