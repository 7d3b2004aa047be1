/*
 * Callback that chains a second request. It takes the received organisation record and passes its
 * orgId, together with the stored email and the caller's callback, to
 * AccountHelper.requestByOrgId. Null data, or a fragment that is no longer valid, stops the chain.
 * Errors are shown to the user only while the fragment is valid, and progress is ignored.
 */
package com.alibaba.alimei.mail.fragment;

import com.pnf.dex2jar5;

import unnamed.OrgInfo;
import unnamed.AccountHelper;
import unnamed.DataCallback;
import unnamed.DisplayUtils;

final class MailLoginNativeFragment$15 implements DataCallback {
    final MailLoginNativeFragment fragment;
    final String email;
    /**
     * Handed on unchanged to the second request, so the caller receives the final outcome from
     * that request rather than from this object.
     */
    final DataCallback callback;

    @Override
    public final void onDataReceived(Object o) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        OrgInfo orgInfo = (OrgInfo) o;
        if (!fragment.isInvalidState() && orgInfo != null) {
            AccountHelper.requestByOrgId(fragment.getContext(), email, orgInfo.orgId, callback);
        }
    }

    @Override
    public final void onProgress(Object o, int i) {
    }

    @Override
    public final void onException(String code, String reason) {
        if (!fragment.isInvalidState()) {
            DisplayUtils.showError(code, reason);
        }
    }

    MailLoginNativeFragment$15(MailLoginNativeFragment fragment, String str, DataCallback dataCallback) {
        this.fragment = fragment;
        this.email = str;
        this.callback = dataCallback;
    }
}
