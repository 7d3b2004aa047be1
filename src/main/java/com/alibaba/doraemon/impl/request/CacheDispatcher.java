package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.request.Response;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class CacheDispatcher {

	private static transient IpChange $ipChange;

	/**
	 * Returns true when the request is fully handled: either it was canceled, or a fresh,
	 * successful hit was delivered. False tells the caller to go to the network, even after a
	 * soft-expired response has been posted.
	 */
	public static boolean deliveryFromCache(VolleyRequest<?> request,
			Cache mCache, ResponseDelivery mDelivery) {
		 IpChange $ipChange = CacheDispatcher.$ipChange;
		                      if(AndroidInstantRuntime.support($ipChange,"25881")){
		                             return ((Boolean)($ipChange.ipc$dispatch("25881",new Object[]{request,mCache,mDelivery}))).booleanValue();
		                      }
		request.addMarker("cache-queue-take");
		if (request.isCanceled()) {
			request.finish("cache-discard-canceled");
			return true;
		}
		// Attempt to retrieve this item from cache.
		Response response = CacheClientManager
				.getInstance()
				.getDefaultCacheClient()
				.onReadData(request.getRequest());
		if (response == null) {
			return false;
		}
		
		long contentLength = response.getResponseBody().length();
		long dataLength = response.dataLength();
		
		// An unknown length, or a mismatch such as a header saying 2048 while 1024 bytes are
		// stored, is treated as a miss without a marker.
		if(dataLength == -1 || dataLength != contentLength) {
			return false;
		}
		
		Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response.getResponseHeaders());
		if (entry == null) {
			request.addMarker("cache-miss");
			return false;
		}
		
		if (entry.isExpired()) {
			request.addMarker("cache-hit-expired");
			// Remove the expired entry.
			CacheClientManager.getInstance().getDefaultCacheClient().onRemoveData(request.getRequest());
			return false;
		}
		
		// We have a cache hit; parse its data for delivery back to the request.
		request.addMarker("cache-hit");
		VolleyResponse<?> volleyResponse = request
				.parseNetworkResponse(new NetworkResponse(
						200, true, null, 0, null));
		request.addMarker("cache-hit-parsed");
		
		if (!entry.refreshNeeded() && volleyResponse != null && volleyResponse.isSuccess()) { // 新鲜的
			mDelivery.postResponse(request, volleyResponse);
			return true;
		} else {
			// Also reached for a fresh entry whose parse result is null or unsuccessful.
			request.addMarker("cache-hit-refresh-needed");
			if (volleyResponse != null) {
				volleyResponse.intermediate = true;
			}
			
			// Soft-expired cache hit. We can deliver the cached response,
			// but we need to also send the request to the network for
			// refreshing.
			if (volleyResponse != null) {
				mDelivery.postResponse(request, volleyResponse);
			}
			return false;
		}
		
	}
}
