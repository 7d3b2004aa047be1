/*
 * Shows a dialog inside its own activity, so code holding only a Context can raise one and later
 * close it. Builder packs the settings into a parcelable model with a per-builder id and starts
 * the activity with no animation. onCreate reads that model and shows either a progress dialog or
 * an alert with one "yes" button. Dismissing the dialog finishes the activity. The builder's
 * dismiss sends a local broadcast carrying its id, and the receiver finishes only the activity
 * whose model holds the same id. The receiver is registered in onCreate and unregistered in finish
 * and again in onDestroy.
 */
package com.alibaba.android.dingtalkbase.widgets.appcompatdialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.models.DDAppCompatAlertDialogActivityModel;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.concurrent.atomic.AtomicInteger;

public class DDAppCompatAlertDialogActivity extends Activity implements DialogInterface.OnDismissListener {
    /**
     * onCreate treats 0 as an alert and any non-zero type as a progress dialog, not just
     * DIALOG_TYPE_PROGRESS.
     */
    public static final int DIALOG_TYPE_DEFAULT = 0;
    public static final int DIALOG_TYPE_PROGRESS = 1;
    private static transient IpChange $ipChange;
    private BroadcastReceiver dismissReceiver = new BroadcastReceiver() {
        private static transient IpChange $ipChange;

        @Override
        public void onReceive(Context context, Intent intent) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "66198")) {
                ipChange.ipc$dispatch("66198", new Object[]{this, context, intent});
            } else if ("intent_action_dialog_dismiss".equals(intent.getAction())) {
                // Without a model there is no id to compare, so any dismiss broadcast closes the
                // activity.
                if (DDAppCompatAlertDialogActivity.this.model == null) {
                    TraceUtils.trace("dingtalkbase", "DDAppCompatAlertDialogActivity", "receive dismiss broadcast while model is null");
                    DDAppCompatAlertDialogActivity.this.finish();
                    return;
                }
                // A broadcast without the id extra reads −1. The counter starts at 0 and
                // increments before use, so −1 matches no id until the counter wraps.
                int intExtra = intent.getIntExtra("intent_action_broadcast_id", -1);
                // For example, builder A has id 3 and builder B has id 4; B.dismiss sends 4, and
                // A's activity ignores it.
                if (intExtra == DDAppCompatAlertDialogActivity.this.model.broadcastId.intValue()) {
                    DDAppCompatAlertDialogActivity.this.finish();
                }
            }
        }
    };
    private DDAppCompatAlertDialogActivityModel model;

    public static class Builder {
        private static transient IpChange $ipChange;
        /**
         * Shared by every Builder in the process, so each builder gets a distinct id.
         */
        private static AtomicInteger idCounter = new AtomicInteger(0);
        /**
         * Assigned once per Builder instance, so dismiss must be called on the same builder that
         * showed the dialog. Repeated show calls from one builder share the id and are all closed
         * by one dismiss.
         */
        private int broadcastId = idCounter.incrementAndGet();
        private Context context;
        private DDAppCompatAlertDialogActivityModel model = new DDAppCompatAlertDialogActivityModel();

        /**
         * Type 0 means the default alert dialog.
         */
        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int i) {
            this.context = context;
            this.model.type = Integer.valueOf(i);
            this.model.broadcastId = Integer.valueOf(this.broadcastId);
        }

        /**
         * A local broadcast reaches only receivers registered in this process at send time. If the
         * activity has not reached onCreate yet, the broadcast is not delivered to it.
         */
        public void dismiss() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "66208")) {
                ipChange.ipc$dispatch("66208", new Object[]{this});
                return;
            }
            Intent intent = new Intent("intent_action_dialog_dismiss");
            intent.putExtra("intent_action_broadcast_id", this.broadcastId);
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
        }

        public Builder setCancelable(boolean z) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "66214")) {
                return (Builder) ipChange.ipc$dispatch("66214", new Object[]{this, Boolean.valueOf(z)});
            }
            this.model.cancelable = z;
            return this;
        }

        public Builder setMessage(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "66218")) {
                return (Builder) ipChange.ipc$dispatch("66218", new Object[]{this, str});
            }
            this.model.message = str;
            return this;
        }

        public Builder setTranslucent(boolean z) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "66222")) {
                return (Builder) ipChange.ipc$dispatch("66222", new Object[]{this, Boolean.valueOf(z)});
            }
            this.model.translucent = z;
            return this;
        }

        public Builder setType(int i) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "66226")) {
                return (Builder) ipChange.ipc$dispatch("66226", new Object[]{this, Integer.valueOf(i)});
            }
            this.model.type = Integer.valueOf(i);
            return this;
        }

        public void show() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "66231")) {
                ipChange.ipc$dispatch("66231", new Object[]{this});
                return;
            }
            // The model carries the type, message, cancelable, translucent and broadcastId values
            // set so far.
            Intent intent = new Intent(this.context, DDAppCompatAlertDialogActivity.class);
            intent.putExtra("intent_key_dialog_model", this.model);
            // No window transition plays on open.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            this.context.startActivity(intent);
        }
    }

    @Override
    public void finish() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66253")) {
            ipChange.ipc$dispatch("66253", new Object[]{this});
            return;
        }
        // The receiver is unregistered as soon as the activity starts finishing, so a later
        // broadcast cannot call finish again.
        super.finish();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.dismissReceiver);
        // Suppresses the exit transition, matching the no-animation launch.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // This repeats the unregister done in finish; LocalBroadcastManager does nothing for a
        // receiver that is no longer registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.dismissReceiver);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66259")) {
            ipChange.ipc$dispatch("66259", new Object[]{this, bundle});
            return;
        }
        super.onCreate(bundle);
        // Registered before the model is read; the null-model path below unregisters it again
        // through finish.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.dismissReceiver, new IntentFilter("intent_action_dialog_dismiss"));
        // Suppresses the activity's enter transition.
        overridePendingTransition(0, 0);
        this.model = (DDAppCompatAlertDialogActivityModel) getIntent().getParcelableExtra("intent_key_dialog_model");
        if (this.model == null) {
            TraceUtils.trace("dingtalkbase", "DDAppCompatAlertDialogActivity", "create dialog while model is null");
            finish();
        } else if (this.model.type.intValue() != 0) {
            DDProgressDialog dDProgressDialog = new DDProgressDialog(this);
            dDProgressDialog.setCancelable(this.model.cancelable);
            dDProgressDialog.setMessage(this.model.message);
            dDProgressDialog.setIndeterminate(false);
            // This activity is the dismiss listener, so closing the dialog by any route finishes
            // the activity.
            dDProgressDialog.setOnDismissListener(this);
            dDProgressDialog.show();
            Window window = dDProgressDialog.getWindow();
            // Translucent mode sets dimAmount to 0, so the screen behind the dialog is not
            // darkened.
            if (this.model.translucent && window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.dimAmount = 0.0f;
                window.setAttributes(attributes);
            }
        } else {
            // Passes this activity as the context, which satisfies the wrapped builder's Activity
            // cast.
            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
            builder.setMessage(this.model.message);
            // With no click listener, the button just dismisses the dialog, and that dismissal
            // finishes the activity through onDismiss.
            builder.setPositiveButton(getString(android.R.string.yes), null);
            // Goes through the wrapper's stored listener, so its receiver cleanup runs before this
            // activity finishes.
            builder.setOnDismissListener(this);
            builder.setCancelable(this.model.cancelable);
            // If the wrapper skips showing, the dialog is still returned and the dim setting is
            // applied anyway.
            Window window2 = builder.show().getWindow();
            if (this.model.translucent && window2 != null) {
                WindowManager.LayoutParams attributes2 = window2.getAttributes();
                attributes2.dimAmount = 0.0f;
                window2.setAttributes(attributes2);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66263")) {
            ipChange.ipc$dispatch("66263", new Object[]{this, dialogInterface});
        } else {
            finish();
        }
    }
}
