/*
 * Shared string constants: a database file name, trace tags for sending, receiving, pulling,
 * refreshing and confirming dings and for cursor updates, and a string form of true.
 */
package com.alibaba.aether.utils;

public class Const {

    public static final String COMMON_DB_NAME = "0.db";

    public static final String TRACE_TAG_CONFIRM_DING = "trace_tag_confirm_ding";
    public static final String TRACE_TAG_PULL_DING_BACKWARD = "trace_tag_pull_ding_backward";
    public static final String TRACE_TAG_PULL_DING_FORWARD = "trace_tag_pull_ding_forward";
    public static final String TRACE_TAG_REFRESH_DING_LIST = "trace_tag_refresh_ding_list";
    public static final String TRACE_TAG_RECEIVE_SENT_DING = "trace_tag_receive_sent_ding";
    public static final String TRACE_TAG_RECEIVED_DING = "trace_tag_received_ding";
    public static final String TRACE_TAG_SEND_DING = "trace_tag_send_ding";
    public static final String TRACE_TAG_UPDATE_CURSOR = "trace_tag_update_cursor";

    /**
     * Kept as text, so comparing against it has to be a string comparison rather than a numeric
     * one.
     */
    public static final String DB_TRUE_VALUE = "1";
}
