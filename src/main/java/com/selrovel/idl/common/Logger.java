/*
 * Error sink, with an optional cause.
 */
package com.selrovel.idl.common;

public interface Logger {

    void error(String msg);

    void error(String msg, Throwable e);
}
