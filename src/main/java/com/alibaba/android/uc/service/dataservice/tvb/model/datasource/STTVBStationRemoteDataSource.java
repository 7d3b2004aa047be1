/*
 * Fetches a channel's station data from the network and turns the reply into one channel data
 * object for a callback. requestChannelItems builds the request from the channel id and record id
 * and sends it through the LWP service proxy. The proxy's callback forwards results and errors to
 * a response listener and maps the raw service response to its data string and signature.
 * requestChannelDataFromNet supplies that listener and reads the status, message and payload from
 * the nested data object.
 */
package com.alibaba.android.uc.service.dataservice.tvb.model.datasource;

import com.alibaba.android.uc.base.network.lwp.AbstractLwpCallbackProxy;
import com.alibaba.android.uc.base.network.lwp.LwpResponse;
import com.alibaba.android.uc.base.network.lwp.LwpServiceProxyFactory;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBChannelData;
import com.alibaba.android.uc.service.dataservice.tvb.remote.TVBFeedChannelReqParams;
import com.alibaba.android.uc.service.dataservice.tvb.remote.TVBFeedChannelResponse;
import com.alibaba.android.uc.service.dataservice.tvb.remote.TVBFeedChannelService;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.feeds.model.base.network.response.ResponseListener;
import com.calteno.open.feeds.model.base.proxy.DataCallback;

import org.json.JSONObject;

public class STTVBStationRemoteDataSource {

    /**
     * A null listener turns both forwarding callbacks into no-ops, while parse still runs.
     */
    private static AbstractLwpCallbackProxy<TVBFeedChannelResponse> createResponseProxy(final ResponseListener responseListener) {
        return new AbstractLwpCallbackProxy<TVBFeedChannelResponse>() {

            @Override
            public void onErrorResponse(ErrorReason reason) {
                if (responseListener != null) {
                    responseListener.onErrorResponse(reason);
                }
            }

            @Override
            public void onResponse(NetResponse<JSONObject> networkResponse) {
                if (responseListener != null) {
                    responseListener.onResponse(networkResponse);
                }
            }

            @Override
            public LwpResponse parse(TVBFeedChannelResponse tvbFeedChannelResponse) {
                return new LwpResponse().setDataStr(tvbFeedChannelResponse.data_str).setSign(tvbFeedChannelResponse.sign);
            }
        };
    }

    private void requestChannelItems(long channelId, String recoid, final ResponseListener listener) {
        TVBFeedChannelReqParams reqParams = new TVBFeedChannelReqParams();
        reqParams.channelId = channelId;
        reqParams.recoid = recoid;

        LwpServiceProxyFactory.get(TVBFeedChannelService.class).getChannelItems(reqParams, createResponseProxy(listener));
    }

    /**
     * The callback gets one object per request: parsed data on a response, or a status 1 object
     * carrying only the channel id on an error. A null callback makes both paths skip delivery.
     */
    public void requestChannelDataFromNet(final long channelId, String recoid, final DataCallback<STTVBChannelData> callback) {
        requestChannelItems(channelId, recoid, new ResponseListener() {
            @Override
            public void onResponse(NetResponse<JSONObject> response) {
                STTVBChannelData data = new STTVBChannelData();
                data.channelId = channelId;

                JSONObject result = response.getResult();
                // The reply nests twice: the outer data object holds status and message, and only
                // for status 0 does its own inner data object hold the payload handed to
                // parseFrom.
                JSONObject dataObj = result.optJSONObject("data");
                if (dataObj != null) {
                    data.status = dataObj.optInt("status");
                    data.message = dataObj.optString("message");

                    if (data.status == 0) {
                        JSONObject runtimeObj = dataObj.optJSONObject("data");
                        if (runtimeObj != null) {
                            data.parseFrom(runtimeObj);
                        }
                    } else if (data.status == 11 || data.status == 14 || data.status == 12 || data.status == 8) {
                        data.isCleanCache = true;
                    }
                }
                if (callback != null) {
                    callback.onDataCallback(data);
                }
            }

            @Override
            public void onErrorResponse(ErrorReason taoErrorReason) {
                if (callback != null) {
                    STTVBChannelData data = new STTVBChannelData();
                    data.channelId = channelId;
                    // Status 1 with the flag unset sends the model back to its cached copy.
                    data.status = 1;
                    callback.onDataCallback(data);
                }
            }
        });
    }
}
