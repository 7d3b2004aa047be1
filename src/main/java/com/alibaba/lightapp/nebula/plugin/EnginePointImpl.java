/*
 * Reports how engine start-up went for whichever mini app is on top of MiniAppStackManager's
 * stack. Both the failure and the success callbacks look up that app's id. They send a call-state
 * record with mini_id and result_type to MiniAppTracker and write a MiniAppTrace info line, and
 * MiniAppLogCustomerControl can switch the success record off. Each method except the constructor
 * first asks AndroidInstantRuntime whether $ipChange supports its id; if it does, the method
 * returns what ipc$dispatch gives and skips its own body.
 */
package com.alibaba.lightapp.nebula.plugin;

import com.alibaba.ariver.app.api.point.engine.EngineInitFailedPoint;
import com.alibaba.ariver.app.api.point.engine.EngineInitSuccessPoint;
import com.alibaba.lightapp.nebula.MiniAppLogCustomerControl;
import com.alibaba.lightapp.nebula.MiniAppStackManager;
import com.alibaba.lightapp.nebula.stat.MiniAppTracker;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alibaba.lightapp.runtime.model.MiniAppInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.HashMap;
import java.util.Map;

public class EnginePointImpl implements EngineInitSuccessPoint, EngineInitFailedPoint {
    private static transient IpChange $ipChange;

    public EnginePointImpl() {
    }

    /**
     * Reads the id of the top mini app. The app is passed to AssertUtil.mustNotNull before its id
     * is read, so both callbacks rely on some mini app being on the stack.
     */
    private String getCurrentMiniAppId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31468")) {
            return (String)change.ipc$dispatch("31468", new Object[]{this});
        } else {
            MiniAppInfo miniAppInfo = MiniAppStackManager.getInstance().getCurrentTopMiniApp();
            AssertUtil.mustNotNull(miniAppInfo);
            return miniAppInfo.id;
        }
    }

    @Override
    public EngineInitFailedPoint.Action onEngineInitFailed() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31480")) {
            return (EngineInitFailedPoint.Action)change.ipc$dispatch("31480", new Object[]{this});
        } else {
            String miniAppId = this.getCurrentMiniAppId();
            Map<String, String> params = new HashMap();
            params.put("mini_id", miniAppId);
            // The failure record gives callState false and result_type "1". The method then
            // returns null, so no Action is handed back.
            params.put("result_type", String.valueOf(1));
            MiniAppTracker.callState(false, params);
            MiniAppTrace.traceInfo("MiniApp", "engine init failed: " + miniAppId);
            return null;
        }
    }

    @Override
    public void onInitSuccess() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31593")) {
            change.ipc$dispatch("31593", new Object[]{this});
        } else {
            String miniAppId = this.getCurrentMiniAppId();
            // When engineState2PageTracker returns true, no success record is sent from here, but
            // the trace line below is still written.
            if (!MiniAppLogCustomerControl.engineState2PageTracker()) {
                Map<String, String> params = new HashMap();
                params.put("mini_id", miniAppId);
                // The success record gives callState true and result_type "3".
                params.put("result_type", String.valueOf(3));
                MiniAppTracker.callState(true, params);
            }

            MiniAppTrace.traceInfo("MiniApp", "engine init success: " + miniAppId);
        }
    }

    /**
     * Neither lifecycle hook does anything beyond the dispatch check.
     */
    @Override
    public void onFinalized() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31538")) {
            change.ipc$dispatch("31538", new Object[]{this});
        }
    }

    @Override
    public void onInitialized() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31605")) {
            change.ipc$dispatch("31605", new Object[]{this});
        }
    }
}
