/*
 * Reports send limits as counts and flags: totals with their remaining amounts, a per-send
 * maximum, a mode value, and whether sending is allowed along with a reason. decode fills one
 * field per call from ids 1 to 11 and does no arithmetic. Remaining and total values are therefore
 * never checked against each other.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class DingSendTimesModel implements Marshal {
    private static transient IpChange $ipChange;
    /**
     * 总钉次数
     */
    @FieldId(1)
    public Integer totalCount;
    /**
     * 剩余还可发钉次数
     */
    @FieldId(2)
    public Integer remainCount;
    /**
     * 能否发钉
     */
    @FieldId(3)
    public Boolean canSend;
    /**
     * 不能发钉的原因
     */
    @FieldId(4)
    public String reason;
    /**
     * 当前发钉人数限制总数
     */
    @FieldId(5)
    public Integer totalNumByPerson;
    /**
     * 当前还剩余可发钉人数
     */
    @FieldId(6)
    public Integer remainNumByPerson;
    /**
     * 当前正在使用的模式
     */
    @FieldId(7)
    public Integer modelTypeInTopic;
    /**
     * 管理员允许发钉的人数
     */
    @FieldId(8)
    public Integer totalNumByOrg;
    /**
     * 管理员允许发钉的人数剩余
     */
    @FieldId(9)
    public Integer remainNumByOrg;
    /**
     * 一次可发钉人数
     */
    @FieldId(10)
    public Integer maxCountAtATime;
    /**
     * 是否只能通过应用发钉
     */
    @FieldId(11)
    public Boolean onlyCanDingByApp;
    /**
     * Ids here run from 1 to 11 in declaration order. Any other id matches no case and is dropped.
     */
    @Override
    public void decode(int seq, Object val) {
        if (AndroidInstantRuntime.support($ipChange,"26521")) {
            $ipChange.ipc$dispatch("26521", new Object[]{this, seq, val});
            return;
        }
        // Counts arrive boxed as Integer, so a Long value for any count case throws
        // ClassCastException. A null value clears that count.
        switch (seq) {
            case 1:
                this.totalCount = (Integer)val;
                break;
            case 2:
                this.remainCount = (Integer)val;
                break;
            case 3:
                this.canSend = (Boolean)val;
                break;
            case 4:
                // reason is stored as given even when canSend is true. decode does not tie the two
                // fields together.
                this.reason = (String)val;
                break;
            case 5:
                this.totalNumByPerson = (Integer)val;
                break;
            case 6:
                this.remainNumByPerson = (Integer)val;
                break;
            case 7:
                this.modelTypeInTopic = (Integer)val;
                break;
            case 8:
                this.totalNumByOrg = (Integer)val;
                break;
            case 9:
                this.remainNumByOrg = (Integer)val;
                break;
            case 10:
                this.maxCountAtATime = (Integer)val;
                break;
            case 11:
                this.onlyCanDingByApp = (Boolean)val;
                break;
        }

    }

}
