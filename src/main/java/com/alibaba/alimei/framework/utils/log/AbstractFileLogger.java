package com.alibaba.alimei.framework.utils.log;

/**
 * FileName: AbstractFileLogger.java
 *
 */
public abstract class  AbstractFileLogger {

    /**
     * 记录Exception/Error信息
     */
    public abstract void log(String prefix, Throwable e);

    /**
     * 记录日志信息
     */
    public abstract void log(String prefix, String message);
}
