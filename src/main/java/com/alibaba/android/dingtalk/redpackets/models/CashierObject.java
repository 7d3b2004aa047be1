/*
 * Copies a cashier result's quotaAvailable and defaultPayMethod into a serializable model. The two
 * constants name payment method codes 0 and 2.
 */
package com.alibaba.android.dingtalk.redpackets.models;

import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

import unnamed.CashierResult;

public class CashierObject implements Serializable {
    public static transient volatile IpChange $ipChange;
    public static final int PAY_METHOD_ALIPAY = 0;
    public static final int PAY_METHOD_BALANCE = 2;
    public Integer defaultPayMethod;
    public String quotaAvailable;

    /**
     * cashierIDL is read without a null check, so it must be non-null. defaultPayMethod is an
     * Integer and holds whatever the IDL held.
     */
    public static CashierObject fromIDL(CashierResult cashierIDL) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (CashierObject) ipChange.ipc$dispatch("fromIDL.(Lapr;)Lcom/alibaba/android/dingtalk/redpackets/models/CashierObject;", new Object[]{cashierIDL});
        }
        CashierObject cashierObject = new CashierObject();
        cashierObject.quotaAvailable = cashierIDL.quotaAvailable;
        cashierObject.defaultPayMethod = cashierIDL.defaultPayMethod;
        return cashierObject;
    }
}
