/*
 * Describes an authorized organization received as a tagged message. It has ten nullable fields:
 * encrypted and raw organization ids, name, logo media id, vip and auth levels, flags, corp id and
 * a token. decode fills each field from its field id.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AuthOrgModel implements Marshal {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * 加密后的组织id
     */
    @FieldId(value = 1)
    public String encryptedOrgId;
    /**
     * 组织名称
     */
    @FieldId(value = 2)
    public String orgName;
    /**
     * logo图片media_id
     */
    @FieldId(value = 3)
    public String logoMediaId;
    /**
     * vip等级
     */
    @FieldId(value = 4)
    public Integer vipLevel;
    /**
     * 是否来自B2B授权
     */
    @FieldId(value = 5)
    public Boolean authFromB2b;
    /**
     * 授权级别
     */
    @FieldId(value = 6)
    public Integer authLevel;
    /**
     * 企业corpId
     */
    @FieldId(value = 7)
    public String corpId;
    /**
     * 是否开启三方参数加密
     */
    @FieldId(value = 8)
    public Boolean thirdPartyEncrypt;
    @FieldId(value = 9)
    public String token;
    /**
     * 原始的组织id
     */
    @FieldId(value = 10)
    public Long orgId;

    /**
     * A switch maps ids 1 to 10 onto the fields in declaration order. Each value is cast to the
     * field's boxed type, so a mismatched value throws ClassCastException, and ids outside the
     * list return without change. Decoding the same id twice keeps only the last value.
     */
    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "26212")) {
            switch (i) {
                case 1:
                    this.encryptedOrgId = (String) obj;
                    return;
                case 2:
                    this.orgName = (String) obj;
                    return;
                case 3:
                    this.logoMediaId = (String) obj;
                    return;
                case 4:
                    this.vipLevel = (Integer) obj;
                    return;
                case 5:
                    this.authFromB2b = (Boolean) obj;
                    return;
                case 6:
                    this.authLevel = (Integer) obj;
                    return;
                case 7:
                    this.corpId = (String) obj;
                    return;
                case 8:
                    this.thirdPartyEncrypt = (Boolean) obj;
                    return;
                case 9:
                    this.token = (String) obj;
                    return;
                case 10:
                    // orgId must arrive as a Long. An Integer sent for id 10 fails the cast rather
                    // than widening.
                    this.orgId = (Long) obj;
                    return;
                default:
                    return;
            }
        } else {
            ipChange.ipc$dispatch("26212", new Object[]{this, Integer.valueOf(i), obj});
        }
    }
}
