/*
 * Holds the favorites business-type tag and reads boolean switches from the private
 * SharedPreferences file named by SWITCH_LWP_INTERFACE.
 */
package com.alibaba.alimei.fav;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.alimei.restfulapi.AlimeiResfulApi;

public class FavoriteConst {
    public static final String BIZ_TYPE = "FAVORITES";
    public static final String SWITCH_LWP_INTERFACE = "switch_lwp_interface";
    public static final String IS_SWITCH_ON = "is_switch_on";

    public static boolean getLwpSwitchKey(String key) {
        boolean isSwitch = false;
        // Returns false when there is no app context, no preferences object, or no value stored
        // under the key.
        if (AlimeiResfulApi.getAppContext() != null) {
            SharedPreferences sharedPreferences = AlimeiResfulApi.getAppContext().getSharedPreferences(SWITCH_LWP_INTERFACE, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                isSwitch = sharedPreferences.getBoolean(key, false);
            }
        }
        return isSwitch;
    }

}
