package com.dingtalk.cryptokit;

/**
 * Ciphers the kit implements; the code is the id written in front of "id_version_hexdump"
 * ciphertexts, the name the alias callers pass.
 */
public enum Algorithm {
    AES_128_CBC(1, "aes128cbc"),
    AES_256_CBC(2, "aes256cbc");

    private final int code;
    private final String alias;

    Algorithm(int code, String alias) {
        this.code = code;
        this.alias = alias;
    }

    public int getCode() {
        return code;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * By alias or enum name, ignoring case and '-'/'_'.
     */
    public static Algorithm getByName(String name) throws UnimplementAlgorithmException {
        if (name != null) {
            String n = name.replace("-", "").replace("_", "").toLowerCase(java.util.Locale.US);
            for (Algorithm a : values()) {
                if (a.alias.equals(n) || a.name().replace("_", "").toLowerCase(java.util.Locale.US).equals(n)) {
                    return a;
                }
            }
        }
        throw new UnimplementAlgorithmException("unknown algorithm " + name);
    }

    public static Algorithm getByCode(int code) throws UnimplementAlgorithmException {
        for (Algorithm a : values()) {
            if (a.code == code) {
                return a;
            }
        }
        throw new UnimplementAlgorithmException("unknown algorithm code " + code);
    }
}
