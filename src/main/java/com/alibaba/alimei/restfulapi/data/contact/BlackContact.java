/*
 * Adds a name, address and creation time to the server id and action inherited from Item. All of
 * these are public fields with plain accessors and no checks.
 */
package com.alibaba.alimei.restfulapi.data.contact;

import com.alibaba.alimei.restfulapi.data.Item;

/**
 * An address on the account's block list, as the black-contact sync reports it.
 */
public class BlackContact extends Item {

    public String name;

    public String email;

    public long createTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // The text leaves out createTime and puts the inherited itemId and action first.
        return "BlackContact [itemId=" + itemId + ", action=" + action + ", name=" + name + ", email=" + email + "]";
    }
}
