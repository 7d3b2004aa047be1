package unnamed;

import com.alibaba.android.teleconf.operation.TeleConfConfigCenter;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;

/**
 * The phone-call settings the direct-call page reads: the organisation's business number (asked of
 * the server through the conference module) and the limits and fixed-line flag that
 * TeleConfConfigCenter keeps from the call configuration.
 */
public final class TeleConfigManager {

    private static final TeleConfigManager INSTANCE = new TeleConfigManager();

    /**
     * Whether a phone conference's running page stays open while its conference is being
     * recovered; nothing in this version recovers one, so it stays off.
     */
    public volatile boolean recoverEnabled;

    private TeleConfigManager() {
    }

    public static TeleConfigManager getInstance() {
        return INSTANCE;
    }

    /** Answers the business number of the user's current organisation (a TelBizNumInfo). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void fetchBizNumInfo(boolean force, DataCallback callback) {
        TelConfInterface.getInterfaceImpl().getBizNumInfo((DataCallback<TelBizNumInfo>) callback);
    }

    /** Most members a phone conference may have. */
    public int getMaxMemberCount() {
        return TeleConfConfigCenter.getInstance().getConfMemNum();
    }

    /** Whether fixed-line numbers may be picked as call members. */
    public boolean isFixLineSupported() {
        return TeleConfConfigCenter.getInstance().isFixlineValid();
    }
}
