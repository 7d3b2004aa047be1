package com.alibaba.android.dingtalkim;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Base activity of the chat (IM) screens. Keeps the support action bar at hand in
 * {@link #actionBar} once the window is set up, so the screens can set their titles.
 */
public class IMBaseActivity extends DingtalkBaseActivity {
    private static transient IpChange $ipChange;

    /** the support action bar, taken once the window is set up in onCreate */
    public ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "41001")) {
            change.ipc$dispatch("41001", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        actionBar = getSupportActionBar();
    }

    @Override
    public void setContentView(int layoutResID) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "41004")) {
            change.ipc$dispatch("41004", new Object[]{this, layoutResID});
            return;
        }
        super.setContentView(layoutResID);
        actionBar = getSupportActionBar();
    }

    /** Shows the shared loading dialog while a request runs. */
    protected void showLoading() {
        showLoadingDialog();
    }

    /** Hides the loading dialog shown by {@link #showLoading()}. */
    protected void hideLoading() {
        dismissLoadingDialog();
    }
}
