package com.yunos.tvhelper.support.api;

/**
 * Remote native libraries: libraries downloaded after install, and a watcher that tells when one
 * can be loaded.
 */
public class RemoteSoPublic {

    public interface IOnRemoteSoInstalledListener {
        /**
         * The library of this name is installed and loadable.
         */
        void onRemoteSoInstalled(String name);
    }

    /**
     * Watches one library; see {@link ISupportApi#createRemoteSo()}.
     */
    public interface IRemoteSo {
        boolean isSoReady();

        void start(String name, IOnRemoteSoInstalledListener listener);

        void stop();
    }
}
