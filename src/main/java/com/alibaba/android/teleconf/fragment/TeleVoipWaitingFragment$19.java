/*
 * Dialog button handler that dismisses the builder's dialog, calls access$18200 with false and the
 * no-mic-auth error code, and then opens the app's settings screen for the fragment's activity.
 */
package com.alibaba.android.teleconf.fragment;

import android.content.DialogInterface;

import com.alibaba.wukong.openav.external.AVError;
import com.pnf.dex2jar6;

import unnamed.DialogHelper;
import unnamed.PermissionUtils;

final class TeleVoipWaitingFragment$19 implements DialogInterface.OnClickListener {
    final TeleVoipWaitingFragment fragment;
    final DialogHelper.Builder val$builder;

    TeleVoipWaitingFragment$19(TeleVoipWaitingFragment fragment, DialogHelper.Builder builder) {
        this.fragment = fragment;
        this.val$builder = builder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dex2jar6.mark(dex2jar6.isMarked() ? 1 : 0);
        this.val$builder.dismiss();
        TeleVoipWaitingFragment.access$18200(this.fragment, false, AVError.ErrorCode.Err_SignalNoMicAuth.Value());
        // Settings open last, after the dialog is dismissed and access$18200 has run.
        PermissionUtils.openAppSettings(this.fragment.getActivity());
    }
}
