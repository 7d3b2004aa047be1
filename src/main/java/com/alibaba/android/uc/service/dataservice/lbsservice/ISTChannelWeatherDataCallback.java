/*
 * Receives the outcome of a channel weather query: a parsed WeatherResponse on success, or an
 * Error on failure, which may be null.
 */
package com.alibaba.android.uc.service.dataservice.lbsservice;

import com.alibaba.android.uc.business.feeds.model.bean.channellist.WeatherResponse;

public interface ISTChannelWeatherDataCallback {
    void onChannelWeatherData(WeatherResponse weatherResponse);

    void onChannelWeatherError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error);
}
