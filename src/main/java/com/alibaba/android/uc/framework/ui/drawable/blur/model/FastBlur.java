/*
 * Blurs a bitmap with a stack blur. Each color channel is averaged over a window of 2*radius+1
 * pixels, with weights that rise linearly toward the center. The first pass runs along every row
 * into separate red, green and blue arrays, and the second runs down every column back into the
 * pixel array, which is then written to the bitmap. Running sums are adjusted by one pixel per
 * step instead of recomputed, so each pass does the same few operations per pixel for any radius.
 * A static table that turns a weighted sum into its average is cached for the last radius used.
 * The table is rebuilt under the class lock whenever the radius changes.
 */
package com.alibaba.android.uc.framework.ui.drawable.blur.model;

import android.graphics.Bitmap;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.reflect.Array;

public class FastBlur {
    /**
     * When AndroidInstantRuntime.support reports a handler for a method id, the method passes its
     * arguments to this field and returns what it gives back, instead of running its own body; the
     * same check opens every method in these files.
     */
    private static transient IpChange $ipChange;
    /**
     * Radius the cached table was built for; 0 means no table yet, and no call that reaches the
     * table can match it because radius must be at least 1.
     */
    private static int lastRadius = 0;
    /**
     * Entry i holds i / (radius+1)^2, which is the sum of all window weights. For radius 2 that is
     * 9, the table has 2304 entries, and the largest possible sum, 255*9 = 2295, maps to 255.
     */
    private static int[] quotientTable;

