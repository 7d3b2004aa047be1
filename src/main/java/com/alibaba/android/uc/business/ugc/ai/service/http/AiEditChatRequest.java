/*
 * Immutable parameter set for one AI chat send, built in two steps: callers fill a mutable Builder
 * through chained setters, then build() hands the builder to the private constructor, which copies
 * its nine values into final fields. Later changes to the builder therefore don't reach a request
 * already built, and one builder can produce several requests. Builder.source starts as "app" and
 * every other value stays null unless set; the nullable Integer options let AiEditChatService
 * leave out keys that were never chosen. Each method first asks AndroidInstantRuntime.support
 * whether its key is handled by the static $ipChange; if so, the result of ipc$dispatch is
 * returned and the local body is skipped.
 */
package com.alibaba.android.uc.business.ugc.ai.service.http;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * AI 消息发送请求参数
 * 封装发送 AI 对话消息所需的所有参数
 */
public class AiEditChatRequest {

    /**
     * Shared by all instances and checked at the top of every outer-class method; the Builder has
     * its own separate field of the same name.
     */
    private static transient IpChange $ipChange;

    /**
     * 用户输入的消息内容
     */
    private final String query;

    /**
     * 消息指令类型
     * 用于区分不同类型的消息指令
     */
    private final String instructionType;

    /**
     * 来源标识
     * 用于区分请求来源，默认为 app
     */
    private final String source;

    /**
     * 会话 ID
     * 对话的唯一标识符
     */
    private final String conversationId;

    /**
     * 是否开启思考模式
     */
    private final Integer enableThinking;

    /**
     * 是否开启联网模式
     */
    private final Integer enableNetworkSearch;

    /**
     * 模板参数
     */
    private final String templateParam;

    /**
     * 消息 ID
     * 用于标识具体的消息
     */
    private final String messageId;

    /**
     * 重试计数
     */
    private final Integer retry;

