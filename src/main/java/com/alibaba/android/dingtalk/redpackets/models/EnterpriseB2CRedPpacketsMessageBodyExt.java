/*
 * A Gson-mapped extension of an enterprise red packet message body. Each field is exposed and read
 * from or written to the JSON key of the same name.
 */
package com.alibaba.android.dingtalk.redpackets.models;

import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EnterpriseB2CRedPpacketsMessageBodyExt implements Serializable {
    public static transient volatile IpChange $ipChange;
    @Expose
    @SerializedName("amountRange")
    public String amountRange;
    @Expose
    @SerializedName("cardMediaId")
    public String cardMediaId;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("transitionTitle")
    public String transitionTitle;
}