    // Stack blur: a horizontal pass into the per-channel buffers, then a vertical pass back into the pixels.
    public static Bitmap doBlur(Bitmap bitmap, int radius, boolean inPlace) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92725")) {
            return (Bitmap) ipChange.ipc$dispatch("92725", new Object[]{bitmap, Integer.valueOf(radius), Boolean.valueOf(inPlace)});
        }
        // Without inPlace the blur goes into a mutable copy and the caller's bitmap is untouched;
        // with inPlace the given bitmap must be mutable, because setPixels writes into it.
        if (!inPlace) {
            bitmap = bitmap.copy(bitmap.getConfig(), true);
        }
        // A radius below 1 returns null, and when inPlace is false this happens after the copy has
        // already been made.
        if (radius < 1) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int widthMax = width - 1;
        int heightMax = height - 1;
        // Window length, for example 5 for radius 2.
        int div = (radius + radius) + 1;
        int[] reds = new int[pixelCount];
        int[] greens = new int[pixelCount];
        int[] blues = new int[pixelCount];
        // Shared by both passes. On the first row it holds the clamped column entering the window
        // for each x; the column pass later overwrites it with clamped row offsets, once the row
        // values are no longer needed. It is sized for the longer side.
        int[] minIndices = new int[Math.max(width, height)];
        int[] divTable;
        // The lock makes the check, rebuild and read of the shared table one step, so a call never
        // reads a table built for another radius.
        synchronized (FastBlur.class) {
        if (lastRadius != radius) {
            lastRadius = radius;
            int divSum = (div + 1) >> 1;
            int divSumSquared = divSum * divSum;
            int[] table = new int[(divSumSquared * 256)];
            for (int index = 0; index < divSumSquared * 256; index++) {
                table[index] = index / divSumSquared;
            }
            quotientTable = table;
            divTable = table;
        } else {
            divTable = quotientTable;
        }
        }
        // Ring buffer of the div RGB samples currently in the window, indexed modulo div.
        int[][] stack = (int[][]) Array.newInstance(int.class, new int[]{div, 3});
        int radiusPlusOne = radius + 1;
        int pixelIndex = 0;
        int rowOffset = 0;
        for (int y = 0; y < height; y++) {
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            // Seeds the window for a row. Positions left of the row repeat its first pixel and
            // positions past its end repeat its last. The center weight is radius+1 and drops by
            // one per step outward. Samples at or left of center go to the out sums, those to the
            // right to the in sums.
            for (int offset = -radius; offset <= radius; offset++) {
                int pixel = pixels[pixelIndex + Math.min(widthMax, Math.max(offset, 0))];
                int[] entry = stack[offset + radius];
                // The masks and shifts split the pixel into its red, green and blue bytes; alpha
                // is not kept here.
                entry[0] = (pixel & 16711680) >> 16;
                entry[1] = (pixel & 65280) >> 8;
                entry[2] = pixel & 255;
                int weight = radiusPlusOne - Math.abs(offset);
                redSum += entry[0] * weight;
                greenSum += entry[1] * weight;
                blueSum += entry[2] * weight;
                if (offset > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
            }
            int stackPointer = radius;
            for (int x = 0; x < width; x++) {
                // Looking up the weighted sum in the table gives this pixel's average for each
                // channel.
                reds[pixelIndex] = divTable[redSum];
                greens[pixelIndex] = divTable[greenSum];
                blues[pixelIndex] = divTable[blueSum];
                // Sliding right lowers every left-side weight by one, so the out sum is
                // subtracted. The oldest slot then leaves the out sum and is overwritten with the
                // entering pixel. Adding the in sum raises every right-side weight.
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                // (stackPointer - radius + div) % div is the oldest slot in the window.
                int[] entry = stack[((stackPointer - radius) + div) % div];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];
                // The entering column depends only on x, so it is computed on the first row and
                // reused for the rest.
                if (y == 0) {
                    minIndices[x] = Math.min(x + radius + 1, widthMax);
                }
                int pixel = pixels[rowOffset + minIndices[x]];
                entry[0] = (pixel & 16711680) >> 16;
                entry[1] = (pixel & 65280) >> 8;
                entry[2] = pixel & 255;
                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
                // The sample that now sits at the center moves from the in side to the out side.
                stackPointer = (stackPointer + 1) % div;
                entry = stack[stackPointer % div];
                redOutSum += entry[0];
                greenOutSum += entry[1];
                blueOutSum += entry[2];
                redInSum -= entry[0];
                greenInSum -= entry[1];
                blueInSum -= entry[2];
                pixelIndex++;
            }
            rowOffset += width;
        }
        // The column pass reads the row results from reds, greens and blues and writes final
        // colors into pixels.
        for (int x = 0; x < width; x++) {
            int offset = -radius;
            int yOffset = offset * width;
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            for (; offset <= radius; offset++) {
                // Offsets above the top clamp to row 0. yOffset stops growing once offset reaches
                // heightMax, so offsets below the bottom keep reading the last row.
                int index = Math.max(0, yOffset) + x;
                int[] entry = stack[offset + radius];
                entry[0] = reds[index];
                entry[1] = greens[index];
                entry[2] = blues[index];
                int weight = radiusPlusOne - Math.abs(offset);
                redSum += reds[index] * weight;
                greenSum += greens[index] * weight;
                blueSum += blues[index] * weight;
                if (offset > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
                if (offset < heightMax) {
                    yOffset += width;
                }
            }
            int targetIndex = x;
            int stackPointer = radius;
            for (int y = 0; y < height; y++) {
                // keep the alpha channel, replace the color channels
                pixels[targetIndex] = (pixels[targetIndex] & 0xff000000) | (divTable[redSum] << 16) | (divTable[greenSum] << 8) | divTable[blueSum];
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                int[] entry = stack[((stackPointer - radius) + div) % div];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];
                // Reuses minIndices for the row offset of the pixel entering from below, computed
                // once on the first column.
                if (x == 0) {
                    minIndices[y] = Math.min(y + radiusPlusOne, heightMax) * width;
                }
                int index = x + minIndices[y];
                entry[0] = reds[index];
                entry[1] = greens[index];
                entry[2] = blues[index];
                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
                stackPointer = (stackPointer + 1) % div;
                entry = stack[stackPointer];
                redOutSum += entry[0];
                greenOutSum += entry[1];
                blueOutSum += entry[2];
                redInSum -= entry[0];
                greenInSum -= entry[1];
                blueInSum -= entry[2];
                targetIndex += width;
            }
        }
        // Writes the blurred pixels into the bitmap that is returned, either the copy or the
        // caller's own bitmap.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
