/*
 * Client interface: listMedia sends a FeedMediaListRequest and passes the FeedMediaListResponse to
 * the handler instead of returning it.
 */
package com.alibaba.android.uc.service.dataservice.wemedia.remote;

import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface FeedMediaService extends SClient {
  /**
  * 信息流媒体全量列表分页查询接口
  */
  public void listMedia(FeedMediaListRequest request, RequestHandler<FeedMediaListResponse> handler);
}
