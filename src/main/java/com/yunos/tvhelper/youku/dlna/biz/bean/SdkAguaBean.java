/*
 * Holds three integer switches mapped from the JSON keys named in the JsonField annotations; each
 * field starts at 0 until parsing sets it.
 */
package com.yunos.tvhelper.youku.dlna.biz.bean;

import com.alibaba.android.eason.JsonField;

public class SdkAguaBean {
    @JsonField(name = "sdk_config_enable")
    public int sdkConfigEnable = 0;
    @JsonField(name = "sdk_orange_code_enable")
    public int sdkOrangeCodeEnable = 0;
    @JsonField(name = "sdk_error_code_enable")
    public int sdkErrorCodeEnable = 0;
}
