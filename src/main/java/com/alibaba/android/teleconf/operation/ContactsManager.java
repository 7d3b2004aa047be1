/*
 * Looks up a user's phone number in local contacts through ContactInterface, either by a given
 * mobile number or by user id. queryPhoneNumFromLocalContact is the string wrapper: it calls
 * queryPhoneNumInfoFromLocalContact with no mobile, so only the uid lookup applies, and it turns a
 * null result into an empty string.
 */
package com.alibaba.android.teleconf.operation;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.teleconf.sdk.objects.UserMobileObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class ContactsManager {
    private static transient /* synthetic */ IpChange $ipChange;
    private static final String logTag = "ContactsManager";

    /**
     * Returns "" when nothing is found; if a contact exists for the uid but has no phone number,
     * that contact's empty or null number is returned as is.
     */
    public static String queryPhoneNumFromLocalContact(long usrId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55434")) {
            return (String) ipChange.ipc$dispatch("55434", new Object[]{usrId});
        }
        UserMobileObject info = queryPhoneNumInfoFromLocalContact(usrId, null);
        if (info != null) {
            return info.mobile;
        }
        return "";
    }

    public static UserMobileObject queryPhoneNumInfoFromLocalContact(long uid, String mobile) {
        LocalContactObject localContactObj;
        List<LocalContactObject> localContactObjs;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55443")) {
            return (UserMobileObject) ipChange.ipc$dispatch("55443", new Object[]{uid, mobile});
        }
        UserMobileObject userMobile = null;
        // The mobile lookup runs first, with uid 0; a match yields an object holding the caller's
        // mobile string, not the number stored on the contact.
        if (!TextUtils.isEmpty(mobile) && (localContactObjs = ContactInterface.getInterfaceImpl().queryLocalContact(0L, mobile)) != null && !localContactObjs.isEmpty()) {
            userMobile = new UserMobileObject();
            userMobile.mobile = mobile;
            if (!TextUtils.isEmpty(mobile)) {
                // Only the number's length is traced, never the digits.
                TraceUtils.trace("tele_conf", logTag, StringUtils.getAppendString("Query num from local by mobile ", String.valueOf(mobile.length())));
            }
        }
        // The uid lookup runs only when the mobile lookup found nothing and uid is positive; for
        // example, uid 0 with no mobile returns null.
        if (userMobile != null || uid <= 0 || (localContactObj = ContactInterface.getInterfaceImpl().queryLocalContact(uid)) == null) {
            return userMobile;
        }
        UserMobileObject userMobile2 = new UserMobileObject();
        userMobile2.mobile = localContactObj.phoneNumber;
        if (TextUtils.isEmpty(userMobile2.mobile)) {
            return userMobile2;
        }
        TraceUtils.trace("tele_conf", logTag, StringUtils.getAppendString("Query num from local by uid ", String.valueOf(userMobile2.mobile.length())));
        return userMobile2;
    }
}
