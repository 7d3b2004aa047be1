/*
 * Unchecked exception whose fixed message tells callers to call Doraemon's init method first.
 */
package com.alibaba.doraemon;

public class DoraemonUnInitException extends RuntimeException {
    public DoraemonUnInitException() {
        super("please call Doraemon init method first");
    }
}
