package com.alibaba.wukong.auth.impl;

import android.os.SystemClock;

import com.alibaba.wukong.analytics.AppStatusTrackerListener;
import com.alibaba.wukong.analytics.TraceUtils;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.NetworkListener;

/**
 * Tracks whether the long connection is up (WKManager.isConnected asks it) and when the last
 * heartbeat went out. init() hooks it to the connection's network events once.
 */
public class HeartbeatManager implements AppStatusTrackerListener, NetworkListener {

    private static final HeartbeatManager sInstance = new HeartbeatManager();

    public volatile boolean mConnected = false;
    public volatile long mLastHeartbeat = 0;
    public volatile int mHeartbeatCount = 0;
    private boolean mInited = false;

    public static HeartbeatManager getInstance() {
        return sInstance;
    }

    public synchronized void init() {
        if (mInited) {
            return;
        }
        mInited = true;
        LWP.addNetworkListener(this);
    }

    /**
     * Called on each heartbeat of the connection. A heartbeat only runs on a live connection.
     */
    public void send() {
        mLastHeartbeat = SystemClock.elapsedRealtime();
        mHeartbeatCount++;
        mConnected = true;
        TraceUtils.infoOnce("[TAG] Heartbeat", "[Auth] heartbeat " + mHeartbeatCount, "base");
    }

    public long getLastHeartbeat() {
        return mLastHeartbeat;
    }

    @Override
    public boolean isConnected() {
        return mConnected;
    }

    @Override
    public void onConnected() {
        mConnected = true;
    }

    @Override
    public void onConnectFailed(Exception exception) {
        mConnected = false;
    }

    @Override
    public void onDisconnected(Exception exception) {
        mConnected = false;
    }

    @Override
    public void onNetworkConnected() {
    }

    @Override
    public void onNetworkUnavailable() {
        mConnected = false;
    }

    @Override
    public void onRequest(TrafficInfo trafficInfo) {
    }
}
