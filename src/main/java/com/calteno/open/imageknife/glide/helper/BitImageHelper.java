/*
 * Classifies an image as big when its pixel count exceeds 2 × 1024 × 1024.
 */
package com.calteno.open.imageknife.glide.helper;

/**
 * 大图工具
 */

public class BitImageHelper {

    /**
     * 是否是大图（像素数超过 2*1024*1024）
     */
    public static boolean isBigImage(int pixelWidth,int pixelHeight){
        // Example: 2048×1024 = 2,097,152 is exactly the limit and counts as not big, while
        // 2048×1025 counts as big.
        return !(pixelWidth*pixelHeight <= 2*1024*1024);
    }
}
