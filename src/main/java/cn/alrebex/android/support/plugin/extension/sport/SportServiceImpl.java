/*
 * Exposes a step-counting plugin to service-hub callers. Each method looks up SportInterface from
 * InterfaceFactory at call time, keeps no state and ignores the Request. When that lookup yields
 * null, the method reports error -1 with "plugin error". getCurrentStep and hasHealthPermission
 * answer later from the plugin's listener, while the other methods reply before returning. init
 * does nothing, so no method depends on it having run.
 */
package cn.alrebex.android.support.plugin.extension.sport;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.qgsport.callback.ApiListenenr;
import com.alibaba.android.qgsport.sportmoduleinterface.SportInterface;
import com.alibaba.android.qgsport.step.bean.SdkStatus;
import com.alibaba.android.qgsport.step.bean.StepInfoBean;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Request;
import com.calteno.open.service.hub.protocol.Response;

import java.util.HashMap;
import java.util.Map;

@Route(group = "pluginExtension", path = "/internal/sport")
public class SportServiceImpl implements IService {
    @Override
    public void init(Context context) {

    }

    @Method(name = "getCurrentStep")
    public void getCurrentStep(Request request, final ServiceCallback callback) {
        SportInterface api = InterfaceFactory.getInstance().getInterface(SportInterface.class);
        if (null != api) {
            // The callback is completed inside the listener, so the reply arrives only when the
            // plugin calls back.
            api.getSportPlugin().getCurrentStep(new ApiListenenr<StepInfoBean>() {
                @Override
                public void onSuccess(StepInfoBean stepInfoBean) {
                    Map<String, Object> map = new HashMap<>();
                    // The response map carries the plugin's total step count under step and its
                    // data source under source.
                    map.put("step", stepInfoBean.getTotalSteps());
                    map.put("source", stepInfoBean.getSource());
                    callback.onSuccess(Response.newInstance(map));
                }

                @Override
                public void onError(Error error) {
                    // Error -2 carries the plugin's message so callers can tell a plugin-reported
                    // failure from the generic -1 used for a null error or a missing interface.
                    if (error != null) {
                        callback.onError(-2, error.getMessage());
                    } else {
                        callback.onError(-1, "plugin error");
                    }
                }
            });
        } else {
            callback.onError(-1, "plugin error");
        }
    }

    @Method(name = "getSportStatus")
    public void getSportStatus(Request request, final ServiceCallback callback) {
        SportInterface api = InterfaceFactory.getInstance().getInterface(SportInterface.class);
        if (null != api) {
            // Unlike the other methods, the status object from the plugin is passed to
            // Response.newInstance as is rather than wrapped in a map.
            callback.onSuccess(Response.newInstance(api.getSportPlugin().getSportStatus()));
        } else {
            callback.onError(-1, "plugin error");
        }
    }

    @Method(name = "hasHealthPermission")
    public void hasHealthPermission(Request request, final ServiceCallback callback) {
        SportInterface api = InterfaceFactory.getInstance().getInterface(SportInterface.class);
        if (null != api) {
            api.getSportPlugin().hasHealthPermission(new ApiListenenr<SdkStatus>() {

                @Override
                public void onSuccess(SdkStatus sdkStatus) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("result", sdkStatus.hasPermission());
                    callback.onSuccess(Response.newInstance(map));
                }

                @Override
                public void onError(Error error) {
                    // Any error, with or without a message, becomes -1 here, whereas
                    // getCurrentStep reports -2 for a non-null error.
                    callback.onError(-1, "plugin error");
                }
            });
        } else {
            callback.onError(-1, "plugin error");
        }
    }

    @Method(name = "isSupportSport")
    public void isSupportSport(Request request, final ServiceCallback callback) {
        SportInterface api = InterfaceFactory.getInstance().getInterface(SportInterface.class);
        if (null != api) {
            Map<String, Object> map = new HashMap<>();
            // Support is read synchronously and returned under result.
            map.put("result", api.getSportPlugin().isSupportSport());
            callback.onSuccess(Response.newInstance(map));
        } else {
            callback.onError(-1, "plugin error");
        }
    }

    @Method(name = "requestPermission")
    public void requestPermission(Request request, final ServiceCallback callback) {
        SportInterface api = InterfaceFactory.getInstance().getInterface(SportInterface.class);
        if (null != api) {
            // The permission request is only started; success with an empty map is sent right away
            // and does not mean permission was granted.
            api.getSportPlugin().requestPermission();
            callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
        } else {
            callback.onError(-1, "plugin error");
        }
    }

    @Method(name = "startStep")
    public void startStep(Request request, final ServiceCallback callback) {
        SportInterface api = InterfaceFactory.getInstance().getInterface(SportInterface.class);
        if (null != api) {
            // Replies with an empty map as soon as the plugin call returns, without confirming
            // that counting began.
            api.getSportPlugin().startStep();
            callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
        } else {
            callback.onError(-1, "plugin error");
        }
    }

}
