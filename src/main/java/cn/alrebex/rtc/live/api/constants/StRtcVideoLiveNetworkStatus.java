/*
 * Network quality levels; transport holds each level's int code, 0 for Network_Good through 3 for
 * Network_Unknown.
 */
package cn.alrebex.rtc.live.api.constants;

public enum StRtcVideoLiveNetworkStatus {

    Network_Good( 0 ),
    Network_Poor( 1 ),
    Network_Disconnected( 2 ),
    Network_Unknown( 3 );

    public final int transport;

    StRtcVideoLiveNetworkStatus( int transport ) {
        this.transport = transport;
    }

}
