/*
 * Hands the web container the transparent status bar color from MiniAppStatusBarUtil, the same
 * color the startup loading view applies when it makes the status bar transparent, so both read
 * one source.
 */
package com.alibaba.lightapp.nebula.provider;

import com.alibaba.lightapp.nebula.utils.MiniAppStatusBarUtil;
import com.alipay.mobile.nebula.provider.H5TransStatusBarColorProvider;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class MiniAppTransStatusBarColorProvider implements H5TransStatusBarColorProvider {
    private static transient IpChange $ipChange;

    @Override
    public int getColor() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "41121")) {
            return (Integer) change.ipc$dispatch("41121", new Object[]{this});
        }
        return MiniAppStatusBarUtil.getTransStatusBarColor();
    }
}
