package com.alipay.xmedia.serviceapi.report;

/**
 * Service key registered with MediaServiceLoader by the host app's adapter: Event reporting of the media modules.
 */
public interface APMReport {
}
