package com.alibaba.android.dingtalk.userbase.model;

import java.util.List;

/**
 * 手机通讯录对象
 *
 */
public class LocalContactNewObject {

    /**
     * 姓名
     */
    public String name;

    /**
     * 邮箱
     */
    public String email;

    /**
     * 头像url
     */
    public String avatarUrl;

    /**
     * 头像
     */
    public byte[] avatar;

    /**
     * Phone numbers of the contact.
     */
    public List<String> numbers;
}
