/*
 * Holds the process-wide identity token, either COMMON (anonymous) or USER. Each token chooses its
 * own storage base path and shared-preferences proxies, so data for the two identities stays
 * apart. The static helpers translate integer codes into tokens. Two encodings exist: config types
 * use 0 for COMMON and 2 for USER, while data types use 1 for USER. reset swaps in a fresh holder
 * that starts as COMMON. Code that saved the old instance keeps seeing the old token.
 */
package com.alibaba.android.agua.model;

import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.base.AguaEnv;
import com.alibaba.android.agua.model.utils.AguaFileBizHelper;
import com.alibaba.android.agua.util.AguaSharedPreferences;

import java.io.File;

//Token持有者
public class AguaTokenHolder {

    /**
     * Every new holder, including one created by reset, starts anonymous.
     */
    private volatile IdentityToken token = IdentityToken.COMMON;

    public static AguaTokenHolder getInstance() {
        return Holder.instance;
    }

    public static void reset() {
        Holder.resetInstance();
    }

    public void changeToken(IdentityToken newToken) {
        this.token = newToken;
    }

    /**
     * Gives 0 for COMMON and 2 for USER, the same codes that AguaStateMachine and
     * AguaUpdateHandler branch on.
     */
    public int configType() {
        return token.configType();
    }

    public boolean isLogin() {
        return token == IdentityToken.USER;
    }

    public IdentityToken token() {
        return token;
    }

    public enum IdentityToken {
        COMMON {
            @Override
            public String basePath() {
                return AguaFileBizHelper.getRootPath() + File.separator + "common" + File.separator;
            }

            @Override
            AguaSharedPreferences.SharedPreferencesProxy configSharePreferencesProxy() {
                return AguaSharedPreferences.commonConfig();
            }

            @Override
            AguaSharedPreferences.SharedPreferencesProxy sharePreferencesProxy() {
                return AguaSharedPreferences.commonInstance();
            }
        },
        USER {
            @Override
            public String basePath() {
                // Built from the user id of the current config at each call, e.g. <root>/u42/ for
                // user "u42", so it follows any config change.
                return AguaFileBizHelper.getRootPath() + File.separator + AguaEnv.getInstance().getAguaConfig().getUserId() + File.separator;
            }

            @Override
            AguaSharedPreferences.SharedPreferencesProxy configSharePreferencesProxy() {
                return AguaSharedPreferences.userConfig();
            }

            @Override
            AguaSharedPreferences.SharedPreferencesProxy sharePreferencesProxy() {
                return AguaSharedPreferences.userInstance();
            }
        };

        public static IdentityToken valueOfConfigType(int configType) {
            // Only 0 gives COMMON; any other value, such as 2, gives USER.
            return configType == 0 ? COMMON : USER;
        }

        public static IdentityToken isTokenValid(boolean tokenValid) {
            return tokenValid ? USER : COMMON;
        }

        /**
         * Only 1 gives USER, so the config-type code 2 passed here would resolve to COMMON.
         */
        public static IdentityToken valueOfDataType(int dataType) {
            return dataType == 1 ? USER : COMMON;
        }


        public static String getBasePath(int dataType) {
            return valueOfDataType(dataType).basePath();
        }

        public int configType() {
            return this == USER ? 2 : 0;
        }

        public abstract String basePath();

        @Nullable
        abstract AguaSharedPreferences.SharedPreferencesProxy configSharePreferencesProxy();

        @Nullable
        abstract AguaSharedPreferences.SharedPreferencesProxy sharePreferencesProxy();

    }

    /**
     * instance is neither final nor volatile; getInstance returns whichever object the last
     * resetInstance stored.
     */
    public static class Holder {
        static AguaTokenHolder instance = new AguaTokenHolder();

        private Holder() {}

        static void resetInstance() {
            instance = new AguaTokenHolder();

        }
    }
}
