package com.alipay.xmedia.serviceapi.thread;

/**
 * Service key registered with MediaServiceLoader by the host app's adapter: Worker threads of the media modules.
 */
public interface APMTaskService {
}
