/*
 * Stand-in for the mPaaS logging API (com.alipay.mobile.common.logging.api, the maker's SDK; not
 * served): log context, trace logger and the customer hook deciding what is written/uploaded.
 */
package com.alipay.mobile.common.logging.api.customer;

public class LogWriteInfo {
    public String logCategory;
    public String bizType;
    public String content;
    public String logContent;
}
