/*
 * Holds the settings for the text editor: length limit, colors, the topic action icon and tag
 * toggle, prompt texts, tag typeface, and an optional extension action bar with its click
 * listener. Values are set on a Builder, copied once into an instance by build, and exposed only
 * through getters, so a built config does not change when the builder is modified later.
 */
package com.calteno.open.ugc.config;

import android.graphics.Typeface;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.calteno.open.ugc.editor.ext.OnExtActionClickListener;

public class EditTextConfig {
    /**
     * 输入文本内容最大长度
     */
    private int maxTextLen;

    /**
     * Color ints here are packed ARGB values, not resource ids; unset colors stay 0.
     */
    @ColorInt
    private int textColor;

    @ColorInt
    private int selectedBgColor;

    /**
     * Annotated as a style resource id, not a color int.
     */
    @StyleRes
    private int selectedHandleColor;

    //话题工具栏图标
    @DrawableRes
    private int topicActionIcon;

    private boolean enableTopicTag;

    //超出输入提示信息
    private String exceedLenTips;
    //删除时提示信息
    private String deleteStickyTips;

    private Typeface tagTypeface;

    // 是否展示外接扩展按钮组
    private boolean exActionBarShown;
    private OnExtActionClickListener onExtActionClickListener;

    /**
     * Copies every builder field; the builder's defaults (140 characters, zero ids and colors,
     * false flags, null texts, typeface and listener) apply to anything never set.
     */
    private EditTextConfig(Builder builder) {
        this.maxTextLen = builder.maxTextLen;
        this.textColor = builder.textColor;
        this.selectedBgColor = builder.selectedBgColor;
        this.selectedHandleColor = builder.selectedHandleColor;
        this.topicActionIcon = builder.topicActionIcon;
        this.enableTopicTag = builder.enableTopicTag;
        this.exceedLenTips = builder.exceedLenTips;
        this.deleteStickyTips = builder.deleteStickyTips;
        this.tagTypeface = builder.tagTypeface;
        this.exActionBarShown = builder.exActionBarShown;
        this.onExtActionClickListener = builder.onExtActionClickListener;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean enableTopicTag() {
        return enableTopicTag;
    }

    public String getDeleteStickyTips() {
        return deleteStickyTips;
    }

    public String getExceedLenTips() {
        return exceedLenTips;
    }

    public int getMaxTextLen() {
        return maxTextLen;
    }

    public OnExtActionClickListener getOnExtActionClickListener() {
        return onExtActionClickListener;
    }

    public int getSelectedBgColor() {
        return selectedBgColor;
    }

    public int getSelectedHandleColor() {
        return selectedHandleColor;
    }

    /**
     * Null unless setTagTypeface was called with a typeface.
     */
    @Nullable
    public Typeface getTagTypeface() {
        return tagTypeface;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTopicActionIcon() {
        return topicActionIcon;
    }

    /**
     * Paired with getOnExtActionClickListener: both come from the single setExActionBarInfo call.
     */
    public boolean needShowExActionBar() {
        return exActionBarShown;
    }

    public static final class Builder {
        /**
         * Default length limit used when setMaxTextLen is never called or is given a non-positive
         * value.
         */
        private int maxTextLen = 140;
        @ColorInt
        private int textColor;
        @ColorInt
        private int selectedBgColor;
        @StyleRes
        private int selectedHandleColor;
        //话题工具栏图标
        @DrawableRes
        private int topicActionIcon;
        private boolean enableTopicTag;

        //超出输入提示信息
        private String exceedLenTips;
        //删除时提示信息
        private String deleteStickyTips;

        private Typeface tagTypeface;

        // 是否展示外接扩展按钮组
        private boolean exActionBarShown;
        private OnExtActionClickListener onExtActionClickListener;

        /**
         * Each call creates a new config from the current builder values, so one builder can
         * produce several configs.
         */
        public EditTextConfig build() {
            return new EditTextConfig(this);
        }

        public Builder setDeleteStickyTips(String deleteStickyTips) {
            this.deleteStickyTips = deleteStickyTips;
            return this;
        }

        public Builder setEnableTopicTag(boolean enableTopicTag) {
            this.enableTopicTag = enableTopicTag;
            return this;
        }

        /**
         * 扩展工具按钮
         */
        public Builder setExActionBarInfo(boolean shown, OnExtActionClickListener listener) {
            // Sets visibility and listener together; passing shown true with a null listener is
            // accepted as is.
            this.exActionBarShown = shown;
            this.onExtActionClickListener = listener;
            return this;
        }

        public Builder setExceedLenTips(String exceedLenTips) {
            this.exceedLenTips = exceedLenTips;
            return this;
        }

        public Builder setMaxTextLen(int maxTextLen) {
            // Non-positive limits are ignored: setMaxTextLen(0) or setMaxTextLen(-5) leaves the
            // previous value, 140 by default, while setMaxTextLen(280) replaces it.
            if (maxTextLen > 0) {
                this.maxTextLen = maxTextLen;
            }
            return this;
        }

        public Builder setSelectedBgColor(@ColorInt int selectedBgColor) {
            this.selectedBgColor = selectedBgColor;
            return this;
        }

        /**
         * Takes a style resource id, stored unchanged in selectedHandleColor.
         */
        public Builder setSelectedHandleColor(@StyleRes int selectedHandleColor) {
            this.selectedHandleColor = selectedHandleColor;
            return this;
        }

        public Builder setTagTypeface(Typeface tagTypeface) {
            this.tagTypeface = tagTypeface;
            return this;
        }

        public Builder setTextColor(@ColorInt int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setTopicActionIcon(@DrawableRes int topicActionIcon) {
            this.topicActionIcon = topicActionIcon;
            return this;
        }
    }
}
