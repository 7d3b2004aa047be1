/*
 * Carries a user's basic profile plus confirmation and completion status, decoded field by field
 * from a tagged message.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class BasicUserModel implements Marshal {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * uid is a boxed Long, so it stays null until id 1 is decoded rather than defaulting to zero.
     */
    @FieldId(value = 1)
    public Long uid;
    /**
     * 用户名
     */
    @FieldId(value = 2)
    public String nick;
    @FieldId(value = 3)
    public String avatarMediaId;
    /**
     * 确认状态
     */
    @FieldId(value = 4)
    public Integer confirmStatus;
    /**
     * 确认时间
     */
    @FieldId(value = 5)
    public Long confirmTime;
    /**
     * 状态变更时间
     */
    @FieldId(value = 6)
    public Long statusChangeTime;
    /**
     * 完成时间
     */
    @FieldId(value = 7)
    public Long finishTime;
    /**
     * 是否完成
     */
    @FieldId(value = 8)
    public Boolean isFinish;

    /**
     * Ids 1 to 8 map in declaration order: uid, nick, avatar, confirmation status, the three
     * timestamps, then isFinish. Unknown ids are ignored, and a wrongly typed value throws
     * ClassCastException from its cast.
     */
    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "26223")) {
            switch (i) {
                case 1:
                    this.uid = (Long) obj;
                    return;
                case 2:
                    this.nick = (String) obj;
                    return;
                case 3:
                    this.avatarMediaId = (String) obj;
                    return;
                case 4:
                    this.confirmStatus = (Integer) obj;
                    return;
                case 5:
                    // Timestamps are stored exactly as received, with no unit conversion. An
                    // Integer value here fails the Long cast.
                    this.confirmTime = (Long) obj;
                    return;
                case 6:
                    this.statusChangeTime = (Long) obj;
                    return;
                case 7:
                    this.finishTime = (Long) obj;
                    return;
                case 8:
                    this.isFinish = (Boolean) obj;
                    return;
                default:
                    return;
            }
        } else {
            ipChange.ipc$dispatch("26223", new Object[]{this, Integer.valueOf(i), obj});
        }
    }
}
