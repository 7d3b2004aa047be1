/*
 * Client interface for subscription calls. getSubscriptionInfoV2 and updateSubscriptionInfo both
 * take a FeedSubscriptionRequest and pass a FeedSubscriptionResponse to the handler rather than
 * returning it.
 */
package com.alibaba.android.uc.service.dataservice.wemedia.remote;

import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface FeedSubscriptionService extends SClient {
  public void getSubscriptionInfoV2(FeedSubscriptionRequest request, RequestHandler<FeedSubscriptionResponse> handler);

  /**
  * 用户媒体订阅控制接口
  */
  public void updateSubscriptionInfo(FeedSubscriptionRequest request, RequestHandler<FeedSubscriptionResponse> handler);
}
