/*
 * Base class for space-menu actions. checkParamValid lets a caller reject a request unless it has
 * a context and a parameter model with a dentryModel, and can also require the context to be an
 * Activity. The four-argument handle drops the menu object and passes the call to the
 * three-argument handle, which does no work of its own, so a subclass must override one of them to
 * act.
 */
package com.alibaba.dingtalk.cspace.menus;

import android.app.Activity;
import android.content.Context;

import com.alibaba.dingtalk.cspace.widget.SpaceMenuObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class SpaceMenuHandler {
    // Set by the hot-patch runtime; when it supports a method, the call is dispatched to the patch.
    private static transient IpChange $ipChange;
    protected static final String TAG;

    static {
        TAG = "SpaceMenuHandler";
    }

    /**
     * Returns true only when context and paramModel are non-null, paramModel.dentryModel is
     * non-null and, if requireActivity is set, context is an Activity. For example, an application
     * Context with requireActivity true gives false even when the model is complete.
     */
    protected boolean checkParamValid(Context context, SpaceMenuParamModel paramModel, boolean requireActivity) {
        if (!AndroidInstantRuntime.support($ipChange, "61294")) {
            if (context == null || paramModel == null) {
                return false;
            } else if (!requireActivity || (context instanceof Activity)) {
                if (paramModel.dentryModel == null) {
                    return false;
                }
                return true;
            } else {
                return false;
            }
        } else {
            boolean booleanValue = ((Boolean) $ipChange.ipc$dispatch("61294", new Object[]{this, context, paramModel, Boolean.valueOf(requireActivity)})).booleanValue();
            return booleanValue;
        }
    }

    /**
     * A subclass that needs the menu object overrides this overload; the default ignores
     * menuObject.
     */
    protected void handle(Context context, SpaceMenuParamModel paramModel, Object ext, SpaceMenuObject menuObject) {
        if (!AndroidInstantRuntime.support($ipChange, "61298")) {
            handle(context, paramModel, ext);
            return;
        }
        $ipChange.ipc$dispatch("61298", new Object[]{this, context, paramModel, ext, menuObject});
    }

    protected void handle(Context context, SpaceMenuParamModel paramModel, Object ext) {
        if (AndroidInstantRuntime.support($ipChange, "61302")) {
            $ipChange.ipc$dispatch("61302", new Object[]{this, context, paramModel, ext});
        }
    }
}
