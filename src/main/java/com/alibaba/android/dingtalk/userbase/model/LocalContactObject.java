/*
 * Phone contact record whose identity for equals and hashCode rests only on phoneNumber. Sets and
 * maps therefore treat two records with the same number as one contact, whatever their other
 * fields hold.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 手机联系人
 *
 */
public class LocalContactObject implements Serializable {

    /**
     * 作为用户的唯一标识
     */
    public long uid;

    public String cid;

    /**
     * 是否已激活
     */
    public boolean isActive;

    /**
     * 名字
     */
    public String name;

    /**
     * 手机号
     */
    public String phoneNumber;

    public int tag;

    /**
     * 手机号对应ID
     */
    public String phoneCode;

    /**
     * 对应拼音
     */
    public String pinyin;

    /**
     * 系统关系标签
     */
    public String relation;
    
    /**
     * 封装一个手机号，内容包括【区号+手机号】
     */
    public String unitePhone;

    /**
     * 是否上传过
     */
    public String isUpload;
    
    @Deprecated
    public String company;
    
    @Deprecated
    public String jobTitle;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }

        LocalContactObject contact = (LocalContactObject) o;
        // A null or empty number makes two distinct instances unequal, even when both lack a
        // number. Only the same-reference check above makes such an instance equal to itself.
        if (TextUtils.isEmpty(this.phoneNumber) || !this.phoneNumber.equals(contact.phoneNumber)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        if(!TextUtils.isEmpty(this.phoneNumber)){
            // For example, the number "123" gives 527 plus "123".hashCode(). Records without a
            // number all hash to 17, which stays consistent with equals because they never compare
            // equal.
            return 17 * 31 + this.phoneNumber.hashCode();
        }
        return 17;
    }
}
