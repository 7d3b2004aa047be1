/*
 * Static wrappers over SecurityGuardManager, obtained with the context held by AuthService. They
 * cover dynamic encryption and decryption, static encryption and decryption with fixed arguments,
 * and a dynamic key-value store for strings. Each call fetches the manager and the needed
 * component afresh, checks both for null and swallows any Throwable, so failure shows only as a
 * null or false result. Empty or null input to the cipher methods is returned unchanged without
 * touching the SDK. The single-key put and remove build one-element collections and delegate to
 * their bulk forms.
 */
package com.alibaba.wukong.utils;

import android.text.TextUtils;

import com.alibaba.wukong.auth.AuthService;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 阿里聚安全工具类
 */
public class SecurityUtils {

    public static String decrypt(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }

        try {
            // Any Throwable from here on, including one from AuthService or SDK setup, is caught
            // below and becomes null. Callers therefore cannot tell a failed decryption from a
            // missing component.
            SecurityGuardManager sgm =
                    SecurityGuardManager.getInstance(AuthService.getInstance().getContext());
            if (null != sgm) {
                IDynamicDataEncryptComponent dynamicDataEncryptComp = sgm.getDynamicDataEncryptComp();
                if (null != dynamicDataEncryptComp) {
                    return dynamicDataEncryptComp.dynamicDecrypt(input);
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    public static String encrypt(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }

        try {
            SecurityGuardManager sgm =
                    SecurityGuardManager.getInstance(AuthService.getInstance().getContext());
            if (null != sgm) {
                IDynamicDataEncryptComponent dynamicDataEncryptComp = sgm.getDynamicDataEncryptComp();
                if (null != dynamicDataEncryptComp) {
                    return dynamicDataEncryptComp.dynamicEncrypt(input);
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * A null key returns null, but an empty key is still passed to the store, unlike
     * remove(String), which ignores empty keys.
     */
    public static String get(String key) {
        if (key == null) {
            return null;
        }

        try {
            SecurityGuardManager sgm =
                    SecurityGuardManager.getInstance(AuthService.getInstance().getContext());
            if (null != sgm) {
                IDynamicDataStoreComponent dynamicDataStoreComp = sgm.getDynamicDataStoreComp();
                if (null != dynamicDataStoreComp) {
                    return dynamicDataStoreComp.getString(key);
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Returns what the bulk put reports: true once the store component was reached, and false on
     * null arguments or on failure.
     */
    public static boolean put(String key, String value) {
        if (key == null || value == null) {
            return false;
        }

        Map<String, String> data = new HashMap<String, String>();
        data.put(key, value);

        return put(data);
    }

    /**
     * An empty key is ignored, and the outcome of the removal is not reported to the caller.
     */
    public static void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        Set<String> keys = new HashSet<String>();
        keys.add(key);

        remove(keys);
    }

    public static String staticDecrypt(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }

        try {
            SecurityGuardManager sgm =
                SecurityGuardManager.getInstance(AuthService.getInstance().getContext());
            if (null != sgm) {
                IStaticDataEncryptComponent staticDataEncryptComp = sgm.getStaticDataEncryptComp();
                if (null != staticDataEncryptComp) {
                    // The two leading arguments match those in staticEncrypt, so values written
                    // there can be read back here; PrefsTools.getTempTokenInfo reads stored tokens
                    // through this method.
                    return staticDataEncryptComp.staticSafeDecrypt(16, "YOUR_APP_KEY", input);
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    public static String staticEncrypt(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }

        try {
            SecurityGuardManager sgm =
                SecurityGuardManager.getInstance(AuthService.getInstance().getContext());
            if (null != sgm) {
                IStaticDataEncryptComponent staticDataEncryptComp = sgm.getStaticDataEncryptComp();
                if (null != staticDataEncryptComp) {
                    return staticDataEncryptComp.staticSafeEncrypt(16, "YOUR_APP_KEY", input);
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Entries with a null key or value are skipped silently, and true is returned whenever the
     * component exists, even if every entry was skipped. If putString throws partway, the entries
     * already written stay, but the result is false.
     */
    public static boolean put(Map<String, String> data) {
        if (data == null || data.isEmpty()) {
            return false;
        }

        try {
            SecurityGuardManager sgm =
                SecurityGuardManager.getInstance(AuthService.getInstance().getContext());
            if (null != sgm) {
                IDynamicDataStoreComponent dynamicDataStoreComp = sgm.getDynamicDataStoreComp();
                if (null != dynamicDataStoreComp) {
                    for (Map.Entry<String, String> entry : data.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();

                        if (key != null && value != null) {
                            dynamicDataStoreComp.putString(key, value);
                        }
                    }
                    return true;
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Null keys are skipped. An exception ends the loop and leaves the remaining keys in place,
     * and nothing is reported to the caller.
     */
    public static void remove(Collection<String> keys) {
        if (keys == null || keys.isEmpty()) {
            return;
        }

        try {
            SecurityGuardManager sgm =
                    SecurityGuardManager.getInstance(AuthService.getInstance().getContext());
            if (null != sgm) {
                IDynamicDataStoreComponent dynamicDataStoreComp = sgm.getDynamicDataStoreComp();
                if (null != dynamicDataStoreComp) {
                    for (String key : keys) {
                        if (key != null) {
                            dynamicDataStoreComp.removeString(key);
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
    }
}
