/*
 * Implements the framework's IEncrypt contract on top of the security guard SDK. Strings are
 * encrypted and decrypted through its dynamic data encrypt component, and key/value pairs are kept
 * in its dynamic data store component. Every method fetches the SecurityGuardManager and the
 * component it needs afresh from the given Context, and checks each for null. On failure, encrypt
 * and decrypt hand back the input unchanged, getString returns null and the write methods do
 * nothing, with most failures traced through MailTraceUtils. init seeds the store with an
 * encrypted random value under a key if that key holds nothing yet.
 */
package com.alibaba.dingtalk.cspace.mail.encrypt;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.alimei.framework.utils.SDKLogger;
import com.alibaba.alimei.framework.utils.encrypt.dynamic.IEncrypt;
import com.alibaba.dingtalk.cspace.mail.utils.MailTraceUtils;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;

import java.util.UUID;

public class AlimeiDynamicEncrypt implements IEncrypt {
    /**
     * Returns the decrypted text, or the input string itself when the manager or the component is
     * missing or dynamicDecrypt yields null. A caller therefore always receives a String and
     * cannot assume it was decrypted.
     */
    @Override
    public String decrypt(Context context, String str) {
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
        if (securityGuardManager != null) {
            IDynamicDataEncryptComponent dynamicDataEncrypt = securityGuardManager.getDynamicDataEncryptComp();
            if (dynamicDataEncrypt != null) {
                long decryptTs = System.currentTimeMillis();
                String decryptValue = dynamicDataEncrypt.dynamicDecrypt(str);
                // The debug line reports only whether the result is null, not its content.
                if (SDKLogger.DEBUG)
                    System.out.println("decrypt cost: " + (System.currentTimeMillis() - decryptTs)
                            + ", decrypt result: " + (decryptValue != null ? "<non-null>" : "null"));
                if (decryptValue != null) {
                    return decryptValue;
                } else {

                    MailTraceUtils.trace("AlimeiDynamicEncrypt", "decrypt fail for result is null");
                }
            } else {
                MailTraceUtils.trace("AlimeiDynamicEncrypt", "decrypt fail for dynamic data encypt component is null");

            }
        }
        // Reached on every failure path; when the manager itself is null, no trace is written.
        return str;
    }

    /**
     * Mirrors decrypt: returns the ciphertext, or the unchanged input if the manager or the
     * component is missing or dynamicEncrypt returns null.
     */
    @Override
    public String encrypt(Context context, String str) {
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
        if (securityGuardManager != null) {
            IDynamicDataEncryptComponent dynamicDataEncrypt = securityGuardManager.getDynamicDataEncryptComp();
            if (dynamicDataEncrypt != null) {
                long encryptTs = System.currentTimeMillis();
                String result = dynamicDataEncrypt.dynamicEncrypt(str);
                if (SDKLogger.DEBUG) {
                    System.out.println("encrypt cost: " + (System.currentTimeMillis() - encryptTs) + ", encrypt result: " + result);
                }
                if (result != null) {
                    return result;
                } else {
                    MailTraceUtils.trace("AlimeiDynamicEncrypt", "encrypt fail for result is empty");
                }
            } else {

                MailTraceUtils.trace("AlimeiDynamicEncrypt", "encrypt fail for dynamic data encrypt component is null");
            }
        }
        return str;
    }

    /**
     * Returns the store's value for key as it comes, or null when the manager or the store
     * component is unavailable; those two cases are traced with different messages.
     */
    @Override
    public String getString(Context context, String key) {
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
        if (securityGuardManager != null) {
            IDynamicDataStoreComponent dynamicDataStoreComp = securityGuardManager.getDynamicDataStoreComp();
            if (dynamicDataStoreComp != null) {
                return dynamicDataStoreComp.getString(key);
            } else {
                
                MailTraceUtils.trace("AlimeiDynamicEncrypt", "getString fail for IDynamicDataStoreComponent is null");
            }
        } else {
          
            MailTraceUtils.trace("AlimeiDynamicEncrypt", "getString fail for securityGuardManager is null");
        }
        return null;
    }

