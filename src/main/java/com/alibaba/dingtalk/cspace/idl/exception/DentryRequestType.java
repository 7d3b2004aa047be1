/*
 * Integer tags for the kind of dentry request, passed to CSpaceRpcError.getError to decide whether
 * a server message is kept for an unmapped code.
 */
package com.alibaba.dingtalk.cspace.idl.exception;

public class DentryRequestType {
    public static final int UNKNOW = 0;
    public static final int ADD = 1;
    public static final int LIST = 2;
    public static final int SPACE = 3;
    public static final int RENAME = 4;
    public static final int REPATH = 5;
    public static final int TRANSFER = 6;
    public static final int DELETE = 7;
    public static final int INFO = 8;
    public static final int COPY = 9;
    public static final int SAVE = 10;
    public static final int SEARCH = 11;
    public static final int CREATE_FOLDER = 12;
}
