/*
 * Receives the booking state after a change or a status query.
 */
package com.alibaba.android.uc.business.liveroom.subscribe;

public interface LiveSubscribeResponseCallBack {
    void changeLiveSubscribeStatus(boolean isSubscribed, boolean needShowToast);
}
