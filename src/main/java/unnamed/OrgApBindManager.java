package unnamed;

import com.alibaba.android.dingtalk.alpha.bean.OrgApBindConfig;
import com.alibaba.android.dingtalk.alpha.rpc.idl.service.ApDeviceIService;

/**
 * Asks the server how an organisation's access points are bound (bound already, its Wi-Fi name,
 * station authorisation) before a LAN device joins it.
 */
public class OrgApBindManager {

    /** The access point type of the Alpha LAN devices. */
    private static final int AP_TYPE_ALPHA = 1;

    private static final OrgApBindManager INSTANCE = new OrgApBindManager();

    private OrgApBindManager() {
    }

    public static OrgApBindManager getInstance() {
        return INSTANCE;
    }

    public void queryOrgApBindConfig(long orgId, long deviceId, String corpId, final DataCallback<OrgApBindConfig> callback) {
        ApDeviceIService service = ServiceLocator2.getService(ApDeviceIService.class);
        if (service == null) {
            if (callback != null) {
                callback.onException("-1", "service unavailable");
            }
            return;
        }
        TagLogger.log("OrgApBindManager", "queryOrgApBindConfig orgId=" + orgId + ", deviceId=" + deviceId);
        service.queryOrgApBindConfigV2(orgId, AP_TYPE_ALPHA, corpId, new ResultCallback<OrgApBindConfig>(this, callback) {
        });
    }
}
