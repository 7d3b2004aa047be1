package com.alibaba.dingtalk.telebase.models;

import java.io.Serializable;

/**
 * A person to add to (or edit in) the device address book.
 */
public class TelLocalContactObject implements Serializable {
    public String mUserName;
    public String mPhoneNumber;
    public String mEmail;
    public String mCompany;
}
