/*
 * Value object holding a success flag, error code, elapsed time and four string fields, assembled
 * only through the nested Builder. Callers set fields with chained Builder setters and then call
 * build(), whose private constructor copies every Builder field into a new bean. Changing the
 * Builder after build() does not affect beans already built. The bean has no setters; it exposes
 * only getters and toString.
 */
package com.calteno.open.reader.api.statistic;

public final class StatisticBean {
    private boolean success;
    private int errorCode;
    private long timeCost;
    private String point;
    private String version;
    private String bookId;
    private String chapterUri;

    public String getBookId() {
        return bookId;
    }

    public String getChapterUri() {
        return chapterUri;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getPoint() {
        return point;
    }

    public long getTimeCost() {
        return timeCost;
    }

    public String getVersion() {
        return version;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        // String fields are printed in quotes; a null field prints as 'null', because Java string
        // concatenation renders null as the text null.
        return "StatisticBean{" +
            "success=" + success +
            ", errorCode=" + errorCode +
            ", timeCost=" + timeCost +
            ", point='" + point + '\'' +
            ", version='" + version + '\'' +
            ", bookId='" + bookId + '\'' +
            ", chapterUri='" + chapterUri + '\'' +
            '}';
    }

    /**
     * Reachable only through Builder.build(); because values are copied, one builder can be reused
     * to produce several independent beans.
     */
    private StatisticBean(Builder builder) {
        this.point = builder.point;
        this.success = builder.success;
        this.errorCode = builder.errorCode;
        this.timeCost = builder.timeCost;
        this.version = builder.version;
        this.bookId = builder.bookId;
        this.chapterUri = builder.chapterUri;
    }

    /**
     * Any field not set before build() keeps its Java default: false, 0, 0L or null.
     */
    public static class Builder {
        private boolean success;
        private int errorCode;
        private long timeCost;
        private String point;
        private String version;
        private String bookId;
        private String chapterUri;

        /**
         * Each call creates a new bean from the builder's current values.
         */
        public StatisticBean build() {
            return new StatisticBean(this);
        }

        /**
         * Every setter returns this, so calls can be chained before build().
         */
        public Builder setBookId(String bookId) {
            this.bookId = bookId;
            return this;
        }

        public Builder setChapterUri(String chapterUri) {
            this.chapterUri = chapterUri;
            return this;
        }

        public Builder setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder setPoint(String point) {
            this.point = point;
            return this;
        }

        public Builder setSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public Builder setTimeCost(long timeCost) {
            this.timeCost = timeCost;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }
    }
}
