/*
 * Holds the style values a CommonSlideItemWidget reads: cover aspect ratio, item width, a rank-tag
 * flag and a cover-border flag, which defaults to true. Instances are made only through Builder.
 * Its setters write straight into one config object, which build returns. Width and ratio default
 * to zero, and their getters report through AssertUtil.fail when the value is not positive, so
 * both must be set before a widget reads the config.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.slide.common;

import com.calteno.open.foundation.utils.lang.AssertUtil;

public class CommonSlideStyleConfig{
    private float itemCoverRatio;
    private int itemWidth;
    private boolean hasRankTag;
    private boolean showCoverBorderEnable = true;

    public float getItemCoverRatio() {
        // Zero, the value when setItemCoverRatio was never called, and negative ratios are both
        // reported.
        if (itemCoverRatio <= 0) {
            AssertUtil.fail("invalid itemCoverRatio :" + itemCoverRatio);
        }
        return itemCoverRatio;
    }

    public int getItemWidth() {
        if (itemWidth <= 0) {
            AssertUtil.fail("invalid itemWidth :" + itemWidth);
        }
        return itemWidth;
    }

    public boolean hasRankTag() {
        return hasRankTag;
    }

    public boolean isShowCoverBorderEnable() {
        return showCoverBorderEnable;
    }

    /**
     * The private constructor means configs can only be created through Builder.
     */
    private CommonSlideStyleConfig(){}

    public static final class Builder {
        private CommonSlideStyleConfig config;

        public Builder(){
            config = new CommonSlideStyleConfig();
        }

        /**
         * Returns the same instance on every call, with no copy made, so later setter calls on
         * this builder still change configs that were already built.
         */
        public CommonSlideStyleConfig build(){
            return config;
        }

        public Builder setHasRankTag(boolean hasRankTag) {
            this.config.hasRankTag = hasRankTag;
            return this;
        }

        public Builder setItemCoverRatio(float itemCoverRatio) {
            this.config.itemCoverRatio = itemCoverRatio;
            return this;
        }

        public Builder setItemWidth(int itemWidth) {
            this.config.itemWidth = itemWidth;
            return this;
        }

        public Builder setShowCoverBorderEnable(boolean showCoverBorderEnable) {
            this.config.showCoverBorderEnable = showCoverBorderEnable;
            return this;
        }
    }
}
