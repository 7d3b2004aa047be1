package com.alibaba.android.dingtalk.livebase;

import unnamed.BaseService;
import unnamed.ServiceLocator;

public abstract class LiveInterface extends BaseService {

    /**
     * Returns whatever implementation the ServiceLocator has registered for this abstract type.
     */
    public static LiveInterface getInstance() {
        return ServiceLocator.getInstance().getService(LiveInterface.class);
    }

}
