/*
 * Holds a single Gson-exposed orgId as a Java-serializable value.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PersonStatusObjectExt implements Serializable {
    @Expose
    public long orgId;
}
