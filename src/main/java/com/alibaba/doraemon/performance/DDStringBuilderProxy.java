package com.alibaba.doraemon.performance;

/**
 * Hands out a DDStringBuilder in shared mode: toString() drains it. Each call gets its own, since a
 * caller may still be filling the one handed out before while it calls a helper that takes one
 * (MarkdownReplyHandler builds its reply around StringUtils.getAppendString).
 */
public class DDStringBuilderProxy {

    public static DDStringBuilder getDDStringBuilder() {
        DDStringBuilder builder = new DDStringBuilder();
        builder.setShared(true);
        return builder;
    }
}
