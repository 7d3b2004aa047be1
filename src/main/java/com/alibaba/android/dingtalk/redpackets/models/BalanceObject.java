/*
 * Converts a BalanceResult IDL into a serializable balance model. The two balance strings are
 * copied, and the enable value becomes an int through EnableFlagParser.
 */
package com.alibaba.android.dingtalk.redpackets.models;

import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

import unnamed.BalanceResult;
import unnamed.EnableFlagParser;

public class BalanceObject implements Serializable {
    public static transient volatile IpChange $ipChange;
    public String dingdingBalance;
    public int enable;
    public String hongbaoBalance;

    /**
     * A null argument returns null, so callers must check the result. The balance strings are
     * copied unchanged.
     */
    public static BalanceObject fromIDL(BalanceResult balanceIDL) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (BalanceObject) ipChange.ipc$dispatch("fromIDL.(Lapq;)Lcom/alibaba/android/dingtalk/redpackets/models/BalanceObject;", new Object[]{balanceIDL});
        } else if (balanceIDL == null) {
            return null;
        } else {
            BalanceObject balanceObject = new BalanceObject();
            balanceObject.dingdingBalance = balanceIDL.dingdingBalance;
            balanceObject.hongbaoBalance = balanceIDL.hongbaoBalance;
            balanceObject.enable = EnableFlagParser.parse(balanceIDL.enable);
            return balanceObject;
        }
    }
}
