/*
 * Base for favourite-API listeners that turns onException and onProgress into no-ops, so each
 * subclass in this package supplies only onDataReceived.
 */
package com.alibaba.android.uc.service.dataservice.favourite;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class AbstractFavouriteListener<T> implements ApiEventListener<T> {
    private static transient IpChange $ipChange;

    /**
     * An exception produces no call to onDataReceived unless a subclass overrides this.
     */
    @Override
    public void onException(String code, String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95200")) {
            ipChange.ipc$dispatch("95200", new Object[]{this, code, msg});
        }
    }

    @Override
    public void onProgress(Object data, int process) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95201")) {
            ipChange.ipc$dispatch("95201", new Object[]{this, data, Integer.valueOf(process)});
        }
    }
}
