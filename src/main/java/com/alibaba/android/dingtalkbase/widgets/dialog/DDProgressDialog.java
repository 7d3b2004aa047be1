/*
 * A progress dialog that shows only when its context is an Activity that AndTools reports as fit
 * for a dialog, and that closes itself when that activity is destroyed. show() starts a
 * DDDismissRequestContextLifeCycle with this dialog as listener, and the lifecycle calls
 * onDismissRequest on destruction. dismiss() ends the tracking before closing. The static show
 * overloads fill in defaults and funnel into the six-argument one, which builds, configures and
 * shows a dialog.
 */
package com.alibaba.android.dingtalkbase.widgets.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class DDProgressDialog extends ProgressDialog implements DDDismissRequestContextLifeCycle.OnDismissImmeRequest {
    private static transient IpChange $ipChange;
    /**
     * Stored by the two-argument constructor, which the one-argument one delegates to; show()
     * needs it to find the activity.
     */
    private Context context = null;
    private DDDismissRequestContextLifeCycle lifeCycle = null;

    public DDProgressDialog(Context context) {
        // Theme id 0 is used below API 21, and the library's progress style from API 21 on.
        this(context, Build.VERSION.SDK_INT < 21 ? 0 : R.style.DtTheme_Widget_Dialog_Alert_ProgressBar);
    }

    public static DDProgressDialog show(Context context, CharSequence charSequence, CharSequence charSequence2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67408")) {
            return (DDProgressDialog) ipChange.ipc$dispatch("67408", new Object[]{context, charSequence, charSequence2});
        }
        // Defaults: not indeterminate, then, one level down, not cancelable and no cancel
        // listener.
        return show(context, charSequence, charSequence2, false);
    }

    @Override
    public void dismiss() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67398")) {
            ipChange.ipc$dispatch("67398", new Object[]{this});
            return;
        }
        // Tracking is released before the window closes, so a later destroy event no longer
        // reaches this dialog.
        DDDismissRequestContextLifeCycle currentLifeCycle = this.lifeCycle;
        if (currentLifeCycle != null) {
            currentLifeCycle.remove();
        }
        super.dismiss();
    }

    @Override
    public final void onDismissRequest() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67404")) {
            ipChange.ipc$dispatch("67404", new Object[]{this});
            return;
        }
        // Going to super.dismiss skips the override's remove(); the lifecycle's stop() unregisters
        // right after this returns.
        super.dismiss();
    }

    public DDProgressDialog(Context context, int i) {
        super(context, i);
        this.context = context;
    }

    public static DDProgressDialog show(Context context, CharSequence charSequence, CharSequence charSequence2, boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67413")) {
            return (DDProgressDialog) ipChange.ipc$dispatch("67413", new Object[]{context, charSequence, charSequence2, Boolean.valueOf(z)});
        }
        return show(context, charSequence, charSequence2, z, false, null);
    }

    public static DDProgressDialog show(Context context, CharSequence charSequence, CharSequence charSequence2, boolean z, boolean z2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67416")) {
            return (DDProgressDialog) ipChange.ipc$dispatch("67416", new Object[]{context, charSequence, charSequence2, Boolean.valueOf(z), Boolean.valueOf(z2)});
        }
        return show(context, charSequence, charSequence2, z, z2, null);
    }

    /** The dialog {@link #show} makes, not shown yet: the caller shows it while it loads. */
    public static DDProgressDialog create(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        // Same setup as the six-argument show, except that no cancel listener is set.
        DDProgressDialog dialog = new DDProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static DDProgressDialog show(Context context, CharSequence charSequence, CharSequence charSequence2, boolean z, boolean z2, DialogInterface.OnCancelListener onCancelListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67421")) {
            return (DDProgressDialog) ipChange.ipc$dispatch("67421", new Object[]{context, charSequence, charSequence2, Boolean.valueOf(z), Boolean.valueOf(z2), onCancelListener});
        }
        DDProgressDialog dialog = new DDProgressDialog(context);
        dialog.setTitle(charSequence);
        dialog.setMessage(charSequence2);
        dialog.setIndeterminate(z);
        dialog.setCancelable(z2);
        dialog.setOnCancelListener(onCancelListener);
        // The dialog is returned even when the instance show() declined to display it.
        dialog.show();
        return dialog;
    }

    @Override
    public void show() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67429")) {
            ipChange.ipc$dispatch("67429", new Object[]{this});
            return;
        }
        Context ownerContext = this.context;
        // Any non-Activity context, an application context for example, leaves the dialog unshown
        // without an error.
        if (ownerContext instanceof Activity) {
            Activity activity = (Activity) ownerContext;
            if (AndTools.isActivitySafeForDialog(activity)) {
                // Every throwable from the platform show is swallowed, and tracking still starts
                // below.
                try {
                    super.show();
                } catch (Throwable throwable) {
                }
                if (this.lifeCycle == null) {
                    this.lifeCycle = new DDDismissRequestContextLifeCycle();
                }
                // start() clears any earlier tracking, so showing again does not register twice.
                this.lifeCycle.start(activity, this);
            }
        }
    }
}
