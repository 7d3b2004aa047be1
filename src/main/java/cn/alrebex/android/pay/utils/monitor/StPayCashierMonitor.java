/*
 * Declares the dimension model for cashier monitoring: each public String field carries a @Dim
 * name, and the class as a whole carries module st_cashier_monitor_mdl and point cashier. The
 * fields are plain holders with no logic. The @Dim names, not the Java names, are the strings
 * StPayCashierMonitorProxy.Builder writes, so a renamed key must change in both files.
 */
package cn.alrebex.android.pay.utils.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

/**
 * These module and point strings are the same ones the proxy constructor sets, which ties the two
 * classes to one monitoring point.
 */
@ModulePoint(module="st_cashier_monitor_mdl", point="cashier")
public class StPayCashierMonitor {
    @Dim(name="show_cashier_status")
    public String showCashierStatus;

    @Dim(name="show_cashier_errcode")
    public String showCashierErrcode;

    @Dim(name="consult_status")
    public String consultStatus;

    @Dim(name="consult_errcode")
    public String consultErrcode;

    @Dim(name="topay_status")
    public String toPayStatus;

    @Dim(name="topay_errcode")
    public String toPayErrcode;

    @Dim(name="select_pay_way")
    public String selectPayWay;

    @Dim(name="business")
    public String business;

    @Dim(name="trace_id")
    public String traceId;

    @Dim(name="wxpay_result_status")
    public String wxpayResultStatus;

    @Dim(name="wxpay_result_errcode")
    public String wxpayResultErrcode;

    @Dim(name="alipay_result_status")
    public String alipayResultStatus;

    @Dim(name="alipay_result_errcode")
    public String alipayResultErrcode;

    @Dim(name="unifyalipay_result_status")
    public String unifyalipayResultStatus;

    @Dim(name="unifyalipay_result_errcode")
    public String unifyalipayResultErrcode;

    @Dim(name="unifyuppay_result_status")
    public String unifyuppayResultStatus;

    @Dim(name="unifyuppay_result_errcode")
    public String unifyuppayResultErrcode;

    @Dim(name="unifywxpay_result_status")
    public String unifywxpayResultStatus;

    @Dim(name="unifywxpay_result_errcode")
    public String unifywxpayResultErrcode;

    @Dim(name="order_id")
    public String orderId;

    @Dim(name="query_payresult_status")
    public String queryPayResultStatus;

    @Dim(name="query_payresult_errcode")
    public String queryPayResultErrcode;

    /**
     * The pay-result query is the only step that has a third key besides its status and errcode
     * pair.
     */
    @Dim(name="query_payresult_code")
    public String queryPayResultCode;
}
