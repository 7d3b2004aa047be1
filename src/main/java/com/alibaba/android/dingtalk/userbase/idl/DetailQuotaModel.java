/*
 * Holds usage, remaining and total quota counts as nullable boxed fields, each tagged with a wire
 * field id, and fills them one value per call through decode. A caller passes a field id and an
 * already decoded value, and decode stores the value in the field whose @FieldId matches, cast to
 * that field's type. A field that is never delivered stays null, so readers must null-check it
 * before unboxing a Long or Integer. Each decode call first checks the $ipChange hook, and if the
 * hook takes the call, no field is touched.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

/**
 * 配额详情信息
 */
public final class DetailQuotaModel implements Marshal {
    /**
     * Static hook read at the start of decode. When support returns true for the method's key, the
     * call is handed to this hook instead of running the switch.
     */
    private static transient IpChange $ipChange;
    /**
     * 已付费钉钉消息剩余量
     */
    @FieldId(10)
    public Long callBuyRemain;
    /**
     * 已付费钉钉通话剩余量
     */
    @FieldId(15)
    public Long callBuyTeleRemain;
    /**
     * 已付费钉钉通话总量
     */
    @FieldId(16)
    public Long callBuyTeleTotal;
    /**
     * 已付费钉钉通话使用量
     */
    @FieldId(14)
    public Long callBuyTeleUsed;
    /**
     * 已付费钉钉消息总量
     */
    @FieldId(12)
    public Long callBuyTotal;
    /**
     * 已付费钉钉消息使用量
     */
    @FieldId(9)
    public Long callBuyUsed;
    /**
     * 个人版钉钉语音通话剩余量
     */
    @FieldId(2)
    public Long callPersonalRemain;
    /**
     * 个人版钉钉语音通话使用量
     */
    @FieldId(1)
    public Long callPersonalUsed;
    /**
     * 企业版钉钉语音通话剩余量
     */
    @FieldId(4)
    public Long callPubRemain;
    /**
     * 企业版钉钉语音通话总量
     */
    @FieldId(17)
    public Long callPubTotal;
    /**
     * Per-person call limit of the org plan.
     */
    @FieldId(18)
    public Long personLimitTotal;
    /**
     * 企业版钉钉语音通话使用量
     */
    @FieldId(3)
    public Long callPubUsed;
    /**
     * 付费通话外链地址
     */
    @FieldId(23)
    public String callUrl;
    /**
     * 云电话剩余量
     */
    @FieldId(19)
    public Long cloudCallRemain;
    /**
     * 云电话总量
     */
    @FieldId(20)
    public Long cloudCallTotal;
    /**
     * 当前用户商业化角色
     */
    @FieldId(21)
    public Integer role;
    /**
     * 可节省金额
     */
    @FieldId(22)
    public Long saveMoney;
    /**
     * 免费钉剩余量
     */
    @FieldId(5)
    public Long dingFreeRemain;
    /**
     * 个人版钉剩余量
     */
    @FieldId(6)
    public Long dingPersonalRemain;
    /**
     * 已付费钉剩余量
     */
    @FieldId(7)
    public Long dingBuyRemain;
    /**
     * 已付费钉总量
     */
    @FieldId(8)
    public Long dingBuyTotal;
    /**
     * 人数上限
     */
    @FieldId(11)
    public Long personLimit;
    /**
     * 已付费授权组织
     */
    @FieldId(13)
    public Map<String,String> payAuthOrgIds;
    /**
     * Ids 1 to 23 each map to exactly one field here. Since the switch has no default, any other
     * id matches no case and the call changes nothing.
     */
    @Override
    public void decode(int seq, Object val) {
        // The same string key goes to both support and ipc$dispatch. On a true result this, seq
        // and val are forwarded, and the return skips the local assignment.
        if (AndroidInstantRuntime.support($ipChange,"26439")) {
            $ipChange.ipc$dispatch("26439", new Object[]{this, seq, val});
            return;
        }
        // Cases follow declaration order, not id order, so the id alone ties a value to its field.
        // A value of another boxed type fails the cast: for seq 10, an Integer of 5 throws
        // ClassCastException because (Long) does not widen. A null val passes every cast and
        // clears the field.
        switch (seq) {
            case 10:
                this.callBuyRemain = (Long)val;
                break;
            case 15:
                this.callBuyTeleRemain = (Long)val;
                break;
            case 16:
                this.callBuyTeleTotal = (Long)val;
                break;
            case 14:
                this.callBuyTeleUsed = (Long)val;
                break;
            case 12:
                this.callBuyTotal = (Long)val;
                break;
            case 9:
                this.callBuyUsed = (Long)val;
                break;
            case 2:
                this.callPersonalRemain = (Long)val;
                break;
            case 1:
                this.callPersonalUsed = (Long)val;
                break;
            case 4:
                this.callPubRemain = (Long)val;
                break;
            case 17:
                this.callPubTotal = (Long)val;
                break;
            case 18:
                this.personLimitTotal = (Long)val;
                break;
            case 3:
                this.callPubUsed = (Long)val;
                break;
            case 23:
                this.callUrl = (String)val;
                break;
            case 19:
                this.cloudCallRemain = (Long)val;
                break;
            case 20:
                this.cloudCallTotal = (Long)val;
                break;
            case 21:
                this.role = (Integer)val;
                break;
            case 22:
                this.saveMoney = (Long)val;
                break;
            case 5:
                this.dingFreeRemain = (Long)val;
                break;
            case 6:
                this.dingPersonalRemain = (Long)val;
                break;
            case 7:
                this.dingBuyRemain = (Long)val;
                break;
            case 8:
                this.dingBuyTotal = (Long)val;
                break;
            case 11:
                this.personLimit = (Long)val;
                break;
            case 13:
                // This cast is unchecked because generics are erased. A map with other key or
                // value types is stored without error and fails only when an entry is later read
                // as a String.
                this.payAuthOrgIds = (Map<String,String>)val;
                break;
        }

    }

}
