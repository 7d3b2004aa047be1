/*
 * Data holder for signing and access-control switches, where each JsonField maps a field to the
 * JSON key of the same name. getDefault gives the same values as the field initialisers: sign v2
 * on, escape and whitelist control off, and all lists null.
 */
package com.alibaba.lightapp.runtime.net;

import com.alibaba.android.eason.JsonField;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class LWPSignConfig {
    private static transient IpChange $ipChange;

    @JsonField(name = "blacklist_config")
    public List<String> blacklist_config = null;
    @JsonField(name = "control_whitelist_config")
    public List<String> control_whitelist_config = null;
    @JsonField(name = "enable_escape_control")
    public boolean enable_escape_control = false;
    @JsonField(name = "enable_sign_v2")
    public boolean enable_sign_v2 = true;
    @JsonField(name = "enable_whitelist_control")
    public boolean enable_whitelist_control = false;
    @JsonField(name = "whitelist_config")
    public List<String> whitelist_config = null;

    public static LWPSignConfig getDefault() {
        LWPSignConfig lWPSignConfig;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63316")) {
            return (LWPSignConfig) ipChange.ipc$dispatch("63316", new Object[0]);
        }
        lWPSignConfig = new LWPSignConfig();
        // These assignments repeat the initialisers, so a default instance matches a newly
        // constructed one.
        lWPSignConfig.enable_sign_v2 = true;
        lWPSignConfig.enable_escape_control = false;
        lWPSignConfig.enable_whitelist_control = false;
        return lWPSignConfig;
    }
}
