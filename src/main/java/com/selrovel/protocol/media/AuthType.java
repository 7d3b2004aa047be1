/*
 * Enumerates authentication modes, each paired with a fixed int, and looks them up by name or by
 * that int. Both lookups throw IllegalArgumentException for anything unmatched.
 */
package com.selrovel.protocol.media;

public enum AuthType {
    /**
     * 不加鉴权信息
     */
    NO_AUTH(0),

    /**
     * 严格鉴权
     */
    STRICT_AUTH(1),

    ONLY_LOGIN_AUTH(2),

    ONLY_INTERNAL_AUTH(3),

    /**
     * 临时鉴权
     */
    TEMP_AUTH(4),

    /**
     * 仅对service做鉴权
     */
    ONLY_SERVICE_AUTH(5),

    CDN_ONLY(6);

    private int value;

    AuthType(int value) {
        this.value = value;
    }

    /**
     * 根据名称字符串获取AuthType
     */
    public static AuthType getAuthType(String name) {
        // Matching ignores case, so "temp_auth" returns TEMP_AUTH, while null, empty and unknown
        // names all throw.
        if (name != null && !name.isEmpty()) {
            for (AuthType value : values()) {
                if (value.name().equalsIgnoreCase(name)) {
                    return value;
                }
            }
            throw new IllegalArgumentException("Unsupported auth name: " + name);
        }
        throw new IllegalArgumentException("Unsupported auth name: " + name);
    }

    /**
     * 获取int的值
     */
    public int getValue() {
        return value;
    }

    /**
     * 通过int获取AuthType
     */
    public static AuthType getAuthType(int authType){
        // Mirrors the constructor values 0 to 6. A new constant also needs a case here, or its int
        // will be rejected.
        switch (authType){
            case 0: return NO_AUTH;
            case 1: return STRICT_AUTH;
            case 2: return ONLY_LOGIN_AUTH;
            case 3: return ONLY_INTERNAL_AUTH;
            case 4: return TEMP_AUTH;
            case 5: return ONLY_SERVICE_AUTH;
            case 6: return CDN_ONLY;
            default: throw  new IllegalArgumentException("Unsupported auth type: " + authType);
        }
    }
}
