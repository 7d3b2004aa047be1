/*
 * Mutable settings for SecurityApiManager. DEFAULT turns off invade and both hook checks but
 * leaves every detector and long-string upload on, with a 1024-character single-upload limit and
 * five items per split chunk.
 */
package cn.alrebex.securityapimanager.config;

import androidx.annotation.Keep;

@Keep
public class SecurityApiConfig {

    public static final SecurityApiConfig DEFAULT = new SecurityApiConfig();

    public String apk_sign;
    public String configPath;
    public boolean enable = false;
    public boolean checkHookEnv = false;
    public boolean checkHookStack = false;
    public int single_seer_upload_limit = 1024;
    public int split_seer_count = 5;
    public boolean enable_upload_long_str = true;
    public boolean enable_xposed = true;
    public boolean enable_frida = true;
    public boolean enable_apk_virus = true;
    public boolean enable_apk_sign = true;
    public boolean isRelease = true;
}
