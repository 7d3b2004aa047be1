/*
 * Stand-in for the key helper of the vendor mobile key SDK: values kept in the SDK's preferences,
 * and encryption of short secrets with an AES key made once per install and kept there as well.
 */
package cn.veltanix.mobile.key.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class KeyHelper {

    private static final String PREFS = "veltanix_mokey";
    private static final String KEY_AES = "__aes_key";
    private static volatile KeyHelper sInstance;

    private final SharedPreferences prefs;
    private final SecureRandom random = new SecureRandom();

    private KeyHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static KeyHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (KeyHelper.class) {
                if (sInstance == null) {
                    sInstance = new KeyHelper(context);
                }
            }
        }
        return sInstance;
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public String encrypt(String plain) throws Exception {
        byte[] iv = new byte[12];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, aesKey(), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String encoded) throws Exception {
        byte[] in = Base64.decode(encoded, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, aesKey(), new GCMParameterSpec(128, in, 0, 12));
        return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
    }

    private synchronized SecretKeySpec aesKey() {
        String stored = prefs.getString(KEY_AES, null);
        byte[] key;
        if (stored == null) {
            key = new byte[16];
            random.nextBytes(key);
            prefs.edit().putString(KEY_AES, Base64.encodeToString(key, Base64.NO_WRAP)).commit();
        } else {
            key = Base64.decode(stored, Base64.NO_WRAP);
        }
        return new SecretKeySpec(key, "AES");
    }
}
