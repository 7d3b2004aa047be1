/*
 * Listener told the LocationItem that results from a local channel location update, or the error.
 */
package com.alibaba.android.uc.service.dataservice.feeds;

import com.alibaba.android.dingtalkbase.rpc.wrapper.Error;

public interface ISTLocalChannelItemListener {

    void onLocalChannelItemResponse(LocationItem locationItem);

    void onLocalChannelItemError(Error error);

}
