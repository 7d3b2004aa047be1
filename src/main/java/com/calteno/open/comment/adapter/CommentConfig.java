/*
 * Groups the values a comment module is tuned by into three nested configs, for requests, the
 * queue and the buffer, plus a start delay. The outer getters create a default nested config the
 * first time they find the field null, so a config from getDefault(), or one whose setter was
 * given null, still yields usable values. Setters on RequestConfig, and setCommentBuffer, check
 * ranges and silently keep the old value when the input falls outside them; every other setter
 * stores what it gets. Every method first checks AndroidInstantRuntime.support with its class's
 * $ipChange and, if that agrees, returns the ipc$dispatch result instead of running its own body.
 */
package com.calteno.open.comment.adapter;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class CommentConfig {

    /**
     * Checked at the start of every method of this class; each nested class keeps its own separate
     * field.
     */
    private static transient IpChange $ipChange;

    /**
     * Returns a fresh config whose nested configs are all null and whose start delay is 0; the
     * getters fill in the nested ones on first use.
     */
    public static CommentConfig getDefault(){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2461")) {
            return (CommentConfig) change.ipc$dispatch("2461", new Object[0]);
        }
        return new CommentConfig();
    }

    /**
     * Null until set, or until getRequestConfig() first runs and stores a default.
     */
    private RequestConfig requestConfig;

    private QueueConfig queueConfig;

    private BufferConfig bufferConfig;

    // 弹幕初始最大延时
    private int commentStartMaxDelay;

    public BufferConfig getBufferConfig() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2208")) {
            return (BufferConfig) change.ipc$dispatch("2208", new Object[]{this});
        }
        // The first read stores a new default, so later reads return that same object and changes
        // made through it persist.
        if (bufferConfig == null) {
            bufferConfig = BufferConfig.getDefault();
        }
        return bufferConfig;
    }

    public int getCommentStartMaxDelay() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2330")) {
            return (Integer) change.ipc$dispatch("2330", new Object[]{this});
        }
        // Stays 0 unless setCommentStartMaxDelay is called; no range is checked on this value.
        return commentStartMaxDelay;
    }

    public QueueConfig getQueueConfig() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2535")) {
            return (QueueConfig) change.ipc$dispatch("2535", new Object[]{this});
        }
        if (queueConfig == null) {
            queueConfig = QueueConfig.getDefault();
        }
        return queueConfig;
    }

    public RequestConfig getRequestConfig() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2553")) {
            return (RequestConfig) change.ipc$dispatch("2553", new Object[]{this});
        }
        if (requestConfig == null) {
            requestConfig = RequestConfig.getDefault();
        }
        return requestConfig;
    }

    public void setBufferConfig(BufferConfig bufferConfig) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2588")) {
            change.ipc$dispatch("2588", new Object[]{this, bufferConfig});
            return;
        }
        // Null is accepted here; the next getBufferConfig() then replaces it with a fresh default.
        this.bufferConfig = bufferConfig;
    }

    public void setCommentStartMaxDelay(int commentStartMaxDelay) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2658")) {
            change.ipc$dispatch("2658", new Object[]{this, commentStartMaxDelay});
            return;
        }
        this.commentStartMaxDelay = commentStartMaxDelay;
    }

    public void setQueueConfig(QueueConfig queueConfig) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2787")) {
            change.ipc$dispatch("2787", new Object[]{this, queueConfig});
            return;
        }
        this.queueConfig = queueConfig;
    }

    public void setRequestConfig(RequestConfig requestConfig) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2910")) {
            change.ipc$dispatch("2910", new Object[]{this, requestConfig});
            return;
        }
        this.requestConfig = requestConfig;
    }

    /**
     * Holds a queue capacity and derives a removal size from it for a given request.
     */
    public static class QueueConfig{

        private static transient IpChange $ipChange;

        /**
         * Returns a new instance on each call, with capacity 2000.
         */
        public static QueueConfig getDefault(){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "1304")) {
                return (QueueConfig) change.ipc$dispatch("1304", new Object[0]);
            }
            return new QueueConfig();
        }

        /**
         * setCapacity stores any value, including zero or a negative number.
         */
        private int capacity = 2000;

        public int getCapacity() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "1254")) {
                return (Integer) change.ipc$dispatch("1254", new Object[]{this});
            }
            return capacity;
        }

        public int getRemoveSize(int request){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "1367")) {
                return (Integer) change.ipc$dispatch("1367", new Object[]{this, request});
            }
            // Takes the larger of a third of capacity and three times the request, computed as
            // float and then truncated. With capacity 2000 and request 25 that is max(666.67, 75),
            // giving 666; request 300 gives 900. The product request * 3 is computed in int first,
            // so a request above Integer.MAX_VALUE / 3 wraps to a negative value and the capacity
            // third wins.
            return (int) Math.max(capacity * 1.0f * 1  / 3, request * 3);
        }

        public void setCapacity(int capacity) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "1525")) {
                change.ipc$dispatch("1525", new Object[]{this, capacity});
                return;
            }
            this.capacity = capacity;
        }
    }

    /**
     * 弹幕缓冲区设置
     *
     */
    public static class BufferConfig {

        private static transient IpChange $ipChange;

        /**
         * Returns a new instance on each call, so two callers share one only if it was stored and
         * handed on.
         */
        public static BufferConfig getDefault(){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "486")) {
                return (BufferConfig) change.ipc$dispatch("486", new Object[0]);
            }
            return new BufferConfig();
        }

        /**
         * Class-wide defaults copied into each new instance's fields below; setters change only
         * the instance fields, never these constants.
         */
        public static final int BUFFER_FETCH_SEED = 40;
        public static final int BUFFER_FETCH_SEED_DELTA = 20;
        public static final double CLEANUP_RATIO = 0.3;
        public static final int FLUSH_INTERVAL = 500;
        public static final int MAX_BUFFER_SIZE = 2000;

        /**
         * Allowed values of commentBuffer, numbered 1 to 3; setCommentBuffer's range check relies
         * on RANDOM being the lowest and DISABLE the highest.
         */
        public static final int COMMENT_BUFFER_RANDOM = 1;
        public static final int COMMENT_BUFFER_ALL = 2;
        public static final int COMMENT_BUFFER_DISABLE = 3;

        private int maxBufferSize = MAX_BUFFER_SIZE;
        private int flushInterval = FLUSH_INTERVAL;

        private int bufferFetchSeedDelta = BUFFER_FETCH_SEED_DELTA;
        private int bufferFetchSeed = BUFFER_FETCH_SEED;

        /**
         * Like maxBufferSize, flushInterval and the two seed fields, this has no range check in
         * its setter.
         */
        private double cleanupRatio = CLEANUP_RATIO;

        /**
         * Starts as COMMENT_BUFFER_RANDOM.
         */
        private int commentBuffer = COMMENT_BUFFER_RANDOM;

        public int getBufferFetchSeed() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "253")) {
                return (Integer) change.ipc$dispatch("253", new Object[]{this});
            }
            return bufferFetchSeed;
        }

        public int getBufferFetchSeedDelta() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "273")) {
                return (Integer) change.ipc$dispatch("273", new Object[]{this});
            }
            return bufferFetchSeedDelta;
        }

        public double getCleanupRatio() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "325")) {
                return (Double) change.ipc$dispatch("325", new Object[]{this});
            }
            return cleanupRatio;
        }

        public int getCommentBuffer(){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "398")) {
                return (Integer) change.ipc$dispatch("398", new Object[]{this});
            }
            return commentBuffer;
        }

        public int getFlushInterval() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "537")) {
                return (Integer) change.ipc$dispatch("537", new Object[]{this});
            }
            return flushInterval;
        }

        public int getMaxBufferSize() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "638")) {
                return (Integer) change.ipc$dispatch("638", new Object[]{this});
            }
            return maxBufferSize;
        }

        public void setBufferFetchSeed(int bufferFetchSeed) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "737")) {
                change.ipc$dispatch("737", new Object[]{this, bufferFetchSeed});
                return;
            }
            this.bufferFetchSeed = bufferFetchSeed;
        }

        public void setBufferFetchSeedDelta(int bufferFetchSeedDelta) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "799")) {
                change.ipc$dispatch("799", new Object[]{this, bufferFetchSeedDelta});
                return;
            }
            this.bufferFetchSeedDelta = bufferFetchSeedDelta;
        }

        public void setCleanupRatio(double cleanupRatio) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "825")) {
                change.ipc$dispatch("825", new Object[]{this, cleanupRatio});
                return;
            }
            this.cleanupRatio = cleanupRatio;
        }

        public void setCommentBuffer(int commentBuffer) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "894")) {
                change.ipc$dispatch("894", new Object[]{this, commentBuffer});
                return;
            }
            // Anything outside COMMENT_BUFFER_RANDOM to COMMENT_BUFFER_DISABLE is dropped without
            // error: 0 or 4 leave the current mode unchanged, while 2 switches to
            // COMMENT_BUFFER_ALL.
            if (commentBuffer > COMMENT_BUFFER_DISABLE || commentBuffer < COMMENT_BUFFER_RANDOM){
                return;
            }
            this.commentBuffer = commentBuffer;
        }

        public void setFlushInterval(int flushInterval) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "948")) {
                change.ipc$dispatch("948", new Object[]{this, flushInterval});
                return;
            }
            this.flushInterval = flushInterval;
        }

        public void setMaxBufferSize(int maxBufferSize) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "1121")) {
                change.ipc$dispatch("1121", new Object[]{this, maxBufferSize});
                return;
            }
            this.maxBufferSize = maxBufferSize;
        }
    }

    /**
     * Holds a request count plus a timer switch and interval; out-of-range numbers are rejected
     * rather than clamped to the nearest limit.
     */
    public static class RequestConfig{

        private static transient IpChange $ipChange;

        /**
         * Returns a new instance on each call, with the defaults below.
         */
        public static RequestConfig getDefault(){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "1631")) {
                return (RequestConfig) change.ipc$dispatch("1631", new Object[0]);
            }
            return new RequestConfig();
        }

        /**
         * Both defaults lie inside the ranges their setters enforce: 20000 within 10000 to 180000,
         * and 25 within 10 to 100.
         */
        private int timerInterval = 20000;

        private int requestCount = 25;

        private boolean timerEnable = true;

        public int getRequestCount() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "1733")) {
                return (Integer) change.ipc$dispatch("1733", new Object[]{this});
            }
            return requestCount;
        }

        public int getTimerInterval() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "1809")) {
                return (Integer) change.ipc$dispatch("1809", new Object[]{this});
            }
            return timerInterval;
        }

        public boolean isTimerEnable() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "1869")) {
                return (Boolean) change.ipc$dispatch("1869", new Object[]{this});
            }
            return timerEnable;
        }

        public void setRequestCount(int requestCount) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "1944")) {
                change.ipc$dispatch("1944", new Object[]{this, requestCount});
                return;
            }
            // Bounds are inclusive: 10 and 100 are stored, while 9 or 101 is ignored and the
            // previous count, 25 by default, remains.
            if (requestCount > 100 || requestCount < 10){
                return;
            }
            this.requestCount = requestCount;
        }

        public void setTimerEnable(boolean timerEnable) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "2016")) {
                change.ipc$dispatch("2016", new Object[]{this, timerEnable});
                return;
            }
            // The timer switch and interval are independent; turning the timer off leaves the
            // stored interval as it was.
            this.timerEnable = timerEnable;
        }

        public void setTimerInterval(int timerInterval) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "2086")) {
                change.ipc$dispatch("2086", new Object[]{this, timerInterval});
                return;
            }
            // Same silent rejection: 10000 and 180000 are accepted, while 5000 leaves the interval
            // at its previous value.
            if (timerInterval > 180000 || timerInterval < 10000){
                return;
            }
            this.timerInterval = timerInterval;
        }
    }
}
