/*
 * A request to join a conference. It names the conference by conferenceId and also carries a
 * conference user id plus camera, microphone and join-mode values. decode maps ids 1 to 5 to those
 * fields by cast and ignores any other id.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class MultiVideoConferenceJoinReqModel  implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String conferenceId;

    @FieldId(2)
    public String confUserId;

    /** 摄像头状态 @int32 */
    @FieldId(3)
    public Integer cameraStatus;

    /** 麦克风状态 @int32 */
    @FieldId(4)
    public Integer micStatus;

    /** 加会方式 @int32 */
    @FieldId(5)
    public Integer joinMode;

    @Override
    public void decode(int index, Object value) {
        if (AndroidInstantRuntime.support($ipChange, "60605")) {
            $ipChange.ipc$dispatch("60605", new Object[]{this, index, value});
            return;
        }
        // Ids 3 to 5 must arrive as Integer; a Long such as 1L throws ClassCastException instead
        // of being narrowed. A null value simply clears the field.
        switch(index){
            case 1: this.conferenceId = (String) value; break;
            case 2: this.confUserId = (String) value; break;
            case 3: this.cameraStatus = (Integer) value; break;
            case 4: this.micStatus = (Integer) value; break;
            case 5: this.joinMode = (Integer) value; break;
        }
    }
}
