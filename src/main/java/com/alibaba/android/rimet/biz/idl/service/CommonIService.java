package com.alibaba.android.rimet.biz.idl.service;

import com.alibaba.dingtalk.launcherbase.model.idl.SecurityCheckUrlModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

import java.util.List;

/**
 * Common server calls of the main module, over the long connection. Results come back through the
 * handler.
 */
@AppName("DD")
public interface CommonIService extends SRemote {

    /**
     * Asks the server whether a link is safe to open.
     */
    void checkUrl(String url, RequestHandler<SecurityCheckUrlModel> handler);

    /**
     * The domains web pages may be opened on without a warning (the web white list).
     */
    void getWhiteDomains(RequestHandler<List<String>> handler);
}
