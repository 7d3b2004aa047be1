package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;

/**
 * The compressed video content is delivered through the callback, not returned.
 */
public interface VideoCompress {

    /**
     * Compress message video content.
     *
     * @param message The message
     */
    public void compress(Message message, Callback<MessageContent.CommonVideoContent> callback);
}
