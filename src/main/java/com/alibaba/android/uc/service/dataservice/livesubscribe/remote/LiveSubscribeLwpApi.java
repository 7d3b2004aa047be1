/*
 * Sends the three live-room subscription requests. Each method runs the same steps in the same
 * order. It gets a LiveSubscribeService from LwpServiceProxy and fills a new LiveSubscribeRequest
 * with the room id and parameter map. It then calls getSubStatus, sub or unsub, passing the
 * caller's callback wrapped in a CommonCallbackProxy. No state is kept between calls.
 */
package com.alibaba.android.uc.service.dataservice.livesubscribe.remote;

import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.uc.service.dataservice.common.callback.CommonCallbackProxy;
import com.alibaba.android.uc.service.dataservice.common.callback.LwpResponseCallBack;
import com.alibaba.android.uc.service.dataservice.livesubscribe.remote.model.LiveSubscribeRequest;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

public class LiveSubscribeLwpApi {
    private static transient IpChange $ipChange;

    public static void getLiveSubscribeStatus(String roomId, Map<String, String> paramMap,
                                       LwpResponseCallBack callBack) {
        if (AndroidInstantRuntime.support($ipChange, "95507")) {
            $ipChange.ipc$dispatch("95507", new Object[]{roomId, paramMap, callBack});
            return;
        }
        // The service is looked up on every call rather than held in a field.
        LiveSubscribeService service = LwpServiceProxy.get(LiveSubscribeService.class);
        LiveSubscribeRequest request = new LiveSubscribeRequest();
        request.roomId = roomId;
        // roomId and paramMap fill FieldId 1 and 2 of the request, the same ids that
        // LiveSubscribeRequest.decode reads back.
        request.paramMap = paramMap;
        // Wraps callBack in the RequestHandler<LwpResponse> form that the service method takes.
        service.getSubStatus(request, new CommonCallbackProxy(callBack));
    }
    public static void requestLiveSubscribe(String roomId, Map<String, String> paramMap,
                                                  LwpResponseCallBack callBack) {
        if (AndroidInstantRuntime.support($ipChange, "95508")) {
            $ipChange.ipc$dispatch("95508", new Object[]{roomId, paramMap, callBack});
            return;
        }
        LiveSubscribeService service = LwpServiceProxy.get(LiveSubscribeService.class);
        LiveSubscribeRequest request = new LiveSubscribeRequest();
        request.roomId = roomId;
        request.paramMap = paramMap;
        // Same request as the status query; only the service method differs, sub here and unsub
        // below.
        service.sub(request, new CommonCallbackProxy(callBack));
    }
    public static void requestLiveUnSubscribe(String roomId, Map<String, String> paramMap,
                                            LwpResponseCallBack callBack) {
        if (AndroidInstantRuntime.support($ipChange, "95509")) {
            $ipChange.ipc$dispatch("95509", new Object[]{roomId, paramMap, callBack});
            return;
        }
        LiveSubscribeService service = LwpServiceProxy.get(LiveSubscribeService.class);
        LiveSubscribeRequest request = new LiveSubscribeRequest();
        request.roomId = roomId;
        request.paramMap = paramMap;
        service.unsub(request, new CommonCallbackProxy(callBack));
    }
}
