/*
 * Reports connectivity through NetworkUtil and registers network-change listeners through
 * NetworkHelper. The two calls share no state here, and the listener is registered against the
 * Context the caller passes in.
 */
package com.alibaba.android.agua.base;

import android.content.Context;

import com.alibaba.android.agua.export.base.adapter.INetWorkStatusAdapter;
import com.alibaba.android.agua.util.NetworkHelper;
import com.calteno.open.foundation.utils.net.NetworkUtil;

public class DefaultNetworkStatusAdapter implements INetWorkStatusAdapter {
    @Override
    public boolean isConnected() {
        return NetworkUtil.isNetworkConnected();
    }
    @Override
    public void registerNetworkStateChangedReceiver(Context context, NetworkHelper.NetworkStateChangedListener listener) {
        NetworkHelper.registerNetworkStateChangedReceiver(context, listener);
    }
}
