/*
 * Mutable carrier for one event. The action and account name are fixed at construction. Status,
 * three generic parameters, an arbitrary data object and an optional SDK exception can be filled
 * in or changed afterwards.
 */
package com.alibaba.alimei.framework.eventcenter;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;

/**
 *  事件队列中用于存储各种事件的对象
 *
 */
public class EventMessage {

    public final String action;
    public final String accountName;
    /**
     * The -1 default matches none of the EventStatus codes, but the only constructor always
     * overwrites it.
     */
    public int status = -1;

    public int param1;
    public long param2;
    public String param3;

    public Object data;

    public AlimeiSdkException exception;


    public EventMessage(final String action, final String accountName,final int status) {
        this.accountName = accountName;
        this.action = action;
        this.status = status;
    }

    @Override
    public String toString() {
        return "EventMessage [" +
                "action=" + action

                + ", accountName=" + accountName
                + ", status=" + status
                + ", param1=" + param1
                + ", param2=" + param2
                + ", param3=" + param3
                + ", data=" + data
                + ", exception=" + exception
                + ']';
    }
}
