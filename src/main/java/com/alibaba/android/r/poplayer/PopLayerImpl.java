/*
 * Builds the app's PopLayer from one FaceAdapterImpl, the Agua-backed ConfigAdapterPageImpl, two
 * ConfigAdapterEmptyImpl instances and a LayerMgrAdapterImpl. It then registers the log and
 * user-track adapters and records a FETCH_INIT lifecycle event. As an IPopLayer, it sends
 * JavaScript requests to JsExecutor and request removal to the base PopLayer. Page enter and exit
 * do nothing, and pop-ups are reported as enabled.
 */
package com.alibaba.android.r.poplayer;

import com.alibaba.android.r.poplayer.port.IPopLayer;
import com.alibaba.android.r.poplayer.port.JsParams;
import com.alibaba.android.r.poplayer.track.LifecycleStat;
import com.alibaba.android.r.poplayer.track.PopLayerTracker;
import com.alibaba.android.r.poplayer.view.webview.JsExecutor;
import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.layermanager.PopRequest;
import com.alibaba.poplayer.track.UserTrackManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

import org.json.JSONObject;

public class PopLayerImpl extends PopLayer implements IPopLayer {
    private static transient IpChange $ipChange;

    public PopLayerImpl() {
        // The argument order follows the PopLayer constructor's parameters, so swapping the page
        // adapter with an empty one would move the Agua config into a different slot.
        super(
                new FaceAdapterImpl(),
                new ConfigAdapterPageImpl(),
                new ConfigAdapterEmptyImpl(),
                new ConfigAdapterEmptyImpl(),
                new LayerMgrAdapterImpl()
        );
        //注册Log器
        registerLogAdapter(new LogAdapterImpl());

        //注册用户行为埋点适配器
        UserTrackManager.instance().registerUserTrackAdapter(new UserTrackAdapterImpl());
        //Time1: 弹层内核初始化
        PopLayerTracker.getInstance().stat("", "", LifecycleStat.LifecycleStatus.FETCH_INIT, null);
    }

    @Override
    public JSONObject executeJs(JsParams jsParams) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2960")) {
            return (JSONObject) change.ipc$dispatch("2960", new Object[]{this, jsParams});
        } else {
            return JsExecutor.executeJs(jsParams);
        }
    }

    @Override
    public void removeRequest(PopRequest popRequest) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "3041")) {
            change.ipc$dispatch("3041", new Object[]{this, popRequest});
        } else {
            // Adds only the dispatch check before the base behaviour.
            super.removeRequest(popRequest);
        }
    }

    @Override
    public void enterPage(Map<String, String> map) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2798")) {
            // Without a dispatch handler, entering a page does nothing here.
            change.ipc$dispatch("2798", new Object[]{this, map});
        }
    }

    @Override
    public void exitPage(Map<String, String> map) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "3021")) {
            change.ipc$dispatch("3021", new Object[]{this, map});
        }
    }

    @Override
    public boolean isAppPopLayerEnable() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "3033")) {
            return ((Boolean) change.ipc$dispatch("3033", new Object[]{this})).booleanValue();
        } else {
            // True for every call, so pop-ups are never disabled at app level here.
            return true;
        }
    }
}
