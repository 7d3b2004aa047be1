/*
 * Answers a routed isFoldScreen query with whether the device has a folding screen, as reported by
 * FoldScreenUtil, and returns it to the callback in a one-entry map. init keeps no state, and the
 * static query does not depend on it having run.
 */
package cn.alrebex.android.support.plugin.extension.device;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;

import java.util.HashMap;
import java.util.Map;

@Route(group = "pluginExtension", path = "/internal/deviceExtension")
public class DeviceExtensionInfoImpl implements IService {
    /**
     * Checked first in both methods; when AndroidInstantRuntime.support accepts it for the
     * method's key, ipc$dispatch runs instead of the body, and the static method passes no
     * instance in its argument array.
     */
    private static transient IpChange $ipChange;

    @Method(name = "isFoldScreen")
    public static void isFoldScreen(Map map, ServiceCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2974")) {
            ipChange.ipc$dispatch("2974", new Object[]{map, callback});
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("isFoldScreen", FoldScreenUtil.isFoldingScreenDevice());

        callback.onSuccess(Response.newInstance(data));
    }

    @Override
    public void init(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2902")) {
            ipChange.ipc$dispatch("2902", new Object[]{this, context});
        }
    }
}
