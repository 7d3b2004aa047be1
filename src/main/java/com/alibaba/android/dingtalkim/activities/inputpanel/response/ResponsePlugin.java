/*
 * Shows a caller-supplied view in a roof above the input and tracks whether that response view is
 * up. showResponseView sets the flag and reveals the roof. removeResponseViews clears both. A
 * ResponseContext can be stored alongside for callers to read back; this plugin itself never reads
 * it.
 */
package com.alibaba.android.dingtalkim.activities.inputpanel.response;

import android.view.View;

import cn.alrebex.android.ui.inputpanel.core.BasePlugin;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ResponsePlugin extends BasePlugin {
    private static transient IpChange $ipChange;
    private final ResponseRoofElement responseRoof = new ResponseRoofElement();
    /**
     * True from showResponseView until the next removeResponseViews. isResponse reports it.
     */
    private boolean response;
    private ResponseContext responseContext;

    @Override
    public ResponseRoofElement getRoofElement() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56016")) {
            return (ResponseRoofElement) ipChange.ipc$dispatch("56016", new Object[]{this});
        }
        return responseRoof;
    }

    public ResponseContext getResponseContext() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56010")) {
            return (ResponseContext) ipChange.ipc$dispatch("56010", new Object[]{this});
        }
        return responseContext;
    }

    public boolean isResponse() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56023")) {
            return (Boolean) ipChange.ipc$dispatch("56023", new Object[]{this});
        }
        return response;
    }

    public void removeResponseViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56032")) {
            ipChange.ipc$dispatch("56032", new Object[]{this});
            return;
        }
        // The flag makes repeated calls harmless: only the first call after a show hides the roof
        // and empties its container.
        if (response) {
            response = false;
            responseRoof.hideById(mId);
            responseRoof.removeResponseViews();
        }
    }

    public void setResponseContext(ResponseContext responseContext) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56035")) {
            ipChange.ipc$dispatch("56035", new Object[]{this, responseContext});
            return;
        }
        this.responseContext = responseContext;
    }

    public void showResponseView(View responseView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56042")) {
            ipChange.ipc$dispatch("56042", new Object[]{this, responseView});
            return;
        }
        // The flag and roof are set even if the roof element declines to add the view, for example
        // when the view already has a parent.
        response = true;
        responseRoof.showById(mId);
        responseRoof.showResponseView(responseView);
    }
}
