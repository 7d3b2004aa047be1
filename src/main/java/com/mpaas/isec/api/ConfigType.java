/*
 * Host and port pair with value equality, used as the key for per-channel settings in ISecConfig's
 * map.
 */
package com.mpaas.isec.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 多通道配置类型
 */
public class ConfigType {
    public ConfigType(@NonNull String host, int port) {
        this.host = host;
        this.port = port;
    }

    private String host;
    private int port;

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (!(o instanceof ConfigType)) {
            return false;
        }
        ConfigType conf = (ConfigType) o;

        boolean equal = (TextUtils.equals(host, conf.getHost()) && port == conf.getPort());

        return equal;
    }

    /**
     * Host must be non-null here because host.hashCode() is called directly, while equals
     * tolerates null through TextUtils. Example: host a (hash 97) with port 443 gives
     * (17*31+97)*31+443 = 19787.
     */
    @Override
    public int hashCode() {
        int hash_code = 17;
        hash_code = 31 * hash_code + host.hashCode();
        hash_code = 31 * hash_code + port;
        return hash_code;
    }
}
