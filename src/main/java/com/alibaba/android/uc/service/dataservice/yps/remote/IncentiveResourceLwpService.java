/*
 * Declares a remote benefit query that takes request params and reports the raw LwpResponse
 * through a RequestHandler callback.
 */
package com.alibaba.android.uc.service.dataservice.yps.remote;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface IncentiveResourceLwpService extends SClient {

  public void queryBenefit(QueryBenefitReqParams req, RequestHandler<LwpResponse> callback);

}
