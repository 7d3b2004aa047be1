/*
 * Service contract for requesting channel weather with a request object and receiving the result
 * through an ISTChannelWeatherDataCallback.
 */
package com.alibaba.android.uc.service.dataservice.lbsservice;

import com.alibaba.android.uc.business.feeds.model.network.idl.model.LwpWeatherRequest;
import com.alibaba.android.uc.service.base.ISTService;

public interface ISTLBSDataService extends ISTService {
    void queryChannelWeather(LwpWeatherRequest channelWeatherRequest, ISTChannelWeatherDataCallback dataCallback);
}
