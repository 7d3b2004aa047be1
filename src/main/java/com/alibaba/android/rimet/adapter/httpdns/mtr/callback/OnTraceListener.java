/*
 * Callback interface whose two methods report only that a trace succeeded or failed.
 */
package com.alibaba.android.rimet.adapter.httpdns.mtr.callback;

public interface OnTraceListener {

    void onTraceSuccess();

    void onTraceFail();
}
