/*
 * Rendering presets a caller passes to LayoutRender. Each preset bundles a TextStyle, an
 * ImageStyle and a TextColorProvider; all four use FIXED_URL images, and only NORMAL_WHITE uses
 * the white provider.
 */
package com.alibaba.android.dingtalkim.mdrender.layout;

import org.jetbrains.annotations.NotNull;

public enum RenderStyle {
    NORMAL(TextStyle.NORMAL, ImageStyle.FIXED_URL, new BlackTextColorProvider()),
    EXTEND(TextStyle.WITH_MARGIN, ImageStyle.FIXED_URL, new BlackTextColorProvider()),
    MINI_APP(TextStyle.WITH_MARGIN_HEADER, ImageStyle.FIXED_URL, new BlackTextColorProvider()),
    /**
     * Creating this provider during enum initialization loads WhiteTextColorProvider, whose static
     * colors read application resources the first time RenderStyle is used.
     */
    NORMAL_WHITE(TextStyle.NO_MARGIN, ImageStyle.FIXED_URL, new WhiteTextColorProvider()),
    ;

    private @NotNull
    TextStyle textStyle;
    private @NotNull
    ImageStyle imageStyle;
    private @NotNull
    TextColorProvider textColorProvider;

    RenderStyle(TextStyle textStyle, ImageStyle imageStyle, TextColorProvider textColorProvider) {
        this.textStyle = textStyle;
        this.imageStyle = imageStyle;
        this.textColorProvider = textColorProvider;
    }

    public @NotNull
    ImageStyle getImageStyle() {
        return imageStyle;
    }

    public @NotNull
    TextColorProvider getTextColorProvider() {
        return textColorProvider;
    }

    public @NotNull
    TextStyle getTextStyle() {
        return textStyle;
    }

    /**
     * Enum constants are single shared instances, so this replaces the provider for every user of
     * that preset in the process.
     */
    public void setTextColorProvider(@NotNull TextColorProvider textColorProvider) {
        this.textColorProvider = textColorProvider;
    }
}
