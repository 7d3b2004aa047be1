/*
 * Shows a system alert with OK and Cancel and turns the user's choice into exactly one
 * AuthListener callback: OK gives onAuthorized, while Cancel or cancelling the dialog gives
 * onRefused. If the activity is null or finishing, it answers refused at once without showing
 * anything. The answered flag makes every answer after the first do nothing.
 */
package com.alibaba.lightapp.runtime.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Asks the user to authorize a mini app with their personal data: shows the detail of what the app
 * gets; agreeing calls AuthListener.onAuthorized, refusing (or cancelling) onRefused, once.
 */
public class MiniAppPersonalAuthDialog {

    public interface AuthListener {
        void onAuthorized();

        void onRefused();
    }

    private final Activity activity;

    /** What the mini app asks for, shown as the message. */
    public String detail;

    public AuthListener listener;

    /**
     * Set by the first answer and never cleared, so a second show() still displays the dialog but
     * its buttons no longer reach the listener.
     */
    private boolean answered;

    public MiniAppPersonalAuthDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            answer(false);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // A null or empty detail leaves the dialog with buttons only.
        if (!TextUtils.isEmpty(detail)) {
            builder.setMessage(detail);
        }
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                answer(true);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                answer(false);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                answer(false);
            }
        });
        builder.show();
    }

    private void answer(boolean authorized) {
        if (answered) {
            return;
        }
        // Marked before the listener check, so an answer given while no listener is set is still
        // used up.
        answered = true;
        if (listener == null) {
            return;
        }
        if (authorized) {
            listener.onAuthorized();
        } else {
            listener.onRefused();
        }
    }
}
