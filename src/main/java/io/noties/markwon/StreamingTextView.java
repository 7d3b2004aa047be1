package io.noties.markwon;

/**
 * 标识 TextView 是否正在流式输出
 */
public interface StreamingTextView {
    boolean isStreaming();
}
