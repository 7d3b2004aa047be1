/*
 * Reads and writes the stored fetch state (current valid version, last update time and update
 * interval) for one identity token, and clears the config preferences. The singleton lives in
 * Holder, and reset replaces it with a new instance. chooseConfigType and chooseToken each return
 * a new TokenFileManager bound to one token. Reads return "" or 0 when no token or preferences are
 * available, and writes are then skipped. Writes made through the USER token are copied to COMMON
 * as well.
 */
package com.alibaba.android.agua.model;

import android.annotation.SuppressLint;

import com.alibaba.android.agua.model.AguaTokenHolder.IdentityToken;

/**
 * Agua缓存管理
 */
public class AguaFileCacheManager {

    public static AguaFileCacheManager getInstance() {
        return Holder.instance;
    }

    public static void reset() {
        Holder.resetInstance();
    }

    /**
     * The int config type is mapped to a token by IdentityToken.valueOfConfigType.
     */
    public TokenFileManager chooseConfigType(int configType) {
        return chooseToken(AguaTokenHolder.IdentityToken.valueOfConfigType(configType));
    }

    public TokenFileManager chooseToken(IdentityToken identityToken) {
        return new TokenFileManager().chooseToken(identityToken);
    }

    @SuppressLint("ApplySharedPref")
    public void clearConfigSp() {
        AguaTokenHolder.IdentityToken common = IdentityToken.COMMON;
        if (common.configSharePreferencesProxy() != null) {
            common.configSharePreferencesProxy().edit().clear().commit();
        }
        clearUserConfigSp();
    }

    public void clearUserConfigSp() {
        AguaTokenHolder.IdentityToken user = IdentityToken.USER;
        if (user.configSharePreferencesProxy() != null) {
            user.configSharePreferencesProxy().edit().clear().apply();
        }
    }

    /**
     * Reads the version for whichever config type AguaTokenHolder currently reports.
     */
    public String getCurrentValidVersion() {
        return chooseConfigType(AguaTokenHolder.getInstance().configType()).getCurrentValidVersion();
    }

    /**
     * Callers that kept the instance returned before resetInstance keep using that old object.
     */
    public static class Holder {
        static AguaFileCacheManager instance = new AguaFileCacheManager();

        private Holder() {
        }

        static void resetInstance() {
            instance = new AguaFileCacheManager();
        }
    }

    public static class TokenFileManager {

        /**
         * Readiness requires both a chosen token and a non-null sharePreferencesProxy.
         */
        private volatile IdentityToken identityToken;

        // whether a token with preferences has been chosen
        private boolean isTokenReady() {
            return identityToken != null && identityToken.sharePreferencesProxy() != null;
        }

        public TokenFileManager chooseToken(IdentityToken identityToken) {
            this.identityToken = identityToken;
            return this;
        }

        public String getCurrentValidVersion() {
            return isTokenReady() ? identityToken.sharePreferencesProxy().getString("113B5220856514B3505AD7B0CF3B62AE", "") : "";
        }

        public long getLastUpdatedTime() {
            return isTokenReady() ? identityToken.sharePreferencesProxy().getLong("6962F9423984D8D814A1AED1A709F829", 0) : 0;
        }

        /**
         * The stored interval, in seconds, is capped at 86400 and raised to at least 60, then
         * converted to milliseconds. Stored 30 gives 60000, stored 100000 gives 86400000, and an
         * unset value of 0 gives 60000.
         */
        public long getUpdateIntervalMillion() {
            long updateInterval = Math.min(86400L, isTokenReady() ? identityToken.sharePreferencesProxy().getLong("E969D0BF51EF2C5355B495C1B9AFF62E", 0) : 0);
            return Math.max(updateInterval, 60L) * 1000;
        }

        public void setCurrentValidVersion(String version) {
            if (isTokenReady()) {
                identityToken.sharePreferencesProxy().setString("113B5220856514B3505AD7B0CF3B62AE", version);
                // Copying to COMMON keeps its stored version in step with the user token.
                if (identityToken == IdentityToken.USER) {
                    IdentityToken.COMMON.sharePreferencesProxy().setString("113B5220856514B3505AD7B0CF3B62AE", version);
                }
            }
        }

        public void setLastUpdatedTime(long lastUpdatedTime) {
            if (isTokenReady()) {
                identityToken.sharePreferencesProxy().setLong("6962F9423984D8D814A1AED1A709F829", lastUpdatedTime);
                if (identityToken == IdentityToken.USER) {
                    IdentityToken.COMMON.sharePreferencesProxy().setLong("6962F9423984D8D814A1AED1A709F829", lastUpdatedTime);
                }
            }
        }

        public void setUpdateInterval(long updateInterval) {
            if (isTokenReady()) {
                identityToken.sharePreferencesProxy().setLong("E969D0BF51EF2C5355B495C1B9AFF62E", updateInterval);
                if (identityToken == IdentityToken.USER) {
                    IdentityToken.COMMON.sharePreferencesProxy().setLong("E969D0BF51EF2C5355B495C1B9AFF62E", updateInterval);
                }
            }
        }

        /**
         * Readiness is judged by the token's regular preferences, while the value is written to
         * its config preferences.
         */
        public void updateSp(String key, String value) {
            if (isTokenReady()) {
                identityToken.configSharePreferencesProxy().setString(key, value);
            }
        }
    }
}
