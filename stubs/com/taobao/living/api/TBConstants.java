// Stand-in for the constants of the live push SDK (a host: the push engine is not rebuilt): the
// network states the engine reports to its listeners.
package com.taobao.living.api;

public final class TBConstants {

    private TBConstants() {
    }

    /** The push connection's network quality, as the engine names it. */
    public enum TBLiveStreamNetworkStauts {
        GOOD,
        POOR,
        DISCONNECTED,
        TBLiveStreamNetworkExcellent,
        TBLiveStreamNetworkNormal,
        TBLiveStreamNetworkWorse
    }
}
