/*
 * Reads boolean feature flags from a JSON string stored in preferences under "xuexi_getappconf".
 * Only its "data" object is kept, in the static configCache, and later calls reuse it. An empty
 * key, a missing cache, an absent key or a failing conversion all return the caller's default z.
 */
package com.alibaba.android.rimet.biz.home.switcher;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.DDAssert;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class FeatureSwitcher {
    private static transient IpChange $ipChange;
    /**
     * Stays null until a parse finds a "data" object. While it is null, every call re-reads and
     * re-parses the preference. Once it is set, it is never refreshed for the life of the process.
     */
    private static JSONObject configCache;

    private FeatureSwitcher() {
    }

    public static boolean getBooleanConfigKey(String str, boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44309")) {
            return ((Boolean) ipChange.ipc$dispatch("44309", new Object[]{str, Boolean.valueOf(z)})).booleanValue();
        } else if (TextUtils.isEmpty(str)) {
            return z;
        } else {
            if (configCache == null) {
                String string = PreferenceUtils.getString(DingtalkBase.getInstance().getApplication(), "xuexi_getappconf");
                try {
                    JSONObject parseObject = JSON.parseObject(string);
                    if (parseObject != null) {
                        configCache = parseObject.getJSONObject("data");
                    }
                } catch (Exception e) {
                    DDAssert.fail(e);
                }
            }
            JSONObject jSONObject = configCache;
            if (jSONObject == null || !jSONObject.containsKey(str)) {
                return z;
            }
            try {
                // getBoolean can throw for values fastjson cannot coerce to a boolean. That is
                // reported through DDAssert.fail and the default is returned.
                return ConvertVoUtil.convertBoolean(configCache.getBoolean(str));
            } catch (Exception e2) {
                DDAssert.fail(e2);
                return z;
            }
        }
    }
}
