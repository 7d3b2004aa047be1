/*
 * Mutable holder of an image's width, height and URL, used as the input type for the strategy
 * chains.
 */
package com.alibaba.android.uc.base.muses.strategy;

public class ImageInfo {
    public int width;
    public int height;
    public String url;
}
