package com.alibaba.android.user.impl;

import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Negative-button handler. It keeps the builder because the builder is what gets dismissed.
 */
public class ContactInterfaceImpl$66$2 implements DialogInterface.OnClickListener {
    private static transient IpChange $ipChange;
    /* synthetic */ final DDAppCompatAlertDialog.Builder val$builder;
    /* synthetic */ final ContactInterfaceImpl$66 this$1;

    ContactInterfaceImpl$66$2(ContactInterfaceImpl$66 this$1, DDAppCompatAlertDialog.Builder builder) {
        this.this$1 = this$1;
        this.val$builder = builder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67110")) {
            ipChange.ipc$dispatch("67110", new Object[]{this, dialog, Integer.valueOf(which)});
            return;
        }
        // Only closes the dialog. No request is sent and nothing is traced.
        this.val$builder.dismiss();
    }
}
