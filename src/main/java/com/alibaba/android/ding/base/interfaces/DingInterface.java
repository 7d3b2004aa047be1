package com.alibaba.android.ding.base.interfaces;

import unnamed.BaseService;
import unnamed.ServiceLocator;

public abstract class DingInterface extends BaseService {
    public static DingInterface getInstance() {
        // Looked up through ServiceLocator on every call; nothing is cached here.
        return ServiceLocator.getInstance().getService(DingInterface.class);
    }

    private volatile unnamed.DingQuotaInfo dingQuota;

    /**
     * The org's SMS/call ding quota last reported by the server, or null when none has arrived
     * yet (callers then allow in-app dings only up to a count of 0).
     */
    public unnamed.DingQuotaInfo getDingQuota() {
        return dingQuota;
    }

    /** Keeps the quota part of a send-times answer from the server for getDingQuota. */
    public void updateDingQuota(com.alibaba.android.dingtalk.userbase.idl.DingSendTimesModel model) {
        if (model == null) {
            return;
        }
        unnamed.DingQuotaInfo quota = new unnamed.DingQuotaInfo();
        quota.onlyCanDingByApp = Boolean.TRUE.equals(model.onlyCanDingByApp);
        quota.remainNumByOrg = model.remainNumByOrg != null ? model.remainNumByOrg : 0;
        dingQuota = quota;
    }
}
