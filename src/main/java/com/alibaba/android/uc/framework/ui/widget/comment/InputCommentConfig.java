/*
 * Holds comment input dialog options as public fields that are filled in through a fluent Builder.
 * Any option left unset stays null or false.
 */
package com.alibaba.android.uc.framework.ui.widget.comment;

import com.alibaba.android.uc.service.dataservice.comment.LocationCommentInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.QuickComment;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResource;

import java.util.List;

/**
 * @Description: 评论输入框config模型
 */
public class InputCommentConfig {
    public List<EmotionResource> emotionResources;

    public String itemId;

    public String defaultHint;
    public LocationCommentInfo locationInfo;
    public String defaultLocationHint;//位置提示语
    public boolean inputImgEnable;
    public boolean inputLocationEnable;


    public List<QuickComment> quickComments;

    /**
     * Private, so instances come only from Builder.
     */
    private InputCommentConfig() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * The single instance that every setter writes to.
         */
        private InputCommentConfig config;

        public Builder() {
            config = new InputCommentConfig();
        }

        /**
         * Returns the same object the builder keeps editing, so later setter calls change a config
         * that has already been built.
         */
        public InputCommentConfig build() {
            return config;
        }

        public Builder defaultHint(String hint) {
            config.defaultHint = hint;
            return this;
        }

        public Builder defaultLocationHint(String defaultLocationHint) {
            config.defaultLocationHint = defaultLocationHint;
            return this;
        }

        public Builder emotionResources(List<EmotionResource> resources) {
            config.emotionResources = resources;
            return this;
        }

        public Builder inputImgEnable(boolean inputImgEnable) {
            config.inputImgEnable = inputImgEnable;
            return this;
        }

        public Builder inputLocationEnable(boolean inputLocationEnable) {
            config.inputLocationEnable = inputLocationEnable;
            return this;
        }

        public Builder itemId(String itemId) {
            config.itemId = itemId;
            return this;
        }

        public Builder locationInfo(LocationCommentInfo locationInfo) {
            config.locationInfo = locationInfo;
            return this;
        }

        public Builder quickComments(List<QuickComment> quickComments) {
            config.quickComments = quickComments;
            return this;
        }
    }
}
