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
}
