package com.alibaba.alimei.restfulapi.data;

/**
 * A mail address as the mail service sends it: the address and the display name (alias).
 */
public class AliAddress {

    public String address;

    public String alias;

    public AliAddress() {
    }

    public AliAddress(String address, String alias) {
        this.address = address;
        this.alias = alias;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String toString() {
        if (alias == null || alias.length() == 0) {
            return address == null ? "" : address;
        }
        return alias + " <" + address + ">";
    }
}
