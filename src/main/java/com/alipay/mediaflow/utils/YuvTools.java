package com.alipay.mediaflow.utils;

import android.graphics.Bitmap;

public class YuvTools {


    /**
     * Convert byte[] to int[] type color.
     *
     * @param data byte array color
     * @return int array color
     *
     */
    public static int[] convertByteToColor(byte[] data) {
        int size = data.length;
        if (size == 0) {
            // Empty input yields null, which rgb2Bitmap passes on as a null Bitmap.
            return null;
        }

        // one extra pixel for the incomplete trailing bytes
        int arg = 0;
        // A trailing 1 or 2 bytes still get a pixel; e.g. 7 bytes give 2 colors from data plus 1
        // extra.
        if (size % 3 != 0) {
            arg = 1;
        }

        // Pack every three bytes into one opaque ARGB color
        int[] color = new int[size / 3 + arg];
        int red, green, blue;
        // Whether the length is a multiple of 3
        if (arg == 0) {
            for (int i = 0; i < color.length; i++) {
                red = convertByteToInt(data[i * 3]);
                green = convertByteToInt(data[i * 3 + 1]);
                blue = convertByteToInt(data[i * 3 + 2]);

                color[i] = (red << 16) | (green << 8) | blue | 0xFF000000;
            }
        } else {
            // Does not process the last set of data.
            for (int i = 0; i < color.length - 1; i++) {
                red = convertByteToInt(data[i * 3]);
                green = convertByteToInt(data[i * 3 + 1]);
                blue = convertByteToInt(data[i * 3 + 2]);

                color[i] = (red << 16) | (green << 8) | blue | 0xFF000000;
            }

            // The last set of data, complemented by 0
            color[color.length - 1] = (0 << 16) | (0 << 8) | 0 | 0xFF000000;
        }

        return color;
    }

    /**
     * @param data The RGB byte data.
     * @param w    The picture width.
     * @param h    The picture height.
     * @return Bitmap picture.
     *
     */
    public static Bitmap rgb2Bitmap(byte[] data, int w, int h) {
        int[] colors = convertByteToColor(data);// Change the array color from byte to int.
        if (colors == null) {
            return null;
        }

        Bitmap bmp = null;
        // colors must hold at least w*h entries, rows w apart, or createBitmap throws.
        bmp = Bitmap.createBitmap(colors, 0, w, w, h, Bitmap.Config.ARGB_8888);
        return bmp;
    }

    // Convert byte to int values
    public static int convertByteToInt(byte data) {
        // Masking each nibble undoes the sign extension of byte, giving 0..255; e.g. (byte) -1
        // gives 15*16+15 = 255.
        int heightBit = (data >> 4) & 0x0F;
        int lowBit = 0x0F & data;
        int dataToInt = heightBit * 16 + lowBit;
        return dataToInt;
    }
}
