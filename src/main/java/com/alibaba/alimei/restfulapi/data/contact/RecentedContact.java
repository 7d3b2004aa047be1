/*
 * Extends Item with the name and address of a recent correspondent, a use count and a last-use
 * time. All are public fields with paired accessors and no checks, so unset values stay null or 0.
 */
package com.alibaba.alimei.restfulapi.data.contact;

import com.alibaba.alimei.restfulapi.data.Item;

/**
 * An address the account recently wrote to or got mail from, with how often and when last.
 */
public class RecentedContact extends Item {

    public String name;

    public String email;

    public int count;

    public long lastTime;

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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    @Override
    public String toString() {
        // The count and lastTime are left out; only the inherited id and action appear, with the
        // name and address.
        return "RecentedContact [itemId=" + itemId + ", action=" + action + ", name=" + name + ", email=" + email + "]";
    }
}
