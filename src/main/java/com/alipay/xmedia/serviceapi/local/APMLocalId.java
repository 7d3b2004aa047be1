package com.alipay.xmedia.serviceapi.local;

/**
 * Service key registered with MediaServiceLoader by the host app's adapter: Maps local media ids to file paths.
 */
public interface APMLocalId {
}
