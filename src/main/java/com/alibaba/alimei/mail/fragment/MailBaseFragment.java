package com.alibaba.alimei.mail.fragment;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.pnf.dex2jar5;

import unnamed.UrlIntentHelper;
import unnamed.ViewFinder;

public abstract class MailBaseFragment extends DingtalkBaseFragment {
    public final void openUrl(String path, Bundle bundle) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        startActivity(UrlIntentHelper.createIntent("workapp://qr.workapp.example" + path, bundle, 0));
    }

    protected static <T extends View> T findView(View rootView, int resId) {
        return (T) ViewFinder.findById(rootView, resId);
    }
}
