package unnamed;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.alpha.AlphaManager;
import com.alibaba.android.dingtalk.alpha.npc.model.AssistActiveRequest;
import com.alibaba.android.dingtalk.alpha.rpc.idl.service.ApDeviceIService;

/**
 * The server side of the LAN (Alpha) device mesh: starting and stopping wireless networking (WDS)
 * of an organisation, and the product description (picture, name) of the device being set up.
 */
public class MeshService {

    private static final MeshService INSTANCE = new MeshService();

    private MeshService() {
    }

    public static MeshService getInstance() {
        return INSTANCE;
    }

    public void startWds(String corpId, DataCallback callback) {
        KeyAndSsidManager.getInstance().bindWdsDevice(corpId, callback);
    }

    public void stopWds(String corpId, DataCallback callback) {
        ApDeviceIService service = ServiceLocator2.getService(ApDeviceIService.class);
        if (service == null || TextUtils.isEmpty(corpId)) {
            if (callback != null) {
                callback.onException("-1", service == null ? "service unavailable" : "params is invalid");
            }
            return;
        }
        service.stopWirelessNetworking(corpId, new ResultCallback<Void>(this, callback));
    }

    /**
     * The product of the device that asked to be activated: its type and model come from the
     * device's own activation request.
     */
    public void queryProductConfig(String corpId, long deviceId, DataCallback callback) {
        ApDeviceIService service = ServiceLocator2.getService(ApDeviceIService.class);
        AssistActiveRequest request = AlphaManager.getInstance().getAssistActiveRequest();
        if (service == null || request == null) {
            if (callback != null) {
                callback.onException("-1", service == null ? "service unavailable" : "no device request");
            }
            return;
        }
        TagLogger.log("MeshService", "queryProductConfig corpId=" + corpId + ", deviceId=" + deviceId);
        service.queryProductConfigInfo(request.type, request.deviceType, new ResultCallback<ProductConfigInfo>(this, callback) {
        });
    }
}
