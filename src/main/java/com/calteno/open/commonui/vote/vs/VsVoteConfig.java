/*
 * Holds the colors, sizes, icons, typefaces and flags that a two-sided vote view reads when it
 * draws, and fills them through a chained Builder. The built config wraps the Builder itself
 * rather than copying its fields, so each getter reads the Builder's current value. Setters called
 * after build() therefore show through, and configs built from one Builder share state. Fields
 * never set keep Java defaults: zero for ints, false for flags, and null for the Pair and Typeface
 * fields. GradientColorStateList pairs an enabled start and end color with disabled colors faded
 * from them. The indicator reads the first of each Pair as the left side and the second as the
 * right side.
 */
package com.calteno.open.commonui.vote.vs;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Pair;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.commonui.vote.VoteHelper;

public class VsVoteConfig {

    public static Builder builder() {
        return new Builder();
    }

    private final Builder configBuilder;

    private VsVoteConfig(Builder builder) {
        this.configBuilder = builder;
    }

    /**
     * Package-private, and the only way needShowResult gets set, because the Builder has no setter
     * for it. It writes into the shared Builder, so every config built from that Builder sees the
     * change. Until it is called the flag stays false.
     */
    void setNeedShowResult(boolean needShowResult) {
        configBuilder.needShowResult = needShowResult;
    }

    @ColorInt public int getDescTextColor() { return configBuilder.descTextColor; }

    public int getDescTextSize() { return configBuilder.descTextSize; }

    /**
     * Null until Builder.setIndicatorBgColor is called; the indicator checks for null and in that
     * case leaves its paints without a new gradient shader.
     */
    public Pair<GradientColorStateList, GradientColorStateList> getIndicatorBgColor() {
        return configBuilder.indicatorBgColor;
    }

    /**
     * Null until Builder.setResultTextConfig is called, because only that method builds these
     * lists from the result colors.
     */
    public Pair<ColorStateList, ColorStateList> getIndicatorTextColor() {
        return configBuilder.indicatorTextColor;
    }

    @ColorInt public int getParticipateDescTextColor() { return configBuilder.participateDescTextColor; }

    @ColorInt public int getParticipateNumTextColor() { return configBuilder.participateNumTextColor; }

    public Typeface getParticipateNumTypeface() { return configBuilder.participateNumTypeface; }

    public int getParticipateTextSize() { return configBuilder.participateTextSize; }

    @DrawableRes public int getResultIcon() { return configBuilder.resultIcon; }

    public int getResultIconSize() { return configBuilder.resultIconSize; }

    /**
     * Holds the raw left and right colors passed to setResultTextConfig; null before that call.
     */
    public Pair<Integer, Integer> getResultTextColor() { return configBuilder.resultTextColor; }

    public int getResultTextSize() { return configBuilder.resultTextSize; }

    public Typeface getResultTypeface() { return configBuilder.resultTypeface; }

    @ColorInt public int getTitleTextColor() { return configBuilder.titleTextColor; }

    public int getTitleTextSize() { return configBuilder.titleTextSize; }

    public int getVsIcon() { return configBuilder.vsIcon; }

    public int getVsIconSize() { return configBuilder.vsIconSize; }

    public boolean needShowParticipateInfo() { return configBuilder.needShowParticipateInfo; }

    public boolean needShowResult() { return configBuilder.needShowResult; }

    public static final class Builder {

        private int titleTextColor;
        private int titleTextSize;

        private int vsIcon;
        private int vsIconSize;

        private int resultIcon;
        private int resultIconSize;

        private Pair<Integer, Integer> resultTextColor;
        private int resultTextSize;
        private Typeface resultTypeface;

        private Pair<GradientColorStateList, GradientColorStateList> indicatorBgColor;
        private Pair<ColorStateList, ColorStateList> indicatorTextColor;

        private boolean needShowParticipateInfo;
        private int participateNumTextColor;
        private Typeface participateNumTypeface;
        private int participateDescTextColor;
        private int participateTextSize;

        private int descTextColor;
        private int descTextSize;

        private boolean needShowResult;

        public VsVoteConfig build() { return new VsVoteConfig(this); }

        public Builder setDescTextConfig(@ColorInt int descTextColor, int descTextSize) {
            this.descTextColor = descTextColor;
            this.descTextSize = descTextSize;
            return this;
        }

