/*
 * Runnable that serves a request from the CacheClient attached to it, posting either a 200 success
 * holding the stored body or an error to the delivery.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class CacheFileDispatcher implements Runnable {

	private final VolleyRequest<RequestInputStream> mRequest;
	private final ResponseDelivery mDelivery;
	 private static transient IpChange $ipChange;


	public CacheFileDispatcher(VolleyRequest<RequestInputStream> mRequest,
			ResponseDelivery mDelivery) {
		super();
		this.mRequest = mRequest;
		this.mDelivery = mDelivery;
	}

	@Override
  public void run() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "25901")) {
      ipChange.ipc$dispatch("25901", new Object[] { this });
      return;
    }

    try {
      String url = mRequest.getUrl();
      // 获取cacheClient
      CacheClient cacheClient = mRequest.getCacheClient();
      // A missing client or an empty read each end the run with an error whose message starts with
      // the URL.
      if (cacheClient == null) {
        mDelivery.postError(mRequest, new VolleyError(url + " cacheClient is null"));
        return;
      }
      // 读出请求数据
      Response response = cacheClient.onReadData(mRequest.getRequest());
      if (response == null) {
        mDelivery.postError(mRequest, new VolleyError(url + " cacheClient read data is null"));
        return;
      }
      // 请求结果包装成VolleyResponse
      VolleyResponse<RequestInputStream> volleyResponse = VolleyResponse.success(200, response.getResponseBody(), response.dataLength(), null);
      // The length sent with the body is the response's dataLength, which can be -1 when unknown.
      mDelivery.postResponse(mRequest, volleyResponse);
    } catch (Exception e) {
      // 其他异常
      VolleyError volleyError = new VolleyError(e);
      // Any exception from reading, wrapping or postResponse is posted as an error instead of
      // leaving run.
      mDelivery.postError(mRequest, volleyError);
    }
  }

}
