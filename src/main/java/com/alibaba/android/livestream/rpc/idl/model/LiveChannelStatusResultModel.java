/*
 * Holds a token, conferenceNonce, conferenceTimestamp, sessionId, and camera and microphone status
 * codes, filled field by field by decode. Fields that were never delivered stay null, so the
 * Integer fields must be null-checked before unboxing.
 */
package com.alibaba.android.livestream.rpc.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class LiveChannelStatusResultModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String token;

    @FieldId(2)
    public String conferenceNonce;

    @FieldId(3)
    public Integer conferenceTimestamp;

    @FieldId(4)
    public String sessionId;

    @FieldId(5)
    public Integer confCameraStatus;

    @FieldId(6)
    public Integer confMicStatus;


    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26692")) {
            ipChange.ipc$dispatch("26692", new Object[]{this, new Integer(i), o});
            return;
        }
        // Ids 1 to 6 map in declaration order; unknown ids are skipped without error.
        if (i == 1) {
            this.token = (String) o;
        } else if (i == 2) {
            this.conferenceNonce = (String) o;
        } else if (i == 3) {
            // The timestamp is an Integer, so a Long value for field 3 fails this cast with
            // ClassCastException.
            this.conferenceTimestamp = (Integer) o;
        } else if (i == 4) {
            this.sessionId = (String) o;
        } else if (i == 5) {
            this.confCameraStatus = (Integer) o;
        } else if (i == 6) {
            this.confMicStatus = (Integer) o;
        }
    }
}
