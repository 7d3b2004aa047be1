/*
 * Order data for one payment, with the amount held in fen; @Keep stops shrinking from removing or
 * renaming its fields.
 */
package com.alibaba.lightapp.nebula.plugin.ext.pay;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.text.DecimalFormat;

@Keep
public class OrderInfo {

    private static transient IpChange $ipChange;

    public String pay_id;   // 订单号

    public String app_id;   // 应用ID

    public String subject;  //  订单标题

    public long total_amount;    // 支付总金额,单位：分

    public String alipay_url;

    public String wx_url;

    public String unionpay_url;

    public String getTotalAmount() {
        if (AndroidInstantRuntime.support($ipChange, "34811")) {
            return (String) $ipChange.ipc$dispatch("34811", new Object[]{this});
        }

        // Divides by 100 and keeps two decimals: 5 gives "0.05", 123456 gives "1234.56"; the
        // decimal mark follows the default locale.
        return new DecimalFormat(PayConstants.PayOrder.AMOUNT_FORMAT).format(total_amount / 100.0);
    }
}
