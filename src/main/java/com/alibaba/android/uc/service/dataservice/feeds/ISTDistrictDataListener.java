/*
 * Listener that receives the DistrictData from a province query, or the RPC error if the request
 * fails.
 */
package com.alibaba.android.uc.service.dataservice.feeds;

import com.alibaba.android.dingtalkbase.rpc.wrapper.Error;
import com.alibaba.android.uc.business.feeds.model.bean.dataitem.DistrictData;

public interface ISTDistrictDataListener {

    void onDistrictDataResponse(DistrictData DistrictData);

    void onDistrictDataError(Error error);
}
