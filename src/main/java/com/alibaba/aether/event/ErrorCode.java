/*
 * Holds paired string constants, an error code and its description, for invalid arguments and for
 * a failed operation, plus a description for conversation creation failing because the user was
 * not ready.
 */
package com.alibaba.aether.event;

/**
 * 错误码定义
 *
 *
 */
public class ErrorCode {

    /*错误码*/
    public static final String CODE_INVALID_ARGS = "CODE001";
    public static final String CODE_OPERATION = "CODE002";

    /*错误描述*/
    public static final String DESC_INVALID_ARGS = "INVALID ARGUMENTS";
    public static final String DESC_OPERATION_ERROR = "Operation Error";
    public static final String DESC_CREATE_CONVERSATION_FAILED_USER = "CreateConversation Failed due to user is not ready.";
}
