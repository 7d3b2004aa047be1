/*
 * Routes a cloud setting. One org key is stored as a local int preference, and every other
 * group/key pair is forwarded to the contact module.
 */
package com.alibaba.android.rimet.utils;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;

public class CloudSettingUtils {
    public static void parseCloudSetting(String group, String key, String value) {
        // Settings with an empty group or key are dropped and not forwarded.
        if (TextUtils.isEmpty(group) || TextUtils.isEmpty(key)) {
            return;
        }

        if ("dt_org".equals(group) && "show_auth_org".equals(key)) {
            // An empty value is ignored and not forwarded; a non-numeric one is logged and not
            // stored.
            if (!TextUtils.isEmpty(value)) {
                try {
                    PreferenceUtils.setInt(DingtalkBase.getInstance().getApplication(), "pref_key_auth_org", Integer.valueOf(value));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else {
            ContactInterface.getInterfaceImpl().parseCloudSetting(group, key, value);
        }
    }
}
