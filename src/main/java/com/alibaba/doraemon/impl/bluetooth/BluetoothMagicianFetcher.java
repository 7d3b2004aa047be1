/*
 * Factory that builds a BluetoothMagicianImpl when init is called and returns it from getArtifact,
 * so getArtifact returns null until init has run; the Context given to init is not used.
 */
package com.alibaba.doraemon.impl.bluetooth;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 蓝牙模块提供bluetoothMagician的工厂
 */
public class BluetoothMagicianFetcher implements ArtifactFetcher {
    public static transient volatile IpChange $ipChange;

    private BluetoothMagicianImpl mBluetoothMagician;

    @Override
    public void init(final Context mContext) {
        IpChange ipChange$ = $ipChange;
        if (ipChange$ instanceof IpChange) {
            ipChange$.ipc$dispatch("init.(Landroid/content/Context;)V", new Object[] { this, mContext });
            return;
        }

        // Each init call replaces the stored instance with a new one.
        this.mBluetoothMagician = new BluetoothMagicianImpl();
    }

    @Override
    public Object getArtifact() {
        IpChange ipChange$ = $ipChange;
        if (ipChange$ instanceof IpChange) {
            return ipChange$.ipc$dispatch("getArtifact.()Ljava/lang/Object;", new Object[] { this });
        }
        return mBluetoothMagician;
    }

}
