/*
 * Implements ILiveSubscribeService by handing each call, unchanged, to the static method of the
 * same name in LiveSubscribeLwpApi. Nothing is kept on the instance, and results come back only
 * through the LwpResponseCallBack. Each method first asks AndroidInstantRuntime about its key;
 * when that is supported, it forwards its arguments to $ipChange and skips its own body.
 */
package com.alibaba.android.uc.service.dataservice.livesubscribe;

import com.alibaba.android.uc.service.dataservice.common.callback.LwpResponseCallBack;
import com.alibaba.android.uc.service.dataservice.livesubscribe.remote.LiveSubscribeLwpApi;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

public class LiveSubscribeServiceImpl implements ILiveSubscribeService {
    private static transient IpChange $ipChange;

    @Override
    public void getLiveSubscribeStatus(String roomId, Map<String, String> paramMap, LwpResponseCallBack callBack) {
        if (AndroidInstantRuntime.support($ipChange, "95503")) {
            $ipChange.ipc$dispatch("95503", new Object[]{this, roomId, paramMap, callBack});
            return;
        }
        // The status is handed over only through callBack and is never returned from this method;
        // subscribe and unsubscribe below work the same way.
        LiveSubscribeLwpApi.getLiveSubscribeStatus(roomId, paramMap, callBack);
    }

    @Override
    public void requestLiveSubscribe(String roomId, Map<String, String> paramMap, LwpResponseCallBack callBack) {
        if (AndroidInstantRuntime.support($ipChange, "95504")) {
            $ipChange.ipc$dispatch("95504", new Object[]{this, roomId, paramMap, callBack});
            return;
        }
        LiveSubscribeLwpApi.requestLiveSubscribe(roomId, paramMap, callBack);
    }

    @Override
    public void requestLiveUnSubscribe(String roomId, Map<String, String> paramMap, LwpResponseCallBack callBack) {
        if (AndroidInstantRuntime.support($ipChange, "95505")) {
            $ipChange.ipc$dispatch("95505", new Object[]{this, roomId, paramMap, callBack});
            return;
        }
        LiveSubscribeLwpApi.requestLiveUnSubscribe(roomId, paramMap, callBack);
    }
}
