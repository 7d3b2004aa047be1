/*
 * Bottom-anchored dialog that cannot be cancelled, holding a caller-supplied content view and
 * serving as a local permission dialog. The constructor attaches the view when one is given,
 * stretching it to screen width and docking the window at the bottom. setExtData keeps only the
 * action string, and the listener passed to setPermissionPermitListener is exposed to subclasses
 * through getPermissionPermitListener. show() displays the dialog only after content has been
 * attached and the host activity passes a safety check.
 */
package com.alibaba.lightapp.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.permission.view.LocalPermissionMultiDialog;
import com.alibaba.ariver.permission.view.PermissionPermitListener;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.lightapp.runtime.R;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.ui.ViewUtils;

public class MiniAuthDialog extends Dialog implements LocalPermissionMultiDialog {

    protected String mAction;
    protected Context mContext;
    /**
     * Set only by attachContent. While it is false, show() does nothing, so a dialog built with a
     * null view never appears.
     */
    private boolean contentReady;
    private PermissionPermitListener permissionPermitListener;

    public MiniAuthDialog(@NonNull Context context, View contentView) {
        super(context, R.style.H5AuthDialog);
        mContext = context;
        contentReady = false;
        this.setView(contentView);
    }

    public PermissionPermitListener getPermissionPermitListener() {
        return this.permissionPermitListener;
    }

    @Override
    public void setExtData(String[] strArr, AppModel appModel, Page page, String str, String str2) {
        // Of all the arguments, only the fourth (the action name) is kept. Subclasses read mAction
        // to decide how to handle acceptance.
        mAction = str;
    }

    @Override
    public void setDialogContent(String obj, String permission, String app) {
    }

    @Override
    public void setPermissionPermitListener(PermissionPermitListener permissionPermitListener2) {
        permissionPermitListener = permissionPermitListener2;
    }

    public void setView(View view) {
        // A null view is ignored, which leaves contentReady false.
        if (view != null) {
            attachContent(mContext, view);
        }
    }

    private void attachContent(@NonNull Context context, View view) {
        contentReady = true;
        setContentView(view);
        // The view's layout params are read after setContentView and widened to the full display
        // width in pixels.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams2 = window.getAttributes();
            // The window matches the parent's width, wraps its content's height and sits at the
            // bottom of the screen.
            layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams2.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams2);
        }
        getWindow().setWindowAnimations(R.style.H5AuthDialog_Animation);
        // The back key cannot dismiss the dialog, so it closes only through its own content.
        setCancelable(false);
    }

    @Override
    public void show() {
        // Any Throwable from the lookup, the check or the show is passed to AssertUtil.fail and
        // does not reach the caller.
        try {
            Activity activity = ViewUtils.findActivity(getContext());
            // Finds the activity by walking the dialog's context. If the check fails, the dialog
            // logs and returns without showing.
            if (!AndTools.isActivitySafeForDialog(activity)) {
                Logger.e("MiniAuthDialog","Activity is not safe");
                return;
            }
            if (contentReady) {
                super.show();
            }
        } catch (Throwable t) {
            AssertUtil.fail(t);
        }
    }
}
