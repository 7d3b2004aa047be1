/*
 * Handles a synchronous setColor action that changes the status bar colour. The colour string from
 * the request, or white when it is absent, goes to the StatusBarModel delegate, which does the
 * actual work. If no delegate model is attached, the request is still accepted but nothing
 * changes.
 */
package com.alibaba.lightapp.runtime.plugin.ui;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.delegate.StatusBarModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class StatusBar extends Component<StatusBarModel> {
    private static transient IpChange $ipChange;
    /**
     * Fallback passed to optString when the request carries no "color" argument.
     */
    private static String sStatusBarDefaultColor = "#ffffff";

    @Override
    public Class<? extends Component.DelegateModel> getDelegateModelType() {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "74855")) {
            return (Class<? extends DelegateModel>) $ipChange.ipc$dispatch("74855", new Object[]{this});
        }
        return StatusBarModel.class;
    }

    @PluginAction(async = false)
    public ActionResponse setColor(ActionRequest request) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "74858")) {
            return (ActionResponse) $ipChange.ipc$dispatch("74858", new Object[]{this, request});
        }
        // The colour string is not checked here; it reaches the model exactly as given, and
        // furtherResponse is returned whether or not a model exists.
        updateStatusBarColor(request.args.optString("color", sStatusBarDefaultColor));
        return ActionResponse.furtherResponse();
    }

    private void updateStatusBarColor(String statusBarColor) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "74862")) {
            $ipChange.ipc$dispatch("74862", new Object[]{this, statusBarColor});
            return;
        }
        StatusBarModel model = getDelegateModel();
        if (model != null) {
            model.setStatusBarColor(statusBarColor);
        }
    }
}
