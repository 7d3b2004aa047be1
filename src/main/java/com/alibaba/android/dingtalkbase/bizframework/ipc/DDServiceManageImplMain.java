package com.alibaba.android.dingtalkbase.bizframework.ipc;

/**
 * The service registry host used by every process but the tools process (see DDServiceManageImpl).
 */
public class DDServiceManageImplMain extends DDServiceManageImpl {
}
