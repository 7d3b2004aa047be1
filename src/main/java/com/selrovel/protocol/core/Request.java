/*
 * Request is a message whose start line is the URL text and whose reply carries a Response.
 * Besides headers, it keeps a timeout, three timestamps and a business type; callers set and read
 * these, and the class only stores them. Requests come from the constructors, the static request
 * and newRequest factories, or the nested Builder. The Builder also tracks which headers were
 * marked as cache keys and, when built, writes their names into one cache-header header.
 */
package com.selrovel.protocol.core;

import com.selrovel.protocol.android.DefaultTimeouts;
import com.selrovel.protocol.attribute.AttributeKey;
import com.selrovel.protocol.util.StringUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @see Message (Request, Response)
 */
public final class Request extends Message<String, Response> {

    /**
     * Starts from DefaultTimeouts.defaultTimeout(). Constructors that take a timeout override it.
     */
    private long timeout = DefaultTimeouts.defaultTimeout();

    /**
     * Zero until set through the setters, which are the only writers here.
     */
    private long pendTime = 0;
    private long sendTime = 0;
    private long endTime = 0;

    private String bizType;

    /**
     * Leaves messageID null, so getMessageID falls back to a mid header if one is present.
     */
    public Request(String startline) {
        super(startline);
    }

    public String url() {
        return startLine();
    }

    public interface Processor {

        void on(int status, int timeout);
    }

    public Request(String startline, MessageID messageID) {
        super(startline, messageID);
    }

    public Request(String startline, int timeout) {
        super(startline);
        this.timeout = timeout;
    }

    public Request(String startline, MessageID messageID, int timeout) {
        super(startline, messageID);
        this.timeout = timeout;
    }

    public static Request request(String startline, MessageID messageID) {
        return new Request(startline, messageID);
    }

    public static Request request(String startline, MessageID messageID, int timeout) {
        return new Request(startline, messageID, timeout);
    }

    /**
     * Unlike the single-argument constructor, this factory and newRequest attach a freshly
     * generated MessageID with seq 0.
     */
    public static Request request(String startline, int timeout) {
        return new Request(startline, MessageID.newMid(), timeout);
    }

    public static Request newRequest(String url) {
        return new Request(url, MessageID.newMid());
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getPendTime() {
        return pendTime;
    }

    public void setPendTime(long pendTime) {
        this.pendTime = pendTime;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public static Builder request(String startline) {
        return new Builder(startline);
    }

    public static final class Builder {

        public Request request;

        /**
         * Uses the one-argument constructor, so built requests carry no MessageID unless a mid
         * header is added.
         */
        private Builder(String startline) {
            this.request = new Request(startline);
        }

        /**
         * A null value or the reserved name cache-header is ignored. Otherwise the value is added
         * and, if isCacheKey is set, the name is recorded. An empty value passes this check and is
         * then dropped by add, but its name is still recorded.
         */
        public Builder header(String name, String value, boolean isCacheKey) {
            if (value != null && !"cache-header".equals(name)) {
                request.header(name, value);
                if (isCacheKey) {
                    if (cacheHeaders == null) {
                        cacheHeaders = new HashSet<String>();
                    }
                    cacheHeaders.add(name);
                }
            }
            return this;
        }

        public Builder header(String name, String value) {
            request.header(name, value);
            return this;
        }

        public List<String> headers(String name) {
            return request.getHeaders(name);
        }

        public Builder payload(byte[] payload) {
            this.request.payload(payload);
            return this;
        }

        /**
         * Returns nothing, so unlike the other builder setters it cannot be chained.
         */
        public <T> void attr(AttributeKey<T> attr, T value) {
            request.attr(attr).set(value);
        }

        /**
         * A null or blank url keeps the current start line.
         */
        public void resetUrl(String url) {
            if (url != null && !"".equals(url.trim())) {
                request.resetStartLine(url);
            }
        }

        public Builder set(String name, String value) {
            request.set(name, value);
            return this;
        }

        public String url() {
            return request.startLine();
        }

        public Builder timeout(long timeout) {
            request.setTimeout(timeout);
            return this;
        }

        /**
         * Joins the recorded names with spaces, so cache keys a and b give "a b" in set iteration
         * order. Each call appends another cache-header value, so call build once.
         */
        public Request build() {
            if (cacheHeaders != null && !cacheHeaders.isEmpty()) {
                request.header("cache-header", StringUtils.join(cacheHeaders.iterator(), ' '));
            }
            return request;
        }

        //需要缓存的头
        public Set<String> cacheHeaders = null;

    }

}
