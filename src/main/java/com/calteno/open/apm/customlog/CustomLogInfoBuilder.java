/*
 * Collects key-value fields, free text sections and an optional throwable for a non-crash custom
 * log. It turns them into one text and wraps it with the log type and upload flag in the crash
 * SDK's CustomLogInfo. The setters return this for chaining, and build() renders the text through
 * content() at the moment it is called.
 */
package com.calteno.open.apm.customlog;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.crashsdk.export.CustomLogInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义日志（非崩溃）的内容组装：键值对、自由文本段、异常堆栈，交给崩溃 SDK 生成并上报。
 * 生成的文本依次为 "key: value" 行、各文本段、堆栈
 */
public class CustomLogInfoBuilder {

    private final String logType;
    /**
     * Insertion order is kept in the output. Putting an existing key again replaces its value but
     * keeps its first position.
     */
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final List<String> sections = new ArrayList<>();
    @Nullable
    private Throwable throwable;
    private boolean uploadNow;

    public CustomLogInfoBuilder(@NonNull String logType) {
        this.logType = logType;
    }

    public CustomLogInfoBuilder put(String key, String value) {
        if (key != null) {
            // A null key is ignored. A null value is stored as an empty string, so its line reads
            // "key: ".
            fields.put(key, value == null ? "" : value);
        }
        return this;
    }

    public CustomLogInfoBuilder addSection(String section) {
        if (section != null) {
            sections.add(section);
        }
        return this;
    }

    public CustomLogInfoBuilder stack(Throwable throwable) {
        // Only one throwable is kept: a later call replaces it, and null removes it from the
        // output.
        this.throwable = throwable;
        return this;
    }

    /**
     * true 时立即上报，否则随下次上报一起发送
     */
    public CustomLogInfoBuilder uploadNow(boolean uploadNow) {
        this.uploadNow = uploadNow;
        return this;
    }

    public String getLogType() {
        return logType;
    }

    public boolean isUploadNow() {
        return uploadNow;
    }

    /**
     * 日志正文
     */
    @NonNull
    public String content() {
        StringBuilder builder = new StringBuilder();
        // Example: put("a", "1"), then addSection("x"), with no throwable, gives "a: 1\nx\n". The
        // stack trace, if any, comes last.
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            builder.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
        }
        for (String section : sections) {
            builder.append(section).append('\n');
        }
        if (throwable != null) {
            builder.append(Log.getStackTraceString(throwable));
        }
        return builder.toString();
    }

    public CustomLogInfo build() {
        // The text is rendered here, so changes made to the builder after build() do not reach
        // this info.
        CustomLogInfo info = new CustomLogInfo(new StringBuffer(content()), logType);
        info.mUploadNow = uploadNow;
        return info;
    }
}
