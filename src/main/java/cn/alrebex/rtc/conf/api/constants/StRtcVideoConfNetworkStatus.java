/*
 * Per-user network quality reported through the env NetworkListener. The transport value equals
 * each constant's ordinal, from 0 for Network_Good up to 3 for Network_Unknown.
 */
package cn.alrebex.rtc.conf.api.constants;

public enum StRtcVideoConfNetworkStatus {

    Network_Good(0),
    Network_Poor(1),
    Network_Disconnected(2),

    Network_Unknown(3),
    ;

    public final int transport;

    StRtcVideoConfNetworkStatus(int trans) {
        transport = trans;
    }

}
