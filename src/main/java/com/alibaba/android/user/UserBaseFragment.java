/*
 * Abstract base fragment that holds one reusable progress dialog and the root view returned by the
 * base onCreateView. The dialog is built on the first show call and reused afterwards, so a later
 * showLoadingDialog(resId) keeps the text of the first build. Once isDestroyed reports true, the
 * show calls display nothing, and dismissLoadingDialog closes any visible dialog and then drops
 * its reference.
 */
package com.alibaba.android.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class UserBaseFragment extends DingtalkBaseFragment {
    private static transient IpChange $ipChange;

    protected DDProgressDialog loadingDialog = null;

    public void showLoadingDialog() {
        if (AndroidInstantRuntime.support($ipChange, "4043")) {
            $ipChange.ipc$dispatch("4043", new Object[]{this});
            return;
        }
        if (isDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            // getActivity() is dereferenced here, so this needs the fragment to be attached.
            loadingDialog = DDProgressDialog.show(getActivity(), null, getActivity().getString(R.string.loading), true, true);
        }
        loadingDialog.show();
    }

    public void showLoadingDialog(int resId) {
        if (AndroidInstantRuntime.support($ipChange, "4119")) {
            $ipChange.ipc$dispatch("4119", new Object[]{this, resId});
            return;
        }
        if (isDestroyed()) {
            // Unlike the no-argument overload, a destroyed fragment also drops its dialog
            // reference here, without dismissing it.
            loadingDialog = null;
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = DDProgressDialog.show(getActivity(), null, getString(resId), true, true);
        }
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (AndroidInstantRuntime.support($ipChange, "4017")) {
            $ipChange.ipc$dispatch("4017", new Object[]{this});
            return;
        }
        if (isDestroyed()) {
            // The dialog is dismissed before the reference is cleared, so a visible dialog is not
            // left on screen with nothing pointing at it.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** The page's inflated view, kept once the base onCreateView has run. */
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is set only here, so it stays null until the base onCreateView has run.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }
}
