/*
 * Holds the comment overlay configuration as plain public fields, each bound to a JSON key by its
 * JsonField annotation; the top level carries a start delay bound and three nested beans for
 * request, queue and buffer settings.
 */
package com.alibaba.android.uc.business.liveroom.config;

import com.alibaba.android.eason.JsonField;

/**
 * Desc: 评论贴片配置
 */
public class CommentAguaConfigItem {

    @JsonField(name = "comment_start_max_delay")
    public int commentStartMaxDelaySeconds;

    @JsonField(name = "request_config")
    public RequestConfigBean requestConfig;

    @JsonField(name = "queue_config")
    public QueueConfigBean queueConfig;

    @JsonField(name = "buffer_config")
    public BufferConfig bufferConfig;

    /**
     * Request settings: a page count plus a timer switch and its interval, each read from its own
     * key.
     */
    public static class RequestConfigBean {

        @JsonField(name = "page_count")
        public int pageCount;

        @JsonField(name = "timer_enable")
        public boolean timerEnable;

        @JsonField(name = "timer_interval")
        public int timerInterval;

    }

    public static class QueueConfigBean {

        @JsonField(name = "queue_size")
        public int queueSize;

    }

    public static class BufferConfig {

        @JsonField(name = "comment_buffer")
        public int commentBuffer;

        /**
         * The only fractional value in this config, declared as a double unlike the int counts and
         * intervals around it.
         */
        @JsonField(name = "cleanup_ratio")
        public double cleanupRatio;

        @JsonField(name = "flush_interval")
        public int flushInterval;

        @JsonField(name = "buffer_fetch_seed")
        public int bufferFetchSeed;

        @JsonField(name = "buffer_fetch_seed_delta")
        public int bufferFetchSeedDelta;

        @JsonField(name = "max_buffer_size")
        public int maxBufferSize;

    }
}
