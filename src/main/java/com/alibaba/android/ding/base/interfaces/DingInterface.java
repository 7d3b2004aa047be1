package com.alibaba.android.ding.base.interfaces;

import unnamed.BaseService;
import unnamed.ServiceLocator;

public abstract class DingInterface extends BaseService {
    public static DingInterface getInstance() {
        // Looked up through ServiceLocator on every call; nothing is cached here.
        return ServiceLocator.getInstance().getService(DingInterface.class);
    }
}
