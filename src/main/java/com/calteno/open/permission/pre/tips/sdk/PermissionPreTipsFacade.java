/*
 * Static entry point around a single shared delegate. init creates that delegate on its first
 * call, together with ImageKnife's default setup, and only swaps the controller on later calls;
 * every call also registers the delegate with ActivityCompat. The other methods forward to the
 * delegate's controller, and they log an error and do nothing if init has not run.
 */
package com.calteno.open.permission.pre.tips.sdk;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.core.app.ActivityCompat;

import com.calteno.open.foundation.Foundation;
import com.calteno.open.imageknife.config.ImageKnifeConfig;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.permission.pre.tips.sdk.controller.IPermissionPreTipsController;
import com.calteno.open.permission.pre.tips.sdk.dialog.listener.IPermissionPreTipsDialogListener;
import com.calteno.open.permission.pre.tips.sdk.util.LoggerUtil;

/**
 * PermissionPreTipsFacade
 */


public class PermissionPreTipsFacade {

    public static final String TAG = "PermissionPreTipsFacade";

    /**
     * Stays null until init runs, so each forwarding method checks it first.
     */
    private static PermissionPreTipsCompatDelegate delegate;

    @UiThread
    public static void init(@NonNull IPermissionPreTipsController controller) {
        if (delegate == null) {
            delegate = new PermissionPreTipsCompatDelegate(controller);
            ImageKnife.init(Foundation.getApplication(), new ImageKnifeConfig());
        } else {
            delegate.setController(controller);
        }
        // Registering on every call points ActivityCompat back at this delegate even if another
        // delegate was set in between.
        ActivityCompat.setPermissionCompatDelegate(delegate);
        LoggerUtil.i(TAG, "PermissionPreTips initialized");
    }

    @UiThread
    public static boolean showPermissionPreTipDialog(@NonNull Activity activity, @NonNull String[] permissions,
                                                     int requestCode, IPermissionPreTipsDialogListener listener) {
        if (delegate == null) {
            LoggerUtil.e(TAG, "PermissionPreTipsFacade dose not initialized");
            return false;
        }
        // Calling the controller directly skips the delegate's duplicate check and its follow-up
        // request; what happens next depends on the listener passed in.
        if (delegate.getController() != null) {
            return
                    delegate.getController().showPermissionPreTipDialog(activity, permissions,
                            requestCode, listener);
        }
        return false;
    }

    /**
     * Requires init first; otherwise the permission string is only logged as an error and dropped.
     */
    public static void addBlackList(String permissions) {
        if (delegate == null) {
            LoggerUtil.e(TAG, "PermissionPreTipsFacade dose not initialized");
            return;
        }
        if (delegate.getController() != null) {
            delegate.getController().addBlackList(permissions);
        }
    }
}
