/*
 * All 26 fields are Boolean organization flags decoded one tag at a time. Each is three-valued:
 * null means the payload sent nothing for that tag, while TRUE and FALSE come from the payload.
 * Callers should test a flag with Boolean.TRUE.equals(flag), because unboxing a missing flag
 * throws NullPointerException.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 组织特别属性
 */
public final class OrganizationSettingsModel implements Marshal {
    @FieldId(1)
    public Boolean showMobile;
    @FieldId(2)
    public Boolean openInvite;
    @FieldId(3)
    public Boolean aclEnabled;                    ///* acl是否开启 true:开启 false:不开启 *///
    @FieldId(4)
    public Boolean isTemp;
    @FieldId(5)
    public Boolean isOpenPublicAccount;            ///* 是否开启公众号 *///
    /**
     * contactWaterMark (tag 6) and groupWaterMark (tag 7) are separate tags, and decode sets each
     * without regard to the other.
     */
    @FieldId(6)
    public Boolean contactWaterMark;
    @FieldId(7)
    public Boolean groupWaterMark;
    @FieldId(8)
    public Boolean experience;
    @FieldId(9)
    public Boolean fromH5;
    @FieldId(10)
    public Boolean authFromB2b;
    @FieldId(11)
    public Boolean groupRealName;                ///*是否开启群内真实名单验证 true: 已开启，false：未开启。*///
    @FieldId(12)
    public Boolean thirdPartyEcryptPriority;    ///*是否优先调用第三方加密sdk。true：调用，false：不调用*///
    @FieldId(13)
    public Boolean allStaffSecurityPasscode;    ///*是否开启全员保密码。true：开启，false：未开启 *///
    @FieldId(14)
    public Boolean desensitizeMobile;            ///*是否开启手机号脱敏。true：开启，false：未开启*///
    /**
     * The note beside this field calls false the default, but nothing here assigns it; the field
     * is null until tag 15 is decoded.
     */
    @FieldId(15)
    public Boolean closeExtContact;            ///*true:关闭，false：不关闭（default）*///
    @FieldId(16)
    public Boolean thirdPartyEncryptBurn;    ///*是否开启阅后即焚。true:开启，false：未开启*///
    @FieldId(17)
    public Boolean thirdPartyEncryptFileAudioImage;    ///*是否启动第三方加密发送文件图片及语音消息。true:开启，false：未启动*///
    @FieldId(18)
    public Boolean devOnly;   ///* 是否仅限开发使用, 该组织下的应用是否需要授权， false默认需要，true不需要大家都可以访问，主要用于服务端应用内部使用*///
    @FieldId(19)
    public Boolean groupCreated;   ///* 组织设置，群限制，是否极品创建自建群，true限制，false不限制*///
    @FieldId(20)
    public Boolean enterpriseEncryption;    ///*企业是否启用了企业加密 true:启用，false：未启用*///
    @FieldId(21)
    public Boolean hideLabelBanner;    ///*是否隐藏标签banner *///
    @FieldId(22)
    public Boolean newRetail;        ///* 是否新零售版本 *///
    @FieldId(23)
    public Boolean hideMedal;        ///* 是否隐藏勋章*///
    @FieldId(24)
    public Boolean recruitmentOrg;        ///* 云招聘企业标识 *///
    /**
     * Tags 25 and 26 are decoded independently. Nothing here ties isCcpAuth to isCcp, so either
     * can be set without the other.
     */
    @FieldId(25)
    public Boolean isCcp;                ///*是否是集团*///
    @FieldId(26)
    public Boolean isCcpAuth;            ///*是否是集团授权*///

    /**
     * Maps tags 1 to 26 to the fields in declaration order, tag n to the nth field. For example,
     * tag 12 sets thirdPartyEcryptPriority and tag 26 sets isCcpAuth.
     */
    @Override
    public void decode(int tag, Object obj) {
        // If $ipChange is accepted by AndroidInstantRuntime.support for this key, ipc$dispatch
        // takes over and no flag below is touched.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28548")) {
            change.ipc$dispatch("28548", new Object[]{OrganizationSettingsModel.this, tag, obj});
            return;
        }
        // Every case casts to Boolean, so a number or string sent for a flag throws
        // ClassCastException instead of being coerced. A null value passes the cast and resets the
        // flag to unknown.
        switch (tag) {
            case 1:
                this.showMobile = (Boolean) obj;
                break;
            case 2:
                this.openInvite = (Boolean) obj;
                break;
            case 3:
                this.aclEnabled = (Boolean) obj;
                break;
            case 4:
                this.isTemp = (Boolean) obj;
                break;
            case 5:
                this.isOpenPublicAccount = (Boolean) obj;
                break;
            case 6:
                this.contactWaterMark = (Boolean) obj;
                break;
            case 7:
                this.groupWaterMark = (Boolean) obj;
                break;
            case 8:
                this.experience = (Boolean) obj;
                break;
            case 9:
                this.fromH5 = (Boolean) obj;
                break;
            case 10:
                this.authFromB2b = (Boolean) obj;
                break;
            case 11:
                this.groupRealName = (Boolean) obj;
                break;
            case 12:
                this.thirdPartyEcryptPriority = (Boolean) obj;
                break;
            case 13:
                this.allStaffSecurityPasscode = (Boolean) obj;
                break;
            case 14:
                this.desensitizeMobile = (Boolean) obj;
                break;
            case 15:
                this.closeExtContact = (Boolean) obj;
                break;
            case 16:
                this.thirdPartyEncryptBurn = (Boolean) obj;
                break;
            case 17:
                this.thirdPartyEncryptFileAudioImage = (Boolean) obj;
                break;
            case 18:
                this.devOnly = (Boolean) obj;
                break;
            case 19:
                this.groupCreated = (Boolean) obj;
                break;
            case 20:
                this.enterpriseEncryption = (Boolean) obj;
                break;
            case 21:
                this.hideLabelBanner = (Boolean) obj;
                break;
            case 22:
                this.newRetail = (Boolean) obj;
                break;
            case 23:
                this.hideMedal = (Boolean) obj;
                break;
            case 24:
                this.recruitmentOrg = (Boolean) obj;
                break;
            case 25:
                this.isCcp = (Boolean) obj;
                break;
            case 26:
                this.isCcpAuth = (Boolean) obj;
                break;

        }
    }


    /**
     * Static, so a single value governs dispatch for every instance's decode call.
     */
    private static transient IpChange $ipChange;
}
