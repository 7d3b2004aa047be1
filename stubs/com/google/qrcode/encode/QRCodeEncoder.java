/*
 * Stand-in for com.google.qrcode.encode.QRCodeEncoder, the QR code bitmap helper the app bundles
 * (not served). The encoding itself is done by ZXing (com.google.zxing:core, served).
 */
package com.google.qrcode.encode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws text as a square QR code bitmap. A size of 0 or less uses {@link #DEFAULT_SIZE} pixels.
 */
public final class QRCodeEncoder {

    public static final int DEFAULT_SIZE = 400;

    private QRCodeEncoder() {
    }

    /** Black modules on white. */
    public static Bitmap getQRCodeBitmap(String content, int size) throws WriterException {
        return getQRCodeBitmap(content, size, Color.BLACK, Color.WHITE);
    }

    /**
     * Black modules on backgroundColor; a non-null logo is drawn in the middle, at most a fifth of
     * the code wide (the high error correction level keeps the code readable under it).
     */
    public static Bitmap getQRCodeBitmap(String content, int size, Bitmap logo, int backgroundColor) throws WriterException {
        Bitmap bitmap = getQRCodeBitmap(content, size, Color.BLACK, backgroundColor);
        if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
            int side = bitmap.getWidth() / 5;
            float scale = Math.min(side / (float) logo.getWidth(), side / (float) logo.getHeight());
            int w = Math.max(1, Math.round(logo.getWidth() * scale));
            int h = Math.max(1, Math.round(logo.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(logo, w, h, true);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(scaled, (bitmap.getWidth() - w) / 2f, (bitmap.getHeight() - h) / 2f, null);
        }
        return bitmap;
    }

    /** foregroundColor modules on backgroundColor. */
    public static Bitmap getQRCodeBitmap(String content, int size, int foregroundColor, int backgroundColor) throws WriterException {
        if (content == null || content.isEmpty()) {
            throw new WriterException("empty content");
        }
        int side = size > 0 ? size : DEFAULT_SIZE;
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, side, side, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? foregroundColor : backgroundColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
