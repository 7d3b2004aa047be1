/*
 * Holds the data of one emotion (media ids, name, package, type, praise settings, third-party URL
 * and size, topic) as a Serializable value. The constructor is private, so instances come only
 * from the nested Builder; outside code reads them through getters and cannot set fields.
 */
package com.alibaba.android.dingtalkim.imtools;

import java.io.Serializable;

public class EmotionObjectWrapper implements Serializable {
    /**
     * A fixed id keeps already-serialized instances readable after the class changes.
     */
    private static final long serialVersionUID = -2822894213057886216L;
    private String            emotionAuthMediaId;
    private long              emotionId;
    private String            emotionMediaId;
    private String            emotionName;
    private String            emotionPackageId;
    private int               emotionType;
    private int               praiseType;
    private String            praiseUrlPrefix;
    private String            praiseUuid;
    private String            thirdPartyEmotionId;
    private String            thirdPartyEmotionUrl;
    private int               thirdPartyHeight;
    private int               thirdPartyWidth;
    private long              topicId;

    public String getEmotionAuthMediaId() {
        return this.emotionAuthMediaId;
    }

    public long getEmotionId() {
        return this.emotionId;
    }

    public String getEmotionMediaId() {
        return this.emotionMediaId;
    }

    public String getEmotionName() {
        return this.emotionName;
    }

    public String getEmotionPackageId() {
        return this.emotionPackageId;
    }

    public int getEmotionType() {
        return this.emotionType;
    }

    public int getPraiseType() {
        return this.praiseType;
    }

    public String getPraiseUrlPrefix() {
        return this.praiseUrlPrefix;
    }

    public String getPraiseUuid() {
        return this.praiseUuid;
    }

    public String getThirdPartyEmotionId() {
        return this.thirdPartyEmotionId;
    }

    public String getThirdPartyEmotionUrl() {
        return this.thirdPartyEmotionUrl;
    }

    public int getThirdPartyHeight() {
        return this.thirdPartyHeight;
    }

    public int getThirdPartyWidth() {
        return this.thirdPartyWidth;
    }

    public long getTopicId() {
        return this.topicId;
    }

    private EmotionObjectWrapper() {
    }

    /**
     * Every setter writes straight into one shared instance and returns the builder, so calls can
     * be chained. Fields never set keep Java defaults: null for strings, 0 for numbers.
     */
    public static class Builder {
        /**
         * Created with the builder, so build hands out this same object each time without copying
         * it. Setters called after build change instances already returned.
         */
        private EmotionObjectWrapper wrapper = new EmotionObjectWrapper();

        public EmotionObjectWrapper build() {
            return this.wrapper;
        }

        public Builder setEmotionAuthMediaId(String str) {
            this.wrapper.emotionAuthMediaId = str;
            return this;
        }

        public Builder setEmotionId(long j) {
            this.wrapper.emotionId = j;
            return this;
        }

        public Builder setEmotionMediaId(String str) {
            this.wrapper.emotionMediaId = str;
            return this;
        }

        public Builder setEmotionName(String str) {
            this.wrapper.emotionName = str;
            return this;
        }

        public Builder setEmotionPackageId(String str) {
            this.wrapper.emotionPackageId = str;
            return this;
        }

        public Builder setEmotionType(int i) {
            this.wrapper.emotionType = i;
            return this;
        }

        public Builder setPraiseType(int i) {
            this.wrapper.praiseType = i;
            return this;
        }

        public Builder setPraiseUrlPrefix(String str) {
            this.wrapper.praiseUrlPrefix = str;
            return this;
        }

        public Builder setPraiseUuid(String str) {
            this.wrapper.praiseUuid = str;
            return this;
        }

        /**
         * The setter name differs from the field: it stores thirdPartyHeight, which
         * getThirdPartyHeight reads.
         */
        public Builder setThirdPartyEmotionHeight(int i) {
            this.wrapper.thirdPartyHeight = i;
            return this;
        }

        public Builder setThirdPartyEmotionId(String str) {
            this.wrapper.thirdPartyEmotionId = str;
            return this;
        }

        public Builder setThirdPartyEmotionUrl(String str) {
            this.wrapper.thirdPartyEmotionUrl = str;
            return this;
        }

        /**
         * Stores thirdPartyWidth, which getThirdPartyWidth returns, despite the longer setter
         * name.
         */
        public Builder setThirdPartyEmotionWidth(int i) {
            this.wrapper.thirdPartyWidth = i;
            return this;
        }

        public Builder setTopicId(long j) {
            this.wrapper.topicId = j;
            return this;
        }
    }
}
