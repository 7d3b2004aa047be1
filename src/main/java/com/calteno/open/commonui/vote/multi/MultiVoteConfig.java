/*
 * Holds the display and selection settings for a multi-option vote view. A Builder collects
 * colors, text sizes, typefaces, the icon, selection limits and flags. build() wraps that same
 * builder in a config whose getters read its fields at call time. Nothing is copied, so builder
 * setters called after build() change the config, and setNeedShowResult, the config's one setter,
 * writes back into the builder. Fields never set keep the defaults shown where they are declared.
 */
package com.calteno.open.commonui.vote.multi;

import android.content.res.ColorStateList;
import android.graphics.Typeface;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class MultiVoteConfig {
    private static transient IpChange $ipChange;
    /**
     * This builder is shared by reference. The constructor is private, so configs come only from
     * builder() followed by build().
     */
    private final Builder mBuilder;

    /**
     * A fluent, mutable collector of settings. Each setter stores its arguments with no range
     * checks and returns this.
     */
    public static final class Builder {
        private static transient IpChange $ipChange;
        @ColorInt
        private int descTextColor;
        /**
         * Sizes here and in the other size fields are plain ints with no unit conversion.
         * VoteHelper.configTextSize and configIconSize ignore values of 0 or less, so an unset
         * size passed to them leaves the view unchanged.
         */
        private int descTextSize;
        @ColorInt
        private int itemDefaultBgColor;
        @ColorInt
        private int itemDefaultBorderColor;
        /**
         * Drawable resource id; it stays 0 until setItemIconConfig runs.
         */
        @DrawableRes
        private int itemIcon;
        private int itemIconSize;
        private int itemNumTextSize;
        /**
         * Stays null until setItemTextConfig builds it, and getItemTextColor returns that null as
         * is. Given a null list, VoteHelper.getColorForState returns -16777216.
         */
        private ColorStateList itemTextColor;
        private int itemTitleTextSize;
        /**
         * False by default, unlike needShowResult.
         */
        private boolean needShowParticipateInfo;
        private boolean needShowPolyline = false;
        /**
         * Starts true. It is the only flag that the built config itself can change, through
         * setNeedShowResult.
         */
        private boolean needShowResult = true;
        @ColorInt
        private int participateDescTextColor;
        @ColorInt
        private int participateNumTextColor;
        private Typeface participateNumTypeface;
        private int participateTextSize;
        /**
         * With the defaults of min 1 and max Integer.MAX_VALUE, any selection of one or more items
         * is within bounds. Both tip strings stay null until setSelectCountLimit runs.
         */
        private int maxLimitCount = Integer.MAX_VALUE;
        private String maxLimitTips;
        private int minLimitCount = 1;
        private String minLimitTips;
        @ColorInt
        private int themeColor;
        @ColorInt
        private int titleTextColor;
        private int titleTextSize;
        private boolean titleBgEnabled;
        private Typeface titleTypeface;
        /**
         * Starts at 2 and keeps that value if setType is never called.
         */
        @MultiVoteType
        private int type = 2;

        /**
         * Wraps this builder without copying it. Building twice gives two configs that share every
         * setting, including later changes made through setNeedShowResult on either one.
         */
        public MultiVoteConfig build() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "26064")) {
                return (MultiVoteConfig) ipChange.ipc$dispatch("26064", new Object[]{this});
            }
            return new MultiVoteConfig(this);
        }

        /**
         * Color and size are set in one call, so changing one means passing the other again.
         */
        public Builder setDescTextConfig(@ColorInt int descTextColor, int descTextSize) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "26091")) {
                return (Builder) ipChange.ipc$dispatch("26091", new Object[]{this, Integer.valueOf(descTextColor), descTextSize});
            }
            this.descTextColor = descTextColor;
            this.descTextSize = descTextSize;
            return this;
        }

        public Builder setItemDefaultBgColor(@ColorInt int itemDefaultBgColor) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "26137")) {
                return (Builder) ipChange.ipc$dispatch("26137", new Object[]{this, Integer.valueOf(itemDefaultBgColor)});
            }
            this.itemDefaultBgColor = itemDefaultBgColor;
            return this;
        }

        public Builder setItemDefaultBorderColor(@ColorInt int itemDefaultBorderColor) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "26148")) {
                return (Builder) ipChange.ipc$dispatch("26148", new Object[]{this, Integer.valueOf(itemDefaultBorderColor)});
            }
            this.itemDefaultBorderColor = itemDefaultBorderColor;
            return this;
        }

        /**
         * Stores the icon resource and its size as a pair. A size of 0 or less is skipped by
         * VoteHelper.configIconSize if it is passed there.
         */
        public Builder setItemIconConfig(@DrawableRes int itemIcon, int itemIconSize) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "26157")) {
                return (Builder) ipChange.ipc$dispatch("26157", new Object[]{this, Integer.valueOf(itemIcon), itemIconSize});
            }
            this.itemIcon = itemIcon;
            this.itemIconSize = itemIconSize;
            return this;
        }

        /**
         * Turns the two colors into a new ColorStateList and stores both text sizes. Calling this
         * again replaces the whole list.
         */
        public Builder setItemTextConfig(@ColorInt int enabledColor, @ColorInt int disabledColor, int itemTitleTextSize, int itemNumTextSize) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "26164")) {
                return (Builder) ipChange.ipc$dispatch("26164", new Object[]{this, Integer.valueOf(enabledColor), Integer.valueOf(disabledColor), Integer.valueOf(itemTitleTextSize), Integer.valueOf(itemNumTextSize)});
            }
            // The first spec matches any state set that contains 16842910. The second, its
            // negation, matches any set without it. ColorStateList takes the first match, so
            // getColorForState with {16842910} yields enabledColor and any other single state
            // yields disabledColor.
            this.itemTextColor = new ColorStateList(new int[][]{new int[]{16842910}, new int[]{-16842910}}, new int[]{enabledColor, disabledColor});
            this.itemTitleTextSize = itemTitleTextSize;
            this.itemNumTextSize = itemNumTextSize;
            return this;
        }

        public Builder setNeedShowParticipateInfo(boolean needShowParticipateInfo) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "26178")) {
                return (Builder) ipChange.ipc$dispatch("26178", new Object[]{this, Boolean.valueOf(needShowParticipateInfo)});
            }
            this.needShowParticipateInfo = needShowParticipateInfo;
            return this;
        }

        public Builder setNeedShowPolyline(boolean needShowPolyline) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "26182")) {
                return (Builder) ipChange.ipc$dispatch("26182", new Object[]{this, Boolean.valueOf(needShowPolyline)});
            }
            this.needShowPolyline = needShowPolyline;
            return this;
        }

        /**
         * Stores the number color, number typeface (null is allowed) and description color. One
         * size value is stored for both texts.
         */
        public Builder setParticipateTextConfig(@ColorInt int participateNumTextColor, @Nullable Typeface participateNumTypeface, @ColorInt int participateDescTextColor, int participateTextSize) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "26190")) {
                return (Builder) ipChange.ipc$dispatch("26190", new Object[]{this, Integer.valueOf(participateNumTextColor), participateNumTypeface, Integer.valueOf(participateDescTextColor), Integer.valueOf(participateTextSize)});
            }
            this.participateNumTextColor = participateNumTextColor;
            this.participateNumTypeface = participateNumTypeface;
            this.participateDescTextColor = participateDescTextColor;
            this.participateTextSize = participateTextSize;
            return this;
        }

        /**
         * Callers must keep minLimitCount at or below maxLimitCount. The values are stored as
         * given, and a max below the min leaves no count within both bounds.
         */
        public Builder setSelectCountLimit(int minLimitCount, @NonNull String minLimitTips, int maxLimitCount, @NonNull String maxLimitTips) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "26200")) {
                return (Builder) ipChange.ipc$dispatch("26200", new Object[]{this, Integer.valueOf(minLimitCount), minLimitTips, Integer.valueOf(maxLimitCount), maxLimitTips});
            }
            this.minLimitCount = minLimitCount;
            this.maxLimitCount = maxLimitCount;
            this.minLimitTips = minLimitTips;
            this.maxLimitTips = maxLimitTips;
            return this;
        }

        /**
         * Stored as given; the value stays 0 until this is called.
         */
        public Builder setThemeColor(int themeColor) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "26209")) {
                return (Builder) ipChange.ipc$dispatch("26209", new Object[]{this, Integer.valueOf(themeColor)});
            }
            this.themeColor = themeColor;
            return this;
        }

        /**
         * The background flag is read back through titleHasBg, not through a getter named after
         * the field. A null typeface is stored and returned as null.
         */
        public Builder setTitleConfig(@ColorInt int titleTextColor, int titleTextSize, boolean titleBgEnabled, @Nullable Typeface titleTypeface) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "26214")) {
                return (Builder) ipChange.ipc$dispatch("26214", new Object[]{this, Integer.valueOf(titleTextColor), Integer.valueOf(titleTextSize), Boolean.valueOf(titleBgEnabled), titleTypeface});
            }
            this.titleTextColor = titleTextColor;
            this.titleTextSize = titleTextSize;
            this.titleBgEnabled = titleBgEnabled;
            this.titleTypeface = titleTypeface;
            return this;
        }

        /**
         * Replaces the default type of 2; the value is stored without checks.
         */
        public Builder setType(@MultiVoteType int type) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "26220")) {
                return (Builder) ipChange.ipc$dispatch("26220", new Object[]{this, Integer.valueOf(type)});
            }
            this.type = type;
            return this;
        }
    }

    private MultiVoteConfig(Builder builder) {
        this.mBuilder = builder;
    }

    /**
     * Entry point for building a config. The returned builder starts with the field defaults.
     */
    public static Builder builder() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26247")) {
            return (Builder) ipChange.ipc$dispatch("26247", new Object[0]);
        }
        return new Builder();
    }

    /**
     * Every getter below reads its builder field at call time, so the values track later builder
     * changes. Colors, sizes and resource ids are 0 unless set.
     */
    @ColorInt
    public int getDescTextColor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26252")) {
            return ((Integer) ipChange.ipc$dispatch("26252", new Object[]{this})).intValue();
        }
        return this.mBuilder.descTextColor;
    }

    public int getDescTextSize() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26259")) {
            return ((Integer) ipChange.ipc$dispatch("26259", new Object[]{this})).intValue();
        }
        return this.mBuilder.descTextSize;
    }

    @ColorInt
    public int getItemDefaultBgColor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26268")) {
            return ((Integer) ipChange.ipc$dispatch("26268", new Object[]{this})).intValue();
        }
        return this.mBuilder.itemDefaultBgColor;
    }

    @ColorInt
    public int getItemDefaultBorderColor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26274")) {
            return ((Integer) ipChange.ipc$dispatch("26274", new Object[]{this})).intValue();
        }
        return this.mBuilder.itemDefaultBorderColor;
    }

    @DrawableRes
    public int getItemIcon() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26276")) {
            return ((Integer) ipChange.ipc$dispatch("26276", new Object[]{this})).intValue();
        }
        return this.mBuilder.itemIcon;
    }

    public int getItemIconSize() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26284")) {
            return ((Integer) ipChange.ipc$dispatch("26284", new Object[]{this})).intValue();
        }
        return this.mBuilder.itemIconSize;
    }

    public int getItemNumTextSize() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26290")) {
            return ((Integer) ipChange.ipc$dispatch("26290", new Object[]{this})).intValue();
        }
        return this.mBuilder.itemNumTextSize;
    }

    /**
     * Null unless setItemTextConfig was called.
     */
    public ColorStateList getItemTextColor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26297")) {
            return (ColorStateList) ipChange.ipc$dispatch("26297", new Object[]{this});
        }
        return this.mBuilder.itemTextColor;
    }

    public int getItemTitleTextSize() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26304")) {
            return ((Integer) ipChange.ipc$dispatch("26304", new Object[]{this})).intValue();
        }
        return this.mBuilder.itemTitleTextSize;
    }

    /**
     * Integer.MAX_VALUE unless setSelectCountLimit set a bound, so by default no count exceeds it.
     */
    public int getMaxLimitCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26309")) {
            return ((Integer) ipChange.ipc$dispatch("26309", new Object[]{this})).intValue();
        }
        return this.mBuilder.maxLimitCount;
    }

    /**
     * Null until setSelectCountLimit runs.
     */
    public String getMaxLimitTips() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26313")) {
            return (String) ipChange.ipc$dispatch("26313", new Object[]{this});
        }
        return this.mBuilder.maxLimitTips;
    }

    /**
     * Stays 1 unless setSelectCountLimit changed it.
     */
    public int getMinLimitCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26319")) {
            return ((Integer) ipChange.ipc$dispatch("26319", new Object[]{this})).intValue();
        }
        return this.mBuilder.minLimitCount;
    }

    public String getMinLimitTips() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26323")) {
            return (String) ipChange.ipc$dispatch("26323", new Object[]{this});
        }
        return this.mBuilder.minLimitTips;
    }

    @ColorInt
    public int getParticipateDescTextColor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26331")) {
            return ((Integer) ipChange.ipc$dispatch("26331", new Object[]{this})).intValue();
        }
        return this.mBuilder.participateDescTextColor;
    }

    @ColorInt
    public int getParticipateNumTextColor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26335")) {
            return ((Integer) ipChange.ipc$dispatch("26335", new Object[]{this})).intValue();
        }
        return this.mBuilder.participateNumTextColor;
    }

    /**
     * May be null, either because it was never set or because null was passed to
     * setParticipateTextConfig.
     */
    public Typeface getParticipateNumTypeface() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26343")) {
            return (Typeface) ipChange.ipc$dispatch("26343", new Object[]{this});
        }
        return this.mBuilder.participateNumTypeface;
    }

    public int getParticipateTextSize() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26358")) {
            return ((Integer) ipChange.ipc$dispatch("26358", new Object[]{this})).intValue();
        }
        return this.mBuilder.participateTextSize;
    }

    @ColorInt
    public int getThemeColor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26366")) {
            return ((Integer) ipChange.ipc$dispatch("26366", new Object[]{this})).intValue();
        }
        return this.mBuilder.themeColor;
    }

    @ColorInt
    public int getTitleTextColor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26462")) {
            return ((Integer) ipChange.ipc$dispatch("26462", new Object[]{this})).intValue();
        }
        return this.mBuilder.titleTextColor;
    }

    public int getTitleTextSize() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26466")) {
            return ((Integer) ipChange.ipc$dispatch("26466", new Object[]{this})).intValue();
        }
        return this.mBuilder.titleTextSize;
    }

    /**
     * May be null, either because it was never set or because null was passed to setTitleConfig.
     */
    public Typeface getTitleTypeface() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26474")) {
            return (Typeface) ipChange.ipc$dispatch("26474", new Object[]{this});
        }
        return this.mBuilder.titleTypeface;
    }

    /**
     * Returns 2 unless setType was called.
     */
    @MultiVoteType
    public int getType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26481")) {
            return ((Integer) ipChange.ipc$dispatch("26481", new Object[]{this})).intValue();
        }
        return this.mBuilder.type;
    }

    public boolean needShowParticipateInfo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26486")) {
            return ((Boolean) ipChange.ipc$dispatch("26486", new Object[]{this})).booleanValue();
        }
        return this.mBuilder.needShowParticipateInfo;
    }

    public boolean needShowPolyline() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26495")) {
            return ((Boolean) ipChange.ipc$dispatch("26495", new Object[]{this})).booleanValue();
        }
        return this.mBuilder.needShowPolyline;
    }

    /**
     * True by default. It reflects later setNeedShowResult calls because it reads the shared
     * builder.
     */
    public boolean needShowResult() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26515")) {
            return ((Boolean) ipChange.ipc$dispatch("26515", new Object[]{this})).booleanValue();
        }
        return this.mBuilder.needShowResult;
    }

    /**
     * Writes into the shared builder and returns the value just assigned, so
     * setNeedShowResult(false) returns false. The builder and every config built from it then
     * report false.
     */
    public boolean setNeedShowResult(boolean needShowResult) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26522")) {
            return ((Boolean) ipChange.ipc$dispatch("26522", new Object[]{this, Boolean.valueOf(needShowResult)})).booleanValue();
        }
        return this.mBuilder.needShowResult = needShowResult;
    }

    /**
     * Reads the flag that setTitleConfig stores; false by default.
     */
    public boolean titleHasBg() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26533")) {
            return ((Boolean) ipChange.ipc$dispatch("26533", new Object[]{this})).booleanValue();
        }
        return this.mBuilder.titleBgEnabled;
    }
}
