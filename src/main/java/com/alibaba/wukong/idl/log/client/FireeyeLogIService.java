/*
 * Declares one client call, sendUrl, which passes a URL and reports back through a RequestHandler
 * typed Void, so it carries no result value.
 */
package com.alibaba.wukong.idl.log.client;

import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

public interface FireeyeLogIService extends SClient {
    public void sendUrl(String url, RequestHandler<Void> requestHandler);
}
