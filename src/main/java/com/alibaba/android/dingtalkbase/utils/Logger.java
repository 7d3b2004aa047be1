/*
 * Deprecated static logging facade that forwards to the foundation library's Logger. Debug and
 * info messages are always forwarded. Both error overloads forward only when Foundation.isDebug()
 * returns true, and otherwise drop the message.
 */
package com.alibaba.android.dingtalkbase.utils;

import com.calteno.open.foundation.Foundation;

@Deprecated
public class Logger {
    public static void d(String tag, String message){
        com.calteno.open.foundation.utils.log.Logger.d(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable){
        // The throwable is dropped along with the message when debug is off, so nothing of the
        // failure is recorded.
        if(Foundation.isDebug()) {
            com.calteno.open.foundation.utils.log.Logger.e(tag, message, throwable);
        }
    }

    public static void setDebug(boolean debug){
    }

    public static void e(String tag, String message) {
        if(Foundation.isDebug()) {
            com.calteno.open.foundation.utils.log.Logger.e(tag, message);
        }
    }

    public static void i(String tag, String message) {
        com.calteno.open.foundation.utils.log.Logger.i(tag, message);
    }
}
