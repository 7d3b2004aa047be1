/*
 * Declares one asynchronous SClient call that lists circle tabs from a FeedCircleListTabsReqParams
 * and hands the resulting LwpResponse to the supplied RequestHandler.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.services;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedCircleListTabsReqParams;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface FeedCirclesService extends SClient {

    void listCircleTabs(final FeedCircleListTabsReqParams param, final RequestHandler<LwpResponse> responseHandler);

}
