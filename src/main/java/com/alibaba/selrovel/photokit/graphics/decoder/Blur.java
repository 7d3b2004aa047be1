/*
 * Produces a blurred copy of a bitmap with a stack blur. Each color channel is averaged over a
 * window of 2*radius+1 pixels whose weights rise linearly toward the center, first along every row
 * and then along every column. The row pass reads packed pixels from pix and writes unpacked
 * channels into r, g and b. The column pass reads those arrays and writes repacked pixels back
 * into pix, so the passes must run in that order. Both passes share the circular stack buffer, the
 * vmin lookup and the dv division table; the input bitmap is copied and left as it is, and a
 * radius below 1 returns null.
 */
package com.alibaba.selrovel.photokit.graphics.decoder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.reflect.Array;

public class Blur {

    /**
     * Handler slot checked at the top of each method: when AndroidInstantRuntime.support accepts
     * it for that method's key, the call is forwarded through it and the method body is skipped.
     */
    private static transient IpChange $ipChange;

    @SuppressLint({"NewApi"})
    public static Bitmap blur(Context context, Bitmap original, int radius) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30841")) {
            return (Bitmap) ipChange.ipc$dispatch("30841", new Object[]{context, original, Integer.valueOf(radius)});
        }
        Bitmap bmp = original.copy(original.getConfig(), true);
        if (radius < 1) {
            return null;
        }
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pix = new int[w * h];
        bmp.getPixels(pix, 0, w, 0, 0, w, h);
        int wm = w - 1;
        int hm = h - 1;
        int wh = w * h;
        // Window width; radius 2 gives div 5 with weights 1,2,3,2,1.
        int div = (radius * 2) + 1;
        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        int[] vmin = new int[Math.max(w, h)];
        // divsum is radius+1 and the weights sum to divsum squared (1+2+3+2+1 = 9 for radius 2),
        // so dv maps a weighted channel sum straight to its average; its 9*256 entries cover the
        // largest sum 255*9 = 2295.
        int divsum = (div + 1) >> 1;
        int[] dv = new int[(divsum * divsum) * 256];
        for (int i = 0; i < dv.length; i++) {
            dv[i] = i / (divsum * divsum);
        }
        int yw = 0;
        int yi = 0;
        // Circular buffer holding the div pixels currently in the window, one RGB triple each;
        // stackPointer marks the entry of the center pixel.
        int[][] stack = (int[][]) Array.newInstance(Integer.TYPE, div, 3);
        int r1 = radius + 1;
        // horizontal pass: blur each row into r, g, b
        int y = 0;
        while (y < h) {
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            // Seeds the window for x = 0: indexes left of the row are clamped to its first pixel
            // and right of it to wm, so edges repeat the border pixel; weights are radius+1-|i|,
            // outsum holds the unweighted left half with the center and insum the right half.
            int i = -radius;
            while (i <= radius) {
                int p = pix[yi + Math.min(wm, Math.max(i, 0))];
                int[] sir = stack[i + radius];
                sir[0] = (p & 16711680) >> 16;
                sir[1] = (p & 65280) >> 8;
                sir[2] = p & 255;
                int rbs = r1 - Math.abs(i);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
                i++;
            }
            int stackPointer = radius;
            int x = 0;
            while (x < w) {
                // Emits the current average, then slides the window one pixel right: subtracting
                // outsum lowers every left-side weight by one, and the oldest stack entry leaves
                // outsum.
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                int rsum2 = rsum - routsum;
                int gsum2 = gsum - goutsum;
                int bsum2 = bsum - boutsum;
                int[] sir2 = stack[((stackPointer - radius) + div) % div];
                int routsum2 = routsum - sir2[0];
                int goutsum2 = goutsum - sir2[1];
                int boutsum2 = boutsum - sir2[2];
                // The incoming column x+radius+1, clamped to wm, is the same for every row, so it
                // is cached in vmin on the first row only.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, wm);
                }
                int p2 = pix[yw + vmin[x]];
                sir2[0] = (p2 & 16711680) >> 16;
                sir2[1] = (p2 & 65280) >> 8;
                sir2[2] = p2 & 255;
                int rinsum2 = rinsum + sir2[0];
                int ginsum2 = ginsum + sir2[1];
                int binsum2 = binsum + sir2[2];
                // Adding insum raises every right-side weight by one; then the entry that becomes
                // the new center moves from insum to outsum, keeping both halves consistent for
                // the next step.
                rsum = rsum2 + rinsum2;
                gsum = gsum2 + ginsum2;
                bsum = bsum2 + binsum2;
                stackPointer = (stackPointer + 1) % div;
                int[] sir3 = stack[stackPointer % div];
                routsum = routsum2 + sir3[0];
                goutsum = goutsum2 + sir3[1];
                boutsum = boutsum2 + sir3[2];
                rinsum = rinsum2 - sir3[0];
                ginsum = ginsum2 - sir3[1];
                binsum = binsum2 - sir3[2];
                yi++;
                x++;
            }
            yw += w;
            y++;
        }
        // vertical pass: blur each column of r, g, b back into pix, keeping alpha
        int x = 0;
        while (x < w) {
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            // yp is the row offset of each window entry, starting radius rows above the top;
            // Math.max clamps those entries to row 0.
            int yp = -radius * w;
            int i = -radius;
            while (i <= radius) {
                int idx = Math.max(0, yp) + x;
                int[] sir4 = stack[i + radius];
                sir4[0] = r[idx];
                sir4[1] = g[idx];
                sir4[2] = b[idx];
                int rbs3 = r1 - Math.abs(i);
                rsum += r[idx] * rbs3;
                gsum += g[idx] * rbs3;
                bsum += b[idx] * rbs3;
                if (i > 0) {
                    rinsum += sir4[0];
                    ginsum += sir4[1];
                    binsum += sir4[2];
                } else {
                    routsum += sir4[0];
                    goutsum += sir4[1];
                    boutsum += sir4[2];
                }
                // The offset stops advancing once i reaches hm, so entries below the bottom repeat
                // the last row.
                if (i < hm) {
                    yp += w;
                }
                i++;
            }
            int pixelIndex = x;
            int stackPointer = radius;
            for (int row = 0; row < h; row++) {
                // Keeps the pixel's original alpha byte and replaces only the RGB bytes with the
                // column averages.
                pix[pixelIndex] = ((-16777216) & pix[pixelIndex]) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];
                int rsum3 = rsum - routsum;
                int gsum4 = gsum - goutsum;
                int bsum4 = bsum - boutsum;
                int[] sir5 = stack[((stackPointer - radius) + div) % div];
                int routsum4 = routsum - sir5[0];
                int goutsum4 = goutsum - sir5[1];
                int boutsum4 = boutsum - sir5[2];
                // vmin now holds the row offset of the incoming row, min(row+radius+1, hm)*w,
                // filled during the first column; its row-pass contents are no longer needed.
                if (x == 0) {
                    vmin[row] = Math.min(row + r1, hm) * w;
                }
                int p3 = vmin[row] + x;
                sir5[0] = r[p3];
                sir5[1] = g[p3];
                sir5[2] = b[p3];
                int rinsum4 = rinsum + sir5[0];
                int ginsum4 = ginsum + sir5[1];
                int binsum4 = binsum + sir5[2];
                rsum = rsum3 + rinsum4;
                gsum = gsum4 + ginsum4;
                bsum = bsum4 + binsum4;
                stackPointer = (stackPointer + 1) % div;
                int[] sir6 = stack[stackPointer];
                routsum = routsum4 + sir6[0];
                goutsum = goutsum4 + sir6[1];
                boutsum = boutsum4 + sir6[2];
                rinsum = rinsum4 - sir6[0];
                ginsum = ginsum4 - sir6[1];
                binsum = binsum4 - sir6[2];
                pixelIndex += w;
            }
            x++;
        }
        // Writes the blurred pixels into the mutable copy, not into the caller's bitmap.
        bmp.setPixels(pix, 0, w, 0, 0, w, h);
        return bmp;
    }
}
