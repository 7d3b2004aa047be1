/*
 * Minimal INuvaContext for the half-screen activity that supplies only a navigation delegate.
 * provideDelegateModel returns one HsNavigationModel, created on first request and reused
 * afterwards, and null for any other requested class. The message methods do nothing and the
 * getters return null, so callers asking for nav messages, a nav id or extras get nothing back.
 */
package com.alibaba.lightapp.runtime.activity.halfscreen;

import android.os.Bundle;

import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.NavMessageQueue;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class HsNuvaContext implements INuvaContext {
    private static transient IpChange $ipChange;
    private final CommonHsWebActivity activity;
    private NavigationModel navigationModel;

    public HsNuvaContext(CommonHsWebActivity activity) {
        this.activity = activity;
    }

    @Override // com.alibaba.lightapp.runtime.INuvaContext
    public Component.DelegateModel provideDelegateModel(Class<? extends Component.DelegateModel> clazz) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55087")) {
            return (Component.DelegateModel) ipChange.ipc$dispatch("55087", new Object[]{this, clazz});
        } else if (NavigationModel.class.equals(clazz)) {
            // Created once per context; HsFragmentCallback keeps a single context, so its
            // titleRefresher and other callers all share this one model.
            if (this.navigationModel == null) {
                this.navigationModel = new HsNavigationModel(this.activity);
            }
            return this.navigationModel;
        } else {
            return null;
        }
    }

    @Override // com.alibaba.lightapp.runtime.INuvaContext
    public void triggerMessage() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55093")) {
            ipChange.ipc$dispatch("55093", new Object[]{this});
        }
    }

    @Override // com.alibaba.lightapp.runtime.INuvaContext
    public void postMessage(List<String> list, NavMessageQueue.NavMessage navMessage) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55085")) {
            ipChange.ipc$dispatch("55085", new Object[]{this, list, navMessage});
        }
    }

    @Override // com.alibaba.lightapp.runtime.INuvaContext
    public String getCurrentNavId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55077")) {
            return (String) ipChange.ipc$dispatch("55077", new Object[]{this});
        }
        // No navigation id is tracked, so callers always get null here unless the call is
        // dispatched.
        return null;
    }

    @Override // com.alibaba.lightapp.runtime.INuvaContext
    public List<NavMessageQueue.NavMessage> fetchMessage(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55074")) {
            return (List) ipChange.ipc$dispatch("55074", new Object[]{this, str});
        }
        return null;
    }

    @Override // com.alibaba.lightapp.runtime.INuvaContext
    public void consumeMessage(long j) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55064")) {
            ipChange.ipc$dispatch("55064", new Object[]{this, Long.valueOf(j)});
        }
    }

    @Override // com.alibaba.lightapp.runtime.INuvaContext
    public Bundle getExtras() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55082")) {
            return (Bundle) ipChange.ipc$dispatch("55082", new Object[]{this});
        }
        return null;
    }
}
