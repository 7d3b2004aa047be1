/*
 * Copies a trade result's code, tradeStatus and detailErrorCode from an AcquireResult IDL into a
 * serializable model, and renders the three fields in toString.
 */
package com.alibaba.android.dingtalk.redpackets.models;

import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

import unnamed.AcquireResult;

public class AcquireResultObject implements Serializable {
    public static transient volatile IpChange $ipChange;
    public String code;
    public String detailErrorCode;
    public String tradeStatus;

    /**
     * The argument must be non-null, because its fields are read without a check, unlike the
     * converters that return null for null input. When $ipChange is set, its result is returned
     * instead of the copy.
     */
    public static AcquireResultObject fromIDL(AcquireResult acquireResultIDL) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (AcquireResultObject) ipChange.ipc$dispatch("fromIDL.(Lapp;)Lcom/alibaba/android/dingtalk/redpackets/models/AcquireResultObject;", new Object[]{acquireResultIDL});
        }
        AcquireResultObject acquireResultObject = new AcquireResultObject();
        acquireResultObject.code = acquireResultIDL.code;
        acquireResultObject.tradeStatus = acquireResultIDL.tradeStatus;
        acquireResultObject.detailErrorCode = acquireResultIDL.detailErrorCode;
        return acquireResultObject;
    }

    /**
     * Each field is wrapped in single quotes, so a null field prints as 'null'.
     */
    public String toString() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("toString.()Ljava/lang/String;", new Object[]{this});
        }
        return "AcquireResultObject{code='" + this.code + '\'' + ", tradeStatus='" + this.tradeStatus + '\'' + ", detailErrorCode='" + this.detailErrorCode + '\'' + '}';
    }
}
