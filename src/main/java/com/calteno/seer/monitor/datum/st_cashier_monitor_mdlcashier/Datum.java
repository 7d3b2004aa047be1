/*
 * Describes the "cashier" point of module "st_cashier_monitor_mdl", a payment-flow record with
 * twenty-three dimensions and no measures. The static block fills both sets once when the class
 * loads. The constructor then passes the same set objects to every instance, together with module,
 * point and a false noise-track flag.
 */
package com.calteno.seer.monitor.datum.st_cashier_monitor_mdlcashier;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    /**
     * Stays above the static block because static initializers run in text order; if it were moved
     * below, its null initializer would reset the set after it was filled.
     */
    private static DimensionSet dimensionSet = null;
    private static MeasureSet measureSet = null;

    static {
        dimensionSet = new DimensionSet();
        // Keys mostly pair a _status with an _errcode for each step, such as topay, consult,
        // query_payresult and each pay channel. The pairs are not adjacent, so search the whole
        // list before adding a name.
        dimensionSet.addDimension("topay_status", "");
        dimensionSet.addDimension("trace_id", "");
        dimensionSet.addDimension("topay_errcode", "");
        dimensionSet.addDimension("show_cashier_status", "");
        dimensionSet.addDimension("business", "");
        dimensionSet.addDimension("unifyuppay_result_status", "");
        dimensionSet.addDimension("show_cashier_errcode", "");
        dimensionSet.addDimension("unifyuppay_result_errcode", "");
        dimensionSet.addDimension("unifywxpay_result_status", "");
        dimensionSet.addDimension("unifyalipay_result_errcode", "");
        dimensionSet.addDimension("query_payresult_code", "");
        dimensionSet.addDimension("wxpay_result_errcode", "");
        dimensionSet.addDimension("query_payresult_status", "");
        dimensionSet.addDimension("unifyalipay_result_status", "");
        dimensionSet.addDimension("query_payresult_errcode", "");
        dimensionSet.addDimension("alipay_result_errcode", "");
        dimensionSet.addDimension("unifywxpay_result_errcode", "");
        dimensionSet.addDimension("wxpay_result_status", "");
        dimensionSet.addDimension("consult_errcode", "");
        dimensionSet.addDimension("select_pay_way", "");
        dimensionSet.addDimension("alipay_result_status", "");
        dimensionSet.addDimension("order_id", "");
        dimensionSet.addDimension("consult_status", "");
        measureSet = new MeasureSet();
    }

    public Datum() {
        this.setModule("st_cashier_monitor_mdl");
        this.setPoint("cashier");
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
