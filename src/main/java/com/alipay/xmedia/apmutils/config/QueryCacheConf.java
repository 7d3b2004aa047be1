package com.alipay.xmedia.apmutils.config;

import java.io.Serializable;

/**
 * Config bean parsed from the config service by ConfigRegister: settings of the media query cache.
 */
public class QueryCacheConf implements Serializable {
}