        /**
         * Stores the left and right gradients as first and second of one Pair; the indicator
         * paints its left shape from first and its right shape from second.
         */
        public Builder setIndicatorBgColor(@NonNull GradientColorStateList leftColors
                , @NonNull GradientColorStateList rightColors) {
            indicatorBgColor = new Pair<>(leftColors, rightColors);
            return this;
        }

        public Builder setNeedShowParticipateInfo(boolean needShowParticipateInfo) {
            this.needShowParticipateInfo = needShowParticipateInfo;
            return this;
        }

        public Builder setParticipateTextConfig(@ColorInt int participateNumTextColor
                , @Nullable Typeface participateNumTypeface, @ColorInt int participateDescTextColor
                , int participateTextSize) {
            this.participateNumTextColor = participateNumTextColor;
            this.participateNumTypeface = participateNumTypeface;
            this.participateDescTextColor = participateDescTextColor;
            this.participateTextSize = participateTextSize;
            return this;
        }

        public Builder setResultIconConfig(@DrawableRes int resultIcon, int resultIconSize) {
            this.resultIcon = resultIcon;
            this.resultIconSize = resultIconSize;
            return this;
        }

        /**
         * Besides storing the raw colors, derives indicatorTextColor: for each side, a
         * ColorStateList whose enabled state maps to white and whose not-enabled state maps to
         * that side's color faded by VoteHelper.getColorWithAlpha with factor 0.5. ColorStateList
         * returns the color of the first state set that matches, and these two sets exclude each
         * other, so exactly one applies. Calling this again replaces both Pairs.
         */
        public Builder setResultTextConfig(@ColorInt int leftColor, @ColorInt int rightColor
                , int resultTextSize, @Nullable Typeface resultTypeface) {
            resultTextColor = new Pair<>(leftColor, rightColor);
            // 这里的透明度分别设置为有色0.5f、无色1f
            indicatorTextColor = new Pair<>(
                    new ColorStateList(
                            new int[][]{
                                    new int[]{android.R.attr.state_enabled}
                                    , new int[]{-android.R.attr.state_enabled}
                            }, new int[]{
                            Color.WHITE
                            , VoteHelper.getColorWithAlpha(leftColor, 0.5f)
                    })
                    , new ColorStateList(
                            new int[][]{
                                    new int[]{android.R.attr.state_enabled}
                                    , new int[]{-android.R.attr.state_enabled}
                            }, new int[]{
                            Color.WHITE
                            , VoteHelper.getColorWithAlpha(rightColor, 0.5f)
                    }));
            this.resultTextSize = resultTextSize;
            this.resultTypeface = resultTypeface;
            return this;
        }

        public Builder setTitleConfig(@ColorInt int titleTextColor, int titleTextSize) {
            this.titleTextColor = titleTextColor;
            this.titleTextSize = titleTextSize;
            return this;
        }

        public Builder setVsIconConfig(@DrawableRes int vsIcon, int vsIconSize) {
            this.vsIcon = vsIcon;
            this.vsIconSize = vsIconSize;
            return this;
        }
    }

    /**
     * A start and end gradient color for one side, with disabled variants derived once in the
     * constructor by VoteHelper.getColorWithAlpha at factor 0.1. The indicator uses the enabled
     * pair while the view is enabled and for the full-width background, and the disabled pair
     * otherwise.
     */
    public static class GradientColorStateList {

        @ColorInt private final int disableEndColor;
        @ColorInt private final int disableStartColor;
        @ColorInt private final int enableEndColor;
        @ColorInt private final int enableStartColor;

        public GradientColorStateList(@ColorInt int enableStartColor, @ColorInt int enableEndColor) {
            this.enableStartColor = enableStartColor;
            this.enableEndColor = enableEndColor;
            disableStartColor = VoteHelper.getColorWithAlpha(enableStartColor, 0.1f);
            disableEndColor = VoteHelper.getColorWithAlpha(enableEndColor, 0.1f);
        }

        public int getDisableEndColor() { return disableEndColor; }

        public int getDisableStartColor() { return disableStartColor; }

        public int getEnableEndColor() { return enableEndColor; }

        public int getEnableStartColor() { return enableStartColor; }
    }
}
