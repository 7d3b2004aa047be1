package unnamed;

import com.alibaba.alimei.mail.AlimeiEncrypt;

/** The mail module's encryption of a mail body kept in a file, with this device's key. */
public final class MailContentCipher {

    private MailContentCipher() {
    }

    public static String getKey() {
        return alimei.get(AlimeiEncrypt.class).getSecurityKey();
    }

    public static String decrypt(String data, String key) {
        String plain = alimei.get(AlimeiEncrypt.class).decrypt(data, key);
        if (plain == null) {
            throw new IllegalArgumentException("the mail content does not decrypt with this key");
        }
        return plain;
    }
}
