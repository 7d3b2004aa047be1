/*
 * Callback that receives either the resolved city as a LocationItem or the RPC error.
 */
package com.alibaba.android.uc.service.dataservice.feeds;

import com.alibaba.android.dingtalkbase.rpc.wrapper.Error;

public interface ISTCityResponseCallback {
    void onCityResponse(LocationItem locationItem);

    void onCityResponseError(Error error);
}
