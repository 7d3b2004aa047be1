/*
 * Logging entry points in tag-plus-message and message-only forms; neither writes any output.
 */
package com.alibaba.android.uc.base.stastistic.clientevent;

public class ClientEventLogger {
    public static void log(String tag, String message) {
        StringBuilder sb = new StringBuilder();
        sb.append(tag).append(" : ").append(message);
    }

    public static void log(String message) {
        // 日志输出已关闭
    }
}
