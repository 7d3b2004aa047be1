/*
 * No-op implementation of UserExListener whose callback only hands off to $ipChange when it is
 * supported, so subclasses override just onOpenIdExChanged.
 */
package com.alibaba.wukong.im;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class UserExListenerAdapter implements UserExListener {
    private static transient IpChange $ipChange;

    @Override
    public void onOpenIdExChanged(List<OpenIdExObject> openIdExList) {
        if (AndroidInstantRuntime.support($ipChange, "15478")) {
            $ipChange.ipc$dispatch("15478", new Object[]{this, openIdExList});
        }

    }
}
