/*
 * Adds two no-argument callbacks to the change listener, one for remote follow changes and one for
 * remote star changes.
 */
package com.alibaba.android.uc.service.dataservice.wemedia.service;

public interface STRemoteSubscriptionChangedListener extends STSubscriptionChangedListener {

    //远端关注状态发生变化
    void onRemoteSubscriptionChanged();

    //远端星标状态发生变化
    void onRemoteStarChanged();

}