    /**
     * Synchronized on this instance, so two concurrent first calls for the same key cannot both
     * see an empty slot and each store a different random value.
     */
    @Override
    public synchronized void init(Context context, String key) {
        // A null context or an empty key ends init with only a trace, and nothing is stored.
        if (context == null) {

            MailTraceUtils.trace("AlimeiDynamicEncrypt", "init fail for context is null");
            return;
        }
        if (TextUtils.isEmpty(key)) {
            MailTraceUtils.trace("AlimeiDynamicEncrypt", "init fail for key is empty");
            return;
        }
        // t only feeds the debug timing line at the end.
        long t = System.currentTimeMillis();
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
        if (securityGuardManager != null) {
            IDynamicDataStoreComponent dynamicDataStoreComponent = securityGuardManager.getDynamicDataStoreComp();
            // v stays null when the store component is missing, which sends control into the
            // seeding branch below.
            String v = null;
            if (dynamicDataStoreComponent != null) {
                v = dynamicDataStoreComponent.getString(key);
            }
            // Seeding happens only when nothing non-empty is stored under key, so repeated init
            // calls keep the first value. Example: the first call finds null, encrypts a fresh
            // UUID string and stores it; a second call reads that value back and skips this block.
            if (TextUtils.isEmpty(v)) {
                IDynamicDataEncryptComponent dynamicDataEncrypt = securityGuardManager.getDynamicDataEncryptComp();
                if (dynamicDataEncrypt != null) {
                    String result = dynamicDataEncrypt.dynamicEncrypt(UUID.randomUUID().toString());
                    if (result != null) {
                        // Without a store component, the freshly encrypted value is computed but
                        // not kept anywhere.
                        if (dynamicDataStoreComponent != null) {
                            dynamicDataStoreComponent.putString(key, result);
                        }
                        if (SDKLogger.DEBUG)
                            System.out.println("success!");
                    } else {
                        MailTraceUtils.trace("AlimeiDynamicEncrypt", "init fail for dynamicEncrypt result null");
                    }
                } else {
                    MailTraceUtils.trace("AlimeiDynamicEncrypt", "init fail for security obtain dynamic data encrypt cp fail");
                }
            }
        }
        if (SDKLogger.DEBUG)
            System.out.println("dynamic encrypt init: " + (System.currentTimeMillis() - t));
    }

    /**
     * Writes value under key in the secure store; if the manager or the component is missing, the
     * write is dropped and only a trace is left.
     */
    @Override
    public void putString(Context context, String key, String value) {
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
        if (securityGuardManager != null) {
            IDynamicDataStoreComponent dynamicDataStoreComp = securityGuardManager.getDynamicDataStoreComp();
            if (dynamicDataStoreComp != null) {
                dynamicDataStoreComp.putString(key, value);
            } else {
                MailTraceUtils.trace("AlimeiDynamicEncrypt", "putString fail for IDynamicDataStoreComponent is null");
            }
        } else {
            MailTraceUtils.trace("AlimeiDynamicEncrypt", "putString fail for securityGuardManager is null");
        }
    }

    /**
     * Follows the same lookup path as putString, but removes the entry for key.
     */
    @Override
    public void removeString(Context context, String key) {
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
        if (securityGuardManager != null) {
            IDynamicDataStoreComponent dynamicDataStoreComp = securityGuardManager.getDynamicDataStoreComp();
            if (dynamicDataStoreComp != null) {
                dynamicDataStoreComp.removeString(key);
            } else {
                MailTraceUtils.trace("AlimeiDynamicEncrypt", "removeString fail for IDynamicDataStoreComponent is null");
            }
        } else {
            MailTraceUtils.trace("AlimeiDynamicEncrypt", "removeString fail for securityGuardManager is null");
        }
    }

}
