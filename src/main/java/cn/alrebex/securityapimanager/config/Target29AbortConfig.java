/*
 * Flags read by AbortApiHooker; DEFAULT enables background stack reporting but not the extra log
 * upload.
 */
package cn.alrebex.securityapimanager.config;

import androidx.annotation.Keep;

@Keep
public class Target29AbortConfig {

    public static final Target29AbortConfig DEFAULT = new Target29AbortConfig();

    public boolean enable = true;
    public boolean enableItraceLog = false;
}
