package com.alibaba.android.dingtalkim.mdrender.layout;

/**
 * Colours a markdown render uses: body text, headings by level, and links.
 */
public interface TextColorProvider {
    int getH3Color();

    int getH5Color();

    int getH6Color();

    int getLinkColor();

    int getTextColor();
}
