// Stand-in for the China UMS unified-payment SDK's request: the channel ("01" WeChat, "02" Alipay,
// "03" Alipay mini program) and the order data from the server.
package com.chinaums.pppay.unify;

public class UnifyPayRequest {

    public static final String CHANNEL_WEPAY = "01";
    public static final String CHANNEL_ALIPAY = "02";
    public static final String CHANNEL_ALIPAY_MINI_PROGRAM = "03";

    public String payChannel;
    public String payData;
}
