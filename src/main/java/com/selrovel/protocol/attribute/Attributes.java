/*
 * Declares the shared attribute keys that requests and connections read and write: network and
 * connection flags, timeout task handles and request statistics. Each key's value type is inferred
 * from the declared field type through valueOf. Because DefaultAttributeMap looks keys up by
 * identity, callers must use these constants; a fresh key with the same name would find nothing.
 */
package com.selrovel.protocol.attribute;

import com.selrovel.protocol.android.ConnectMode;
import com.selrovel.protocol.android.Sender;
import com.selrovel.protocol.android.TaskExecutor;
import com.selrovel.protocol.connection.LWPConnection;
import com.selrovel.protocol.network.Network;

/**
 * 定义Attributes key
 */
public interface Attributes {
    /************************************************************************/
    /* 网络连接相关参数 */
    /************************************************************************/
    AttributeKey<Sender> SEND_BY = AttributeKey.valueOf("sendBy");
    /**
     * LWPConnection.dispatch sends a request through a slaver only if this key is present in the
     * request's map; otherwise it answers with status UNKNOWN.
     */
    AttributeKey<Boolean> SLAVER = AttributeKey.valueOf("slaver");
    AttributeKey<LWPConnection.ConnectionType> CONNECTION_TYPE = AttributeKey.valueOf("connection-type");
    AttributeKey<Boolean> PRE_SLAVER = AttributeKey.valueOf("pre-slaver");
    AttributeKey<Boolean> REMOTE = AttributeKey.valueOf("remote");
    @Deprecated
    AttributeKey<Boolean> HEART_BEAT = AttributeKey.valueOf("heart-beat");
    /**
     * Boolean flags read through booleanAttr(key) count as false when absent or unset.
     */
    AttributeKey<Boolean> WIFI_ONLY = AttributeKey.valueOf("wifi-only");
    /**
     * LWPConnection.send sets this to true for UP_SMALL, UP_LARGE and DOWN_SMALL connections
     * before dispatching.
     */
    AttributeKey<Boolean> RETRY = AttributeKey.valueOf("retry");
    AttributeKey<Boolean> ENCODE = AttributeKey.valueOf("encode");
    AttributeKey<Boolean> ZIP = AttributeKey.valueOf("zip");

    /************************************************************************/
    /* 任务超时参数 */
    /************************************************************************/
    @Deprecated
    AttributeKey<TaskExecutor.StoppableTask> CONNECTION_READ_TASK = AttributeKey.valueOf("conn-read");
    @Deprecated
    AttributeKey<TaskExecutor.StoppableTask> CONNECTION_WRITE_TASK = AttributeKey.valueOf("conn-write");
    AttributeKey<TaskExecutor.StoppableTask> TIMEOUT_TASK = AttributeKey.valueOf("task-timeout");

    /************************************************************************/
    /* 统计参数 */
    /************************************************************************/
    AttributeKey<Integer> SIZE_OF_HEADER = AttributeKey.valueOf("header-size");
    AttributeKey<Integer> SIZE_OF_BODY = AttributeKey.valueOf("body-size");
    AttributeKey<Boolean> NO_AUTH = AttributeKey.valueOf("no-auth");
    AttributeKey<ConnectMode> CONNECT_TYPE = AttributeKey.valueOf("connect-type");
    AttributeKey<Boolean> NO_ACK = AttributeKey.valueOf("no-ack");
    AttributeKey<Boolean> ABANDON_NETWORK_FAILED = AttributeKey.valueOf("abandon-network-failed");
    AttributeKey<String> REQUEST_BIZ_NAME = AttributeKey.valueOf("req-biz-name");
    AttributeKey<Boolean> FROM_LOCAL = AttributeKey.valueOf("from-local");
    AttributeKey<String> REQUEST_BIZ_SOURCE = AttributeKey.valueOf("req-biz-source");
    AttributeKey<Integer> REQUEST_CONNECT_STATUS = AttributeKey.valueOf("req-conn-status");
    AttributeKey<Network.State> REQUEST_NETWORK_STATUS = AttributeKey.valueOf("req-network-status");
    AttributeKey<Boolean> REQUEST_APP_STATUS_FORE = AttributeKey.valueOf("req-app-status-foreground");
}
