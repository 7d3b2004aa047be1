/*
 * Base for services that gives IService's bind and unbind empty bodies, so a subclass overrides
 * only the lifecycle hook it needs.
 */
package com.calteno.open.foundation.utils.service;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class AbstractService implements IService {
    private static transient IpChange $ipChange;

    /**
     * Does nothing by default; subclasses put their setup here.
     */
    @Override
    public void bind() {
        if (AndroidInstantRuntime.support($ipChange, "39366")) {
            $ipChange.ipc$dispatch("39366", new Object[]{this});
            return;
        }
    }

    @Override
    public void unbind() {
        if (AndroidInstantRuntime.support($ipChange, "39373")) {
            $ipChange.ipc$dispatch("39373", new Object[]{this});
            return;
        }
    }
}
