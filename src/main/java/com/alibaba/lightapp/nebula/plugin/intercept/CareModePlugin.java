/*
 * Tells a page whether care mode is on, as careMode "1" or "0", read from the local switch of
 * CareModeManager. The ActionFilter method isCareMode replies through a bridge callback using the
 * success template. handleEvent answers the H5 event of the same name with a bare object. Both
 * paths call getCareMode, which also logs the value it reads.
 */
package com.alibaba.lightapp.nebula.plugin.intercept;

import com.alibaba.android.dingtalk.userbase.tools.CareModeManager;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.plugin.NebulaPlugin;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class CareModePlugin extends NebulaPlugin {
    /**
     * When set and supporting a method's key, this receives the call and its result replaces the
     * method body.
     */
    private static transient IpChange $ipChange;
    public static final String CARE_MODE = "isCareMode";

    /**
     * Reads the local switch on every call with no caching, so the next request sees any change.
     */
    private String getCareMode(){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36436")) {
            return (String) ipChange.ipc$dispatch("36436", new Object[]{this});
        }
        boolean isCareMode = CareModeManager.getLocalSwitch();
        MiniAppTrace.traceInfo(CARE_MODE, "local mode: " + isCareMode);
        return isCareMode ? "1" : "0";
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36470")) {
            return ((Boolean) ipChange.ipc$dispatch("36470",
                new Object[]{this, event, context})).booleanValue();
        } else if (!CARE_MODE.equals(event.getAction())) {
            return false;
        } else {
            JSONObject data = new JSONObject();
            data.put("careMode", getCareMode());
            context.sendBridgeResult(data);
            return true;
        }
    }

    @ActionFilter
    public void isCareMode(@BindingApiContext ApiContext context, @BindingCallback BridgeCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36480")) {
            ipChange.ipc$dispatch("36480", new Object[]{this, context, callback});
            return;
        }
        // Starting from the success template gives bridge callers its success fields along with
        // careMode.
        JSONObject data = BridgeResponse.SUCCESS.get();
        data.put("careMode", getCareMode());
        resultCallback(callback, data);
    }

    @Override
    public String getPluginEventName() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36458")) {
            return (String) ipChange.ipc$dispatch("36458", new Object[]{this});
        }
        // The event name is the same string as the action that handleEvent answers.
        return CARE_MODE;
    }
}
