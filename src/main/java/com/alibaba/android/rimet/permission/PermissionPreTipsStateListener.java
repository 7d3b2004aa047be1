/*
 * Receives state changes from the permission pre-tip SDK, writes each one to the trace log and
 * turns two state codes into Seer analytics events. Code 10008 becomes an exposure event and 10005
 * a click event; any other code is only traced. Both static track methods funnel into trackSeer,
 * which joins the permission names, fills in the shared module, element and real-time category,
 * and sends the event through the tracker method that matches its type.
 */
package com.alibaba.android.rimet.permission;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.permission.pre.tips.sdk.bean.PermissionPreTipsState;
import com.calteno.open.permission.pre.tips.sdk.state.IPermissionPreTipsStateListener;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.AbstractElementEvent;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.ExposureEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.HashMap;

public class PermissionPreTipsStateListener implements IPermissionPreTipsStateListener {

    private static transient IpChange $ipChange;

    @Override
    public void notifyState(@NonNull PermissionPreTipsState state) {
        if (AndroidInstantRuntime.support($ipChange, "16821")) {
            $ipChange.ipc$dispatch("16821", new Object[]{this, state});
            return;
        }
        // The trace comes before the code check, so every state is logged whatever its code.
        TraceUtils.trace("PermissionTask", "PermissionTask", state.toString());

        if (state.getCode() == 10008) {
            trackDialogExposure(state.getPermissions());
        } else if (state.getCode() == 10005) {
            trackDialogClick(state.getPermissions());
        }
    }


    /**
     * Public and static, so code outside the listener can record a click from a permission array
     * alone, without a state object.
     */
    public static void trackDialogClick(@NonNull String[] permissions) {
        if (AndroidInstantRuntime.support($ipChange, "16875")) {
            $ipChange.ipc$dispatch("16875", new Object[]{permissions});
            return;
        }
        trackSeer(new ClickEvent(), permissions);
    }


    public static void trackDialogExposure(@NonNull String[] permissions) {
        if (AndroidInstantRuntime.support($ipChange, "16909")) {
            $ipChange.ipc$dispatch("16909", new Object[]{permissions});
            return;
        }
        trackSeer(new ExposureEvent(), permissions);
    }

    public static void trackSeer(@NonNull AbstractElementEvent event, @NonNull String[] permissions) {
        if (AndroidInstantRuntime.support($ipChange, "16930")) {
            $ipChange.ipc$dispatch("16930", new Object[]{event, permissions});
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>(3);

        // Adds the separator only once the string so far is non-empty: {"CAMERA","STORAGE"} gives
        // "CAMERA|STORAGE", and an empty array gives "".
        String permissionString = "";
        for (String permission : permissions) {
            if (!TextUtils.isEmpty(permissionString)) {
                permissionString = permissionString + "|";
            }
            permissionString = permissionString + permission;
        }
        hashMap.put("permissions", permissionString);
        event.setModule("permission_pre_tip_popup");
        // Exposure and click events get the same module and element, so only the event type tells
        // them apart.
        event.setElement("show_dialog_confirm_btn");
        event.setBizArgs(hashMap);
        event.setLogCategory(LogCategory.RealTime);
        // An event that is neither an exposure nor a click is filled in but never sent.
        if (event instanceof ExposureEvent) {
            Seer.getTracker().exposure((ExposureEvent) event);
        } else if (event instanceof ClickEvent) {
            Seer.getTracker().click((ClickEvent) event);
        }
    }
}
