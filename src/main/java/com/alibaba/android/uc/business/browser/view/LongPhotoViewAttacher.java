package com.alibaba.android.uc.business.browser.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a long picture at full width: decodeRegion decodes, from the encoded picture, the top part
 * whose shape matches the view (the whole picture when it is not taller than that), subsampled so
 * that it is no wider than the view. Without a laid-out view the whole width and at most
 * MAX_SIDE pixels of height are decoded.
 */
public class LongPhotoViewAttacher {
    static final int MAX_SIDE = 4096;

    private final ImageView imageView;

    public LongPhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
    }

    /** The decoded region, or null when the stream is not a decodable picture. */
    public Bitmap decodeRegion(InputStream stream) {
        if (stream == null) {
            return null;
        }
        BitmapRegionDecoder decoder = null;
        try {
            decoder = BitmapRegionDecoder.newInstance(stream, false);
            int width = decoder.getWidth();
            int height = decoder.getHeight();
            if (width <= 0 || height <= 0) {
                return null;
            }
            int viewWidth = imageView.getWidth();
            int viewHeight = imageView.getHeight();
            int regionHeight;
            if (viewWidth > 0 && viewHeight > 0) {
                regionHeight = (int) Math.min(height, (long) width * viewHeight / viewWidth);
            } else {
                regionHeight = Math.min(height, MAX_SIDE);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            if (viewWidth > 0) {
                while ((width + options.inSampleSize - 1) / options.inSampleSize > viewWidth) {
                    options.inSampleSize *= 2;
                }
            }
            return decoder.decodeRegion(new Rect(0, 0, width, Math.max(1, regionHeight)), options);
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (decoder != null) {
                decoder.recycle();
            }
            try {
                stream.close();
            } catch (IOException ignore) {
                // Nothing more to read.
            }
        }
    }
}
