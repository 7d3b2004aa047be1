/*
 * Shared string constants for the pay flow: request parameter names, the result codes placed in
 * PayResult.status, and amount formatting and result keys.
 */
package com.alibaba.lightapp.nebula.plugin.ext.pay;

public interface PayConstants {

    /**
     * Parameter names used as string keys for the pay API.
     */
    interface PayApiParam {
        /**
         * 订单
         */
        String ORDER_INFO = "order_info";
        /**
         * 支付类型
         */
        String PAY_TYPE = "pay_type";
        /**
         * 平台
         */
        String PLATFORM = "platform";

        /**
         * debug
         */
        String DEBUG = "debug";

    }

    /**
     * Codes are strings, so they must be matched as text; the cashier's close button reports
     * PARAM_PAY_CANCEL, which is distinct from PARAM_CANCEL.
     */
    interface PayCode {
        /**
         * 支付成功
         */
        String PARAM_SUCCESS = "100";
        /**
         * 支付取消
         */
        String PARAM_CANCEL = "99";
        /**
         * 支付正在处理中
         */
        String PARAM_PAY_APP_HANDING = "97";
        /**
         * 无效的订单参数
         */
        String PARAM_INVALID = "101";
        /**
         * 签名错误
         */
        String PARAM_SIGN_ERROR = "102";
        /**
         * 当前支付方式不支持
         */
        String PARAM_PAY_TYPE_ERROR = "103";
        /**
         * 未知支付方式
         */
        String PARAM_PAY_TYPE_UN_KNOW = "104";
        /**
         * 支付主动取消
         */
        String PARAM_PAY_CANCEL = "105";
        String PARAM_HOME_BLACK = "106";
        /**
         * 未安装微信客户端
         */
        String PARAM_WX_UN_INSTALL = "107";
        /**
         * 微信支付失败，网络异常
         */
        String PARAM_WX_PAY_NET_ERR = "108";
        /**
         * 微信支付失败，url地址为空
         */
        String PARAM_WX_URL_EMPTY = "109";
        /**
         * 银联支付失败，url地址为空
         */
        String PARAM_UNION_URL_EMPTY = "111";
        /**
         * 未安装银联客户端
         */
        String PARAM_UNION_UN_INSTALL = "112";
        /**
         * 银联支付失败，网络异常
         */
        String PARAM_UNION_PAY_NET_ERR = "113";
        /**
         * url地址格式检测失败
         */
        String PARAM_UNION_URL_CHECK_ERR = "114";
        String PARAM_UNION_COMPLETE_PAYMENT = "115";
        String PARAM_UNION_NORMAL_PAYMENT = "116";
        String PARAM_UNION_ERR = "117";
        /**
         * WxPay redirect_url null
         */
        String PARAM_WX_REDIRECT_URL_NULL = "118";
    }

    /**
     * AMOUNT_FORMAT keeps at least one integer digit and exactly two decimals with no grouping, so
     * 0.5 prints "0.50" and 12345.6 prints "12345.60".
     */
    interface PayOrder {
        String AMOUNT_FORMAT = "#0.00";
        String RESULT_STATUS = "resultStatus";
        String ERROR_MESSAGE = "errorMessage";
    }
}
