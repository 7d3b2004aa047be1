/*
 * Immutable value for one question to the study assistant, built through the nested Builder. Each
 * setter stores one field and returns the same builder, so calls chain, and build copies the
 * builder's current fields into a new request. Unset strings stay null and unset ints stay 0.
 * StudyChatService reads null or empty strings, and a retry of 0, as values to leave out of the
 * body. A builder can be reused after build, because later setter calls only change the builder
 * and not requests already built.
 */
package com.alibaba.android.dingtalkim.llmchatimpl.service;

/**
 * One question sent to the study / WenHui assistant. Flags are sent as 1 or 0; messageId and
 * retry are set only when the user retries an earlier answer.
 */
public class StudyChatRequest {

    /**
     * May be null; the service then sends an empty string rather than leaving the key out.
     */
    private final String query;
    private final String instructionType;
    private final String source;
    private final String conversationId;
    /**
     * Unlike retry, both flags are sent even when they are 0.
     */
    private final int enableThinking;
    private final int enableNetworkSearch;
    private final String messageId;
    private final int retry;

    /**
     * Copies each builder field once, so the request keeps no link to the builder.
     */
    private StudyChatRequest(Builder builder) {
        this.query = builder.query;
        this.instructionType = builder.instructionType;
        this.source = builder.source;
        this.conversationId = builder.conversationId;
        this.enableThinking = builder.enableThinking;
        this.enableNetworkSearch = builder.enableNetworkSearch;
        this.messageId = builder.messageId;
        this.retry = builder.retry;
    }

    /**
     * The only way to get a Builder, since its constructor is private; every field starts as null
     * or 0.
     */
    public static Builder builder() {
        return new Builder();
    }

    public String getQuery() {
        return query;
    }

    public String getInstructionType() {
        return instructionType;
    }

    public String getSource() {
        return source;
    }

    public String getConversationId() {
        return conversationId;
    }

    public int getEnableThinking() {
        return enableThinking;
    }

    public int getEnableNetworkSearch() {
        return enableNetworkSearch;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getRetry() {
        return retry;
    }

    public static final class Builder {
        private String query;
        private String instructionType;
        private String source;
        private String conversationId;
        private int enableThinking;
        private int enableNetworkSearch;
        private String messageId;
        /**
         * Stays 0 unless set, and a 0 keeps "retry" out of the request body.
         */
        private int retry;

        private Builder() {
        }

        public Builder query(String query) {
            this.query = query;
            return this;
        }

        public Builder instructionType(String instructionType) {
            this.instructionType = instructionType;
            return this;
        }

        public Builder source(String source) {
            this.source = source;
            return this;
        }

        public Builder conversationId(String conversationId) {
            this.conversationId = conversationId;
            return this;
        }

        public Builder enableThinking(int enableThinking) {
            this.enableThinking = enableThinking;
            return this;
        }

        public Builder enableNetworkSearch(int enableNetworkSearch) {
            this.enableNetworkSearch = enableNetworkSearch;
            return this;
        }

        public Builder messageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder retry(int retry) {
            this.retry = retry;
            return this;
        }

        /**
         * Builds without checks, so a request with no query or conversation id is allowed.
         */
        public StudyChatRequest build() {
            return new StudyChatRequest(this);
        }
    }
}
