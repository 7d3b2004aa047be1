/*
 * Static logging helpers that send error and info messages to TraceUtilsV2 under the fixed tag
 * "LLMChat". An optional sub-tag is added as a "[tag] msg" prefix, and a throwable's toString is
 * appended after " | Exception: ". The d methods produce no output. maskInfo shortens sensitive
 * strings and is independent of the trace calls.
 */
package com.alibaba.android.dingtalkim.llmchat.log;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class LLMChatLogger {

    private LLMChatLogger() {
        // 私有构造函数，防止实例化
    }

    /**
     * 脱敏处理函数，用于对敏感信息进行脱敏。
     * @param info 需要脱敏的字符串
     * @return 脱敏后的字符串
     */
    public static String maskInfo(String info) {
        // Null and empty input both give the same mask, so nothing about the input shows.
        if (info == null || info.isEmpty()) {
            return "***";
        }
        // Up to four characters are fully masked, because keeping two at each end would expose all
        // of them. For example, "abcd" gives "***" and "abcdef" gives "ab***ef".
        if (info.length() <= 4) {
            return "***";
        }
        return info.substring(0, 2) + "***" + info.substring(info.length() - 2);
    }

    // ================= 详细日志级别 =================

    public static void d(String msg) {
    }

    public static void d(String tag, String msg) {
        // 拼接结果未被使用，调试日志不输出
        String content = "[" + tag + "] " + msg;
    }

    public static void e(String msg) {
        TraceUtilsV2.traceError("LLMChat", TOCTrackerMsgBean.builder().setMsg(msg).build());
    }

    public static void e(String tag, String msg) {
        TraceUtilsV2.traceError("LLMChat", TOCTrackerMsgBean.builder().setMsg("[" + tag + "] " + msg).build());
    }

    public static void e(String msg, Throwable e) {
        // With a null throwable, this overload logs exactly what e(msg) would.
        String content = msg;
        if (e != null) {
            content += " | Exception: " + e.toString();
        }
        TraceUtilsV2.traceError("LLMChat", TOCTrackerMsgBean.builder().setMsg(content).build());
    }

    public static void e(String tag, String msg, Throwable e) {
        // The same "[tag] msg" prefix as e(tag, msg), so tagged errors read alike with or without
        // an exception.
        String content = "[" + tag + "] " + msg;
        if (e != null) {
            content += " | Exception: " + e.toString();
        }
        TraceUtilsV2.traceError("LLMChat", TOCTrackerMsgBean.builder().setMsg(content).build());
    }

    public static void i(String msg) {
        TraceUtilsV2.traceInfo("LLMChat", TOCTrackerMsgBean.builder().setMsg(msg).build());
    }

    public static void i(String tag, String msg) {
        TraceUtilsV2.traceInfo("LLMChat", TOCTrackerMsgBean.builder().setMsg("[" + tag + "] " + msg).build());
    }
}
