package com.alipay.xmedia.serviceapi.log;

/**
 * Service key registered with MediaServiceLoader by the host app's adapter: Log output of the media modules.
 */
public interface APMLogger {
}
