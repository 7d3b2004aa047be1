/*
 * Callback for a district request that receives the DistrictResponse on success or the RPC Error
 * on failure.
 */
package com.alibaba.android.uc.service.dataservice.feeds;

import com.alibaba.android.dingtalkbase.rpc.wrapper.Error;
import com.alibaba.android.uc.business.feeds.model.bean.channellist.DistrictResponse;

public interface ISTDistrictResponseCallback {
    void onDistrictResponse(DistrictResponse districtResponse);

    void onDistrictResponseError(Error error);
}
