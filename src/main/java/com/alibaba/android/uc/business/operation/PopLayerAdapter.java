/*
 * Reports window switches to the pop layer so it knows which page is showing. A single static
 * WindowSwitchCallbacks, returned by getCallbacks, handles each switch-in or switch-out of a
 * window that is not a GroundWindow. For each one it builds a one-entry map with "fragment_name"
 * set to the window's name and passes it to enterPage or exitPage on the IPopLayer from
 * InterfaceFactory. Ground windows and pop-outs produce no report.
 */
package com.alibaba.android.uc.business.operation;

import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.r.poplayer.port.IPopLayer;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.GroundWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowSwitchCallbacks;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

/**
 * 窗口切入切出时向弹层上报页面信息
 */
public class PopLayerAdapter {
    private static transient IpChange $ipChange;

    /**
     * Created once with the class and shared by every caller of getCallbacks; it keeps no state of
     * its own.
     */
    private static WindowSwitchCallbacks callbacks = new WindowSwitchCallbacks() {
        private static transient IpChange $ipChange;

        @Override // com.alibaba.android.uc.framework.core.environment.windowmanager.WindowSwitchCallbacks
        public void onWindowSwitchIn(AbsWindow win) {
            IpChange change = $ipChange;
            // When AndroidInstantRuntime.support accepts the change object for this key, the call
            // goes to ipc$dispatch and the body below is skipped; every method here follows this
            // pattern.
            if (AndroidInstantRuntime.support(change, "89582")) {
                change.ipc$dispatch("89582", new Object[]{this, win});
                return;
            }
            // GroundWindow instances return before any map is built, so they never reach
            // enterPage.
            if (win instanceof GroundWindow) {
                return;
            }
            Map<String, String> map = new HashMap<>(4);
            map.put("fragment_name", win.getName());
            PopLayerAdapter.getPopLayer().enterPage(map);
        }

        @Override // com.alibaba.android.uc.framework.core.environment.windowmanager.WindowSwitchCallbacks
        public void onWindowSwitchOut(AbsWindow win) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "89583")) {
                change.ipc$dispatch("89583", new Object[]{this, win});
                return;
            }
            // Uses the same filter as switch-in, so enter and exit reports cover the same windows.
            if (win instanceof GroundWindow) {
                return;
            }
            Map<String, String> map = new HashMap<>(4);
            map.put("fragment_name", win.getName());
            PopLayerAdapter.getPopLayer().exitPage(map);
        }

        @Override // com.alibaba.android.uc.framework.core.environment.windowmanager.WindowSwitchCallbacks
        public void onWindowPopOut() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "89581")) {
                change.ipc$dispatch("89581", new Object[]{this});
            }
        }
    };

    private static IPopLayer getPopLayer() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89585")) {
            return (IPopLayer) change.ipc$dispatch("89585", new Object[0]);
        }
        // Looked up on each call rather than cached, so each report goes to whatever IPopLayer the
        // factory returns at that moment.
        return InterfaceFactory.getInstance().getInterface(IPopLayer.class);
    }

    public static WindowSwitchCallbacks getCallbacks() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89584")) {
            return (WindowSwitchCallbacks) change.ipc$dispatch("89584", new Object[0]);
        }
        return callbacks;
    }
}
