/*
 * Holds the six colours of a title bar: the background, the title text, and the back, home,
 * more-menu and close buttons. A spec is created only through Builder, which starts from one of
 * two presets. Each preset gives all six colours one shared value, and the builder's setters then
 * override colours one at a time, forcing each new value to be fully opaque. build returns the
 * very object those setters changed.
 */
package com.mpaas.mriver.base.view.spec;

import android.graphics.Color;

import androidx.annotation.ColorInt;

public class TitleViewStyleSpec {

    private int titleTextColor;
    private int menuMoreButtonColor;
    private int menuCloseButtonColor;
    private int homeButtonColor;
    private int backButtonColor;
    private int backgroundColor;

    private TitleViewStyleSpec() {
    }

    @ColorInt
    public int getBackButtonColor() {
        return backButtonColor;
    }

    @ColorInt
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @ColorInt
    public int getHomeButtonColor() {
        return homeButtonColor;
    }

    @ColorInt
    public int getMenuCloseButtonColor() {
        return menuCloseButtonColor;
    }

    @ColorInt
    public int getMenuMoreButtonColor() {
        return menuMoreButtonColor;
    }

    @ColorInt
    public int getTitleTextColor() {
        return titleTextColor;
    }

    /**
     * Every colour, the background included, gets the same constant; preset values are written
     * directly and do not pass through toOpaqueColor.
     */
    private static TitleViewStyleSpec createDarkSpec() {
        TitleViewStyleSpec spec = new TitleViewStyleSpec();
        spec.backButtonColor = -15658735;
        spec.homeButtonColor = -15658735;
        spec.titleTextColor = -15658735;
        spec.menuMoreButtonColor = -15658735;
        spec.menuCloseButtonColor = -15658735;
        spec.backgroundColor = -15658735;
        return spec;
    }

    /**
     * Same shape as the dark preset, with Color.WHITE for all six colours.
     */
    private static TitleViewStyleSpec createLightSpec() {
        TitleViewStyleSpec spec = new TitleViewStyleSpec();
        spec.backgroundColor = Color.WHITE;
        spec.backButtonColor = Color.WHITE;
        spec.homeButtonColor = Color.WHITE;
        spec.titleTextColor = Color.WHITE;
        spec.menuMoreButtonColor = Color.WHITE;
        spec.menuCloseButtonColor = Color.WHITE;
        return spec;
    }

    public static class Builder {

        /**
         * Each builder owns one spec: the setters write into this instance and build returns it
         * without copying, so calling a setter after build also changes the spec already handed
         * out.
         */
        private final TitleViewStyleSpec spec;

        private Builder(TitleViewStyleSpec spec) {
            this.spec = spec;
        }

        public static Builder createDarkSpecBuilder() {
            return new Builder(TitleViewStyleSpec.createDarkSpec());
        }

        public static Builder createLightSpecBuilder() {
            return new Builder(TitleViewStyleSpec.createLightSpec());
        }

        /**
         * ORs in a full alpha byte and keeps the RGB bytes, so a half-transparent 0x80FF0000
         * becomes 0xFFFF0000 and 0 becomes 0xFF000000; no translucent colour can be stored through
         * the builder.
         */
        private static int toOpaqueColor(int color) {
            return (color | 0xff000000);
        }

        public TitleViewStyleSpec build() {
            return spec;
        }

        public Builder setBackButtonColor(@ColorInt int backButtonColor) {
            spec.backButtonColor = toOpaqueColor(backButtonColor);
            return this;
        }

        public Builder setBackgroundColor(@ColorInt int backgroundColor) {
            spec.backgroundColor = toOpaqueColor(backgroundColor);
            return this;
        }

        public Builder setHomeButtonColor(@ColorInt int homeButtonColor) {
            spec.homeButtonColor = toOpaqueColor(homeButtonColor);
            return this;
        }

        public Builder setMenuCloseButtonColor(@ColorInt int menuCloseButtonColor) {
            spec.menuCloseButtonColor = toOpaqueColor(menuCloseButtonColor);
            return this;
        }

        public Builder setMenuMoreButtonColor(@ColorInt int menuMoreButtonColor) {
            spec.menuMoreButtonColor = toOpaqueColor(menuMoreButtonColor);
            return this;
        }

        public Builder setTitleTextColor(@ColorInt int titleTextColor) {
            spec.titleTextColor = toOpaqueColor(titleTextColor);
            return this;
        }
    }
}
