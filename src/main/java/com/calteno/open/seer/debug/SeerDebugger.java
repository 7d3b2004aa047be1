/*
 * Runs a debug session controlled by a URI. enter reads the URI's query parameters and passes them
 * to the module's shared debugger. Action start stores distribution, task id and url, applies the
 * distribution through DistributionManager, and posts a connect request. Any other action clears
 * the saved state and the distribution and posts a disconnect. When auto_start is 1, the three
 * values are persisted so that init restores the session on the next launch; otherwise the saved
 * values are cleared.
 */
package com.calteno.open.seer.debug;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.port.SeerConfig;
import com.calteno.open.seer.port.service.IKnife;
import com.calteno.open.seer.service.IModule;
import com.calteno.open.seer.service.SeerModule;
import com.calteno.open.seer.service.ServiceManager;
import com.calteno.open.seer.service.distribution.DistributionManager;
import com.calteno.open.seer.sp.SeerPreference;
import com.calteno.open.seer.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;

public class SeerDebugger implements IModule {
    private static transient IpChange $ipChange;
    /**
     * These fields hold the values from the latest start and are never reset; disconnect reads url
     * to decide whether to notify the server.
     */
    private String url;
    private String taskId;
    private String distribution;

    private void connect() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21133")) {
            change.ipc$dispatch("21133", new Object[]{this});
            return;
        }
        DistributionManager.getInstance().setDistribution(distribution);
        DebuggerApi.start(url, buildDebugParams());
    }

    /**
     * Assumes ServiceManager returns an IKnife. Null values, such as a missing task_id, are kept
     * in the map and sent for both start and stop.
     */
    private Map<String, String> buildDebugParams() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21142")) {
            return (Map) change.ipc$dispatch("21142", new Object[]{this});
        }
        IKnife seer = ServiceManager.getService(IKnife.class);
        Map<String, String> param = new HashMap<>(5);
        param.put("uid", seer.getUid());
        param.put("app_version", seer.getVersionName());
        param.put("os", "Android");
        param.put("os_version", Build.VERSION.RELEASE);
        param.put("task_id", taskId);
        return param;
    }

    /**
     * Only distribution and task id are cleared and the saved url stays, but init needs all three
     * non-empty, so the session is not restored.
     */
    private void clearPreferences() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21151")) {
            change.ipc$dispatch("21151", new Object[]{this});
            return;
        }
        SeerPreference.getInstance().saveDistribution(null);
        SeerPreference.getInstance().saveTaskId(null);
    }

    /**
     * restored is true only when the call comes from init, so values that were just loaded are not
     * written back.
     */
    private void handleAction(String action, String distribution, String autoStart, String taskId, String url, boolean restored) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21227")) {
            change.ipc$dispatch("21227", new Object[]{this, action, distribution, autoStart, taskId, url, restored});
            return;
        }
        // Any other action, including a null one from a URI without an action parameter, ends the
        // session.
        if (TextUtils.equals(action, "start")) {
            this.distribution = distribution;
            this.taskId = taskId;
            this.url = url;
            // Example: auto_start=1 in a fresh URI saves all three values, while a missing or 0
            // auto_start clears them, so the next launch starts with no session.
            if ("1".equals(autoStart)) {
                if (!restored) {
                    //重启app不在存储
                    savePreferences();
                }
            } else {
                clearPreferences();
            }

            connect();
        } else {
            disconnect();
        }
    }

    private void savePreferences() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21445")) {
            change.ipc$dispatch("21445", new Object[]{this});
            return;
        }
        SeerPreference.getInstance().saveDistribution(distribution);
        SeerPreference.getInstance().saveTaskId(taskId);
        SeerPreference.getInstance().saveUrl(url);
    }

    /**
     * Works on the module's shared debugger, so a later stop or init sees the fields set here.
     */
    public static void enter(Uri uri) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21378")) {
            change.ipc$dispatch("21378", new Object[]{uri});
            return;
        }
        String distribution = UrlUtil.getQueryParameterNoCase(uri, "distribution");
        String action = UrlUtil.getQueryParameterNoCase(uri, "action");
        String autoStart = UrlUtil.getQueryParameterNoCase(uri, "auto_start");
        String taskId = UrlUtil.getQueryParameterNoCase(uri, "task_id");
        String url = UrlUtil.getQueryParameterNoCase(uri, "url");

        SeerModule.getDebugger().handleAction(action, distribution, autoStart, taskId, url, false);
    }


    /**
     * Clears the persisted values and the active distribution first, and notifies the server only
     * if an earlier start left a url.
     */
    private void disconnect() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21451")) {
            change.ipc$dispatch("21451", new Object[]{this});
            return;
        }
        clearPreferences();
        DistributionManager.getInstance().setDistribution(null);
        if (!TextUtils.isEmpty(url)) {
            DebuggerApi.stop(url, buildDebugParams());
        }
    }

    @Override
    public void init(Context context, SeerConfig config) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21387")) {
            change.ipc$dispatch("21387", new Object[]{this, context, config});
            return;
        }
        String distribution = SeerPreference.getInstance().getDistribution();
        String taskId = SeerPreference.getInstance().getTaskId();
        String url = SeerPreference.getInstance().getUrl();
        // Restores only when all three values are saved, and only savePreferences writes all three
        // together.
        if (!TextUtils.isEmpty(distribution) && !TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(url)) {
            //上次存储的不为空恢复
            handleAction("start", distribution, "1", taskId, url, true);
        }
    }


}
