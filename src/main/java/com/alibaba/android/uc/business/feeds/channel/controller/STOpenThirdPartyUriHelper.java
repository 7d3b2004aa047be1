/*
 * Opens an external scheme URI, after a warning dialog when the site-warning manager asks for one.
 * openThirdParty is the entry point; openUriWithFallback resolves the intent, launches either the
 * scheme URI or the fallback URI, and records which one was opened.
 */
package com.alibaba.android.uc.business.feeds.channel.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.service.web.STSiteWarningManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class STOpenThirdPartyUriHelper {
    private static transient IpChange $ipChange;

    /**
     * resolveActivity with no flags checks whether any activity matches; on a match the scheme is
     * launched and tracked with "1", otherwise the fallback is launched and tracked with "0". Any
     * exception is printed and swallowed, so a failed launch is not tracked.
     */
    private static void openUriWithFallback(Context context, String uri, String fallbackUri, String posId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81379")) {
            change.ipc$dispatch("81379", new Object[]{context, uri, fallbackUri, posId});
            return;
        }

        Intent tIntent = new Intent();
        tIntent.setAction(Intent.ACTION_VIEW);
        tIntent.setData(Uri.parse(uri));
        // NEW_TASK allows launching from a non-activity context; SINGLE_TOP and CLEAR_TOP bring an
        // existing instance forward rather than stacking a new one.
        tIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            PackageManager pm = context.getPackageManager();
            ResolveInfo info = pm.resolveActivity(tIntent, 0);
            if (null != info) {
                context.startActivity(tIntent);
                FeedsTracker.trackSchemaState("1", posId, uri);
            } else {
                // The fallback intent carries only NEW_TASK, not the reuse flags of the primary
                // intent.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                FeedsTracker.trackSchemaState("0", posId, fallbackUri);
            }
        } catch (Exception tE) {
            tE.printStackTrace();
        }
    }

    public static void openThirdParty(Context context, String schema, String fallBackUrl, String posId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81382")) {
            change.ipc$dispatch("81382", new Object[]{context, schema, fallBackUrl, posId});
            return;
        }

        // A null context returns before any dialog or tracking.
        if (null == context) {
            return;
        }

        // A new manager is built on every call, and it decides per schema whether the warning
        // dialog appears.
        STSiteWarningManager cardWarningManager = new STSiteWarningManager();
        if (cardWarningManager.isShowExternalDialog(schema)) {
            // Confirming opens the URI; cancelling or dismissing only closes the dialog, so
            // nothing is opened or tracked.
            cardWarningManager.showNormalDialog(context, new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "81369")) {
                        change.ipc$dispatch("81369", new Object[]{this, dialog, which});
                        return;
                    }

                    openUriWithFallback(context, schema, fallBackUrl, posId);
                }
            }, new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "81373")) {
                        change.ipc$dispatch("81373", new Object[]{this, dialog, which});
                        return;
                    }

                    dialog.dismiss();
                }
            }, new DialogInterface.OnDismissListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onDismiss(DialogInterface dialog) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "81376")) {
                        change.ipc$dispatch("81376", new Object[]{this, dialog});
                        return;
                    }

                    dialog.dismiss();
                }
            });
        } else {
            openUriWithFallback(context, schema, fallBackUrl, posId);
        }
    }
}
