/*
 * Stand-in for the Ariver mini-app kernel (com.alibaba.ariver, the maker's mini-app container SDK;
 * not served). Plain Java utilities/services with only the members the app calls.
 */
package com.alibaba.ariver.kernel.common.service.executor;

public enum ExecutorType {
    UI, URGENT_DISPLAY, URGENT, NORMAL, IO, NETWORK, SYNC, IDLE
}
