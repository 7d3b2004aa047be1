/*
 * Service routed at /lwp/mock that stores LWP mock settings. lwpMock writes the lwp_mock_apis
 * string and lwp_mock_switcher flag from its arguments into the lwp_mock preferences, then replies
 * with an empty success map.
 */
package cn.alrebex.android.support.plugin.extension.lwp;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;

import java.util.HashMap;
import java.util.Map;

@Route(group = "pluginExtension", path = "/lwp/mock")
public class LwpMock implements IService {

    @Override
    public void init(Context context) {
    }

    @Method(name = "lwpMock")
    public void lwpMock(Map args, ServiceCallback callback) {
        try {
            // A wrong-typed value or a missing switcher throws before apply, so nothing is saved,
            // yet the callback below still reports success.
            PreferencesUtils.getInstance("lwp_mock").edit()
                    .putString("lwp_mock_apis", (String) args.get("lwp_mock_apis"))
                    .putBoolean("lwp_mock_switcher", (Boolean) args.get("lwp_mock_switcher")).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onSuccess(Response.newInstance(new HashMap<>()));
    }
}
