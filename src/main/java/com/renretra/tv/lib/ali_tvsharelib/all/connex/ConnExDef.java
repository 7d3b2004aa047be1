package com.renretra.tv.lib.ali_tvsharelib.all.connex;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;

/**
 * Definitions for {@link ConnEx}.
 */
public class ConnExDef {
    /**
     * Told when the merged connectivity (network or own hotspot) becomes usable or stops being so.
     */
    public interface IConnExListener {
        /**
         * @param type the connectivity type at this moment, NONE when only the hotspot is up
         * @param isWifiAp whether this device's own hotspot is on
         */
        void onConnExAvailable(ConnectivityMgr.ConnectivityType type, boolean isWifiAp);

        void onConnExUnavailable();
    }
}
