/*
 * Default IViewInterceptor that intercepts nothing: createView returns null and onViewCreated has
 * no body beyond the dispatch check, so a subclass can override only the callback it needs.
 */
package com.alibaba.android.uc.framework.core.navi;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ViewInterceptor implements IViewInterceptor {
    private static transient IpChange $ipChange;

    @Override
    @Nullable
    public INaviView createView(@NonNull Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92634")) {
            return (INaviView) ipChange.ipc$dispatch("92634", new Object[]{this, context});
        }
        // Null here means this interceptor supplies no view of its own.
        return null;
    }

    @Override
    public void onViewCreated(@NonNull Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92635")) {
            ipChange.ipc$dispatch("92635", new Object[]{this, context});
        }
    }
}
