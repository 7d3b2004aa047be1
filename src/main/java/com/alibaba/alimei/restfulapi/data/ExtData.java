/*
 * Carries two extension values as strings that Gson maps to the hyphenated JSON keys in the
 * annotations, not to the field names; Mail holds one as extData.
 */
package com.alibaba.alimei.restfulapi.data;

import com.google.gson.annotations.SerializedName;
import com.pnf.dex2jar5;

public class ExtData {

    @SerializedName("x-aliyun-message-at")
    public String atList;

    @SerializedName("x-aliyun-mail-through-im")
    public String imThrough;

    public String getAtList() {
        return atList;
    }

    public void setAtList(String atList) {
        this.atList = atList;
    }

    @Override
    public String toString() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Prints imThrough as well, though imThrough has no accessor and can only be reached as a
        // public field.
        return "ExtData[" + "atList: " + atList + ", imThrough: " + imThrough + "]";
    }
}
