/*
 * Runnable that answers a data: URL request without any network access. It checks the URL, decodes
 * its payload with DataUriSchemeParser and posts the bytes as a 200 success through the delivery.
 * An empty URL, a non-data URL, or a parse that yields no bytes is posted as an error instead.
 */
package com.alibaba.doraemon.impl.request;

import android.text.TextUtils;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.request.RequestInputStream;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class DataUriDispatcher implements Runnable {
	
	private static transient IpChange $ipChange;
	
    private final String TAG = "DataUriDispatcher";

	private final VolleyRequest<RequestInputStream> mRequest;
	private final ResponseDelivery mDelivery;

	/**
	 * dataUrl在线程中处理
	 * @param request
	 * @param requestDelivery
	 */
	public DataUriDispatcher(VolleyRequest<RequestInputStream> request, ResponseDelivery requestDelivery) {
		super();
		this.mRequest = request;
		this.mDelivery = requestDelivery;
	}

	@Override
	public void run() {
		 IpChange $ipChange = DataUriDispatcher.$ipChange;
		                      if(AndroidInstantRuntime.support($ipChange,"26051")){
		                             $ipChange.ipc$dispatch("26051",new Object[]{this});
		                             return;
		                      }
			
		// With no request or delivery there is nowhere to report, so the problem is only logged
		// and nothing is posted.
		if(null == mRequest || null == mDelivery)
		{
			DoraemonLog.outLogError(TAG, "mRequest or mDelivery is invalid");
			return;
		}
		
		String url = mRequest.getUrl();
		if(TextUtils.isEmpty(url))
		{
			mDelivery.postError(mRequest, new VolleyError(new Exception("dataUrl is empty")));
			return;
		}
		else if(!url.toLowerCase().startsWith("data:".toLowerCase()))
		{
			mDelivery.postError(mRequest, new VolleyError(new Exception("dataUrl url format error")));
			return;
		}
		
		DataUriSchemeParser parser = null;
		
		try
		{
			// A parse failure is only logged and leaves parser null, which leads to the single
			// error below.
			parser = new DataUriSchemeParser(url).parse();
		}
		catch (Exception e) {
			e.printStackTrace();
			
			DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
			sb.append("parse uri exception,url:");
			sb.append(url);
			sb.append(",");
			sb.append("exception:");
			sb.append(e.toString());
			DoraemonLog.outLogError(TAG, sb.toString());
		}

		byte[] data = null;
		if (parser != null)
		{
			try {
				// A getData failure is handled the same way, leaving data null.
				data = parser.getData();
			} catch (Exception e) {
				e.printStackTrace();
				
				DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
				sb.append("parse uri getData exception error,url:");
				sb.append(url);
				sb.append(",");
				sb.append("exception:");
				sb.append(e.toString());
				DoraemonLog.outLogError(TAG, sb.toString());
			}
		}
		
		// Both failure paths end in this one generic error; the details go only to the log.
		if(null == data)
		{
			Exception e = new Exception("cannot parse bytes from dataUrl");
			mDelivery.postError(mRequest, new VolleyError(e));
		}
		else
		{
			// The bytes are wrapped as a stream and their array length is reported as the data
			// length.
			VolleyResponse<RequestInputStream> response = VolleyResponse.success(200, OutInputStream.fromBytes(data), data.length, null);
			mDelivery.postResponse(mRequest, response);
		}
	}
}
