/*
 * Logger that prints errors to standard output, appending the throwable's message after a comma.
 */
package com.selrovel.idl.common;

public class StdoutLogger implements Logger{

    @Override
    public void error(String msg) {
        System.out.println(msg);
    }

    @Override
    public void error(String msg, Throwable e) {
        System.out.println(msg + "," + e.getMessage());
    }
}
