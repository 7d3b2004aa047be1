/*
 * Asks LWP to run a connection check and turns each listener event into an LWSDetectInfo passed to
 * the caller. detectLWS creates one info object and hands LWP an anonymous listener. Each event
 * overwrites both fields of that same object and passes it on, so a caller that receives several
 * events sees one object change. onRequest events are ignored.
 */
package com.alibaba.android.dingtalkbase.netinspect;

import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.NetworkListener;

/**
 * 与LWS建立连接的诊断
 */
public class LWSDetector {

    public interface LWSDetectCallback {
        void callback(LWSDetectInfo lwsDetectInfo);
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing LWSDetector, as in
     * detectLWS where it is built inside the detector.
     */
    public class LWSDetectInfo {
        // LWS连接是否可用
        public boolean isConnected;
        // LWS连接信息：NetworkConnected，Connected，NetworkUnavailable，Disconnected，ConnectFailed
        public String connectInfo;
    }

    public void detectLWS(final LWSDetectCallback callback) {
        final LWSDetectInfo detectInfo = new LWSDetectInfo();
        LWP.detect(new NetworkListener() {
            @Override
            public void onConnectFailed(Exception exception) {
                // When callback is null, events still arrive but are dropped, and the info object
                // keeps its defaults of false and null.
                if (callback != null) {
                    detectInfo.isConnected = false;
                    detectInfo.connectInfo = "ConnectFailed";
                    callback.callback(detectInfo);
                }
            }

            @Override
            public void onConnected() {
                if (callback != null) {
                    detectInfo.isConnected = true;
                    detectInfo.connectInfo = "Connected";
                    callback.callback(detectInfo);
                }
            }

            @Override
            public void onDisconnected(Exception ex) {
                if (callback != null) {
                    detectInfo.isConnected = false;
                    detectInfo.connectInfo = "Disconnected";
                    callback.callback(detectInfo);
                }
            }

            @Override
            public void onNetworkConnected() {
                if (callback != null) {
                    detectInfo.isConnected = true;
                    detectInfo.connectInfo = "NetworkConnected";
                    callback.callback(detectInfo);
                }
            }

            @Override
            public void onNetworkUnavailable() {
                if (callback != null) {
                    detectInfo.isConnected = false;
                    detectInfo.connectInfo = "NetworkUnavailable";
                    callback.callback(detectInfo);
                }
            }

            @Override
            public void onRequest(TrafficInfo info) {
            }

        });
    }
}
