/*
 * Immutable record of one operation-data fetch: the data string, its version, a status, an
 * optional error message and a timestamp. Instances can only come from Builder.build(), since the
 * constructor is private. Callers start with builder(), chain setters that each return the same
 * Builder, then call build. hasData combines the data and the status to tell callers whether the
 * result can be used.
 */
package com.calteno.open.base.model.fetcher;

public class OperationDataFetchResult {
    /**
     * 运营数据
     */
    private final String operationData;

    /**
     * 运营数据版本号
     */
    private final long version;

    /**
     * 获取状态
     */
    private final FetchStatus status;

    /**
     * 错误信息（如果有）
     */
    private final String errorMessage;

    /**
     * 获取时间戳
     */
    private final long timestamp;

    /**
     * 获取结果状态枚举
     */
    public enum FetchStatus {
        /**
         * 成功获取到最新数据
         */
        SUCCESS,

        /**
         * 返回缓存数据
         */
        CACHE,

        /**
         * 获取超时
         */
        TIMEOUT,

        /**
         * 获取失败
         */
        ERROR
    }

    /**
     * 构建器模式，方便创建对象
     */
    public static class Builder {
        private String operationData;
        /**
         * Version stays 0 unless setVersion is called.
         */
        private long version = 0;
        /**
         * An unset status defaults to CACHE, not SUCCESS, so a result built without setStatus
         * reads as cached data.
         */
        private FetchStatus status = FetchStatus.CACHE;
        private String errorMessage;
        /**
         * The timestamp is taken when the Builder is created, not when build() runs, so a builder
         * kept through a slow fetch stamps its creation time unless setTimestamp overrides it.
         */
        private long timestamp = System.currentTimeMillis();

        public Builder setOperationData(String operationData) {
            this.operationData = operationData;
            return this;
        }

        public Builder setVersion(long version) {
            this.version = version;
            return this;
        }

        public Builder setStatus(FetchStatus status) {
            this.status = status;
            return this;
        }

        public Builder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * Each call copies the builder's current values into a new result, so one builder can
         * produce several results, and later setter calls do not change results already built.
         */
        public OperationDataFetchResult build() {
            return new OperationDataFetchResult(this);
        }
    }

    // 私有构造函数，强制使用构建器
    private OperationDataFetchResult(Builder builder) {
        this.operationData = builder.operationData;
        this.version = builder.version;
        this.status = builder.status;
        this.errorMessage = builder.errorMessage;
        this.timestamp = builder.timestamp;
    }

    // 提供创建构建器的静态方法
    public static Builder builder() {
        return new Builder();
    }

    // Getters
    public String getOperationData() {
        return operationData;
    }

    public long getVersion() {
        return version;
    }

    public FetchStatus getStatus() {
        return status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 判断是否有可用的运营数据
     */
    public boolean hasData() {
        // Data counts as usable when it is present and the status is not ERROR, so CACHE and
        // TIMEOUT results with non-null data both return true, while ERROR returns false even with
        // data and any status returns false with null data.
        return operationData != null && status != FetchStatus.ERROR;
    }
}
