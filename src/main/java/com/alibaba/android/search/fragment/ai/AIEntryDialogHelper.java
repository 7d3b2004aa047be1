/*
 * Keeps at most one AIEntryDialog in static state and gates its creation behind a single config
 * request. show loads the config once and builds the dialog on the main looper when the activity
 * is still alive and the data can show; otherwise it re-shows an existing dialog. A failed
 * animation load or destroy clears both the dialog and the request flag, so the next show starts
 * over.
 */
package com.alibaba.android.search.fragment.ai;

import android.app.Activity;
import android.app.Dialog;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class AIEntryDialogHelper {
    private static transient IpChange $ipChange;

    /**
     * Shared by show, showIfNeed, dismiss and destroy; it keeps the activity it was built with
     * until destroy clears it.
     */
    private static AIEntryDialog dialog;

    /**
     * Set before the async load starts, so show calls made during loading do not start a second
     * load; reset by destroy or when the page went away.
     */
    private static boolean configRequested = false;

    private static boolean isActivityAlive(Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "42909")) {
            return (Boolean) $ipChange.ipc$dispatch("42909", new Object[]{activity});
        }
        // Rejects null as well as activities that are finishing or already destroyed, since a
        // dialog cannot be shown on them.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void destroy() {
        if (AndroidInstantRuntime.support($ipChange, "42918")) {
            $ipChange.ipc$dispatch("42918", new Object[0]);
            return;
        }
        // Dismisses before clearing the reference, since dismiss reads the field and would
        // otherwise leave a showing dialog unreachable.
        dismiss();
        dialog = null;
        configRequested = false;
    }


    public static void dismiss() {
        if (AndroidInstantRuntime.support($ipChange, "42933")) {
            $ipChange.ipc$dispatch("42933", new Object[0]);
            return;
        }
        // Copied to a local so the null and showing checks work on one reference.
        Dialog current = dialog;
        if (current != null && current.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void show(final Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "42945")) {
            $ipChange.ipc$dispatch("42945", new Object[]{activity});
            return;
        }
        if (!isActivityAlive(activity)) {
            return;
        }
        if (dialog == null && !configRequested) {
            configRequested = true;
            AIConfigManager.getConfigData(new AIConfigManager.OnConfigLoadCallback() {
                private static transient IpChange $ipChange;

                @Override
                public void onConfigLoaded(AIEntryConfigData data) {
                    if (AndroidInstantRuntime.support($ipChange, "42895")) {
                        $ipChange.ipc$dispatch("42895", new Object[]{this, data});
                        return;
                    }
                    // Activity liveness is checked again here, since this callback may arrive
                    // after the page has gone away.
                    if(data != null && data.canShow() && isActivityAlive(activity)){
                        // Built only when the data can show and the activity survived the load;
                        // when canShow is false, configRequested stays set and later show calls
                        // reach showIfNeed with no dialog until destroy resets it.
                        dialog = new AIEntryDialog(activity, data, new AIEntryDialog.ShowCallback() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onShow(boolean success) {
                                if (AndroidInstantRuntime.support($ipChange, "42869")) {
                                    $ipChange.ipc$dispatch("42869", new Object[]{this, success});
                                    return;
                                }
                                // A failed animation load discards the dialog and clears the flag,
                                // so the next show requests the config again.
                                if (!success) {
                                    destroy();
                                }
                            }
                        });
                        showIfNeed();
                    } else if (data != null && data.canShow()) {
                        // The page went away during the load, so the next show() loads again.
                        configRequested = false;
                    }
                }
            });
        } else {
            // With a request still pending and no dialog yet, this does nothing until the load
            // finishes.
            showIfNeed();
        }
    }

    public static void showIfNeed() {
        if (AndroidInstantRuntime.support($ipChange, "42959")) {
            $ipChange.ipc$dispatch("42959", new Object[0]);
            return;
        }
        Dialog current = dialog;
        // Showing only a dialog that is not already showing makes repeated calls harmless.
        if (current != null && !current.isShowing()) {
            dialog.show();
        }
    }

}
