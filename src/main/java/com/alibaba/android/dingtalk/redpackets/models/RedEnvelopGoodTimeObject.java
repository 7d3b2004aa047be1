/*
 * Converts a GoodTimeResult IDL into a serializable model holding a pick plan time as a long and
 * its explanation text.
 */
package com.alibaba.android.dingtalk.redpackets.models;

import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

import unnamed.GoodTimeResult;
import unnamed.ValueParser;

public class RedEnvelopGoodTimeObject implements Serializable {
    public static transient volatile IpChange $ipChange;
    public long pickPlanTime;
    public String planTimeExplain;

    /**
     * Null input returns null. Otherwise pickPlanTime is converted to a long by ValueParser.parse,
     * which is given 0L, and the explanation is copied as is.
     */
    public static RedEnvelopGoodTimeObject fromIDL(GoodTimeResult redEnvelopGoodTimeIDL) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (RedEnvelopGoodTimeObject) ipChange.ipc$dispatch("fromIDL.(Laqd;)Lcom/alibaba/android/dingtalk/redpackets/models/RedEnvelopGoodTimeObject;", new Object[]{redEnvelopGoodTimeIDL});
        } else if (redEnvelopGoodTimeIDL == null) {
            return null;
        } else {
            RedEnvelopGoodTimeObject redEnvelopGoodTimeObject = new RedEnvelopGoodTimeObject();
            redEnvelopGoodTimeObject.pickPlanTime = ValueParser.parse(redEnvelopGoodTimeIDL.pickPlanTime, 0L);
            redEnvelopGoodTimeObject.planTimeExplain = redEnvelopGoodTimeIDL.planTimeExplain;
            return redEnvelopGoodTimeObject;
        }
    }
}
