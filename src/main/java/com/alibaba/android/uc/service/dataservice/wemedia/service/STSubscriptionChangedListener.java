/*
 * Listener for follow and star changes. Implementors only need onChanged, because the default
 * onStarChanged passes this listener and the list to StarChangeDispatcher.
 */
package com.alibaba.android.uc.service.dataservice.wemedia.service;

import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;

import java.util.List;

public interface STSubscriptionChangedListener {

    void onChanged(List<STSubscriptionInfo> authors);

    default void onStarChanged(List<STSubscriptionInfo> authors) {
        unnamed.StarChangeDispatcher.dispatch(this, authors);
    }

}
