/*
 * Answers the IM layer's AuthProvider.useAuth question from the im_file_auth_config JSON object in
 * the Agua configuration.
 */
package com.alibaba.android.rimet.tools;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.wukong.im.AuthProvider;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONObject;

/**
 * Description : 图片/音频/文件鉴权开关实现
 */
public class AuthProviderImpl implements AuthProvider {
    private static transient IpChange $ipChange;

    @Override // com.alibaba.wukong.im.AuthProvider
    public boolean useAuth() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34043")) {
            return ((Boolean) ipChange.ipc$dispatch("34043", new Object[]{this})).booleanValue();
        }
        JSONObject config = AguaEntry.getInstance().getValue("im_file_auth_config", JSONObject.class);
        // Defaults to true both when the config object is missing and when it lacks
        // general_auth_media_id_enabled, so authentication stays on unless the config sets it to
        // false.
        return config != null ? config.optBoolean("general_auth_media_id_enabled", true) : true;
    }
}
