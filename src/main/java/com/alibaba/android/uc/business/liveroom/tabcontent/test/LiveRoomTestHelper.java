/*
 * Test support for the live-room speech list. fetchMockResponse does a blocking OkHttp call and
 * wraps the body in a JSON envelope. mockListLiveSpeech sends that envelope to the original
 * callback proxy, or reports a NetworkException to the observer when there is nothing to send.
 * mockOn's local body always answers false, and setMessageUpdateObserver passes a LiveData to
 * LiveBroadcastReceiverTest in debug builds only. As elsewhere, each method defers to $ipChange
 * when AndroidInstantRuntime supports its id.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.test;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.base.request.NetworkException;
import com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.lwp.ListLiveSpeechReq;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.lang.JsonHelper;

import io.reactivex.rxjava3.core.Observer;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomTestHelper {

	private static transient IpChange $ipChange;

	@Nullable
	private static Response<JSONObject> fetchMockResponse(String requestJson) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "88826")) {
			return (Response<JSONObject>) ipChange.ipc$dispatch("88826",
					new Object[]{requestJson});
		} else {
			Request request =
					new Request.Builder().url("").build();
			OkHttpClient client = new OkHttpClient();
			// execute() blocks the calling thread, so this path cannot run on the Android main
			// thread. try-with-resources closes the response on every exit.
			try (okhttp3.Response response = client.newCall(request).execute()) {
				ResponseBody body = response.body();
				if (body != null) {
					// The whole body is read once and nested under data, with message set to
					// SUCCESS and status set to 0. The envelope becomes the Response's result.
					JSONObject mockJson = new JSONObject();
					mockJson.put("data", JsonHelper.createJSONObject(body.string()));
					mockJson.put("message", "SUCCESS");
					mockJson.put("status", 0);
					Response<JSONObject> ret = new Response<>();
					ret.setResult(mockJson);
					return ret;
				}
			} catch (IOException | JSONException e) {
				// An I/O or parse failure is only printed. Like a null body, it falls through to
				// null, which the caller turns into an error.
				e.printStackTrace();
			}
			return null;
		}
	}

	
	public static void mockListLiveSpeech(
			BaseCallbackProxy<LwpResponse> originCallbackProxy,
			Observer<? super Response<JSONObject>> observer,
			ListLiveSpeechReq req) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "88827")) {
			ipChange.ipc$dispatch("88827",
					new Object[]{originCallbackProxy, observer, req});
		} else {
			Response<JSONObject> response = fetchMockResponse(GsonUtil.toJson(req));
			// Success needs both a non-null Response and a non-null result. The proxy then handles
			// the response itself, while any failure goes straight to observer.onError.
			if (response != null && response.getResult() != null) {
				originCallbackProxy.onResponse(response);
			} else {
				observer.onError(new NetworkException());
			}
		}
	}

	
	public static boolean mockOn() {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "88828")) {
			return (boolean) ipChange.ipc$dispatch("88828", new Object[0]);
		} else {
			// Because the local body returns false, callers see the mock as off unless a
			// dispatched implementation answers otherwise.
			return false;
		}
	}

	
	public static void setMessageUpdateObserver(MutableLiveData<Void> liveData) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "88829")) {
			ipChange.ipc$dispatch("88829", new Object[]{liveData});
		} else {
			// In a non-debug build the LiveData is dropped and the receiver keeps its previous
			// target.
			if (Foundation.isDebug()) {
				LiveBroadcastReceiverTest.setUpdateEvent(liveData);
			}
		}
	}
}
