/*
 * Exposes navigation as a service: build hands out a new Navigation bound to the given context on
 * each call, and register forwards factories to the shared STNavigationManager, whose table
 * createView later reads.
 */
package com.alibaba.android.uc.framework.core.navi;

import android.content.Context;

import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class STNavigationServiceImpl extends BaseSTServiceWrapper implements ISTNavigationService {
    private static transient IpChange $ipChange;

    @Override
    public Navigation build(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92632")) {
            return (Navigation) ipChange.ipc$dispatch("92632", new Object[]{this, context});
        }
        return new Navigation(context);
    }

    @Override
    public void register(ISTNavigationFactory factory) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92633")) {
            ipChange.ipc$dispatch("92633", new Object[]{this, factory});
            return;
        }
        // Goes through the singleton, so factories registered through any instance of this service
        // end up in one table.
        STNavigationManager.getInstance().register(factory);
    }
}
