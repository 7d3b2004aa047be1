/*
 * Receives a circle detail request's parsed head info, or a bare failure.
 */
package com.alibaba.android.uc.service.circle;

import com.calteno.open.feeds.model.innermodel.circle.CircleHeadInfo;

public interface ICircleDetailCallback {
    void onGetDetailSuccess(CircleHeadInfo circleHeadInfo);

    void onError();
}
