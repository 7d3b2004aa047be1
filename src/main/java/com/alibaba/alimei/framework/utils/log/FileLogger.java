/*
 * Static logging front: every method does nothing while serviceType is null, and otherwise
 * forwards to the logger that FileLoggerFactory caches for that class. Message-only variants join
 * their two parts with one space and pass an empty prefix. Throwable variants keep the prefix, so
 * serviceType must point at an AbstractFileLogger subclass before anything is written.
 */
package com.alibaba.alimei.framework.utils.log;

/**
 * FileName: FileLogger.java
 *
 */
public class FileLogger {

    public static Class serviceType;

    /**
     * A null log2 becomes an empty string, so log("a", null) writes "a " with a trailing space.
     */
    public static void log(String log1,Object log2){
        if (FileLogger.serviceType != null) {
            FileLoggerFactory.getInstance()
                    .getFileLoggerInstance(FileLogger.serviceType)
                    .log("",log1 + " " + (log2 == null ? "" : log2.toString()));
        }
    }
    /**
     * 记录Exception/Error信息
     */
    public static void log(String prefix, Throwable e) {
        if (FileLogger.serviceType != null) {
            FileLoggerFactory.getInstance()
                    .getFileLoggerInstance(FileLogger.serviceType)
                    .log(prefix, e);
        }
    }
    public static synchronized  void log(String prefix,String log2, Throwable e) {
        if (FileLogger.serviceType != null) {
            FileLoggerFactory.getInstance()
                    .getFileLoggerInstance(FileLogger.serviceType)
                    .log(prefix + " " + log2, e);
        }
    }

    public static void log(String prefix, String log2) {
        if (FileLogger.serviceType != null) {
            FileLoggerFactory.getInstance()
                    .getFileLoggerInstance(FileLogger.serviceType)
                    .log("",prefix + " " + log2);
        }
    }
}
