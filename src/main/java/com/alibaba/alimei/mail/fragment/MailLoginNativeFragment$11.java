/*
 * Callback for the account-info load that switches the tips view by the account's access type: the
 * ALIMAIL type calls updateTipsView(false, true, false), and any other type passes all false. Null
 * results, and results that arrive after the fragment is no longer valid, are ignored. Failures
 * are dropped without feedback.
 */
package com.alibaba.alimei.mail.fragment;

import com.alibaba.android.dingtalk.userbase.idl.EmailAccessTypeEnum;
import com.pnf.dex2jar5;

import unnamed.AccountInfo;
import unnamed.LoadCallback;

/**
 * 根据邮箱接入类型更新提示
 */
final class MailLoginNativeFragment$11 extends LoadCallback {
    final MailLoginNativeFragment fragment;

    @Override
    public final void onException(String code, String reason, Throwable e) {
    }

    @Override
    public final void onLoadSuccess(Object o) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        AccountInfo accountInfo = (AccountInfo) o;
        if (!fragment.isInvalidState() && accountInfo != null) {
            if (accountInfo.accessType == EmailAccessTypeEnum.ALIMAIL) {
                fragment.updateTipsView(false, true, false);
            } else {
                fragment.updateTipsView(false, false, false);
            }
        }
    }

    MailLoginNativeFragment$11(MailLoginNativeFragment fragment) {
        this.fragment = fragment;
    }
}