    /**
     * Builder 模式构建器
     *
     * @return Builder 实例
     */
    public static Builder builder() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"93972")) {
            return (Builder) ipChange.ipc$dispatch("93972",new Object[0]);
        }
        // Each call returns a fresh builder, so values set on one never leak into another; its
        // source already holds "app".
        return new Builder();
    }

    // Getter 方法
    public String getConversationId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"93973")) {
            return (String) ipChange.ipc$dispatch("93973",new Object[]{this});
        }
        // Null when the builder's conversationId() was never called; AiEditChatService treats null
        // and "" alike and then leaves conversation_id out of the body.
        return conversationId;
    }

    public Integer getEnableNetworkSearch() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"93974")) {
            return (Integer) ipChange.ipc$dispatch("93974",new Object[]{this});
        }
        // Null means the option was not chosen; any non-null value, 0 included, is sent as
        // enable_network inside model_info.
        return enableNetworkSearch;
    }

    public Integer getEnableThinking() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"93975")) {
            return (Integer) ipChange.ipc$dispatch("93975",new Object[]{this});
        }
        // Same rule as the network flag: null is left out, while an explicit value such as 0 or 1
        // is sent as enable_thinking.
        return enableThinking;
    }

    public String getInstructionType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"93976")) {
            return (String) ipChange.ipc$dispatch("93976",new Object[]{this});
        }
        return instructionType;
    }

    public String getMessageId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"93977")) {
            return (String) ipChange.ipc$dispatch("93977",new Object[]{this});
        }
        // Null or "" makes AiEditChatService skip the message_id key.
        return messageId;
    }

    public String getQuery() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"93978")) {
            return (String) ipChange.ipc$dispatch("93978",new Object[]{this});
        }
        return query;
    }

    public Integer getRetry() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"93979")) {
            return (Integer) ipChange.ipc$dispatch("93979",new Object[]{this});
        }
        // Only null suppresses the retry key; a value of 0 is still written to the body.
        return retry;
    }

    public String getSource() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"93980")) {
            return (String) ipChange.ipc$dispatch("93980",new Object[]{this});
        }
        // Returns "app" unless source() was called on the builder; calling it with null replaces
        // the default with null.
        return source;
    }

    public String getTemplateParam() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"93981")) {
            return (String) ipChange.ipc$dispatch("93981",new Object[]{this});
        }
        return templateParam;
    }

    /**
     * Reached in the shown code only through Builder.build(); it reads the builder's fields
     * directly and does not check them, so a request may carry a null query.
     */
    private AiEditChatRequest(Builder builder) {
        this.query = builder.query;
        this.instructionType = builder.instructionType;
        this.source = builder.source;
        this.conversationId = builder.conversationId;
        this.enableThinking = builder.enableThinking;
        this.enableNetworkSearch = builder.enableNetworkSearch;
        this.templateParam = builder.templateParam;
        this.messageId = builder.messageId;
        this.retry = builder.retry;
    }

    /**
     * Builder 构建器
     * 用于构建 AiEditChatRequest 实例
     */
    public static class Builder {

        /**
         * Separate from the outer class's field of the same name, so builder methods are
         * redirected independently of the request's getters.
         */
        private static transient IpChange $ipChange;

        private String query;

        private String instructionType;

        /**
         * The only preset value; unless overwritten, it is sent as the "from" field and passed to
         * the header signer.
         */
        private String source = "app"; // 默认值为 "app"

        private String conversationId;

        private Integer enableThinking;

        private Integer enableNetworkSearch;

        private String templateParam;

        private String messageId;

        private Integer retry;

        /**
         * 构建 AiEditChatRequest 实例
         *
         * @return AiEditChatRequest 实例
         */
        public AiEditChatRequest build() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange,"93962")) {
                return (AiEditChatRequest) ipChange.ipc$dispatch("93962",new Object[]{this});
            }
            // Snapshots the builder's current values; calling build() again after more setter
            // calls gives a second, different request while the first stays unchanged.
            return new AiEditChatRequest(this);
        }

        /**
         * 设置会话 ID
         *
         * @param conversationId 会话 ID
         * @return Builder 实例
         */
        public Builder conversationId(String conversationId) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange,"93963")) {
                return (Builder) ipChange.ipc$dispatch("93963",new Object[]{this, conversationId});
            }
            // Setters store the argument as given, null and "" included, and return this so calls
            // can be chained; a repeated call overwrites the earlier value.
            this.conversationId = conversationId;
            return this;
        }

        /**
         * 设置是否开启联网模式
         *
         * @param enableNetworkSearch 是否开启联网模式
         * @return Builder 实例
         */
        public Builder enableNetworkSearch(Integer enableNetworkSearch) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange,"93964")) {
                return (Builder) ipChange.ipc$dispatch("93964",new Object[]{this, enableNetworkSearch});
            }
            this.enableNetworkSearch = enableNetworkSearch;
            return this;
        }

        /**
         * 设置是否开启思考模式
         *
         * @param enableThinking 是否开启思考模式
         * @return Builder 实例
         */
        public Builder enableThinking(Integer enableThinking) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange,"93965")) {
                return (Builder) ipChange.ipc$dispatch("93965",new Object[]{this, enableThinking});
            }
            this.enableThinking = enableThinking;
            return this;
        }

        /**
         * 设置指令类型
         *
         * @param instructionType 指令类型
         * @return Builder 实例
         */
        public Builder instructionType(String instructionType) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange,"93966")) {
                return (Builder) ipChange.ipc$dispatch("93966",new Object[]{this, instructionType});
            }
            this.instructionType = instructionType;
            return this;
        }

        /**
         * 设置消息 ID
         *
         * @param messageId 消息 ID
         * @return Builder 实例
         */
        public Builder messageId(String messageId) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange,"93967")) {
                return (Builder) ipChange.ipc$dispatch("93967",new Object[]{this, messageId});
            }
            this.messageId = messageId;
            return this;
        }

        /**
         * 设置用户查询
         *
         * @param query 用户输入的查询内容
         * @return Builder 实例
         */
        public Builder query(String query) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange,"93968")) {
                return (Builder) ipChange.ipc$dispatch("93968",new Object[]{this, query});
            }
            this.query = query;
            return this;
        }

        /**
         * 设置重试计数
         *
         * @param retry 重试计数
         * @return Builder 实例
         */
        public Builder retry(Integer retry) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange,"93969")) {
                return (Builder) ipChange.ipc$dispatch("93969",new Object[]{this, retry});
            }
            this.retry = retry;
            return this;
        }

        /**
         * 设置来源
         *
         * @param source 来源标识
         * @return Builder 实例
         */
        public Builder source(String source) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange,"93970")) {
                return (Builder) ipChange.ipc$dispatch("93970",new Object[]{this, source});
            }
            // Overwrites the "app" default with no fallback, so null here stays null in the built
            // request.
            this.source = source;
            return this;
        }

        /**
         * 设置模板参数
         *
         * @param templateParam 模板参数
         * @return Builder 实例
         */
        public Builder templateParam(String templateParam) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange,"93971")) {
                return (Builder) ipChange.ipc$dispatch("93971",new Object[]{this, templateParam});
            }
            this.templateParam = templateParam;
            return this;
        }
    }
}
