/*
 * Holds a country code and a phone number as two strings and copies them to and from the
 * PhoneModel transport type. Both conversions return null for null input. Otherwise they copy the
 * string references as they are, with no validation or formatting. Unlike the other model objects
 * here, it has no @Expose fields and is not Serializable.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.PhoneModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class PhoneObject {
    private static transient IpChange $ipChange = null;
    /**
     * Either field may be null when the model's field is null; no code here checks or normalizes
     * them.
     */
    public String countryCode;
    public String phoneNumber;

    public static PhoneObject fromIdl(PhoneModel phoneModel) {
        if (AndroidInstantRuntime.support($ipChange, "34695")) {
            return (PhoneObject) $ipChange.ipc$dispatch("34695", new Object[]{phoneModel});
        } else if (phoneModel == null) {
            return null;
        } else {
            PhoneObject phoneObject = new PhoneObject();
            phoneObject.countryCode = phoneModel.countryCode;
            phoneObject.phoneNumber = phoneModel.phoneNumber;
            return phoneObject;
        }
    }

    /**
     * Builds a new PhoneModel whose strings are the same references as this object's.
     */
    public static PhoneModel toIdl(PhoneObject phoneObject) {
        if (AndroidInstantRuntime.support($ipChange, "34700")) {
            return (PhoneModel) $ipChange.ipc$dispatch("34700", new Object[]{phoneObject});
        } else if (phoneObject == null) {
            return null;
        } else {
            PhoneModel phoneModel = new PhoneModel();
            phoneModel.countryCode = phoneObject.countryCode;
            phoneModel.phoneNumber = phoneObject.phoneNumber;
            return phoneModel;
        }
    }
}
