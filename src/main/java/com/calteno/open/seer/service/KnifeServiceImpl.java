/*
 * Empty IKnife implementation in which each String getter returns an empty string, while the four
 * custom parameter map getters return null, so callers must handle both forms. No state is kept
 * and no value depends on the device or app.
 */
package com.calteno.open.seer.service;

import com.calteno.open.seer.port.service.IKnife;

import java.util.Map;

public class KnifeServiceImpl implements IKnife {

    public KnifeServiceImpl() {
    }

    /**
     * Ignores the message and raises nothing.
     */
    public void assertDie(String s) {
    }

    public String getAccess() {
        return "";
    }

    public String getAdCode() {
        return "";
    }

    public String getAppKey() {
        return "";
    }

    public String getAppName() {
        return "";
    }

    public String getBuildId() {
        return "";
    }

    public String getChannel() {
        return "";
    }

    /**
     * Null rather than an empty map, unlike the String getters; the other three custom parameter
     * getters below do the same.
     */
    public Map<String, String> getCustomDynamicParams() {
        return null;
    }

    public Map<String, String> getCustomExtParams() {
        return null;
    }

    public Map<String, String> getCustomStaticParams() {
        return null;
    }

    public Map<String, String> getCustomUpdateStaticParams() {
        return null;
    }

    public String getDeviceId() {
        return "";
    }

    public String getDeviceId2() {
        return "";
    }

    public String getOpenId() {
        return "";
    }

    public String getRiskControlToken() {
        return "";
    }

    /**
     * Always 0L, not a clock reading.
     */
    public long getServerTimeMillion() {
        return 0L;
    }

    public String getUid() {
        return "";
    }

    public String getVersionCode() {
        return "";
    }

    public String getVersionName() {
        return "";
    }
}
