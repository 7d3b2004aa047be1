package com.alibaba.android.dingtalk.redpackets;

import androidx.appcompat.app.ActionBar;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Common base for the red packet screens: the $ipChange hook and the action bar set-up.
 */
public class RedPacketsBaseActivity extends DingtalkBaseActivity {
    public static transient volatile IpChange $ipChange;

    /** Shows the action bar of a red packet screen with its title and a back arrow. */
    protected void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            mActionBar = actionBar;
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }
}
