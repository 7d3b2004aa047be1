/*
 * Subclass of CommonWebViewActivity whose onCreate only passes through to the parent, so it
 * behaves the same but runs as its own activity class.
 */
package com.alibaba.lightapp.runtime.activity;

import android.os.Bundle;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SecondWebviewActivity extends CommonWebViewActivity {
    private static transient IpChange $ipChange;

    @Override
    protected void onCreate(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51440")) {
            ipChange.ipc$dispatch("51440", new Object[]{this, bundle});
            return;
        }
        super.onCreate(bundle);
    }
}
