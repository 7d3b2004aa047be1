/*
 * Describes a cookie: a string map of values, expires, path and domain strings, and Boolean secure
 * and httpOnly flags. decode sets one field per id from 1 to 6 and ignores other ids.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class CookieModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Map<String, String> values;

    /**
     * Held as a String, so decode does no date parsing and keeps whatever form the sender used.
     */
    @FieldId(2)
    public String expires;

    @FieldId(3)
    public String path;

    @FieldId(4)
    public String domain;

    /**
     * Boxed, so an absent flag stays null instead of false.
     */
    @FieldId(5)
    public Boolean secure;

    @FieldId(6)
    public Boolean httpOnly;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58095")) {
            ipChange.ipc$dispatch("58095", new Object[]{this, i, o});
            return;
        }
        // The raw Map cast in case 1 checks only the container type, not that keys and values are
        // strings.
        switch (i) {
            case 1:
                this.values = (Map) o;
                return;
            case 2:
                this.expires = (String) o;
                return;
            case 3:
                this.path = (String) o;
                return;
            case 4:
                this.domain = (String) o;
                return;
            case 5:
                this.secure = (Boolean) o;
                return;
            case 6:
                this.httpOnly = (Boolean) o;
                return;
            default:
        }
    }
}
