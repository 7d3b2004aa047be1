/*
 * Callback for a quick Wi-Fi connect. The three progress hooks receive the target ssid, and
 * onConnectError also gets an ErrorCode and the ConnectOptions passed with the call. Every hook is
 * empty, so subclasses override only the events they need.
 */
package com.alibaba.android.dingtalk.alphabase.callback;

public abstract class QuickConnectWifiCallback {
    public static enum ErrorCode {
        /**
         * 未连接
         */
        ERROR_NOT_CONNECTED,

        /**
         * 搜索WIFI超时
         */
        ERROR_SCAN_TIMEOUT,

        /**
         * 需要开启WIFI
         */
        ERROR_WIFI_DISABLED,

        ERROR_WIFI_CHANGE_DISABLED,

        /**
         * 连接WIFI超时
         */
        ERROR_CONNECT_TIMEOUT,

        /**
         * 连接WIFI失败
         */
        ERROR_CONNECT_FAIL
    }

    public void onScanning(String ssid) {
    }

    public void onConnecting(String ssid) {
    }

    public void onConnectSuccess(String ssid) {
    }

    /**
     * @param ssid    需要连接的ssid
     * @param code    连接操作所处的阶段
     * @param options 调用附带的选项
     */
    public void onConnectError(String ssid, ErrorCode code, ConnectOptions options) {
    }

    public final static class ConnectOptions {

        /**
         * Defaults to true unless changed through ConnectOptionsBuilder.
         */
        public boolean connectWifiValid = true;

        public final static class ConnectOptionsBuilder {

            public ConnectOptions options = new ConnectOptions();

            /**
             * Writes into the builder's single options instance and returns the builder, so
             * setters chain and the same object is read from options afterwards.
             */
            public final ConnectOptionsBuilder setConnectWifiValid(boolean isConnectWifiValid) {
                options.connectWifiValid = isConnectWifiValid;
                return this;
            }
        }
    }
}
