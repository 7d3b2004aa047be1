/*
 * Restyles the permission pre-tip dialog by taking the views built by the SDK's default style and
 * setting the FZTEYS typeface from TypeFaceUtil on the dialog title, the confirm button and each
 * item title. Each override calls the superclass first because the view getters take that returned
 * view as their argument, so the views must exist before a typeface can be set.
 */
package com.alibaba.android.rimet.permission;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.permission.pre.tips.sdk.dialog.style.PermissionPreTipsDialogStyleImpl;

public class PermissionPreTipsDialogStyle extends PermissionPreTipsDialogStyleImpl {

    private static transient IpChange $ipChange;

    @Override
    public @NonNull
    View getRootView(@NonNull Context context, ViewGroup parent) {
        if (AndroidInstantRuntime.support($ipChange, "17040")) {
            return (View) $ipChange.ipc$dispatch("17040", new Object[]{this, context, parent});
        }
        // The superclass builds and returns the view, so the title and confirm lookups below need
        // this call to come first.
        View view = super.getRootView(context, parent);
        getDialogTitleView(view).setTypeface(TypeFaceUtil.createFZTEYS(context));
        getConfirmView(view).setTypeface(TypeFaceUtil.createFZTEYS(context));
        return view;
    }

    @Override
    public View getItemRootView(@NonNull Context context, ViewGroup parent) {
        if (AndroidInstantRuntime.support($ipChange, "17012")) {
            return (View) $ipChange.ipc$dispatch("17012", new Object[]{this, context, parent});
        }
        View view = super.getItemRootView(context, parent);
        // Runs once for each item view built, so every row of the list gets the same typeface on
        // its title.
        getItemTitleView(view).setTypeface(TypeFaceUtil.createFZTEYS(context));
        return view;
    }
}
