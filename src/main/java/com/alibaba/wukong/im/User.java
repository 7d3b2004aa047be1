package com.alibaba.wukong.im;

import java.io.Serializable;
import java.util.Map;

/**
 * An IM user's profile and the current user's remark of them.
 */
public interface User extends Serializable {

    long openId();

    long version();

    String nickname();

    String nicknamePinyin();

    String alias();

    String aliasPinyin();

    String avatar();

    long birthday();

    String city();

    String countryCode();

    String mobile();

    int gender();

    boolean isActive();

    String extension(String key);

    Map<String, String> extension();

    String remark();

    String remarkExtension(String key);

    Map<String, String> remarkExtension();

    String remarkSound();

    /**
     * Gender as stored in the profile: typeValue() is the int that gender() returns.
     */
    enum Gender {
        UNKNOWN(0), MALE(1), FEMALE(2);

        private final int mValue;

        Gender(int value) {
            mValue = value;
        }

        public int typeValue() {
            return mValue;
        }

        public static Gender fromValue(int value) {
            for (Gender gender : values()) {
                if (gender.mValue == value) {
                    return gender;
                }
            }
            return UNKNOWN;
        }
    }
}
