/*
 * Stand-in for the native key store of the vendor mobile key SDK. The real one keeps the private
 * key in native code; here each key is an EC key pair held for the process, protected by a salted
 * hash of its operation password. Outcomes go through the SDK's ResultReporter and ResultSender.
 */
package cn.veltanix;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KeyManager {

    public static final int OK = 0;
    public static final int ERR_KEY = 135002;
    public static final int ERR_PASSWORD = 135004;

    private static final class StoredKey {
        final byte[] salt;
        final byte[] pwdHash;
        final KeyPair keyPair;
        final boolean useFinger;

        StoredKey(byte[] salt, byte[] pwdHash, KeyPair keyPair, boolean useFinger) {
            this.salt = salt;
            this.pwdHash = pwdHash;
            this.keyPair = keyPair;
            this.useFinger = useFinger;
        }
    }

    private final Map<String, StoredKey> keys = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final SdkFactory factory;

    KeyManager(SdkFactory factory) {
        this.factory = factory;
    }

    public boolean hasKey(String keyName) {
        return keyName != null && keys.containsKey(keyName);
    }

    public void generateKey(String keyName, String password, boolean useFinger) {
        int code;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(256, random);
            byte[] salt = new byte[16];
            random.nextBytes(salt);
            keys.put(keyName, new StoredKey(salt, hash(salt, password), generator.generateKeyPair(), useFinger));
            code = OK;
        } catch (Exception e) {
            code = ERR_KEY;
        }
        factory.getResultSender().sendGenerateResult(code);
        factory.getResultReporter().reportStatus(code);
    }

    public boolean verifyPassword(String password, String keyName) {
        StoredKey key = keyName == null ? null : keys.get(keyName);
        if (key == null || password == null) {
            return false;
        }
        try {
            return MessageDigest.isEqual(key.pwdHash, hash(key.salt, password));
        } catch (Exception e) {
            return false;
        }
    }

    public void modifyPassword(String keyName, String oldPassword, String newPassword) {
        int code;
        StoredKey key = keys.get(keyName);
        if (key == null) {
            code = ERR_KEY;
        } else if (!verifyPassword(oldPassword, keyName)) {
            code = ERR_PASSWORD;
        } else {
            try {
                byte[] salt = new byte[16];
                random.nextBytes(salt);
                keys.put(keyName, new StoredKey(salt, hash(salt, newPassword), key.keyPair, key.useFinger));
                code = OK;
            } catch (Exception e) {
                code = ERR_KEY;
            }
        }
        factory.getResultSender().sendModifyResult(code);
        factory.getResultReporter().reportStatus(code);
    }

    /** Unlocks the key with the password and signs the data with it; the signature is the result. */
    public void decrypt(String keyName, String password, byte[] data) {
        int code;
        byte[] out = null;
        StoredKey key = keyName == null ? null : keys.get(keyName);
        if (key == null) {
            code = ERR_KEY;
        } else if (!verifyPassword(password, keyName)) {
            code = ERR_PASSWORD;
        } else {
            try {
                Signature signature = Signature.getInstance("SHA256withECDSA");
                signature.initSign(key.keyPair.getPrivate());
                signature.update(data == null ? new byte[0] : data);
                out = signature.sign();
                code = OK;
            } catch (Exception e) {
                code = ERR_KEY;
            }
        }
        factory.getResultSender().sendDecryptResult(code, out);
        factory.getResultReporter().reportStatus(code);
    }

    private static byte[] hash(byte[] salt, String password) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(salt);
        return digest.digest(password.getBytes("UTF-8"));
    }
}
