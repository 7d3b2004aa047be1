/*
 * Stand-in for com.mpaas.mriver.integration.keepalive.singletask.KeepAliveFragmentHost (Mriver
 * mini-app container, the maker's SDK; a host, not served): a fragment host bound to a kept-alive
 * proxy, so the fragments follow the screen the proxy is attached to.
 */
package com.mpaas.mriver.integration.keepalive.singletask;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentHostCallback;

public class KeepAliveFragmentHost extends FragmentHostCallback<FragmentActivity> {

    private final KeepAliveActivityProxy proxy;

    public KeepAliveFragmentHost(KeepAliveActivityProxy proxy, FragmentHostCallback<?> original) {
        super(proxy.getRealActivity(), new Handler(Looper.getMainLooper()), 0);
        this.proxy = proxy;
    }

    @Override
    public FragmentActivity onGetHost() {
        return proxy.getRealActivity() instanceof FragmentActivity ? (FragmentActivity) proxy.getRealActivity() : null;
    }
}
