/*
 * Pairs a feeds response with a success flag fixed at construction and a local flag set later. The
 * static isSuccess is the stricter check: it is true only when the wrapper is non-null, was built
 * with success true and has a non-null response set. The instance isSuccess returns the
 * constructor flag alone.
 */
package com.alibaba.android.uc.service.dataservice.wemedia.bean;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class STWeMediaFeedsResponseWrapper {
    private static transient IpChange $ipChange;

    private STWeMediaFeedsResponse response;

    private boolean success;

    /**
     * Defaults to false until setLocal is called.
     */
    private boolean local;

    public STWeMediaFeedsResponseWrapper(boolean success) {
        this.success = success;
    }

    public STWeMediaFeedsResponse getResponse() {
        if (AndroidInstantRuntime.support($ipChange, "95595")) {
            return (STWeMediaFeedsResponse)$ipChange.ipc$dispatch("95595", new Object[]{this});
        }
        return response;
    }

    public boolean isLocal() {
        if (AndroidInstantRuntime.support($ipChange, "95596")) {
            return (boolean)$ipChange.ipc$dispatch("95596", new Object[]{this});
        }
        return local;
    }

    public boolean isSuccess() {
        if (AndroidInstantRuntime.support($ipChange, "95597")) {
            return (boolean)$ipChange.ipc$dispatch("95597", new Object[]{this});
        }
        // This can be true while getResponse returns null, which is why the static overload also
        // checks the response.
        return success;
    }

    public void setLocal(boolean local) {
        if (AndroidInstantRuntime.support($ipChange, "95599")) {
            $ipChange.ipc$dispatch("95599", new Object[]{this, local});
            return;
        }
        this.local = local;
    }

    public void setResponse(STWeMediaFeedsResponse response) {
        if (AndroidInstantRuntime.support($ipChange, "95600")) {
            $ipChange.ipc$dispatch("95600", new Object[]{this, response});
            return;
        }
        this.response = response;
    }

    public static boolean isSuccess(STWeMediaFeedsResponseWrapper wrapper) {
        if (AndroidInstantRuntime.support($ipChange, "95598")) {
            return (boolean)$ipChange.ipc$dispatch("95598", new Object[]{wrapper});
        }
        boolean ret = false;
        // For example, new STWeMediaFeedsResponseWrapper(true) with no setResponse call still
        // gives false here.
        if(wrapper != null && wrapper.success && wrapper.response != null) {
            ret = true;
        }
        return ret;
    }
}
