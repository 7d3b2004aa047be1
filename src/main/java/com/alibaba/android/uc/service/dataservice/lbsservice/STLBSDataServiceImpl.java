/*
 * Fetches channel weather through the LWP service proxy and adapts the proxy's callback to
 * ISTChannelWeatherDataCallback. queryChannelWeather only forwards to requestChannelWeather, which
 * obtains an LBSService from LwpServiceProxy and sends the request with an anonymous callback.
 * That callback parses a successful JSON result into a WeatherResponse and passes it on, and
 * reports failures, including a missing response, through onChannelWeatherError.
 */
package com.alibaba.android.uc.service.dataservice.lbsservice;

import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.business.feeds.model.bean.channellist.WeatherResponse;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.LwpWeatherRequest;
import com.alibaba.android.uc.business.feeds.model.network.idl.services.LBSService;
import com.alibaba.android.uc.business.feeds.model.util.ChannelWeatherJsonDataParser;
import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONObject;

public class STLBSDataServiceImpl extends BaseSTServiceWrapper implements ISTLBSDataService {
    private static transient IpChange $ipChange;

    private void requestChannelWeather(LwpWeatherRequest channelWeatherRequest, final ISTChannelWeatherDataCallback dataCallback) {
        if (AndroidInstantRuntime.support($ipChange, "95430")) {
            $ipChange.ipc$dispatch("95430", new Object[]{this, channelWeatherRequest, dataCallback});
            return;
        }
        // The service is looked up on every request; this class caches nothing between calls.
        LBSService lbsService = LwpServiceProxy.get(LBSService.class);
        lbsService.queryChannelWeather(channelWeatherRequest, new BaseCallbackProxy<LwpResponse>() {
            private static transient IpChange $ipChange;

            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                // As in the outer methods, a supported key hands the call to $ipChange and skips
                // the body below.
                if (AndroidInstantRuntime.support($ipChange, "95428")) {
                    $ipChange.ipc$dispatch("95428", new Object[]{this, error});
                    return;
                }
                // A null callback means nobody is listening, so the error is dropped.
                if (dataCallback != null) {
                    dataCallback.onChannelWeatherError(error);
                }
            }

            @Override
            public void onResponse(Response<JSONObject> response) {
                if (AndroidInstantRuntime.support($ipChange, "95429")) {
                    $ipChange.ipc$dispatch("95429", new Object[]{this, response});
                    return;
                }
                if (dataCallback == null) {
                    return;
                }
                // A missing response is reported as an error with a null Error object, so
                // onChannelWeatherError implementations must accept null.
                if (response == null) {
                    dataCallback.onChannelWeatherError(null);
                    return;
                }
                JSONObject result = response.getResult();
                // The parsed result is passed on as returned, with no null check, so whatever the
                // parser yields for an empty or unexpected result reaches onChannelWeatherData.
                WeatherResponse resultWeatherResponse = ChannelWeatherJsonDataParser.parseWeatherResponse(result);
                dataCallback.onChannelWeatherData(resultWeatherResponse);
            }
        });
    }

    @Override
    public void queryChannelWeather(LwpWeatherRequest channelWeatherRequest, ISTChannelWeatherDataCallback dataCallback) {
        if (AndroidInstantRuntime.support($ipChange, "95431")) {
            $ipChange.ipc$dispatch("95431", new Object[]{this, channelWeatherRequest, dataCallback});
            return;
        }
        requestChannelWeather(channelWeatherRequest, dataCallback);
    }
}
