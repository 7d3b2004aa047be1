/*
 * Collects brand, model, Android version name, ROM version and current language, then serialises
 * them as a flat JSON object string. Any value that could not be read is written as an empty
 * string, so the result carries the same five keys whatever fails.
 */
package com.alibaba.android.user.utils;

import android.os.Build;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.DDRomUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMsgUtil {
    private static transient IpChange $ipChange;

    public static String getDeviceInfo() {
        String locale = null;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79199")) {
            return (String) ipChange.ipc$dispatch("79199", new Object[0]);
        }
        String brand = null;
        String model = null;
        String osVersion = null;
        String romVersion = null;
        // The lookups share one try block, so if one throws, the ones after it stay null; for
        // example a failing getCurrentLanguage leaves both locale and romVersion empty in the
        // output.
        try {
            brand = Build.BRAND;
            model = Build.MODEL;
            osVersion = AndTools.getAndroidVersionName();
            locale = AndTools.getCurrentLanguage();
            romVersion = DDRomUtils.getRomVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Keys are written exactly as given, trailing '=' included, so readers of this JSON
            // must use the same spellings.
            jsonObject.put("brand=", brand == null ? "" : brand);
            jsonObject.put("os_version=", osVersion == null ? "" : osVersion);
            jsonObject.put("model=", model == null ? "" : model);
            jsonObject.put("rom_version=", romVersion == null ? "" : romVersion);
            jsonObject.put("locale=", locale == null ? "" : locale);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return jsonObject.toString();
    }
}
