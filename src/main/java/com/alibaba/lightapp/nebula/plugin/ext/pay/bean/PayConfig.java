/*
 * Gson model for the payment config JSON; each field is filled from the key in its annotation and
 * stays null when that key is absent, and UnionPay reads it at construction.
 */
package com.alibaba.lightapp.nebula.plugin.ext.pay.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

@Keep
public class PayConfig {

    /**
     * Allowed hosts for form actions in the order HTML; when null or empty, UnionPay skips that
     * check entirely.
     */
    @SerializedName("tinyapp_unionpay_host")
    public ArrayList<String> tinyAppUnionPayHost;

    @SerializedName("tinyapp_wxpay_pay_referer")
    public Map<String, String> tinyAppWxPayPayReferer;

    @SerializedName("tinyapp_unionpay_errormsg_code")
    public String tinyAppUnionPayErrorMsgCode;

    @SerializedName("tinyapp_unionpay_closeweb_hosts")
    public ArrayList<String> tinyAppUnionCloseWebHost;

    @SerializedName("tinyapp_unionpay_invoke_hosts")
    public ArrayList<String> tinyAppUnionPayInvokeHosts;
}
