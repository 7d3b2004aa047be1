/*
 * Carries the reply to a conference creation: ids, tokens, nonces, timestamps, gslb strings, the
 * conference code, title, the member list and flags. decode is its only method and assigns ids 1
 * to 19 to one field each by casting. An id that never arrives leaves its field null, and an id
 * outside 1 to 19 is ignored.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class MultiVideoConferenceCreateResultModel implements Marshal {
    /**
     * A static hook shared by all instances, checked at the start of decode. When it accepts the
     * key, the call goes to ipc$dispatch and no field is set.
     */
    private static transient IpChange $ipChange;

    /** appId */
    @FieldId(1)
    public String appId;

    /** 多方会议ID */
    @FieldId(2)
    public String conferenceId;

    /** 多方会议token */
    @FieldId(3)
    public String token;

    /** 多方会议通行证 */
    @FieldId(4)
    public String conferenceNonce;

    /** 多方会议通行证 */
    @FieldId(5)
    public Long conferenceTimestamp;

    /** 多方会议id */
    @FieldId(6)
    public String sessionId;

    /** 多方会议gslb */
    @FieldId(7)
    public List<String> gslbs;

    /** 音视频服务paasToken */
    @FieldId(8)
    public String paasToken;

    /** 音视频服务paasNonce */
    @FieldId(9)
    public String paasNonce;

    /** 音视频服务paasTimestamp @int64 */
    @FieldId(10)
    public Long paasTimestamp;

    /** 音视频服务里对uid @int64 */
    @FieldId(11)
    public Long uid;

    /**
     * Set from id 12 as a String; the get and join request models carry a field of the same name
     * under id 2.
     */
    @FieldId(12)
    public String confUserId;

    /** 会议号 */
    @FieldId(13)
    public String conferenceCode;

    /** 多方会议创建成功时的时间 @int64 */
    @FieldId(14)
    public Long startTime;

    /** 会议标题 */
    @FieldId(15)
    public String title;

    /** 会议成员列表 */
    @FieldId(16)
    public List<MultiVideoConferenceMemberInfoModel> members;

    /** 是否低通能力灰度 */
    @FieldId(17)
    public Boolean multiConferenceGrayFlag;

    /** 入会设置 @int32 */
    @FieldId(18)
    public Integer inviteMode;

    /**
     * Stored as the raw String from id 19; decode does not parse it.
     */
    @FieldId(19)
    public String appFunctionSwitch;

    @Override
    public void decode(int index, Object value) {
        if (AndroidInstantRuntime.support($ipChange, "60501")) {
            $ipChange.ipc$dispatch("60501", new Object[]{this, index, value});
            return;
        }
        switch (index) {
            case 1: this.appId = (String) value; break;
            case 2: this.conferenceId = (String) value; break;
            case 3: this.token = (String) value; break;
            case 4: this.conferenceNonce = (String) value; break;
            // conferenceTimestamp must arrive as a Long here, while the detail and info models
            // cast their field of that name to Integer.
            case 5: this.conferenceTimestamp = (Long) value; break;
            case 6: this.sessionId = (String) value; break;
            case 7: this.gslbs = (List<String>) value; break;
            case 8: this.paasToken = (String) value; break;
            case 9: this.paasNonce = (String) value; break;
            case 10: this.paasTimestamp = (Long) value; break;
            case 11: this.uid = (Long) value; break;
            case 12: this.confUserId = (String) value; break;
            case 13: this.conferenceCode = (String) value; break;
            case 14: this.startTime = (Long) value; break;
            case 15: this.title = (String) value; break;
            // members must already be a List of MultiVideoConferenceMemberInfoModel objects;
            // decode stores the given list and builds nothing, and element types are checked only
            // on read.
            case 16: this.members = (List<MultiVideoConferenceMemberInfoModel>) value; break;
            // A Boolean is required, so a flag sent as Integer 1 throws ClassCastException instead
            // of becoming true.
            case 17: this.multiConferenceGrayFlag = (Boolean) value; break;
            case 18: this.inviteMode = (Integer) value; break;
            case 19: this.appFunctionSwitch = (String) value; break;
        }
    }
}
