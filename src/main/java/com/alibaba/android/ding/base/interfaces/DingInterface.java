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

    /** Whether the new ding tab (with its calendar page) is switched on. */
    public abstract boolean isDingNewTabOpen();

    /** Reads the saved quick-ding draft text; the callback gets null when there is none. */
    public abstract void loadDraft(com.alibaba.wukong.Callback<String> callback);

    /** Saves the quick-ding draft text; null or empty clears it. */
    public abstract void saveDraft(String text);

    /** Sends the text as a quick ding to the current user. */
    public abstract void sendQuickDing(String text, unnamed.DataCallback<Void> callback);

    /** The banner of the ding ads of the given type, or null when none is to be shown. */
    public abstract unnamed.DingAdsStyle getAdsStyle(int type);

    /** The footer view shown under the ding and calendar lists. */
    public abstract com.alibaba.android.ding.base.objects.ISolicitudeFooterView createSolicitudeFooterView(android.content.Context context);

    /** Opens the ding create page filled from createInfo. */
    public abstract void nav2DingCreatePageV2(android.app.Activity activity, com.alibaba.android.ding.base.objects.DingCreateInfo createInfo);

    /** Told when a red dot of the ding tab filters (1 calendar, 2 ding, 3 task, 4 meeting) changes. */
    public interface RedDotObserver {
        void onRedDotVisibilityChanged(boolean show);

        void onRedDotChanged(int dotType);
    }
}
