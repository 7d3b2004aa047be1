/*
 * Describes one cloud setting as a serializable key, module, value and effect scope.
 * EffectScopeType maps each scope to an int code, and fromValue turns an unknown code into ALL
 * instead of failing. SettingKeys pairs fixed module and key names for known settings.
 */
package com.alibaba.wukong.settings;

import java.io.Serializable;

/**
 * 云设置
 *
 */
public interface CloudSetting extends Serializable {

    /**
     * 获取云设置的key
     */
    String getKey();

    /**
     * 获取云设置的module信息
     */
    String getModuleName();

    /**
     * 获取云设置的值
     */
    String getValue();

    EffectScopeType getEffectScope();

    public enum EffectScopeType {
        // 默认
        ALL(0),
        // 只有客户端用
        CLIENT(1),
        // 只有服务端用
        SERVER(2);

        public int value;

        private EffectScopeType(int value) {
            this.value = value;
        }

        /**
         * Scans the three values in order. For example, fromValue(2) returns SERVER, while
         * fromValue(7) matches nothing and returns ALL.
         */
        static public EffectScopeType fromValue(int value) {
            for (EffectScopeType type : EffectScopeType.values()) {
                if (type.toValue() == value) {
                    return type;
                }
            }
            return ALL;
        }

        public int toValue() {
            return value;
        }
    }

    /**
     * Each constant stores the module first and the key second, the reverse of the argument order
     * that getSetting(key, module) takes in the service.
     */
    enum SettingKeys {
        VIP_USER("wk_phone", "vip_user"),
        XPN_SWITCH("wk_xpn", "switch"),
        LOCALE_LANG("wk_locale", "lang");

        public String module;
        public String key;

        SettingKeys(String module, String key) {
            this.module = module;
            this.key = key;
        }

        /**
         * 获取云设置的keyValue值
         */
        public String getKey() {
            return key;
        }

        /**
         * 获取云设置的module值
         */
        public String getModule() {
            return module;
        }
    }

}
