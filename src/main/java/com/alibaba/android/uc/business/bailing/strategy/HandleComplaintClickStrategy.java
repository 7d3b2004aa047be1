/*
 * Remembers whether the last status update came from a complaint click and reports it for other
 * events. An event with ACTION_SET_COMPLAINT_STATUS true stores FROM_COMPLAINT_CLICK (default
 * false) and returns true. Any other event returns the stored flag, which is kept per strategy
 * instance.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.calteno.open.foundation.utils.event.EventParams;

/**
 * 处理点击更多点击踩
 */
public class HandleComplaintClickStrategy<V extends ImmersiveWindowContract.AbstractImmersiveWindow> implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, V, EventParams> {

    /**
     * 是否是点击踩的状态
     */
    private boolean complaintClicked = false;

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter presenter, V window, EventParams params) {
        if (params == null) {
            return true;
        }
        if (params.get(EventParamsKey.ACTION_SET_COMPLAINT_STATUS, Boolean.FALSE)) {
            complaintClicked = params.get(EventParamsKey.FROM_COMPLAINT_CLICK, Boolean.FALSE);
            return true;
        }
        return complaintClicked;
    }

}
