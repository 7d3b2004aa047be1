/*
 * Answers whether the network is connected and registers a NetworkHelper state-change listener
 * with an Android Context.
 */
package com.alibaba.android.agua.export.base.adapter;

import android.content.Context;

import com.alibaba.android.agua.util.NetworkHelper;

/**
 * 网络状态的监听
 */
public interface INetWorkStatusAdapter {
    boolean isConnected();

    void registerNetworkStateChangedReceiver(Context context, NetworkHelper.NetworkStateChangedListener listener);
}
