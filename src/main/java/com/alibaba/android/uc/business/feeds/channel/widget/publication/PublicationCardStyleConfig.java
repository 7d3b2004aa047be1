/*
 * Holds the display settings for one feed card: cover width and height in pixels, the title text
 * size, and boolean switches that choose which parts of the card appear. Field initializers supply
 * the defaults when an instance is created, and they call ResHelper to convert dp to pixels and to
 * read a dimension resource. The nested Builder makes one instance up front, and each chained call
 * writes through the matching public setter. None of the setters checks its value, so any int or
 * flag is stored as given.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.publication;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * feeds单卡样式设置类
 */
public class PublicationCardStyleConfig {

    public static final class Builder {
        /**
         * Returns the builder's own instance, not a copy, so calling build() twice yields the same
         * object, and builder calls made after build() still change the config already handed out.
         */
        public PublicationCardStyleConfig build() {
            return config;
        }

        /**
         * The value is stored with no dp conversion, so callers must pass pixels to match the
         * default, which is computed with dpToPxI.
         */
        public Builder coverHeight(int coverHeight) {
            config.setCoverHeight(coverHeight);
            return this;
        }

        public Builder coverWidth(int coverWidth) {
            config.setCoverWidth(coverWidth);
            return this;
        }

        public Builder showAuthorEnable(boolean showAuthorEnable) {
            config.setShowAuthorEnable(showAuthorEnable);
            return this;
        }

        public Builder showDescEnable(boolean showDescEnable) {
            config.setShowDescEnable(showDescEnable);
            return this;
        }

        public Builder showOpMarkEnable(boolean showOpMarkEnable) {
            config.setShowOpMarkEnable(showOpMarkEnable);
            return this;
        }

        public Builder showPublisherEnable(boolean showPublisherEnable) {
            config.setShowPublisherEnable(showPublisherEnable);
            return this;
        }

        public Builder showSplitLineEnable(boolean showSplitLineEnable) {
            config.setShowSplitLineEnable(showSplitLineEnable);
            return this;
        }

        public Builder showTagEnable(boolean showTagEnable) {
            config.setShowTagEnable(showTagEnable);
            return this;
        }

        public Builder showTopOpMarkEnable(boolean showTopOpMarkEnable) {
            config.setShowTopOpMarkEnable(showTopOpMarkEnable);
            return this;
        }

        public Builder showWideCoverEnable(boolean showWideCoverEnable) {
            config.setShowWideCoverEnable(showWideCoverEnable);
            return this;
        }

        /**
         * No unit conversion happens here, so the value should be in the same unit as the default,
         * which getDimenInt reads from a dimension resource.
         */
        public Builder titleSize(int titleSize) {
            config.setTitleSize(titleSize);
            return this;
        }

        /**
         * Created when the Builder is constructed, so every builder owns exactly one config, and
         * all of its setters act on that object.
         */
        private PublicationCardStyleConfig config = new PublicationCardStyleConfig();
    }

    /**
     * The defaults are a portrait cover of 102 dp tall by 72 dp wide, converted to whole pixels at
     * construction. The stored sizes therefore depend on the screen density at the moment the
     * instance is created.
     */
    private int   coverHeight           = ResHelper.dpToPxI(102.0F);
    private int   coverWidth            = ResHelper.dpToPxI(72.0F);
    private int   titleSize             = ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_18);
    /**
     * This flag and the wide-cover flag below are the only switches that default to false. Every
     * other show flag starts as true.
     */
    private boolean showTopOpMarkEnable = false;
    private boolean showWideCoverEnable = false;
    /**
     * 是否展示封面为宽封面
     * @param showWideCoverEnable
     */
    public void setShowWideCoverEnable(boolean showWideCoverEnable) {
        this.showWideCoverEnable = showWideCoverEnable;
    }

    public boolean isShowWideCoverEnable() {
        return showWideCoverEnable;
    }

    /**
     * 是否展示坐边作者信息
     */
    private boolean showAuthorEnable    = true;
    /**
     * 是否展示底边分割线
     */
    private boolean showSplitLineEnable = true;
    /**
     * 是否展示右下角媒体号
     */
    private boolean showPublisherEnable = true;
    /**
     * 是否展示摘要
     */
    private boolean showDescEnable      = true;
    /**
     * 是否展示二级标题
     */
    private boolean showTagEnable       = true;
    /**
     * 是否展示右下角运营标识
     */
    private boolean showOpMarkEnable    = true;

    public int getCoverHeight() {
        return coverHeight;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public boolean isShowAuthorEnable() {
        return showAuthorEnable;
    }

    public boolean isShowDescEnable() {
        return showDescEnable;
    }

    public boolean isShowOpMarkEnable() {
        return showOpMarkEnable;
    }

    public boolean isShowPublisherEnable() {
        return showPublisherEnable;
    }

    public boolean isShowSplitLineEnable() {
        return showSplitLineEnable;
    }

    public boolean isShowTagEnable() {
        return showTagEnable;
    }

    public boolean isShowTopOpMarkEnable() {
        return showTopOpMarkEnable;
    }

    /**
     * Zero or negative heights are accepted unchanged, and coverWidth behaves the same way.
     */
    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public void setShowAuthorEnable(boolean showAuthorEnable) {
        this.showAuthorEnable = showAuthorEnable;
    }

    public void setShowDescEnable(boolean showDescEnable) {
        this.showDescEnable = showDescEnable;
    }

    public void setShowOpMarkEnable(boolean showOpMarkEnable) {
        this.showOpMarkEnable = showOpMarkEnable;
    }

    public void setShowPublisherEnable(boolean showPublisherEnable) {
        this.showPublisherEnable = showPublisherEnable;
    }

    public void setShowSplitLineEnable(boolean showSplitLineEnable) {
        this.showSplitLineEnable = showSplitLineEnable;
    }

    public void setShowTagEnable(boolean showTagEnable) {
        this.showTagEnable = showTagEnable;
    }

    public void setShowTopOpMarkEnable(boolean showTopOpMarkEnable) {
        this.showTopOpMarkEnable = showTopOpMarkEnable;
    }

    /**
     * Overwrites the resource-based default outright, and there is no way to go back to that
     * default except by setting the same value again.
     */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;

    }
}
