/*
 * Describes one conference member: the numeric uid, the conference user id, nickname, avatar
 * fields, role, call status, device type and media states. decode assigns ids 1 to 13 to one field
 * each by cast. Unknown ids are ignored, and ids that never arrive leave their fields null.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class MultiVideoConferenceMemberInfoModel implements Marshal {
    private static transient IpChange $ipChange;

    /** uid @int64 */
    @FieldId(1)
    public Long uid;

    /**
     * A String kept separate from the numeric uid at id 1; decode sets each one on its own, and
     * nothing links them.
     */
    @FieldId(2)
    public String confUserId;

    /** 昵称 */
    @FieldId(3)
    public String confUserNick;

    /** 头像地址映射字段 */
    @FieldId(4)
    public String avatarUrl;

    /** 0-用户，1-主叫，2-主持人 @int32 */
    @FieldId(5)
    public Integer role;

    /** 用户初始状态，0-连接中，1-I已接听，2-W等待接听，3-R已拒绝，4-C已取消，5-S挂机 @int32 */
    @FieldId(6)
    public Integer status;

    /** 摄像头状态 @int32 */
    @FieldId(7)
    public Integer cameraState;

    /** 麦克风状态 @int32 */
    @FieldId(8)
    public Integer micState;

    /** 设备类型 @int32 */
    @FieldId(9)
    public Integer deviceType;

    /** 扩展字段 */
    @FieldId(10)
    public String ext;

    /** 摄像头状态 @int32 */
    @FieldId(11)
    public Integer cameraStatus;

    /** 麦克风状态 @int32 */
    @FieldId(12)
    public Integer micStatus;

    /** 媒体id */
    @FieldId(13)
    public String avatarMediaId;

    @Override
    public void decode(int index, Object value) {
        if (AndroidInstantRuntime.support($ipChange, "60631")) {
            $ipChange.ipc$dispatch("60631", new Object[]{this, index, value});
            return;
        }
        switch (index) {
            case 1: this.uid = (Long) value; break;
            case 2: this.confUserId = (String) value; break;
            case 3: this.confUserNick = (String) value; break;
            case 4: this.avatarUrl = (String) value; break;
            // role and status are stored exactly as sent, so a value outside the codes listed on
            // those fields is kept without any check.
            case 5: this.role = (Integer) value; break;
            case 6: this.status = (Integer) value; break;
            // cameraState at id 7 and cameraStatus at id 11 are separate fields filled by separate
            // ids, as are micState at 8 and micStatus at 12. Decoding one leaves the other
            // unchanged.
            case 7: this.cameraState = (Integer) value; break;
            case 8: this.micState = (Integer) value; break;
            case 9: this.deviceType = (Integer) value; break;
            case 10: this.ext = (String) value; break;
            case 11: this.cameraStatus = (Integer) value; break;
            case 12: this.micStatus = (Integer) value; break;
            case 13: this.avatarMediaId = (String) value; break;
        }
    }
}
