/*
 * Turns a payment type string into a new payment implementation on each call and never returns
 * null. The returned object's mType is the canonical name, so an input of "foo" yields AliPay with
 * mType "alipay". A null type throws NullPointerException from the String switch.
 */
package com.alibaba.lightapp.nebula.plugin.ext.pay;

import com.alibaba.lightapp.nebula.plugin.ext.pay.alipay.AliPay;
import com.alibaba.lightapp.nebula.plugin.ext.pay.unionpay.UnionPay;
import com.alibaba.lightapp.nebula.plugin.ext.pay.wxpay.WeiXinPay;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class MiniAppPayFactory {
    private static transient IpChange $ipChange;

    public static AbsMiniAppPay createPay(String type) {
        if (AndroidInstantRuntime.support($ipChange, "34769")) {
            return (AbsMiniAppPay) $ipChange.ipc$dispatch("34769", new Object[]{type});
        }

        AbsMiniAppPay pay;

        // unknown types fall back to Alipay
        switch (type) {

            case "wx":
                pay = new WeiXinPay("wx");
                break;

            case "unionpay":
                pay = new UnionPay("unionpay");
                break;

            case "alipay":
            default:
                pay = new AliPay("alipay");
                break;
        }

        return pay;
    }
}
