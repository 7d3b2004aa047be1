/*
 * Holds the orgId and empVer read from an open-id extension tag, both kept as JSON strings.
 */
package com.alibaba.android.user.contact;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.Expose;

public class OpenIdExTagObject {

    @Expose
    @JSONField(name = "orgId")
    public String orgId;

    @Expose
    @JSONField(name = "empVer")
    public String empVer;

}
