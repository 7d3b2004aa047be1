/*
 * Stand-in for the mPaaS logging API (com.alipay.mobile.common.logging.api, the maker's SDK; not
 * served): log context, trace logger and the customer hook deciding what is written/uploaded.
 */
package com.alipay.mobile.common.logging.api;

public enum BizType {
    TINY_APP("TinyApp");

    private final String desc;

    BizType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
