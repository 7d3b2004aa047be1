/*
 * Describes one participant's state in a conference: ids, status, cause code, nickname, role,
 * camera, mic and device state, an action, a trace id and timestamps. decode fills the fields one
 * number at a time, from 1 to 14. toString renders every field into a single line for logs. Both
 * methods first offer the call to the static hook.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class MultiVideoConferenceStatusModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String conferenceId;

    //参会人员Uid
    @FieldId(2)
    public Long uid;

    /**
     * 用户状态
     */
    @FieldId(3)
    public Integer status;

    /**
     * Unlike the cause fields in the result models, this cause is an Integer, so decode expects an
     * Integer value for number 4.
     */
    @FieldId(4)
    public Integer cause;

    @FieldId(5)
    public String confUserId;

    @FieldId(6)
    public Long syncTime;

    @FieldId(7)
    public String confUserNick;

    @FieldId(8)
    public Integer role;

    @FieldId(9)
    public Integer cameraStatus;

    @FieldId(10)
    public Integer micStatus;

    @FieldId(11)
    public Integer deviceType;

    @FieldId(12)
    public Integer action;

    @FieldId(13)
    public String traceId;

    //请求时间
    @FieldId(14)
    public Long requestTime;

    @Override
    public void decode(int fieldNumber, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60745")) {
            ipChange.ipc$dispatch("60745", new Object[]{this, fieldNumber, value});
            return;
        }
        // Every case casts the value to its field's declared type and returns. A Long sent for an
        // Integer field such as status throws ClassCastException. Numbers outside 1–14 leave the
        // object unchanged, and a repeated number keeps the last value.
        switch (fieldNumber) {
            case 1:
                conferenceId = (String) value;
                return;
            case 2:
                uid = (Long) value;
                return;
            case 3:
                status = (Integer) value;
                return;
            case 4:
                cause = (Integer) value;
                return;
            case 5:
                confUserId = (String) value;
                return;
            case 6:
                syncTime = (Long) value;
                return;
            case 7:
                confUserNick = (String) value;
                return;
            case 8:
                role = (Integer) value;
                return;
            case 9:
                cameraStatus = (Integer) value;
                return;
            case 10:
                micStatus = (Integer) value;
                return;
            case 11:
                deviceType = (Integer) value;
                return;
            case 12:
                action = (Integer) value;
                return;
            case 13:
                traceId = (String) value;
                return;
            case 14:
                requestTime = (Long) value;
                return;
            default:
                return;
        }
    }

    @Override
    public String toString() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60754")) {
            // When the hook claims this key, its returned object is cast to String and returned in
            // place of the built text.
            return (String) ipChange.ipc$dispatch("60754", new Object[]{this});
        }
        StringBuilder sb = new StringBuilder();
        sb.append("MultiVideoConferenceStatusModel{");
        // String fields are wrapped in single quotes and numeric fields are not. A null field
        // appends the text null, so a null conferenceId prints as 'null'. For example,
        // conferenceId c1 and uid 5 give MultiVideoConferenceStatusModel{conferenceId='c1', uid=5,
        // status=null, … requestTime=null}.
        sb.append("conferenceId='");
        sb.append(this.conferenceId);
        sb.append('\'');
        sb.append(", uid=");
        sb.append(this.uid);
        sb.append(", status=");
        sb.append(this.status);
        sb.append(", cause=");
        sb.append(this.cause);
        sb.append(", confUserId='");
        sb.append(this.confUserId);
        sb.append('\'');
        sb.append(", syncTime=");
        sb.append(this.syncTime);
        sb.append(", confUserNick='");
        sb.append(this.confUserNick);
        sb.append('\'');
        sb.append(", role=");
        sb.append(this.role);
        sb.append(", cameraStatus=");
        sb.append(this.cameraStatus);
        sb.append(", micStatus=");
        sb.append(this.micStatus);
        sb.append(", deviceType=");
        sb.append(this.deviceType);
        sb.append(", action=");
        sb.append(this.action);
        sb.append(", traceId='");
        sb.append(this.traceId);
        sb.append('\'');
        sb.append(", requestTime=");
        sb.append(this.requestTime);
        sb.append('}');
        return sb.toString();
    }
}
