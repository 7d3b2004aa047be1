/*
 * Holds the result of creating a live channel: app and channel ids, a token, a nonce, a timestamp,
 * a gslb list and an RTC switch. decode assigns each value by its @FieldId number, and toString
 * renders a one-line summary for logs.
 */
package com.alibaba.android.livebase.data.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class LiveChannelCreateResultModel implements Marshal {
    @FieldId(1)
    public String appId;
    @FieldId(2)
    public String channelId;
    @FieldId(4)
    public String channelNonce;
    @FieldId(5)
    public Long channelTimestamp;
    @FieldId(6)
    public List<String> gslbs;
    @FieldId(7)
    public Boolean newRtcSwitch;
    @FieldId(3)
    public String token;

    public void decode(int i, Object obj) {
        switch (i) {
            case 1:
                this.appId = (String) obj;
                return;
            case 2:
                this.channelId = (String) obj;
                return;
            case 3:
                this.token = (String) obj;
                return;
            case 4:
                this.channelNonce = (String) obj;
                return;
            case 5:
                this.channelTimestamp = (Long) obj;
                return;
            case 6:
                this.gslbs = (List) obj;
                return;
            case 7:
                this.newRtcSwitch = (Boolean) obj;
                return;
            default:
                return;
        }
    }

    public String toString() {
        // Only the first gslb entry is printed; absent or empty lists print null
        String firstGslb = (this.gslbs == null || this.gslbs.isEmpty()) ? null : this.gslbs.get(0);
        // Labels differ from field names: channelId prints as conferenceId, channelNonce as
        // conferenceNonce and channelTimestamp as conferenceTimestamp, so search logs by those
        // labels.
        return "LiveChannelCreateResultModel{appId='" + this.appId + '\'' + ", conferenceId='" + this.channelId + '\'' + ", token='" + this.token + '\'' + ", conferenceNonce='" + this.channelNonce + '\'' + ", conferenceTimestamp=" + this.channelTimestamp + ", gslbs=" + firstGslb + '\'' + ", newRtcSwitch=" + this.newRtcSwitch + '\'' + '}';
    }
}
