/*
 * Describes one friend request: the requester's uid and profile, status, source, remark, read and
 * mobile-visibility flags, mobile number and state code, uidEnc, a keyword, a code and a
 * modification value. decode sets one field per call by wire id and ignores ids it has no case
 * for.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class FriendRequestModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(6)
    public Boolean isRead;
    @FieldId(7)
    public Boolean isShowMobile;
    /**
     * Id 17 follows a gap, because ids 14 to 16 have no field here. For example, seq 15 matches no
     * case in decode, so that call returns with the object unchanged.
     */
    @FieldId(17)
    public String code;
    /**
     * 用户Id
     */
    @FieldId(1)
    public Long uid;
    @FieldId(2)
    public Integer status;
    @FieldId(3)
    public UserProfileModel userProfileModel;
    @FieldId(4)
    public Integer source;
    @FieldId(5)
    public String remark;
    /**
     * 手机号
     */
    @FieldId(8)
    public String mobile;
    /**
     * 手机国家码
     */
    @FieldId(9)
    public String stateCode;
    /**
     * 加密Id
     */
    @FieldId(10)
    public String uidEnc;
    @FieldId(11)
    public String keyword;
    /**
     * 手机号添加的来源
     */
    @FieldId(12)
    public Integer mobileSource;
    /**
     * modifyAt is stored as the raw Long received, with no conversion.
     */
    @FieldId(13)
    public Long modifyAt;
    /**
     * Sets one field per call. mobile and stateCode arrive as separate ids 8 and 9, and decode
     * never joins or validates them.
     */
    @Override
    public void decode(int seq, Object val) {
        if (AndroidInstantRuntime.support($ipChange,"26784")) {
            $ipChange.ipc$dispatch("26784", new Object[]{this, seq, val});
            return;
        }
        switch (seq) {
            case 6:
                this.isRead = (Boolean)val;
                break;
            case 7:
                this.isShowMobile = (Boolean)val;
                break;
            case 17:
                this.code = (String)val;
                break;
            case 1:
                this.uid = (Long)val;
                break;
            case 2:
                this.status = (Integer)val;
                break;
            case 3:
                this.userProfileModel = (UserProfileModel)val;
                break;
            case 4:
                this.source = (Integer)val;
                break;
            case 5:
                this.remark = (String)val;
                break;
            case 8:
                this.mobile = (String)val;
                break;
            case 9:
                this.stateCode = (String)val;
                break;
            case 10:
                this.uidEnc = (String)val;
                break;
            case 11:
                this.keyword = (String)val;
                break;
            case 12:
                this.mobileSource = (Integer)val;
                break;
            case 13:
                this.modifyAt = (Long)val;
                break;
        }

    }

}
