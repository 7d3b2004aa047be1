package com.alibaba.lightapp.nebula.plugin.ext.pay;

/**
 * Base class for one payment channel. mType holds the type string the factory passes in, such as
 * "wx".
 */
public abstract class AbsMiniAppPay {

    public String mType;

    public AbsMiniAppPay(String type) {
        this.mType = type;
    }

    /**
     * 支付
     *
     * @param orderInfo 订单信息
     * @param callback  支付回调
     */
    protected abstract void pay(OrderInfo orderInfo, MiniAppPayCashier.OnPayResultListener callback);
}
