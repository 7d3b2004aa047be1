package unnamed;

import android.content.Context;

import com.alibaba.android.ding.base.interfaces.DingInterface;

/**
 * The org's ding quota (how many more people SMS/call dings may reach) as last reported by the
 * server through {@link DingInterface#getDingQuota()}; before any report it allows
 * {@link #DEFAULT_LIMIT}.
 */
public final class DingQuotaManager {
    public static final int DEFAULT_LIMIT = 1000;

    /** The quota numbers read by the pages. */
    public static final class Quota {
        public int remainCount;
        public boolean onlyAppDing;
    }

    private static final DingQuotaManager INSTANCE = new DingQuotaManager();

    public final Quota quota = new Quota();

    private DingQuotaManager() {
    }

    /** The manager with {@link #quota} refreshed from the last server report. */
    public static DingQuotaManager getInstance() {
        INSTANCE.refresh();
        return INSTANCE;
    }

    private void refresh() {
        DingInterface dingInterface = DingInterface.getInstance();
        DingQuotaInfo info = dingInterface != null ? dingInterface.getDingQuota() : null;
        quota.remainCount = info != null ? Math.max(0, info.remainNumByOrg) : DEFAULT_LIMIT;
        quota.onlyAppDing = info != null && info.onlyCanDingByApp;
    }

    /** The tip a user picker shows when the selection reaches the quota. */
    public String getQuotaTip(Context context) {
        return context == null ? null : context.getString(AppResources.string.dt_ding_quota_not_enough);
    }
}
