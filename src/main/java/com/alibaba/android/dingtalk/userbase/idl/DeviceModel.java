/*
 * Carries one device record as nullable fields keyed by wire ids 1 to 14, filled by decode one
 * value per call. decode dispatches on the id, casts the value to the field's declared type and
 * ignores unknown ids. DeviceStatusModel holds an instance of this class as its nested device
 * details.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class DeviceModel implements Marshal {
    private static transient IpChange $ipChange;
    /**
     * 设备服务id
     */
    @FieldId(12)
    public Integer devServId;
    /**
     * 设备id
     */
    @FieldId(14)
    public Integer deviceId;
    /**
     * 环境信息
     */
    @FieldId(13)
    public String environmentInfo;
    /**
     * 设备uid
     */
    @FieldId(9)
    public Long deviceUid;
    /**
     * 设备别名
     */
    @FieldId(11)
    public String deviceNick;
    /**
     * corpId is kept as a String, unlike the Long orgId at id 3, so case 10 expects a String
     * value.
     */
    @FieldId(10)
    public String corpId;
    /**
     * 创建者Id
     */
    @FieldId(7)
    public Long creatorUid;
    /**
     * 最后一次操作修改者Id
     */
    @FieldId(8)
    public Long lastModifierUid;
    /**
     * gmtCreate and gmtModified are stored as the raw Long received. decode applies no conversion,
     * so their unit is whatever the sender used.
     */
    @FieldId(1)
    public Long gmtCreate;
    @FieldId(2)
    public Long gmtModified;
    /**
     * 组织Id
     */
    @FieldId(3)
    public Long orgId;
    @FieldId(4)
    public String sn;
    @FieldId(5)
    public String desc;
    /**
     * 设备状态
     */
    @FieldId(6)
    public Integer status;
    /**
     * Sets at most one field per call. An id below 1 or above 14 leaves the object unchanged.
     */
    @Override
    public void decode(int seq, Object val) {
        // If the hook claims this call, the switch is skipped entirely.
        if (AndroidInstantRuntime.support($ipChange,"26478")) {
            $ipChange.ipc$dispatch("26478", new Object[]{this, seq, val});
            return;
        }
        switch (seq) {
            case 12:
                // devServId and deviceId are Integer while deviceUid is Long, so a Long value for
                // case 12 or 14 throws ClassCastException.
                this.devServId = (Integer)val;
                break;
            case 14:
                this.deviceId = (Integer)val;
                break;
            case 13:
                this.environmentInfo = (String)val;
                break;
            case 9:
                this.deviceUid = (Long)val;
                break;
            case 11:
                this.deviceNick = (String)val;
                break;
            case 10:
                this.corpId = (String)val;
                break;
            case 7:
                this.creatorUid = (Long)val;
                break;
            case 8:
                this.lastModifierUid = (Long)val;
                break;
            case 1:
                this.gmtCreate = (Long)val;
                break;
            case 2:
                this.gmtModified = (Long)val;
                break;
            case 3:
                this.orgId = (Long)val;
                break;
            case 4:
                this.sn = (String)val;
                break;
            case 5:
                this.desc = (String)val;
                break;
            case 6:
                this.status = (Integer)val;
                break;
        }

    }

}
