/*
 * Receives a non-empty list of circle tabs, or a bare failure.
 */
package com.alibaba.android.uc.service.circle;

import com.calteno.open.feeds.model.innermodel.circle.tab.CircleTabInfo;

import java.util.List;

public interface ICircleListTabsCallback {
    void onSuccess(List<CircleTabInfo> tabInfoList);
    void onError();
}
