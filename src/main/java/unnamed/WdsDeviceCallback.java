/*
 * Wraps another DataCallback. Each success or failure is first logged under the ApDeviceService
 * tag with the organisation id, plus the code and reason on failure, then passed on unchanged to
 * the wrapped callback. A null target is allowed; the event is then only logged.
 */
package unnamed;

import android.content.Context;

/**
 * Outcome of starting wireless networking for an organisation: logged, then handed to the caller.
 */
public class WdsDeviceCallback implements DataCallback<Object> {
    private final DataCallback target;
    private final Context context;
    private final String corpId;

    public WdsDeviceCallback(DataCallback target, Context context, String corpId) {
        this.target = target;
        this.context = context;
        this.corpId = corpId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDataReceived(Object data) {
        TagLogger.log("ApDeviceService", "startWirelessNetworking success corpId = " + corpId);
        if (target != null) {
            target.onDataReceived(data);
        }
    }

    @Override
    public void onException(String code, String reason) {
        TagLogger.log("ApDeviceService", "startWirelessNetworking fail corpId = " + corpId + ", code = " + code + ", reason = " + reason);
        if (target != null) {
            target.onException(code, reason);
        }
    }
}
