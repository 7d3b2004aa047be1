/*
 * Location attached to a comment and mapped by Gson to the JSON keys item_id, location, sign and
 * adcode. The constructor sets only adCode.
 */
package com.alibaba.android.uc.service.dataservice.comment;

import com.google.gson.annotations.SerializedName;

public class LocationCommentInfo {
    @SerializedName("item_id") public String itemId;
    @SerializedName("location") public String location;
    @SerializedName("sign") public String sign;
    @SerializedName("adcode") public String adCode;

    public LocationCommentInfo(String adcode) {
        this.adCode = adcode;
    }
}
